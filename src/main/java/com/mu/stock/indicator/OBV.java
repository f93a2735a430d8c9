package com.mu.stock.indicator;

/**
 * On-balance volume. Compare volume to price change.
 * Coincide with a rising price trend > detect bullish trend.
 * 
 */
public class OBV {
	
}
