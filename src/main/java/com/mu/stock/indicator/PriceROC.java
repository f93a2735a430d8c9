package com.mu.stock.indicator;

/**
 * Price change rate. Compare current price to past prices.
 * If increases, pre trend and then reverse.
 * If decrease, post trend.    
 * If decline quickly, support level for price.
 *
 */
public class PriceROC {

}
