/*
 * Enumerates candlestick shape categories, such as hammers, doji variants and marubozu.
 */
package com.mu.stock.indicator;

public enum CandleStickType {
	hammer,	inverted_hammer,
	white_marubozu,black_marubozu,
	doji,gravestone_doji,dragonfly_doji,
	long_white,long_black,
	spinning_top,
	flat,
}
