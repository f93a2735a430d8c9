/*
 * Holds one parsed price row. The constructor reads the fixed column order, the SMA setters are
 * filled in later, and signals accumulate through addSignal for later hasSignal checks.
 */
package com.mu.stock.data;

import com.mu.stock.indicator.analyser.StockSignal;

import java.util.EnumSet;

/**
 * One row of a price file, Date,Open,High,Low,Close,Volume,Adj Close, with the values the
 * processors and analysers add to it.
 */
public class ProcessedDailyData {
	private String dateStr;
	private float open;
	private float high;
	private float low;
	private float close;
	private int volume;
	private float adjClose;
	/**
	 * These three stay zero until set, because the constructor does not compute them.
	 */
	private float sma10;
	private float sma50;
	private float sma200;
	/**
	 * An EnumSet, so adding the same signal twice keeps one entry.
	 */
	private EnumSet<StockSignal> signals = EnumSet.noneOf(StockSignal.class);

	/**
	 * Expects at least seven text columns. A short row, text that is not a number, or a volume
	 * beyond int range throws.
	 */
	public ProcessedDailyData(String[] row) {
		dateStr = row[0];
		open = Float.parseFloat(row[1]);
		high = Float.parseFloat(row[2]);
		low = Float.parseFloat(row[3]);
		close = Float.parseFloat(row[4]);
		volume = Integer.parseInt(row[5]);
		adjClose = Float.parseFloat(row[6]);
	}

	public String getDateStr() {
		return dateStr;
	}

	public float getOpen() {
		return open;
	}

	public float getHigh() {
		return high;
	}

	public float getLow() {
		return low;
	}

	public float getClose() {
		return close;
	}

	public int getVolume() {
		return volume;
	}

	public float getAdjClose() {
		return adjClose;
	}

	public float getSma10() {
		return sma10;
	}

	public void setSma10(float sma10) {
		this.sma10 = sma10;
	}

	public float getSma50() {
		return sma50;
	}

	public void setSma50(float sma50) {
		this.sma50 = sma50;
	}

	public float getSma200() {
		return sma200;
	}

	public void setSma200(float sma200) {
		this.sma200 = sma200;
	}

	public void addSignal(StockSignal s) {
		signals.add(s);
	}

	public boolean hasSignal(StockSignal s) {
		return signals.contains(s);
	}
}
