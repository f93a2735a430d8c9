/*
 * Declares an empty public class with no fields or methods.
 */
package com.mu.stock.txn;

public class TxnMgr {
}
