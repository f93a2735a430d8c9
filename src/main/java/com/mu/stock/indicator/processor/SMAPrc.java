package com.mu.stock.indicator.processor;

import com.mu.stock.data.ProcessedDailyData;

import java.util.List;

/**
 *  a. sma_10_day : Simple moving average of last 10 days
 *  c. sma_50_day : Simple moving average of last 50 days
 *  b. sma_200_day : Simple moving average of last 200 days
 */
public class SMAPrc {
	
	/**
	 * SMA sliding formula over a window of N days:
	 * Given day n-1 has its sma MAn-1. Pn is price in day n
	 * MAn = (MAn-1*N + Pn - Pn-N)/N
	 * @param list
	 */
	public static void process(List<ProcessedDailyData> list){
		//no enough days to find a sma200
		if(list.size()<=200){
			// At least 201 days are needed. With exactly 200, no SMA is set at all.
			return;
		}
		//starting from index 200
		float sum = 0;
		float sum50=0;
		float sum10=0;
		for(int i=0;i<200;i++){
			sum+=list.get(i).getAdjClose();
		}
		// Index 199 is the first day with 200 prices, so it seeds all three averages. Earlier days
		// get no SMA.
		ProcessedDailyData p = list.get(199);
		p.setSma200(sum/200);
		//[190,199]
		for(int i=190;i<200;i++){
			sum10+=list.get(i).getAdjClose();
		}
		p.setSma10(sum10/10);
		for(int i=150;i<200;i++){
			sum50+=list.get(i).getAdjClose();
		}
		p.setSma50(sum50/50);
		for(int i=200;i<list.size();i++){
			p = list.get(i);
			ProcessedDailyData prev = list.get(i-1);
			// For a 10-day window, prev average 5, new price 7 and dropped price 3 give
			// (50+7-3)/10 = 5.4.
			p.setSma10((prev.getSma10()*10 + p.getAdjClose()-list.get(i-10).getAdjClose()) /10);
			p.setSma50((prev.getSma50()*50 + p.getAdjClose()-list.get(i-50).getAdjClose()) /50);
			p.setSma200((prev.getSma200()*200 + p.getAdjClose()-list.get(i-200).getAdjClose()) /200);
		}
	}
}
