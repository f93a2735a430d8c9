/*
 * Enumerates the three price trend directions: up, down or flat.
 */
package com.mu.stock.indicator;

public enum PriceTrend {
	up,down,flat
}
