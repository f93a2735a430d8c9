package com.mu.stock.indicator.processor;

import com.mu.stock.entity.DailyPriceLog;
import com.mu.util.MathUtil;

import java.util.List;

public class VolRatioCalc {
	public static void reset(List<DailyPriceLog> list){
		for(DailyPriceLog d:list){
			d.setVolRatio(null);
		}
	}
	
	/**
	 * Today’s Vol/5 day MA of VOL = [current day vol] / [sma of past 5 days vol]
	 * @param list
	 */
	public static void process(List<DailyPriceLog> list){
		if(list ==null || list.isEmpty()){
			return;
		}
		// Forced to 0 only when a value is already set.
		DailyPriceLog fd = list.get(0);
		if(fd.getChangePer()!=null){
			//Reset the change percentage of the first entry
			fd.setChangePer(new Float(0));
		}
		
		// Starts at index 5, the first with five prior days. Earlier entries keep a null ratio.
		for(int i=5;i<list.size();i++){
			DailyPriceLog d1 = list.get(i);
			// Call reset first to recompute a ratio.
			if(d1.getVolRatio()!=null){
				//skip. Already processed
				continue;
			}
			float smaLast5=0;
			for(int j=1;j<=5;j++){
				smaLast5+=list.get(i-j).getVolume();
			}
			smaLast5=smaLast5/5;
			// Five prior volumes of 100 and today 150 give 1.5.
			d1.setVolRatio(MathUtil.round(d1.getVolume()/smaLast5,2));
		}
	}
}
