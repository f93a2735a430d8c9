/*
 * Collects chart points in axis values as the user presses, or drags for a hand drawing. Once
 * enough points are gathered, it turns them into '|'-separated key=value lines in the formats that
 * ChartDataMgr's getAnnotation, getArcAnnotation and getHandDraw read. setType starts a drawing.
 * mouseReleased checks the point count, builds the lines through draw, line, ray and parts, adds
 * an Indicator for the subplot under the first press, then resets itself.
 */
package com.mu.stock.chart;

import com.mu.stock.ui.ChartView;
import com.mu.util.ui.ChartUtil;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Draws a group of lines of the chosen type from the next presses on the chart (a drag for a
 * hand drawing), and adds it to the view as one entry. The drawing is made on the release after
 * the last point, and the panel's drag zoom stays off until then.
 */
public class GroupDrawer implements MouseListener, MouseMotionListener {
	public static XYItemRenderer hdRenderer = new XYLineAndShapeRenderer(true, false);
	/**
	 * Fans use 0.236..0.618, projections and circles 0.236..1, retreatments all.
	 */
	private static final double[] FIB = { 0, 0.236, 0.382, 0.5, 0.618, 1 };
	private static final int[] ZONES = { 1, 2, 3, 5, 8, 13, 21, 34, 55, 89 };
	private ChartView view;
	private DrawType type;
	private Point lastPoint;
	/**
	 * The first press of the current drawing; its subplot receives the entry.
	 */
	private Point first;
	private List<double[]> pts = new ArrayList<double[]>();
	private List<String> lines = new ArrayList<String>();

	public GroupDrawer(ChartView view) {
		this.view = view;
	}

	public void setType(DrawType type) {
		this.type = type;
		pts.clear();
		view.getPanel().setDomainZoomable(false);
	}

	/**
	 * The point of the last press on the panel.
	 */
	public Point getLastPoint() {
		return lastPoint;
	}

	public void mousePressed(MouseEvent e) {
		lastPoint = e.getPoint();
		if (type == null)
			return;
		// pts is empty only before the first press of a drawing, so this keeps that press.
		if (pts.isEmpty())
			first = lastPoint;
		add(lastPoint);
	}

	public void mouseDragged(MouseEvent e) {
		if (type == DrawType.HandDraw)
			add(e.getPoint());
	}

	public void mouseReleased(MouseEvent e) {
		if (type == null)
			return;
		if (type == DrawType.HandDraw)
			add(e.getPoint());
		// Pitchforks and projections wait for a third point, and the other types finish on the
		// second. A hand drawing always has at least two points, because its press and its release
		// each add one.
		if (pts.size() < (type == DrawType.Pitchfork || type == DrawType.FibonacciProjection ? 3 : 2))
			return;
		XYPlot plot = ChartUtil.getPlotByPoint(view.getPanel(), first);
		lines.clear();
		draw(plot);
		IDType t = type == DrawType.HandDraw ? IDType.HandDraw
				: type == DrawType.FibonacciCircle ? IDType.Arc : IDType.LineDraw;
		view.addToIndicatorList(new Indicator(type.name(), String.join("|", lines), 1, view.getPlotName(plot),
				StandardXYItemRenderer.class, t));
		view.updateChart();
		// Clearing type and pts makes later presses inert until setType is called again.
		type = null;
		pts.clear();
		view.getPanel().setDomainZoomable(true);
		view.resetButtonGroup();
	}

	private void add(Point p) {
		pts.add(new double[] { ChartUtil.x2val(view.getPanel(), p), ChartUtil.y2val(view.getPanel(), p) });
	}

	private void draw(XYPlot plot) {
		// Every type reads the first two points. p3 is the last point, which is the third for a
		// pitchfork or a projection.
		double x1 = pts.get(0)[0], y1 = pts.get(0)[1], x2 = pts.get(1)[0], y2 = pts.get(1)[1];
		double[] p3 = pts.get(pts.size() - 1);
		double end = view.getMainPlot().getDomainAxis().getUpperBound();
		switch (type) {
		case Line:
			line(x1, y1, x2, y2);
			break;
		case LineEx:
			ray(x1, y1, x2, y2);
			break;
		case MidH:
			parts(x1, y1, x2, y2, 2);
			break;
		case TrisH:
			parts(x1, y1, x2, y2, 3);
			break;
		case QuartH:
			parts(x1, y1, x2, y2, 4);
			break;
		case TrisS:
			for (int k = 1; k <= 3; k++)
				line(x1, y1, x2, y1 + (y2 - y1) * k / 3);
			break;
		case FibonacciFans:
			for (int i = 1; i < FIB.length - 1; i++)
				ray(x1, y1, x2, y2 - (y2 - y1) * FIB[i]);
			break;
		case FibonacciRetreatment:
			for (double l : FIB)
				line(x1, y2 - (y2 - y1) * l, end, y2 - (y2 - y1) * l);
			break;
		case FibonacciProjection:
			for (int i = 1; i < FIB.length; i++)
				line(p3[0], p3[1] + (y2 - y1) * FIB[i], end, p3[1] + (y2 - y1) * FIB[i]);
			break;
		case FibonacciTimeZone:
			for (int n : ZONES)
				line(x1 + (x2 - x1) * n, plot.getRangeAxis().getLowerBound(), x1 + (x2 - x1) * n,
						plot.getRangeAxis().getUpperBound());
			break;
		case Pitchfork:
			// The median starts at the first point and runs through the midpoint of the other two;
			// the outer tines start at points two and three, parallel to it.
			double mx = (x2 + p3[0]) / 2, my = (y2 + p3[1]) / 2;
			ray(x1, y1, mx, my);
			ray(x2, y2, x2 + mx - x1, y2 + my - y1);
			ray(p3[0], p3[1], p3[0] + mx - x1, p3[1] + my - y1);
			break;
		case FibonacciCircle:
			for (int i = 1; i < FIB.length; i++) {
				// Each ellipse is centred on the first point, with radii scaled from the gap to
				// the second, and is stored by its corner (x1 - w, y1 - h) and its full size 2w by
				// 2h.
				double w = Math.abs(x2 - x1) * FIB[i], h = Math.abs(y2 - y1) * FIB[i];
				lines.add("x=" + (x1 - w) + "&y=" + (y1 - h) + "&w=" + 2 * w + "&h=" + 2 * h + "&color=blue");
			}
			break;
		case HandDraw:
			for (double[] p : pts)
				lines.add("x=" + p[0] + "&y=" + p[1]);
			break;
		}
	}

	private void line(double x1, double y1, double x2, double y2) {
		lines.add("x1=" + x1 + "&y1=" + y1 + "&x2=" + x2 + "&y2=" + y2 + "&color=blue");
	}

	/**
	 * The line from (x1,y1) through (x2,y2), up to the domain's upper bound.
	 */
	private void ray(double x1, double y1, double x2, double y2) {
		double end = view.getMainPlot().getDomainAxis().getUpperBound();
		// Keeps the slope up to the end: from (0, 10) through (2, 14) with end 5 gives (5, 20).
		line(x1, y1, end, y1 + (y2 - y1) * (end - x1) / (x2 - x1));
	}

	/**
	 * Horizontal lines from x1 to x2 cutting y1..y2 into n parts, both ends included.
	 */
	private void parts(double x1, double y1, double x2, double y2, int n) {
		for (int k = 0; k <= n; k++)
			line(x1, y1 + (y2 - y1) * k / n, x2, y1 + (y2 - y1) * k / n);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
