/*
 * Tests stock loading, moving averages and signals, random picks, the back-test main, account
 * orders and the DAOs, each against price files it writes with TestData. Every test uses its own
 * company code, so the files it writes into historical_data do not clash with another test's
 * files.
 */
package com.mu.stock;

import static org.junit.Assert.*;

import com.mu.stock.dao.CompanyDAO;
import com.mu.stock.dao.DailyPriceLogDAO;
import com.mu.stock.data.DataMgr;
import com.mu.stock.data.ProcessedDailyData;
import com.mu.stock.data.Stock;
import com.mu.stock.entity.Account;
import com.mu.stock.entity.Company;
import com.mu.stock.entity.DailyPriceLog;
import com.mu.stock.entity.TxnLog;
import com.mu.stock.indicator.analyser.StockSignal;
import com.mu.stock.strategy.LowBuyHighSell;
import com.mu.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class CoreTest {
	@Test
	public void loadsStockOldToNewSkippingZeroVolumeAndCaches() throws Exception {
		// The middle row has volume 0; TestData stores the rows newest first, as the real files
		// come.
		TestData.writeRows("LOAD", Arrays.asList("2020-01-02,1,1,1,1,100,1", "2020-01-03,2,2,2,2,0,2",
				"2020-01-06,3,3,3,3,100,3"));
		Stock s = DataMgr.getStock("LOAD");
		LinkedList<ProcessedDailyData> h = s.getPriceHistory();
		// The zero-volume row is dropped, leaving two days with the oldest first.
		assertEquals(2, h.size());
		assertEquals("2020-01-02", h.getFirst().getDateStr());
		assertEquals(3f, h.getLast().getAdjClose(), 0);
		// Loading the same code a second time gives the cached instance, and a code with no file
		// gives null.
		assertSame(s, DataMgr.getStock("LOAD"));
		assertNull(DataMgr.getStock("NOFILE"));
		// The day asked for falls on the weekend between loaded rows, so getTxnDay moves to the
		// next loaded day while getProcessedDataByDay finds nothing.
		assertEquals("2020-01-06", s.getTxnDay("2020-01-04"));
		assertNull(s.getProcessedDataByDay("2020-01-04"));
	}

	@Test
	public void movingAveragesAndSignalsOnLoad() throws Exception {
		// 250 days at 10, 20 days falling to 6.2, 60 days at 6, then 20 days at 20
		float[] p = new float[350];
		for (int i = 0; i < 350; i++)
			p[i] = i < 250 ? 10 : i < 270 ? 10 - (i - 249) * 0.2f : i < 330 ? 6 : 20;
		TestData.write("SMA", "2015-01-05", p);
		List<ProcessedDailyData> h = DataMgr.getStock("SMA").getPriceHistory();
		// Index 198 has only 199 closes, so its 200-day average is still 0; index 199 has the full
		// 200.
		assertEquals(0f, h.get(198).getSma200(), 0);
		assertEquals(10f, h.get(199).getSma200(), 0.001);
		assertEquals(10f, h.get(249).getSma10(), 0.001);
		// Index 251's last ten closes are eight 10s plus 9.8 and 9.6, so 99.4 / 10 = 9.94; its
		// last fifty give 499.4 / 50 = 9.988.
		assertEquals((10 * 8 + 9.8f + 9.6f) / 10, h.get(251).getSma10(), 0.001);
		assertEquals((10 * 48 + 9.8f + 9.6f) / 50, h.get(251).getSma50(), 0.001);
		assertTrue(h.get(249).hasSignal(StockSignal.sma_mid_zone_10_200));
		// firstWith returns -1 when no day has the signal, and h.get(-1) would then throw, so the
		// signal must appear.
		int lower = firstWith(h, StockSignal.sma_lower_zone_10_200);
		assertTrue(h.get(lower).hasSignal(StockSignal.sma_enter_lower_zone));
		// Index 330 jumps from 6 to 20, above the whole 180-day window; the next day's equal close
		// of 20 does not count as a 10-day break.
		assertTrue(h.get(330).hasSignal(StockSignal.break_180_day_resistance));
		assertFalse(h.get(331).hasSignal(StockSignal.break_10_day_resistance));
		// Index 250 is the first close below the flat run of 10; the first day has no history to
		// break.
		assertTrue(h.get(250).hasSignal(StockSignal.break_90_day_support));
		assertFalse(h.get(0).hasSignal(StockSignal.break_10_day_support));
		assertTrue(firstWith(h, StockSignal.sma_upper_zone_10_200) > 330);
	}

	private int firstWith(List<ProcessedDailyData> h, StockSignal s) {
		for (int i = 0; i < h.size(); i++)
			if (h.get(i).hasSignal(s))
				return i;
		return -1;
	}

	@Test
	public void randomStocksAreDistinctAndCapped() throws Exception {
		// Each code is written, moved into historical_data/rnd and written again, so it exists
		// both in that folder and at the top level.
		new File("historical_data/rnd").mkdirs();
		for (String c : new String[] { "RND1", "RND2", "RND3" }) {
			TestData.write(c, "2020-01-06", 1, 2);
			new File("historical_data/" + c + ".csv").renameTo(new File("historical_data/rnd/" + c + ".csv"));
			TestData.write(c, "2020-01-06", 1, 2);
		}
		// Asking for 2 gives 2 distinct stocks; asking for 10 from 3 files gives just the 3.
		assertEquals(2, new HashSet<Stock>(DataMgr.getRandomStocks(2, "rnd")).size());
		assertEquals(3, new HashSet<Stock>(DataMgr.getRandomStocks(10, "rnd")).size());
	}

	@Test
	public void backTestBuysLowSellsHighFromMain() throws Exception {
		float[] p = new float[460];
		for (int i = 0; i < p.length; i++)
			p[i] = i < 250 ? 20 : i < 320 ? 11 : 27;
		new File("historical_data/bt").mkdirs();
		TestData.write("BT", "2015-01-05", p);
		TestData.write("bt/BT", "2015-01-05", p);
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// main prints its result to System.out, which is captured here and restored in finally
		// even if main throws.
		System.setOut(new PrintStream(b));
		try {
			// Starting cash of 100000 plus 1000 × (27 − 11) gives the 116000 expected below.
			LowBuyHighSell.main(new String[] { "1", "bt", "2015-01-05", "2017-01-01", "5", "100000" });
		} finally {
			System.setOut(out);
		}
		// one lot of 1000 bought at 11 as the 10-day average enters the lower zone, sold at 27 in
		// the upper one
		assertEquals("BT: cash 116000.0, holdings {BT=0}", b.toString().trim());
	}

	@Test
	public void submitTxnMovesCashAndSharesAndLogs() {
		Account a = new Account(DateUtil.toDate("2020-01-06"), 100000f);
		Company c = new Company("TXN");
		// 100000 − 400 × 25 + 100 × 30 = 93000 cash, and 400 − 100 = 300 shares.
		a.submitTxn(c, TxnLog.Buy, 400, 25f);
		a.submitTxn(c, TxnLog.Sell, 100, 30f);
		assertEquals(93000f, a.getCash(), 0.001);
		// A new Company with the same code finds the holding.
		assertEquals(300, a.getPortfolio().get(new Company("TXN")).get(0));
		assertEquals(2, a.getTxnLogs().size());
		assertEquals(TxnLog.Sell, a.getTxnLogs().get(1).getAction());
		// Each transaction is stamped with the account's current date.
		assertEquals(a.getCurDate(), a.getTxnLogs().get(0).getDate());
	}

	@Test
	public void companiesAndDailyLogsWithChangeAndVolRatio() throws Exception {
		List<String> rows = new ArrayList<String>();
		// Five days close at 10 with volume 100, then two days close at 11 with volume 150.
		for (int i = 0; i < 7; i++)
			rows.add("2020-01-0" + (i + 1) + ",1,1,1," + (i < 5 ? 10 : 11) + "," + (i < 5 ? 100 : 150) + "," + (i < 5 ? 10 : 11));
		TestData.writeRows("DAO", rows);
		assertTrue(CompanyDAO.getAll().contains(new Company("DAO")));
		// There is one company per file in historical_data.
		assertEquals(new File("historical_data").listFiles(File::isFile).length, CompanyDAO.getAll().size());
		List<DailyPriceLog> logs = DailyPriceLogDAO.getByCompany(new Company("DAO"));
		// Against earlier volumes of 100, index 5's volume of 150 gives 1.5, while index 4 gets no
		// ratio; a close going from 10 to 11 is a 10% change, and 10 to 10 is 0.
		assertNull(logs.get(4).getVolRatio());
		assertEquals(1.5f, logs.get(5).getVolRatio(), 0);
		assertEquals(10f, logs.get(5).getChangePer(), 0.001);
		assertEquals(0f, logs.get(4).getChangePer(), 0);
	}
}
