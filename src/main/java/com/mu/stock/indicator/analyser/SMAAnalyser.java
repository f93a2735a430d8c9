package com.mu.stock.indicator.analyser;

import com.mu.stock.data.ProcessedDailyData;
import com.mu.stock.data.Stock;

import java.util.LinkedList;

public class SMAAnalyser {
	/**
	 * Index after this day that can be checked by this checker
	 */
	private static int startIndex=201;
	public static void detectSignal(Stock s) {
		LinkedList<ProcessedDailyData> list = s.getPriceHistory();
		if(list.size()<=startIndex){
			return;
		}
		//processed in chronological order (old -> New)
		for(int i=startIndex;i<list.size();i++){
			ProcessedDailyData p = list.get(i);
			ProcessedDailyData prev = list.get(i-1);
			//1. SMA 10-200 Cross / position
			float diff = p.getSma10()-p.getSma200();
			float prevDiff = prev.getSma10()-prev.getSma200();
			// Equality counts on both sides, so a zero diff can mark a cross on two consecutive
			// days.
			if(diff>=0&&prevDiff<=0){
				//SMA10 cross SMA200 to up direction
				p.addSignal(StockSignal.sma_10_cross_200_up);
			}else if(diff<=0&&prevDiff>=0){
				//SMA10 cross SMA200 to down direction
				p.addSignal(StockSignal.sma_10_cross_200_down);
			}
			// With sma200 at 100, sma10 above 105 is upper and below 96.5 is lower.
			if(p.getSma10()>p.getSma200()*1.05){
				//TODO Think what is the best threshold
				//SMA10 more than 5% above SMA200
				p.addSignal(StockSignal.sma_upper_zone_10_200);
			}else if(p.getSma10()<p.getSma200()*0.965){
				//TODO tune the factor
				//SMA10 more than 3.5% below SMA200
				p.addSignal(StockSignal.sma_lower_zone_10_200);
			}else{
				p.addSignal(StockSignal.sma_mid_zone_10_200);
			}
			
			// prev got its zone in the previous pass. At the first index prev has no zone, so no
			// entry fires.
			if(prev.hasSignal(StockSignal.sma_mid_zone_10_200) && 
					p.hasSignal(StockSignal.sma_lower_zone_10_200)){
				p.addSignal(StockSignal.sma_enter_lower_zone);
			}
			if(prev.hasSignal(StockSignal.sma_mid_zone_10_200) && 
					p.hasSignal(StockSignal.sma_upper_zone_10_200)){
				p.addSignal(StockSignal.sma_enter_upper_zone);
			}

		}
	}
}
