package com.mu.stock.chart;

import com.mu.stock.dao.DailyPriceLogDAO;
import com.mu.stock.entity.Company;
import com.mu.stock.entity.DailyPriceLog;
import com.mu.util.DateUtil;
import com.mu.util.MathUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The daily logs of a chart's company and of the companies in contrast, with dates moved by
 * dateDrift days and prices times priceDrift, and the chart's datasets, markers and drawings
 * built from an entry's params.
 */
public class ChartDataMgr {
	/**
	 * A price or volume in an expression: o h l c v, of a contrast company S as c.S.
	 */
	private static final Pattern VAR = Pattern.compile("\\b([ohlcv])(\\.\\w+)?\\b");

	private int dateDrift;
	private float priceDrift;
	/**
	 * The chart company's moved trading dates, old to new.
	 */
	private List<Date> days = new ArrayList<Date>();
	/**
	 * Logs by moved date, for the chart company under "" and for a contrast company S under ".S".
	 */
	private Map<String, Map<Date, DailyPriceLog>> data = new HashMap<String, Map<Date, DailyPriceLog>>();

	public ChartDataMgr(Company c, int dateDrift, float priceDrift) {
		this.dateDrift = dateDrift;
		this.priceDrift = priceDrift;
		days.addAll(load(c, "").keySet());
	}

	public void addCpyData(Company c) {
		load(c, "." + c.getShortName());
	}

	private Map<Date, DailyPriceLog> load(Company c, String key) {
		Map<Date, DailyPriceLog> m = new LinkedHashMap<Date, DailyPriceLog>();
		for (DailyPriceLog d : DailyPriceLogDAO.getByCompany(c))
			m.put(DateUtil.nextNDay(d.getDate(), dateDrift), d);
		data.put(key, m);
		return m;
	}

	/**
	 * The chart company's moved trading dates from from to upto, both included.
	 */
	public List<Date> getDaysUpto(Date from, Date upto) {
		List<Date> re = new ArrayList<Date>();
		for (Date d : days) {
			if (!d.before(from) && !d.after(upto))
				re.add(d);
		}
		return re;
	}

	/**
	 * The date drift in days modulo 7, by which the weekdays of the moved dates are shifted.
	 */
	public int getWeekDayDrift() {
		return dateDrift % 7;
	}

	/**
	 * Evaluates each '|' line of params on each date: one series a line, or for a candlestick or
	 * high-low renderer one OHLC dataset from the lines open, high, low, close, volume. A date on
	 * which a line names a missing day is left out.
	 */
	public XYDataset getDateset(List<Date> dates, String params, XYItemRenderer renderer) {
		String[] lines = params.split("\\|");
		if (renderer instanceof CandlestickRenderer || renderer instanceof HighLowRenderer) {
			List<Date> ds = new ArrayList<Date>();
			List<double[]> vals = new ArrayList<double[]>();
			for (Date d : dates) {
				double[] v = new double[5];
				boolean ok = true;
				for (int i = 0; i < 5 && ok; i++) {
					Float f = eval(lines[i], d);
					ok = f != null;
					v[i] = ok ? f : 0;
				}
				if (ok) {
					ds.add(d);
					vals.add(v);
				}
			}
			double[][] a = new double[5][vals.size()];
			for (int j = 0; j < vals.size(); j++)
				for (int i = 0; i < 5; i++)
					a[i][j] = vals.get(j)[i];
			return new DefaultHighLowDataset(params, ds.toArray(new Date[0]), a[1], a[2], a[0], a[3], a[4]);
		}
		XYSeriesCollection re = new XYSeriesCollection();
		for (String line : lines) {
			XYSeries s = new XYSeries(line);
			for (Date d : dates) {
				Float f = eval(line, d);
				if (f != null)
					s.add(d.getTime(), f);
			}
			re.addSeries(s);
		}
		return re;
	}

	/**
	 * The value of an expression of the logs on the moved date, or null when a log is missing.
	 */
	private Float eval(String expression, Date d) {
		Matcher m = VAR.matcher(expression);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Map<Date, DailyPriceLog> logs = data.get(m.group(2) == null ? "" : m.group(2));
			DailyPriceLog dp = logs == null ? null : logs.get(d);
			if (dp == null)
				return null;
			String k = m.group(1);
			float v = k.equals("v") ? dp.getVolume()
					: priceDrift * (k.equals("o") ? dp.getOpen() : k.equals("h") ? dp.getHigh()
							: k.equals("l") ? dp.getLow() : dp.getClose());
			m.appendReplacement(sb, "(" + v + ")");
		}
		m.appendTail(sb);
		return MathUtil.eval(sb.toString());
	}

	/**
	 * A marker at v for each line "v=...&color=...".
	 */
	public List<ValueMarker> getMarker(String params) {
		List<ValueMarker> re = new ArrayList<ValueMarker>();
		for (Map<String, String> p : parse(params))
			re.add(new ValueMarker(num(p, "v"), color(p), new BasicStroke(1f)));
		return re;
	}

	/**
	 * A line for each line "x1=...&y1=...&x2=...&y2=...&color=...".
	 */
	public List<XYLineAnnotation> getAnnotation(String params) {
		List<XYLineAnnotation> re = new ArrayList<XYLineAnnotation>();
		for (Map<String, String> p : parse(params))
			re.add(new XYLineAnnotation(num(p, "x1"), num(p, "y1"), num(p, "x2"), num(p, "y2"), new BasicStroke(1f),
					color(p)));
		return re;
	}

	/**
	 * An ellipse for each line "x=...&y=...&w=...&h=...&color=...", framed from its least corner
	 * x,y.
	 */
	public List<XYShapeAnnotation> getArcAnnotation(String params) {
		List<XYShapeAnnotation> re = new ArrayList<XYShapeAnnotation>();
		for (Map<String, String> p : parse(params))
			re.add(new XYShapeAnnotation(new Ellipse2D.Double(num(p, "x"), num(p, "y"), num(p, "w"), num(p, "h")),
					new BasicStroke(1f), color(p)));
		return re;
	}

	/**
	 * One series through the points of the lines "x=...&y=...", in their order.
	 */
	public XYDataset getHandDraw(String params) {
		XYSeries s = new XYSeries(params, false);
		for (Map<String, String> p : parse(params))
			s.add(num(p, "x"), num(p, "y"));
		return new XYSeriesCollection(s);
	}

	/**
	 * The key=value pairs of each '|' line.
	 */
	private List<Map<String, String>> parse(String params) {
		List<Map<String, String>> re = new ArrayList<Map<String, String>>();
		for (String line : params.split("\\|")) {
			Map<String, String> m = new HashMap<String, String>();
			for (String kv : line.trim().split("&")) {
				String[] a = kv.split("=");
				m.put(a[0].trim(), a[1].trim());
			}
			re.add(m);
		}
		return re;
	}

	private double num(Map<String, String> p, String key) {
		return Double.parseDouble(p.get(key));
	}

	private Color color(Map<String, String> p) {
		try {
			return (Color) Color.class.getField(p.get("color")).get(null);
		} catch (Exception e) {
			throw new IllegalArgumentException(p.get("color"), e);
		}
	}
}
