/*
 * Turns a press-and-release pair on the chart into a PointDiff. The press stores its position as
 * axis values, and the release appends the difference to a growing list and hands the whole list
 * to the view. enable() must be called before any measuring happens, and disable() gives drag zoom
 * back.
 */
package com.mu.stock.chart;

import com.mu.stock.ui.ChartView;
import com.mu.util.ui.ChartUtil;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * While enabled, each press and release on the chart adds the difference of the two points to
 * the view's measures. The panel's drag zoom is off meanwhile.
 */
public class ChartMeasurer implements MouseListener, MouseMotionListener {
	private ChartView view;
	private boolean enabled;
	private double x, y;
	/**
	 * Nothing in this class removes entries, so each update passes the view every earlier
	 * measurement as well.
	 */
	private List<PointDiff> diffs = new ArrayList<PointDiff>();

	public ChartMeasurer(ChartView view) {
		this.view = view;
	}

	public void enable() {
		enabled = true;
		view.getPanel().setDomainZoomable(false);
	}

	public void disable() {
		enabled = false;
		view.getPanel().setDomainZoomable(true);
	}

	public void mousePressed(MouseEvent e) {
		if (!enabled)
			return;
		// Converts screen pixels to axis values, so the stored point is a date in millis and a
		// price.
		x = ChartUtil.x2val(view.getPanel(), e.getPoint());
		y = ChartUtil.y2val(view.getPanel(), e.getPoint());
	}

	public void mouseReleased(MouseEvent e) {
		if (!enabled)
			return;
		diffs.add(new PointDiff(x, y, ChartUtil.x2val(view.getPanel(), e.getPoint()),
				ChartUtil.y2val(view.getPanel(), e.getPoint())));
		view.updateMeasure(diffs);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
