/*
 * Drives ChartView's drawing tools and measurer with mouse events dispatched straight to its
 * ChartPanel, reaching private menu items and lists through TestData.field. The panel is sized and
 * painted into an off-screen image first. Turning a pixel into a chart value, and finding the
 * subplot under it, both read the rendering info that painting fills in. Each finished drawing
 * adds one entry to the indicator list and its annotations to the subplot of its first click. The
 * last test checks PointDiff's text on its own.
 */
package com.mu.stock.chart;

import static org.junit.Assert.*;

import com.mu.stock.TestData;
import com.mu.stock.entity.Company;
import com.mu.stock.ui.ChartView;
import com.mu.util.DateUtil;
import com.mu.util.ui.ChartUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.Range;
import org.junit.Before;
import org.junit.Test;

public class ChartToolsTest {
	private ChartView view;
	private ChartPanel panel;

	@Before
	public void setUp() throws Exception {
		float[] p = new float[300];
		for (int i = 0; i < p.length; i++)
			p[i] = 10 + (i % 40) * 0.1f;
		TestData.write("DRAW", "2020-01-06", p);
		view = new ChartView(null, new Company("DRAW"), DateUtil.toDate("2021-01-04"), 255);
		// Close goes on the main subplot and volume bars on a second one, so subplot 0 is main and
		// subplot 1 is volume.
		view.addToIndicatorList(new Indicator("close", "c", 3, "main"));
		view.addToIndicatorList(new Indicator("volume", "v", 1, "volume", XYBarRenderer.class));
		view.updateChart();
		panel = view.getPanel();
		// Without this paint no data area is known, and the first click could not be placed.
		panel.setSize(800, 600);
		paint();
	}

	@Test
	public void groupDrawsAddOneEntryOnThePlotOfTheFirstClick() throws Exception {
		int n = entries().size();
		// The line's first click lands mid-height in the volume data area; the second may not, yet
		// the entry goes to volume.
		int vy = (int) panel.getChartRenderingInfo().getPlotInfo().getSubplotInfo(1).getDataArea().getCenterY();
		draw("miLine", 300, vy, 500, 200);
		assertEquals("volume", last().plot);
		assertEquals(IDType.LineDraw, last().type);
		assertEquals(1, plot(1).getAnnotations().size());
		// A pitchfork takes three clicks and adds three annotations to main; the circle tool then
		// adds five more.
		draw("miPitchfork", 200, 200, 400, 100, 400, 300);
		assertEquals("main", last().plot);
		assertEquals(3, plot(0).getAnnotations().size());
		draw("miFCircle", 400, 200, 500, 300);
		assertEquals(IDType.Arc, last().type);
		assertEquals(3 + 5, plot(0).getAnnotations().size());
		// The range and dataset count are noted so the test can show that the hand drawing does
		// not pan the chart.
		Range r = view.getMainPlot().getDomainAxis().getRange();
		int ds = plot(0).getDatasetCount();
		select("miHand");
		mouse(MouseEvent.MOUSE_PRESSED, 300, 200);
		mouse(MouseEvent.MOUSE_DRAGGED, 400, 250);
		// The press, drag and release give three points joined by '|' and one new dataset, and the
		// hand item switches itself off.
		mouse(MouseEvent.MOUSE_RELEASED, 500, 220);
		assertEquals(IDType.HandDraw, last().type);
		assertEquals(3, last().params.split("\\|").length);
		assertEquals(ds + 1, plot(0).getDatasetCount());
		assertEquals(r, view.getMainPlot().getDomainAxis().getRange());
		assertFalse(((AbstractButton) field("miHand")).isSelected());
		paint();
		// With no tool selected this click adds nothing, leaving n + 4 entries: line, pitchfork,
		// circle and hand.
		mouse(MouseEvent.MOUSE_PRESSED, 300, 300);
		mouse(MouseEvent.MOUSE_RELEASED, 300, 300);
		assertEquals(n + 4, entries().size());
	}

	@Test
	public void measuresOnlyWhileChecked() throws Exception {
		JTextArea tf = (JTextArea) field("tfMeasure");
		((AbstractButton) field("miMeasurer")).setSelected(true);
		Point a = new Point(300, 200);
		// The date under the press point is taken before the drag, so the text can be checked
		// against it.
		Date d = new Date((long) ChartUtil.x2val(panel, a));
		mouse(MouseEvent.MOUSE_PRESSED, 300, 200);
		mouse(MouseEvent.MOUSE_DRAGGED, 500, 250);
		mouse(MouseEvent.MOUSE_RELEASED, 500, 250);
		String s = tf.getText();
		assertTrue(s, s.startsWith(DateUtil.toStr(d) + " -> "));
		((AbstractButton) field("miMeasurer")).setSelected(false);
		paint();
		// With the measurer off, a press and release leave the text as it was.
		mouse(MouseEvent.MOUSE_PRESSED, 300, 200);
		mouse(MouseEvent.MOUSE_RELEASED, 500, 250);
		assertEquals(s, tf.getText());
	}

	@Test
	public void drawingsComeBackAsTheSameAnnotations() throws Exception {
		double x1 = ChartUtil.x2val(panel, new Point(300, 200)), y1 = ChartUtil.y2val(panel, new Point(300, 200));
		double x2 = ChartUtil.x2val(panel, new Point(500, 100)), y2 = ChartUtil.y2val(panel, new Point(500, 100));
		draw("miLine", 300, 200, 500, 100);
		draw("miFCircle", 300, 200, 500, 100);
		// XYLineAnnotation equality compares the end points, stroke and paint, so this pins down
		// the exact line built from the two clicks.
		assertEquals(new XYLineAnnotation(x1, y1, x2, y2, new BasicStroke(1f), Color.blue),
				plot(0).getAnnotations().get(0));
		double w = Math.abs(x2 - x1), h = Math.abs(y2 - y1);
		// The circle's last annotation, index 5 after the line at 0, is an ellipse centred on the
		// first click with half-widths |x2 − x1| and |y2 − y1|.
		assertEquals(new XYShapeAnnotation(new Ellipse2D.Double(x1 - w, y1 - h, 2 * w, 2 * h), new BasicStroke(1f),
				Color.blue), plot(0).getAnnotations().get(5));
		ArrayList<?> before = new ArrayList<Object>(plot(0).getAnnotations());
		// Rebuilding the chart from the entries must recreate equal annotations in the same order.
		view.updateChart();
		assertEquals(before, plot(0).getAnnotations());
	}

	@Test
	public void daysAreCalendarDaysAndPercentOfTheFirstValue() {
		// From 23:00 on the first date to 01:00 on the second is about 30 days and 2 hours, yet
		// days is 31, so whole calendar dates are counted; the change 10 − 8 = 2 is 25% of the
		// first value 8.
		String s = new PointDiff(DateUtil.toDate("2020-01-31").getTime() + 23 * 3600000L, 8,
				DateUtil.toDate("2020-03-02").getTime() + 3600000L, 10).toString();
		assertTrue(s, s.startsWith("2020-01-31 -> 2020-03-02\n8.0 -> 10.0\n"));
		assertTrue(s, s.contains("days: 31\nchange: 2.0 (25.0%)"));
	}

	/**
	 * Each coordinate pair is one press and release; painting afterwards refreshes the rendering
	 * info for the next drawing.
	 */
	private void draw(String item, int... xy) throws Exception {
		select(item);
		for (int i = 0; i < xy.length; i += 2) {
			mouse(MouseEvent.MOUSE_PRESSED, xy[i], xy[i + 1]);
			mouse(MouseEvent.MOUSE_RELEASED, xy[i], xy[i + 1]);
		}
		paint();
	}

	private void select(String item) throws Exception {
		((AbstractButton) field(item)).setSelected(true);
	}

	private void mouse(int id, int x, int y) {
		// Every event is a left-button event with one click.
		panel.dispatchEvent(new MouseEvent(panel, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	private void paint() {
		panel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	private XYPlot plot(int i) {
		return (XYPlot) ((CombinedDomainXYPlot) view.getMainPlot()).getSubplots().get(i);
	}

	private DefaultListModel<?> entries() throws Exception {
		return (DefaultListModel<?>) ((JList<?>) field("ltIndicator")).getModel();
	}

	/**
	 * Returns the entry added by the latest drawing.
	 */
	private Indicator last() throws Exception {
		return (Indicator) entries().lastElement();
	}

	private Object field(String name) throws Exception {
		return TestData.field(view, name);
	}
}
