/*
 * Turns the pointer's pixel position into a date and a value for the view's coordinate label on
 * each mouse move. setIsActive(false) pauses the updates while the listener stays attached.
 */
package com.mu.stock.chart;

import com.mu.stock.ui.ChartView;
import com.mu.util.DateUtil;
import com.mu.util.MathUtil;
import com.mu.util.ui.ChartUtil;

import java.awt.Point;
import java.util.Date;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;

/**
 * While active, shows the date and value under the mouse in the view's coordinate label.
 */
public class CoordinateUpdater implements ChartMouseListener {
	private ChartView view;
	private boolean isActive = true;

	public CoordinateUpdater(ChartView view) {
		this.view = view;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public void chartMouseClicked(ChartMouseEvent e) {
	}

	public void chartMouseMoved(ChartMouseEvent e) {
		Point p = e.getTrigger().getPoint();
		// Outside every subplot there is no axis to convert against, so the label keeps its last
		// text.
		if (!isActive || ChartUtil.getPlotByPoint(view.getPanel(), p) == null)
			return;
		Date d = new Date((long) ChartUtil.x2val(view.getPanel(), p));
		view.updateCdntLable(DateUtil.toStr(d) + ", " + MathUtil.round((float) ChartUtil.y2val(view.getPanel(), p), 3));
	}
}
