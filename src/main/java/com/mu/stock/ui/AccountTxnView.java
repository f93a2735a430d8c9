/*
 * Lets a practice account trade one company by stepping through that company's daily logs. The
 * constructor loads the logs, builds the widgets and fills the transaction table, and initTxnTab
 * can be called again to redraw the table and summary after the account changes. The next-day
 * button moves the account's date to the following log and feeds that log to every chart opened
 * from here, so those charts and this dialog share one Account object. Dates reach the screen only
 * through shown(), which adds the account's date drift.
 */
package com.mu.stock.ui;

import com.mu.stock.dao.DailyPriceLogDAO;
import com.mu.stock.entity.Account;
import com.mu.stock.entity.Company;
import com.mu.stock.entity.DailyPriceLog;
import com.mu.stock.entity.TxnLog;
import com.mu.util.DateUtil;
import com.mu.util.MathUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * A practice account trading one company day by day. Every date shown is moved by the account's
 * date drift; prices of the orders and the cash are already in moved terms.
 */
public class AccountTxnView extends JDialog {
	/**
	 * Shared with every BuySellView opened by showBuySell; nextDay is the only method here that
	 * changes its date.
	 */
	private Account acct;
	private Company cpy;
	/**
	 * The company's logs, old to new, which nextDay steps through.
	 */
	private List<DailyPriceLog> logs;
	/**
	 * Charts opened by the chart button, each fed the new day's log by nextDay; entries are only
	 * ever added.
	 */
	private List<ChartView> charts = new ArrayList<ChartView>();
	private ResourceMap resourceMap;

	/**
	 * initComponents must run before initTxnTab, since it creates the table and label and sets
	 * resourceMap, which getSummary needs.
	 */
	public AccountTxnView(Frame parent, Account acct, Company c) {
		super(parent);
		this.acct = acct;
		cpy = c;
		logs = DailyPriceLogDAO.getByCompany(c);
		initComponents();
		initTxnTab();
	}

	private void initComponents() {
		lblSummary = new JLabel();
		btnChart = new JButton();
		btnNextDay = new JButton();
		tpAcct = new JTabbedPane();
		jScrollPane1 = new JScrollPane();
		tblTxn = new JTable();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Kept in a field because getSummary formats the summary from it long after construction.
		resourceMap = Application.getInstance(DataAnalyserApp.class).getContext()
				.getResourceMap(AccountTxnView.class);
		setTitle(resourceMap.getString("title"));
		setName("AccountTxn");

		lblSummary.setName("lblSummary");

		btnChart.setText(resourceMap.getString("btnChart.text"));
		btnChart.setName("btnChart");
		btnChart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnChartActionPerformed(evt);
			}
		});

		btnNextDay.setText(resourceMap.getString("btnNextDay.text"));
		btnNextDay.setName("btnNextDay");
		btnNextDay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				nextDay();
			}
		});

		// Five titles to match the five cells initTxnTab puts in each row: date, company, action,
		// amount and price.
		String[] cols = new String[5];
		for (int i = 0; i < cols.length; i++)
			cols[i] = resourceMap.getString("tblTxn.columnModel.title" + i);
		// Read-only, so rows change only through initTxnTab.
		tblTxn.setModel(new DefaultTableModel(new Object[0][], cols) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});
		tblTxn.setName("tblTxn");
		jScrollPane1.setName("jScrollPane1");
		jScrollPane1.setViewportView(tblTxn);
		tpAcct.setName("tpAcct");
		tpAcct.addTab(resourceMap.getString("tpAcct.txnTab.title"), jScrollPane1);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(lblSummary, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(btnChart)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(btnNextDay))
								.addComponent(tpAcct, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblSummary).addComponent(btnChart).addComponent(btnNextDay))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(tpAcct, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
						.addContainerGap()));

		pack();
	}

	public Account getAcct() {
		return acct;
	}

	/**
	 * Adds the drift in calendar days, so a drift of 3 shows every date three days later, crossing
	 * month ends as Calendar does.
	 */
	private Date shown(Date d) {
		return DateUtil.nextNDay(d, acct.getDateDrift());
	}

	/**
	 * The account's date, its cash and the shares held of each company.
	 */
	public String getSummary() {
		// The summary resource is a format taking the shown date and the cash; holdings are
		// appended after it.
		StringBuilder sb = new StringBuilder(resourceMap.getString("summary",
				DateUtil.toStr(shown(acct.getCurDate())), acct.getCash()));
		// Element 0 of each holding list is the share count, so a holding of 300 shares adds a
		// space, the company and " 300".
		for (Map.Entry<Company, ArrayList> e : acct.getPortfolio().entrySet())
			sb.append(" " + e.getKey() + " " + e.getValue().get(0));
		return sb.toString();
	}

	/**
	 * Refills the txn tab and the summary from the account.
	 */
	public void initTxnTab() {
		// Emptying the table first lets repeated calls redraw it rather than append duplicate
		// rows.
		DefaultTableModel m = (DefaultTableModel) tblTxn.getModel();
		m.setRowCount(0);
		for (TxnLog t : acct.getTxnLogs())
			m.addRow(new Object[] { DateUtil.toStr(shown(t.getDate())), t.getCompany(), t.getAction(),
					t.getAmount(), t.getPrice() });
		lblSummary.setText(getSummary());
	}

	public void showBuySell(String action, Company c, float price) {
		// The price goes to the order form as text rounded half up to three decimals, so 12.34567
		// becomes "12.346".
		new BuySellView((Frame) getOwner(), this, acct, c, action, "" + MathUtil.round(price, 3)).setVisible(true);
	}

	/**
	 * Moves the account to the company's first trading day after its date and hands that day's log
	 * to each chart opened here; past the last day nothing happens.
	 */
	public void nextDay() {
		// Logs run old to new, so the first one after the current date is the next trading day;
		// when none is later the loop ends and nothing changes.
		for (DailyPriceLog log : logs) {
			if (log.getDate().after(acct.getCurDate())) {
				acct.setCurDate(log.getDate());
				for (ChartView v : charts)
					v.addDP(log);
				// Only the summary is refreshed, because stepping a day adds no transaction.
				lblSummary.setText(getSummary());
				return;
			}
		}
	}

	private void btnChartActionPerformed(ActionEvent evt) {
		// Each chart spans from DateUtil.getMin() to the account's date and gets this view; it is
		// registered so that nextDay keeps it current.
		ChartView v = new ChartView((Frame) getOwner(), cpy, DateUtil.getMin(), acct.getCurDate(),
				acct.getCurDate(), 255, this);
		charts.add(v);
		v.setVisible(true);
	}

	private JLabel lblSummary;
	private JButton btnChart;
	private JButton btnNextDay;
	private JTabbedPane tpAcct;
	private JScrollPane jScrollPane1;
	private JTable tblTxn;
}
