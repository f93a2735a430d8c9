package com.mu.util.ui;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;

/**
 * Values under a point of a chart panel whose plot is a CombinedDomainXYPlot, measured on the
 * subplot under the point.
 */
public class ChartUtil {
	/**
	 * The domain value (date millis) under the point.
	 */
	public static double x2val(ChartPanel cp, Point p) {
		XYPlot plot = getPlotByPoint(cp, p);
		return plot.getDomainAxis().java2DToValue(cp.translateScreenToJava2D(p).getX(), getDataArea(cp, p),
				plot.getDomainAxisEdge());
	}

	/**
	 * The range value under the point.
	 */
	public static double y2val(ChartPanel cp, Point p) {
		XYPlot plot = getPlotByPoint(cp, p);
		return plot.getRangeAxis().java2DToValue(cp.translateScreenToJava2D(p).getY(), getDataArea(cp, p),
				plot.getRangeAxisEdge());
	}

	/**
	 * The subplot under the point, or null over none.
	 */
	public static XYPlot getPlotByPoint(ChartPanel cp, Point p) {
		CombinedDomainXYPlot plot = (CombinedDomainXYPlot) cp.getChart().getPlot();
		return plot.findSubplot(cp.getChartRenderingInfo().getPlotInfo(), cp.translateScreenToJava2D(p));
	}

	private static Rectangle2D getDataArea(ChartPanel cp, Point p) {
		PlotRenderingInfo info = cp.getChartRenderingInfo().getPlotInfo();
		return info.getSubplotInfo(info.getSubplotIndex(cp.translateScreenToJava2D(p))).getDataArea();
	}
}
