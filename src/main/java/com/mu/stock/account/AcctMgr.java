package com.mu.stock.account;

/**
 * Account manager
 *
 */
public class AcctMgr {

}
