package com.mu.stock.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A practice account in memory. Its views show dates moved by dateDrift days and prices times
 * priceDrift, both random, so that the real period is not given away; orders are entered and
 * booked at the shown prices.
 */
public class Account {
	private static Random random = new Random();

	private Float cash;
	/**
	 * Element 0 of each list is the share count held.
	 */
	private Map<Company, ArrayList> portfolio = new HashMap<Company, ArrayList>();
	private int dateDrift = 365 + random.nextInt(3650);
	private float priceDrift = 0.5f + random.nextInt(150) / 100.0f;
	private Date curDate;
	private List<TxnLog> txnLogs = new ArrayList<TxnLog>();

	public Account(Date curDate, float cash) {
		this.curDate = curDate;
		this.cash = cash;
	}

	/**
	 * Logs the order on the current date and moves cash and shares: a buy pays amount times
	 * price for the shares, a sell the other way.
	 */
	public void submitTxn(Company c, String action, Integer amount, Float price) {
		txnLogs.add(new TxnLog(curDate, c, action, amount, price));
		int sign = TxnLog.Buy.equals(action) ? 1 : -1;
		cash -= sign * amount * price;
		ArrayList hold = portfolio.get(c);
		if (hold == null) {
			hold = new ArrayList();
			hold.add(0);
			portfolio.put(c, hold);
		}
		hold.set(0, (Integer) hold.get(0) + sign * amount);
	}

	public Float getCash() {
		return cash;
	}

	public Map<Company, ArrayList> getPortfolio() {
		return portfolio;
	}

	public int getDateDrift() {
		return dateDrift;
	}

	public float getPriceDrift() {
		return priceDrift;
	}

	public Date getCurDate() {
		return curDate;
	}

	public void setCurDate(Date curDate) {
		this.curDate = curDate;
	}

	public List<TxnLog> getTxnLogs() {
		return txnLogs;
	}
}
