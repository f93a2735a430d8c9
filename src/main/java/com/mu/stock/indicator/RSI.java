package com.mu.stock.indicator;

/**
 * Relative strength index; 0-100. 70/30 bounds. 
 * Measures internal price strength. 
 * Expected to be reference when price also reaches overbought/oversold conditions. 
 * Mean reversion is expected.
 */
public class RSI {

}
