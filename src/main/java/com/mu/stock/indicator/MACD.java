package com.mu.stock.indicator;

/**
 * Moving average convergence/divergence.
 */
public class MACD {

}
