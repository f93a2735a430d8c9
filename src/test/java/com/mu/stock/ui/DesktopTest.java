/*
 * Drives the Swing desktop app end to end. `start` writes price data for the codes UIA and UIB,
 * launches the app and polls until the main frame shows. Each test then runs on the event thread
 * through `edt`, finding components by name with `find`, pressing buttons with `click` and
 * locating dialogs with `shown`. All tests share one main window, so each one selects its own
 * company and row first, and `closeDialogs` disposes every other window after each test.
 */
package com.mu.stock.ui;

import static org.junit.Assert.*;

import com.mu.stock.TestData;
import com.mu.stock.dao.DailyPriceLogDAO;
import com.mu.stock.entity.Account;
import com.mu.stock.entity.Company;
import com.mu.stock.entity.TxnLog;
import com.mu.util.DateUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop program driven as a user drives it, from the main window on.
 */
@SuppressWarnings("unchecked")
public class DesktopTest {
	/**
	 * Like Runnable, but a test body may throw checked exceptions, which `edt` wraps and rethrows.
	 */
	interface Body {
		void run() throws Exception;
	}

	static Frame main;
	static int csvAtLaunch;
	/**
	 * Taken at launch because tests change the combo box selection in any order.
	 */
	static Object firstCpy;
	static int firstRows;

	@BeforeClass
	public static void start() throws Throwable {
		TestData.write("UIA", "2020-01-06", 10f, 10.5f, 12f, 11.5f, 13f, 14f, 12f, 15f, 16f, 15.5f);
		TestData.write("UIB", "2020-01-06", 20f, 21f, 22f);
		// Counted after the writes, so the combo box should hold one company per .csv file in
		// historical_data under the working directory.
		csvAtLaunch = new File("historical_data").list((d, n) -> n.endsWith(".csv")).length;
		DataAnalyserApp.main(new String[0]);
		// Polls up to 200 times at 100 ms, about 20 seconds, and stops as soon as a showing frame
		// named mainFrame is found.
		for (int i = 0; i < 200 && main == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if ("mainFrame".equals(f.getName()) && f.isShowing())
					main = f;
		}
		assertNotNull(main);
		edt(() -> {
			firstCpy = ((JComboBox) find(main, "cbbCpy")).getSelectedItem();
			firstRows = ((JTable) find(main, "tblDP")).getRowCount();
		});
	}

	@After
	public void closeDialogs() throws Throwable {
		// Without this, a dialog left open by one test could be returned by `shown` in the next.
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w != main && w.isShowing())
					w.dispose();
		});
	}

	@Test
	public void startShowsOneCompanyAFileAndItsLogs() throws Throwable {
		edt(() -> {
			assertEquals("Stock Data Analyser", ((JFrame) main).getTitle());
			JComboBox cb = find(main, "cbbCpy");
			JTable t = find(main, "tblDP");
			assertEquals(csvAtLaunch, cb.getItemCount());
			assertEquals(cb.getItemAt(0), firstCpy);
			assertEquals(DailyPriceLogDAO.getByCompany((Company) firstCpy).size(), firstRows);
			// Three prices written for UIB give three rows; ten for UIA give ten.
			select("UIB", -1);
			assertEquals(3, t.getRowCount());
			select("UIA", 3);
			assertEquals(10, t.getRowCount());
			assertEquals(9, t.getColumnCount());
			assertEquals("Vol Ratio", t.getColumnName(8));
			// Row dates skip the weekend: UIA starts on Monday 2020-01-06, so row 3 is 2020-01-09
			// and row 9 is 2020-01-17.
			assertEquals(Arrays.asList("2020-01-07", 10.5f, 100, 10.5f, 5f), Arrays.asList(t.getValueAt(1, 0),
					t.getValueAt(1, 4), t.getValueAt(1, 5), t.getValueAt(1, 6), t.getValueAt(1, 7)));
			// Column 7 is expected empty on row 0, which has no row before it.
			assertNull(t.getValueAt(0, 7));
			assertFalse(t.isCellEditable(1, 4));
			// the main window's chart shows real dates, up to the row's
			click(main, "btnChart");
			List<Date> d = (List<Date>) TestData.field(shown(ChartView.class), "dates");
			assertEquals(DateUtil.toDate("2020-01-09"), d.get(d.size() - 1));
		});
	}

	@Test
	public void tradeOpensAccountAtRowAndNextDayMovesItAndItsChart() throws Throwable {
		edt(() -> {
			// With no row selected, Trade must open no account window.
			JTable t = select("UIA", -1);
			click(main, "btnTrade");
			assertNull(shown(AccountTxnView.class));
			t.setRowSelectionInterval(3, 3);
			click(main, "btnTrade");
			AccountTxnView v = shown(AccountTxnView.class);
			Account a = v.getAcct();
			assertEquals(DateUtil.toDate("2020-01-09"), a.getCurDate());
			// The summary and chart use curDate shifted by dateDrift days, not curDate itself.
			Date moved = DateUtil.nextNDay(a.getCurDate(), a.getDateDrift());
			assertEquals("Date: " + DateUtil.toStr(moved) + "  Cash: 100000.00  Holdings:",
					((JLabel) find(v, "lblSummary")).getText());
			assertEquals(0, ((JTable) find(v, "tblTxn")).getRowCount());
			assertEquals("Txn", ((JTabbedPane) find(v, "tpAcct")).getTitleAt(0));

			click(v, "btnChart");
			ChartView c = shown(ChartView.class);
			List<Date> d = (List<Date>) TestData.field(c, "dates");
			assertEquals(moved, d.get(d.size() - 1));
			click(v, "btnNextDay");
			assertEquals(DateUtil.toDate("2020-01-10"), a.getCurDate());
			assertEquals(a.getCurDate(), c.latestDP.getDate());
			moved = DateUtil.nextNDay(a.getCurDate(), a.getDateDrift());
			// `d` was read before the next day, so its new last date shows that the chart updated
			// the same list.
			assertEquals(moved, d.get(d.size() - 1));
			assertTrue(((JLabel) find(v, "lblSummary")).getText().startsWith("Date: " + DateUtil.toStr(moved)));

			// past the last day nothing moves
			v.dispose();
			select("UIA", 9);
			click(main, "btnTrade");
			v = shown(AccountTxnView.class);
			// Row 9 is the last row, so the date stays at 2020-01-17.
			v.nextDay();
			assertEquals(DateUtil.toDate("2020-01-17"), v.getAcct().getCurDate());
		});
	}

	@Test
	public void ordersMoveCashAndHoldingsAndBadAmountsSubmitNothing() throws Throwable {
		edt(() -> {
			select("UIA", 2);
			click(main, "btnTrade");
			AccountTxnView v = shown(AccountTxnView.class);
			Account a = v.getAcct();
			Company c = new Company("UIA");
			order(v, TxnLog.Buy, c, 12.5f, "400");
			// Buying 400 at 12.5 costs 5000: 100000 - 5000 = 95000; selling 150 returns 1875,
			// giving 96875 and 250 held.
			assertEquals(95000f, a.getCash(), 0.01f);
			order(v, TxnLog.Sell, c, 12.5f, "150");
			assertEquals(96875f, a.getCash(), 0.01f);
			assertTrue(v.getSummary().endsWith("Holdings: UIA 250"));
			JTable txn = find(v, "tblTxn");
			assertEquals(2, txn.getRowCount());
			String day = DateUtil.toStr(DateUtil.nextNDay(DateUtil.toDate("2020-01-08"), a.getDateDrift()));
			// Row 0 is the buy, so the log keeps entry order.
			assertEquals(Arrays.asList(day, c, "buy", 400, 12.5f), Arrays.asList(txn.getValueAt(0, 0),
					txn.getValueAt(0, 1), txn.getValueAt(0, 2), txn.getValueAt(0, 3), txn.getValueAt(0, 4)));

			// "" last: the dialog's amount listener also fires on dispose, and throws on "abc"
			v.showBuySell(TxnLog.Buy, c, 12.5f);
			BuySellView b = shown(BuySellView.class);
			// the labels follow what is typed
			((JTextField) find(b, "tfAmount")).setText("200");
			((JTextField) find(b, "tfPrice")).setText("25");
			// 200 * 25 = 5000.
			assertEquals("5000", ((JLabel) find(b, "lblTotal")).getText());
			for (String bad : new String[] { "abc", "" }) {
				((JTextField) find(b, "tfAmount")).setText(bad);
				try {
					// doClick runs the listener on this thread, so the parse error reaches the
					// test and the dialog stays open.
					click(b, "btnSubmit");
					fail(bad);
				} catch (NumberFormatException e) {
				}
				assertTrue(b.isShowing());
			}
			assertEquals(2, a.getTxnLogs().size());
			assertEquals(2, txn.getRowCount());
		});
	}

	@Test
	public void priceFinderNextSelectsMatchesAndStaysWithoutOne() throws Throwable {
		edt(() -> {
			JTable t = select("UIA", -1);
			click(main, "btnFinder");
			DailyPriceFinder f = shown(DailyPriceFinder.class);
			JTable p = (JTable) TestData.field(f, "tblDPFinder");
			assertEquals(9, p.getColumnCount());
			// on the close: exact, a range, open-ended, 10% over the day before
			String[] criteria = { "13.0", "14,15", "15.5,", "c-1.4*1.1," };
			// The repeated last row in each list shows that Next past the last match keeps that
			// match and does not wrap. The last criterion hits row 2, since 12 >= 10.5 * 1.1 =
			// 11.55, and row 4, since 13 >= 11.5 * 1.1 = 12.65.
			int[][] hits = { { 4, 4 }, { 5, 7, 7 }, { 8, 9, 9 }, { 2, 4 } };
			for (int i = 0; i < criteria.length; i++) {
				p.setValueAt(criteria[i], 0, 4);
				// Clearing the selection makes Next start from the top.
				t.clearSelection();
				for (int row : hits[i]) {
					click(f, "btnNext");
					assertEquals(criteria[i], row, t.getSelectedRow());
					assertEquals(1, t.getSelectedRowCount());
				}
			}
			// the day before the first row is off the table: no match there, and no error
			p.setValueAt("c-1.4*1.3,", 0, 4);
			t.setRowSelectionInterval(3, 3);
			click(f, "btnLast");
			assertEquals(3, t.getSelectedRow());
			// two rows: 13 then at least 14; Last from below finds the run, and stays put above it
			((AbstractButton) TestData.field(f, "miAddRow")).doClick();
			p.setValueAt("13.0", 0, 4);
			p.setValueAt("14,", 1, 4);
			t.setRowSelectionInterval(8, 8);
			click(f, "btnLast");
			// Rows 4 and 5 close at 13 and 14, the only run matching both criteria rows.
			assertArrayEquals(new int[] { 4, 5 }, t.getSelectedRows());
			click(f, "btnLast");
			assertArrayEquals(new int[] { 4, 5 }, t.getSelectedRows());
			// a run that would pass the last row is no match: Next from { 8, 9 } stays there
			p.setValueAt("15.5,", 0, 4);
			p.setValueAt("15,", 1, 4);
			for (int i = 0; i < 2; i++) {
				click(f, "btnNext");
				// Rows 8 and 9 match, and no later run fits, so a second Next changes nothing.
				assertArrayEquals(new int[] { 8, 9 }, t.getSelectedRows());
			}
			p.setRowSelectionInterval(1, 1);
			((AbstractButton) TestData.field(f, "miUp")).doClick();
			assertEquals("15,", p.getValueAt(0, 4));
			p.setRowSelectionInterval(0, 0);
			((AbstractButton) TestData.field(f, "miDown")).doClick();
			assertEquals("15.5,", p.getValueAt(0, 4));
			p.setRowSelectionInterval(1, 1);
			((AbstractButton) TestData.field(f, "miRemoveRow")).doClick();
			assertEquals(1, p.getRowCount());
		});
	}

	static void order(AccountTxnView v, String action, Company c, float price, String amount) {
		v.showBuySell(action, c, price);
		BuySellView b = shown(BuySellView.class);
		// The price field is prefilled with Float's string form, such as "12.5".
		assertEquals("" + price, ((JTextField) find(b, "tfPrice")).getText());
		((JTextField) find(b, "tfAmount")).setText(amount);
		click(b, "btnSubmit");
		assertFalse(b.isShowing());
	}

	static JTable select(String code, int row) {
		((JComboBox) find(main, "cbbCpy")).setSelectedItem(new Company(code));
		JTable t = find(main, "tblDP");
		if (row >= 0)
			t.setRowSelectionInterval(row, row);
		return t;
	}

	/**
	 * Depth-first by child order, returning the first named match or null. It never reaches owned
	 * dialogs, which are not children of the frame. The unchecked cast means a wrong type fails at
	 * the caller.
	 */
	static <T extends Component> T find(Container c, String name) {
		for (Component x : c.getComponents()) {
			if (name.equals(x.getName()))
				return (T) x;
			T t = x instanceof Container ? find((Container) x, name) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * Returns the last showing match in Window.getWindows order, or null, which tests use to prove
	 * that no dialog opened.
	 */
	static <T extends Window> T shown(Class<T> c) {
		T re = null;
		for (Window w : Window.getWindows())
			if (c.isInstance(w) && w.isShowing())
				re = (T) w;
		return re;
	}

	static void click(Container c, String name) {
		((AbstractButton) find(c, name)).doClick();
	}

	static void edt(Body b) throws Throwable {
		try {
			// invokeAndWait blocks until the body finishes, so component state is read on the
			// event thread.
			SwingUtilities.invokeAndWait(() -> {
				try {
					b.run();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			// Unwrapping lets an AssertionError surface as itself; a checked exception surfaces
			// wrapped in a RuntimeException.
			throw e.getCause();
		}
	}
}
