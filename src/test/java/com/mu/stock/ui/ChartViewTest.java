/*
 * Tests ChartView's indicator editing, time-range menu items, axis traces, markers, zoom, contrast
 * companies and account mode, plus DailyPriceFinder.main. Private fields are read through
 * TestData.field. The two companies get the same prices once for the whole class. JUnit makes a
 * new instance for each test method, so each test starts from a fresh view. The account test ties
 * a chart to an AccountTxnView and checks that the chart's next-day button moves the shared
 * Account.
 */
package com.mu.stock.ui;

import static org.junit.Assert.*;

import com.mu.stock.TestData;
import com.mu.stock.chart.Indicator;
import com.mu.stock.entity.Account;
import com.mu.stock.entity.Company;
import com.mu.util.DateUtil;
import com.mu.util.ui.ChartUtil;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;
import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.OHLCDataset;
import org.junit.BeforeClass;
import org.junit.Test;

public class ChartViewTest {
	@BeforeClass
	public static void data() throws Exception {
		float[] p = new float[600];
		for (int i = 0; i < p.length; i++)
			p[i] = 10 + (i % 30) * 0.5f;
		TestData.write("CHV", "2019-01-07", p);
		TestData.write("CHW", "2019-01-07", p);
	}

	private ChartView view = new ChartView(null, new Company("CHV"), DateUtil.toDate("2020-06-01"), 255);

	@Test
	public void indicatorsFromComboEditedDeletedAndRanges() throws Exception {
		DefaultListModel<?> list = (DefaultListModel<?>) ((JList<?>) field("ltIndicator")).getModel();
		// A plain chart opens with one candle entry on an OHLC main plot, and its buy and next-day
		// buttons stay disabled.
		assertEquals("candle", ((Indicator) list.get(0)).name);
		assertTrue(plots().get("main").getDataset(0) instanceof OHLCDataset);
		assertFalse(((AbstractButton) field("btnBuy")).isEnabled());
		assertFalse(((AbstractButton) field("btnNextDay")).isEnabled());

		((JComboBox<?>) field("cbIndicator")).setSelectedIndex(1);
		((JList<?>) field("ltIndicator")).setSelectedIndex(1);
		// h-l is high minus low. TestData sets these at 1.01 and 0.99 of the close, so the value
		// is 0.02 of the close, or 0.2 for a close of 10.
		type("tfParams", "h-l");
		type("tfPlot", "mid");
		((AbstractButton) field("btnUpdate")).doClick();
		XYPlot mid = plots().get("mid");
		// Index 254 is the last of the 255 dates, and the new line ends on it.
		Date last = (Date) dates().get(254);
		assertEquals(last.getTime(), mid.getDataset(0).getXValue(0, 254), 0);
		OHLCDataset candle = (OHLCDataset) plots().get("main").getDataset(0);
		assertEquals(candle.getCloseValue(0, 0) * 0.02, mid.getDataset(0).getYValue(0, 0), 0.001);

		((JList<?>) field("ltIndicator")).setSelectedIndex(1);
		((AbstractButton) field("btnDel")).doClick();
		// Deleting the only entry on mid removes that subplot.
		assertNull(plots().get("mid"));

		((AbstractButton) field("mi1m")).doClick();
		// One month keeps 23 dates ending on the same last date, and moving left and then right
		// returns to it.
		assertEquals(23, dates().size());
		assertEquals(last, dates().get(22));
		((AbstractButton) field("miMoveLeft")).doClick();
		assertEquals(DateUtil.toDate("2020-05-21"), dates().get(22));
		((AbstractButton) field("miMoveRight")).doClick();
		assertEquals(last, dates().get(22));
		((AbstractButton) field("mi5y")).doClick();
		// From the first row to the end date is 511 days, or 73 whole weeks, so 365 weekdays plus
		// the end date give 366. Five years reaches back past the data, and every loaded day is
		// shown.
		assertEquals(366, dates().size());
	}

	@Test
	public void tracesMarkersZoomAndCoordinates() throws Exception {
		ChartPanel panel = view.getPanel();
		panel.setSize(800, 600);
		// Painting fills the rendering info that the coordinate label and the markers read.
		panel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		((AbstractButton) field("miCHTrace")).doClick();
		assertTrue(panel.getVerticalAxisTrace() && panel.getHorizontalAxisTrace());
		((AbstractButton) field("miVTrace")).doClick();
		assertTrue(panel.getVerticalAxisTrace() && !panel.getHorizontalAxisTrace());
		((AbstractButton) field("miNone")).doClick();
		assertFalse(panel.getVerticalAxisTrace() || panel.getHorizontalAxisTrace());

		((ChartMouseListener) field("cu")).chartMouseMoved(new ChartMouseEvent(panel.getChart(),
				new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 400, 200, 0, false), null));
		// The label must start with the date under the point the move event reported.
		String d = DateUtil.toStr(new Date((long) ChartUtil.x2val(panel, new Point(400, 200))));
		assertTrue(((JLabel) field("lblCoordinate")).getText().startsWith(d + ", "));
		// The press sets the point that both marker items then use, giving one domain marker and
		// one range marker on main.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 400, 200, 1, false));
		((AbstractButton) field("miVMarker")).doClick();
		((AbstractButton) field("miHMarker")).doClick();
		assertEquals(1, plots().get("main").getDomainMarkers(org.jfree.ui.Layer.FOREGROUND).size());
		assertEquals(1, plots().get("main").getRangeMarkers(org.jfree.ui.Layer.FOREGROUND).size());

		((AbstractButton) field("miRangeZoom")).doClick();
		assertTrue(panel.isRangeZoomable());
		panel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		Range r = view.getMainPlot().getDomainAxis().getRange();
		// With range zoom on, one wheel step with negative rotation at the centre narrows the
		// domain range, which is a zoom in.
		panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 400, 200, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
		assertTrue(view.getMainPlot().getDomainAxis().getRange().getLength() < r.getLength());
	}

	@Test
	public void contrastCompanyAddsItsEntriesWhichDraw() throws Exception {
		((JComboBox<?>) field("cbbCpy")).setSelectedItem(new Company("CHW"));
		((AbstractButton) field("btnAddCpy")).doClick();
		JComboBox<?> cb = (JComboBox<?>) field("cbIndicator");
		int i = 0;
		// Finds the first combo entry for the contrast company's main plot; its params name that
		// company's open, high, low, close and volume with the .CHW suffix.
		while (!((Indicator) cb.getItemAt(i)).plot.equals("main.CHW"))
			i++;
		assertEquals("o.CHW|h.CHW|l.CHW|c.CHW|v.CHW", ((Indicator) cb.getItemAt(i)).params);
		// Selecting the entry two past it and updating fills the main.CHW plot with 255 points.
		cb.setSelectedIndex(i + 2);
		((AbstractButton) field("btnUpdate")).doClick();
		assertEquals(255, plots().get("main.CHW").getDataset(0).getItemCount(0));
	}

	@Test
	public void accountChartStepsDaysAndOrdersAtTheClickedPrice() throws Exception {
		Account a = new Account(DateUtil.toDate("2020-06-01"), 100000f);
		AccountTxnView atv = new AccountTxnView(null, a, new Company("CHV"));
		// The view is added to the dialog's chart list by hand, as the dialog's chart button would
		// do, so that nextDay reaches it.
		view = new ChartView(null, new Company("CHV"), DateUtil.getMin(), a.getCurDate(), a.getCurDate(), 255, atv);
		((List<ChartView>) TestData.field(atv, "charts")).add(view);
		((AbstractButton) field("btnNextDay")).doClick();
		// The next log after the starting Monday is the Tuesday. The chart ends on that date moved
		// by the drift, and moving right cannot pass it.
		Date shown = DateUtil.nextNDay(DateUtil.toDate("2020-06-02"), a.getDateDrift());
		assertEquals(DateUtil.toDate("2020-06-02"), a.getCurDate());
		((AbstractButton) field("mi1y")).doClick();
		assertEquals(shown, dates().get(254));
		((AbstractButton) field("miMoveRight")).doClick();
		assertEquals(shown, dates().get(254));

		ChartPanel panel = view.getPanel();
		panel.setSize(800, 600);
		panel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		// The press picks the point under the mouse. Buying then opens a BuySellView whose price
		// matches the value under that point within 0.01, which is coarser than the three-decimal
		// rounding.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 400, 200, 1, false));
		((AbstractButton) field("miBuy")).doClick();
		BuySellView bs = null;
		// The last visible BuySellView among all windows is the one just opened.
		for (Window w : Window.getWindows())
			bs = w instanceof BuySellView && w.isVisible() ? (BuySellView) w : bs;
		assertEquals("buy", ((JLabel) TestData.field(bs, "lblAction")).getText());
		float price = Float.parseFloat(((JTextComponent) TestData.field(bs, "tfPrice")).getText());
		assertEquals(ChartUtil.y2val(panel, new Point(400, 200)), price, 0.01);
		// Disposed so the dialog does not outlive the test.
		bs.dispose();
	}

	@Test
	public void priceFinderMainPrintsTheReferences() {
		StringWriter w = new StringWriter();
		// A WriterAppender on the com.mu logger captures what Log.info writes, one "LEVEL -
		// message" line each under SimpleLayout.
		Logger.getLogger("com.mu").addAppender(new WriterAppender(new SimpleLayout(), w));
		DailyPriceFinder.main(new String[0]);
		// Carriage returns are dropped so the check also holds where the line separator is \r\n.
		assertEquals("INFO - c10.20\nINFO - c20.-30\n", w.toString().replace("\r", ""));
	}

	private void type(String name, String text) throws Exception {
		JTextComponent t = (JTextComponent) field(name);
		t.setText(text);
		// setText does not fire key listeners, so keyReleased is sent by hand as though a key had
		// been typed.
		for (KeyListener k : t.getKeyListeners())
			k.keyReleased(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
	}

	@SuppressWarnings("unchecked")
	private Map<String, XYPlot> plots() throws Exception {
		return (Map<String, XYPlot>) field("plots");
	}

	private List<?> dates() throws Exception {
		return (List<?>) field("dates");
	}

	private Object field(String name) throws Exception {
		return TestData.field(view, name);
	}
}
