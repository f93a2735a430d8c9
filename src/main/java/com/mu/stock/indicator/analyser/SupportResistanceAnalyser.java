/*
 * Tags each day of a stock's price history whose adjusted close is above its resistance or below
 * its support over 10, 20, 30, 60, 90 and 180 day windows. The Stock supplies the levels, looked
 * up by the day's date string, and the analyser only compares them and adds signals.
 */
package com.mu.stock.indicator.analyser;

import com.mu.stock.data.ProcessedDailyData;
import com.mu.stock.data.Stock;

import java.util.LinkedList;

public class SupportResistanceAnalyser {
	
	/**
	 * Only a minimum history length: the loop still visits every day from the first, not from this
	 * index.
	 */
	private static int startIndex=10;
	/**
	 * Detect and save signals
	 * @param s stock whose processed history list (order from old to new) is checked
	 */
	public static void detectSignal(Stock s){
		LinkedList<ProcessedDailyData> list = s.getPriceHistory();
		if(list.size()<=startIndex){
			return;
		}
		//processed in chronological order (old -> New)
		for(ProcessedDailyData p:list){
			float f = p.getAdjClose();
			String date = p.getDateStr();
			//support & resistance breaks
			if(f>s.getResistancePrice(date, 10)){
				p.addSignal(StockSignal.break_10_day_resistance);
			}
			if(f>s.getResistancePrice(date, 20)){
				p.addSignal(StockSignal.break_20_day_resistance);
			}
			if(f>s.getResistancePrice(date, 30)){
				p.addSignal(StockSignal.break_30_day_resistance);
			}
			if(f>s.getResistancePrice(date, 60)){
				p.addSignal(StockSignal.break_60_day_resistance);
			}
			if(f>s.getResistancePrice(date, 90)){
				p.addSignal(StockSignal.break_90_day_resistance);
			}
			if(f>s.getResistancePrice(date, 180)){
				p.addSignal(StockSignal.break_180_day_resistance);
			}
			if(f<s.getSupportPrice(date, 10)){
				p.addSignal(StockSignal.break_10_day_support);
			}
			if(f<s.getSupportPrice(date, 20)){
				p.addSignal(StockSignal.break_20_day_support);
			}
			if(f<s.getSupportPrice(date, 30)){
				p.addSignal(StockSignal.break_30_day_support);
			}
			if(f<s.getSupportPrice(date, 60)){
				p.addSignal(StockSignal.break_60_day_support);
			}
			if(f<s.getSupportPrice(date, 90)){
				p.addSignal(StockSignal.break_90_day_support);
			}
			if(f<s.getSupportPrice(date, 180)){
				p.addSignal(StockSignal.break_180_day_support);
			}
			
			//TODO 180d,150d,90d,60d,30d: candle stick support/resistance
			// MA(180),MA(90),MA(30)
			
		}
	}
	
}
