package com.mu.stock.chart;

import com.mu.util.DateUtil;
import com.mu.util.MathUtil;

import java.util.Date;

/**
 * The change between two chart points, each a date (millis) and a value.
 */
public class PointDiff {
	private double x1, y1, x2, y2;

	public PointDiff(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * Days are calendar days between the two dates; the percent is of the first value.
	 */
	@Override
	public String toString() {
		Date d1 = DateUtil.toDate(DateUtil.toStr(new Date((long) x1)));
		Date d2 = DateUtil.toDate(DateUtil.toStr(new Date((long) x2)));
		long days = Math.round((d2.getTime() - d1.getTime()) / 86400000.0);
		return DateUtil.toStr(d1) + " -> " + DateUtil.toStr(d2) + "\n"
				+ MathUtil.round((float) y1, 2) + " -> " + MathUtil.round((float) y2, 2) + "\n"
				+ "days: " + days + "\n"
				+ "change: " + MathUtil.round((float) (y2 - y1), 2) + " ("
				+ MathUtil.round((float) ((y2 - y1) / y1 * 100), 2) + "%)";
	}
}
