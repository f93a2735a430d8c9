package com.mu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd";

	/**
	 * Parses yyyy-MM-dd.
	 */
	public static Date toDate(String s) {
		try {
			return new SimpleDateFormat(FORMAT).parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException(s, e);
		}
	}

	public static String toStr(Date d) {
		return new SimpleDateFormat(FORMAT).format(d);
	}

	/**
	 * The date n calendar days later; a negative n goes back.
	 */
	public static Date nextNDay(Date d, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/**
	 * An earliest date that nextNDay can still move by any int without overflow.
	 */
	public static Date getMin() {
		return toDate("1000-01-01");
	}

	/**
	 * A latest date that nextNDay can still move by any int without overflow.
	 */
	public static Date getMax() {
		return toDate("9999-12-31");
	}
}
