package com.mu.stock.data;

import com.mu.stock.indicator.analyser.SMAAnalyser;
import com.mu.stock.indicator.analyser.SupportResistanceAnalyser;
import com.mu.stock.indicator.processor.SMAPrc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The price history of one stock, read from historical_data/&lt;code&gt;.csv, with its moving
 * averages and signals.
 */
public class Stock {
	private String code;
	private LinkedList<ProcessedDailyData> priceHistory;
	/**
	 * The same days in an indexed list, and the index of each keyed by its date text.
	 */
	private ArrayList<ProcessedDailyData> dayList;
	private HashMap<String, Integer> dayIndex = new HashMap<String, Integer>();

	public Stock(String code) {
		this.code = code;
		priceHistory = DataReader.read("historical_data/" + code + ".csv");
		if (priceHistory == null)
			return;
		dayList = new ArrayList<ProcessedDailyData>(priceHistory);
		for (int i = 0; i < dayList.size(); i++)
			dayIndex.put(dayList.get(i).getDateStr(), i);
		SMAPrc.process(priceHistory);
		SMAAnalyser.detectSignal(this);
		SupportResistanceAnalyser.detectSignal(this);
	}

	public String getCode() {
		return code;
	}

	/**
	 * Old to new; null when the stock has no file.
	 */
	public LinkedList<ProcessedDailyData> getPriceHistory() {
		return priceHistory;
	}

	/**
	 * The first trading day on or after day, or null past the last one.
	 */
	public String getTxnDay(String day) {
		for (ProcessedDailyData p : priceHistory) {
			if (p.getDateStr().compareTo(day) >= 0)
				return p.getDateStr();
		}
		return null;
	}

	/**
	 * Null on a day without a row.
	 */
	public ProcessedDailyData getProcessedDataByDay(String day) {
		Integer i = dayIndex.get(day);
		return i == null ? null : dayList.get(i);
	}

	public float getAdjClose(String day) {
		return getProcessedDataByDay(day).getAdjClose();
	}

	/**
	 * Highest adjusted close of the given number of trading days before date, not counting it.
	 * With no earlier day nothing breaks it.
	 */
	public float getResistancePrice(String date, int days) {
		int i = dayIndex.get(date);
		if (i == 0)
			return Float.POSITIVE_INFINITY;
		float re = Float.NEGATIVE_INFINITY;
		for (int j = Math.max(0, i - days); j < i; j++)
			re = Math.max(re, dayList.get(j).getAdjClose());
		return re;
	}

	/**
	 * Lowest adjusted close of the given number of trading days before date, not counting it.
	 * With no earlier day nothing breaks it.
	 */
	public float getSupportPrice(String date, int days) {
		int i = dayIndex.get(date);
		if (i == 0)
			return Float.NEGATIVE_INFINITY;
		float re = Float.POSITIVE_INFINITY;
		for (int j = Math.max(0, i - days); j < i; j++)
			re = Math.min(re, dayList.get(j).getAdjClose());
		return re;
	}
}
