package com.mu.stock.dao;

import com.mu.stock.data.DataMgr;
import com.mu.stock.data.ProcessedDailyData;
import com.mu.stock.data.Stock;
import com.mu.stock.entity.Company;
import com.mu.stock.entity.DailyPriceLog;
import com.mu.stock.indicator.processor.VolRatioCalc;
import com.mu.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyPriceLogDAO {
	/**
	 * The company's trading days, old to new, each with its change percentage against the day
	 * before and its volume ratio; empty when the company has no price file.
	 */
	public static List<DailyPriceLog> getByCompany(Company c) {
		List<DailyPriceLog> re = new ArrayList<DailyPriceLog>();
		Stock s = DataMgr.getStock(c.getShortName());
		if (s == null)
			return re;
		DailyPriceLog prev = null;
		for (ProcessedDailyData p : s.getPriceHistory()) {
			DailyPriceLog d = new DailyPriceLog(c, p);
			if (prev != null)
				d.setChangePer(MathUtil.round((d.getAdjClose() - prev.getAdjClose()) * 100 / prev.getAdjClose(), 2));
			re.add(d);
			prev = d;
		}
		VolRatioCalc.process(re);
		return re;
	}
}
