package com.mu.stock.chart;

import com.mu.stock.ui.ChartView;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * The mouse wheel zooms the chart's dates in (up) and out (down) around the mouse.
 */
public class WheelZoomer implements MouseWheelListener {
	private ChartView view;

	public WheelZoomer(ChartView view) {
		this.view = view;
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		if (e.getWheelRotation() < 0)
			view.getPanel().zoomInDomain(e.getX(), e.getY());
		else
			view.getPanel().zoomOutDomain(e.getX(), e.getY());
	}
}
