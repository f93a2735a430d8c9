/*
 * Flags a day can carry, kept per day in an EnumSet inside ProcessedDailyData.
 */
package com.mu.stock.indicator.analyser;

/**
 * Signals that the analysers mark on a day.
 */
public enum StockSignal {
	/**
	 * Declaration order is the order in which an EnumSet of these flags is iterated.
	 */
	sma_10_cross_200_up, sma_10_cross_200_down,
	sma_upper_zone_10_200, sma_mid_zone_10_200, sma_lower_zone_10_200,
	sma_enter_lower_zone, sma_enter_upper_zone,
	break_10_day_resistance, break_20_day_resistance, break_30_day_resistance,
	break_60_day_resistance, break_90_day_resistance, break_180_day_resistance,
	break_10_day_support, break_20_day_support, break_30_day_support,
	break_60_day_support, break_90_day_support, break_180_day_support
}
