/*
 * Main window that lists the daily logs of the company picked in the combo box and opens the other
 * tools for the selected row. Choosing a company clears the table and refills it from
 * DailyPriceLogDAO. The chart and trade buttons read the date back from the first column of the
 * selected row, and they do nothing when no row is selected. The trade button starts a fresh
 * Account at that date with 100000 cash, and the finder button hands the table itself to a
 * DailyPriceFinder.
 */
package com.mu.stock.ui;

import com.mu.stock.dao.CompanyDAO;
import com.mu.stock.dao.DailyPriceLogDAO;
import com.mu.stock.entity.Account;
import com.mu.stock.entity.Company;
import com.mu.stock.entity.DailyPriceLog;
import com.mu.util.DateUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main window: the daily logs of the chosen company, old to new, and the views opened from
 * them. Dates here are the real ones.
 */
public class DataAnalyserView extends FrameView {
	private JPanel mainPanel;
	/**
	 * Holds Company objects, and its selection decides which logs fillTable loads.
	 */
	private JComboBox cbbCpy;
	private JButton btnChart;
	private JButton btnFinder;
	private JButton btnTrade;
	private JScrollPane jScrollPane1;
	private JTable tblDP;

	public DataAnalyserView(SingleFrameApplication app) {
		super(app);
		// Must come before the combo is filled, because the listener that loads the table is
		// attached here.
		initComponents();
		// Adding to the empty combo selects the first company, which fills the table.
		for (Company c : CompanyDAO.getAll())
			cbbCpy.addItem(c);
	}

	private void initComponents() {
		mainPanel = new JPanel();
		cbbCpy = new JComboBox();
		btnChart = new JButton();
		btnFinder = new JButton();
		btnTrade = new JButton();
		jScrollPane1 = new JScrollPane();
		tblDP = new JTable();

		ResourceMap resourceMap = Application.getInstance(DataAnalyserApp.class).getContext()
				.getResourceMap(DataAnalyserView.class);
		getFrame().setTitle(resourceMap.getString("title"));
		mainPanel.setName("mainPanel");

		cbbCpy.setName("cbbCpy");
		// Fires on every selection change, including the one made by the first addItem.
		cbbCpy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fillTable();
			}
		});

		btnChart.setText(resourceMap.getString("btnChart.text"));
		btnChart.setName("btnChart");
		btnChart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnChartActionPerformed(evt);
			}
		});

		btnFinder.setText(resourceMap.getString("btnFinder.text"));
		btnFinder.setName("btnFinder");
		btnFinder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnFinderActionPerformed(evt);
			}
		});

		btnTrade.setText(resourceMap.getString("btnTrade.text"));
		btnTrade.setName("btnTrade");
		btnTrade.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnTradeActionPerformed(evt);
			}
		});

		// DailyPriceFinder compares the numeric cells as numbers, so they stay Float and Integer.
		String[] cols = new String[9];
		// Nine titles to match the nine values fillTable puts in each row.
		for (int i = 0; i < cols.length; i++)
			cols[i] = resourceMap.getString("tblDP.columnModel.title" + i);
		// Read-only, so the cells keep the types fillTable put in.
		tblDP.setModel(new DefaultTableModel(new Object[0][], cols) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});
		tblDP.setName("tblDP");
		jScrollPane1.setName("jScrollPane1");
		jScrollPane1.setViewportView(tblDP);

		GroupLayout layout = new GroupLayout(mainPanel);
		mainPanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(cbbCpy, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(btnChart)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(btnFinder)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(btnTrade))
								.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(cbbCpy, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnChart).addComponent(btnFinder).addComponent(btnTrade))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
						.addContainerGap()));

		setComponent(mainPanel);
	}

	/**
	 * Rows follow the order getByCompany returns. The date is stored as a yyyy-MM-dd string
	 * because getRowDate parses it back. The volume-ratio cell is null where a log has no ratio.
	 */
	private void fillTable() {
		DefaultTableModel m = (DefaultTableModel) tblDP.getModel();
		m.setRowCount(0);
		for (DailyPriceLog d : DailyPriceLogDAO.getByCompany((Company) cbbCpy.getSelectedItem()))
			m.addRow(new Object[] { DateUtil.toStr(d.getDate()), d.getOpen(), d.getHigh(), d.getLow(), d.getClose(),
					d.getVolume(), d.getAdjClose(), d.getChangePer(), d.getVolRatio() });
	}

	/**
	 * The date of the selected row, or null without a selection.
	 */
	private Date getRowDate() {
		int i = tblDP.getSelectedRow();
		// getSelectedRow gives -1 when no row is selected; the parsed date is the start of that
		// day in the default time zone.
		return i == -1 ? null : DateUtil.toDate((String) tblDP.getValueAt(i, 0));
	}

	private void btnChartActionPerformed(ActionEvent evt) {
		Date d = getRowDate();
		// No chart opens without a selected row.
		if (d != null)
			new ChartView(getFrame(), (Company) cbbCpy.getSelectedItem(), d, 255).setVisible(true);
	}

	private void btnFinderActionPerformed(ActionEvent evt) {
		// Each click opens a new finder, and every finder works on this same table.
		DailyPriceFinder f = new DailyPriceFinder(getFrame());
		f.setTblTarget(tblDP);
		f.setVisible(true);
	}

	private void btnTradeActionPerformed(ActionEvent evt) {
		Date d = getRowDate();
		// Each click builds a new Account, so sessions started from different rows keep separate
		// cash and holdings.
		if (d != null)
			new AccountTxnView(getFrame(), new Account(d, 100000f), (Company) cbbCpy.getSelectedItem()).setVisible(true);
	}
}
