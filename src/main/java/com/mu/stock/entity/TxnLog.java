/*
 * Records one order as given, with its action kept as text to be compared against Buy and Sell.
 */
package com.mu.stock.entity;

import java.util.Date;

/**
 * One order of an account.
 */
public class TxnLog {
	/**
	 * Account.submitTxn treats any action other than Buy as a sell.
	 */
	public static final String Buy = "buy";
	public static final String Sell = "sell";

	private Date date;
	private Company company;
	private String action;
	private Integer amount;
	/**
	 * The price per share as entered, which Account books at its shown prices.
	 */
	private Float price;

	public TxnLog(Date date, Company company, String action, Integer amount, Float price) {
		this.date = date;
		this.company = company;
		this.action = action;
		this.amount = amount;
		this.price = price;
	}

	public Date getDate() {
		return date;
	}

	public Company getCompany() {
		return company;
	}

	public String getAction() {
		return action;
	}

	public Integer getAmount() {
		return amount;
	}

	public Float getPrice() {
		return price;
	}
}
