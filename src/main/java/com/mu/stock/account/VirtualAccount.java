package com.mu.stock.account;

import com.mu.stock.data.DataMgr;
import com.mu.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Cash and shares held by stock code, on a current date that a strategy steps forward. Trades
 * are made at that day's adjusted close.
 */
public class VirtualAccount {
	private float cash;
	private Map<String, Integer> portfolio = new HashMap<String, Integer>();
	private Date curDate;

	public VirtualAccount(float cash) {
		this.cash = cash;
	}

	public void moveForwardTo(String day) {
		curDate = DateUtil.toDate(day);
	}

	public Date getCurDate() {
		return curDate;
	}

	public String getCurDateStr() {
		return DateUtil.toStr(curDate);
	}

	public void nextDay() {
		moveForward(1);
	}

	/**
	 * Moves the given number of calendar days.
	 */
	public void moveForward(int days) {
		curDate = DateUtil.nextNDay(curDate, days);
	}

	public void buy(String code, int shares) {
		cash -= DataMgr.getStock(code).getAdjClose(getCurDateStr()) * shares;
		Integer hold = portfolio.get(code);
		portfolio.put(code, (hold == null ? 0 : hold) + shares);
	}

	public void sell(String code, int shares) {
		buy(code, -shares);
	}

	public float getCash() {
		return cash;
	}

	public Map<String, Integer> getPortfolio() {
		return portfolio;
	}
}
