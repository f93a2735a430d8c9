/*
 * Copies one ProcessedDailyData into boxed fields with a parsed Date for a company. The prices are
 * fixed at construction, while the change percentage and volume ratio are set later through their
 * setters.
 */
package com.mu.stock.entity;

import com.mu.stock.data.ProcessedDailyData;
import com.mu.util.DateUtil;

import java.util.Date;

/**
 * One trading day of a company. A null change percentage or volume ratio is not computed.
 */
public class DailyPriceLog {
	private Company company;
	private Date date;
	private Float open;
	private Float high;
	private Float low;
	private Float close;
	private Integer volume;
	private Float adjClose;
	/**
	 * Stays null on a company's first day, which has no day before it to compare against.
	 */
	private Float changePer;
	private Float volRatio;

	public DailyPriceLog(Company company, ProcessedDailyData p) {
		this.company = company;
		// Parsed from the row's own date text, so this is the real trading day and not the moved
		// date that ChartDataMgr uses as its key.
		date = DateUtil.toDate(p.getDateStr());
		open = p.getOpen();
		high = p.getHigh();
		low = p.getLow();
		close = p.getClose();
		volume = p.getVolume();
		adjClose = p.getAdjClose();
	}

	public Company getCompany() {
		return company;
	}

	public Date getDate() {
		return date;
	}

	public Float getOpen() {
		return open;
	}

	public Float getHigh() {
		return high;
	}

	public Float getLow() {
		return low;
	}

	public Float getClose() {
		return close;
	}

	public Integer getVolume() {
		return volume;
	}

	public Float getAdjClose() {
		return adjClose;
	}

	public Float getChangePer() {
		return changePer;
	}

	public void setChangePer(Float changePer) {
		this.changePer = changePer;
	}

	public Float getVolRatio() {
		return volRatio;
	}

	public void setVolRatio(Float volRatio) {
		this.volRatio = volRatio;
	}
}
