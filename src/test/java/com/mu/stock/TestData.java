package com.mu.stock;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Writes price files into historical_data/ of the working directory, as the program reads them.
 */
public class TestData {
	/**
	 * A file of one weekday a close from startDay on, volume 100, open/high/low around the close.
	 */
	public static void write(String code, String startDay, float... closes) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(startDay));
		List<String> rows = new ArrayList<String>();
		for (float f : closes) {
			while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				c.add(Calendar.DAY_OF_MONTH, 1);
			rows.add(String.format("%tF,%s,%s,%s,%s,100,%s", c, f, f * 1.01f, f * 0.99f, f, f));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		writeRows(code, rows);
	}

	/**
	 * Rows old to new, written newest first under the header, as the price files come.
	 */
	public static void writeRows(String code, List<String> rows) throws Exception {
		new File("historical_data").mkdirs();
		List<String> r = new ArrayList<String>(rows);
		Collections.reverse(r);
		PrintWriter w = new PrintWriter(new File("historical_data", code + ".csv"));
		w.println("Date,Open,High,Low,Close,Volume,Adj Close");
		for (String s : r)
			w.println(s);
		w.close();
	}

	/**
	 * n closes, all at price.
	 */
	public static float[] flat(int n, float price) {
		float[] re = new float[n];
		java.util.Arrays.fill(re, price);
		return re;
	}

	/**
	 * A field of an object, private ones too.
	 */
	public static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
