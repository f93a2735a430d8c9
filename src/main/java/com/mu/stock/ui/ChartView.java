/*
 * Shows one company's daily price history as a JFreeChart combined plot whose subplots share a
 * single weekday-only date axis, with an editable list of indicators, markers and drawings on the
 * left. The constructor takes the date window and the date and price drift from the account view
 * when one is given, loads the shifted trading dates into `dates`, then `init` sets up the axis,
 * the combo boxes, the mouse listeners and the first draw. Every change to the indicator list, the
 * dates or the window size ends in `updateChart`, which throws away every subplot and rebuilds
 * them from the list model. Inside a rebuild, `createIndicators` must run before `createMarks` and
 * `createDraws`, because those two look up subplots by name in `plots`. With no account view the
 * trading buttons and menu items are disabled.
 */
package com.mu.stock.ui;

import com.mu.collection.AutoDiscardingQueue;
import com.mu.stock.cfg.CfgMgr;
import com.mu.stock.chart.ChartDataMgr;
import com.mu.stock.chart.ChartMeasurer;
import com.mu.stock.chart.CoordinateUpdater;
import com.mu.stock.chart.DrawType;
import com.mu.stock.chart.GroupDrawer;
import com.mu.stock.chart.IDType;
import com.mu.stock.chart.Indicator;
import com.mu.stock.chart.PointDiff;
import com.mu.stock.chart.WheelZoomer;
import com.mu.stock.dao.CompanyDAO;
import com.mu.stock.entity.Account;
import com.mu.stock.entity.Company;
import com.mu.stock.entity.DailyPriceLog;
import com.mu.stock.entity.TxnLog;
import com.mu.util.DateUtil;
import com.mu.util.MathUtil;
import com.mu.util.log.Log;
import com.mu.util.ui.ChartUtil;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

public class ChartView extends JDialog {

	/**
	 * Holds the list passed to `setDPList`; each call clears it and pushes the new list in full.
	 */
	private AutoDiscardingQueue<DailyPriceLog> dplist = new AutoDiscardingQueue<DailyPriceLog>(Integer.MAX_VALUE);
	/**
	 * Trading dates, shifted by `dateDrift`, over which every indicator dataset is built; the
	 * constructor and `setCapacity` set its capacity to the number of days to show before
	 * refilling it.
	 */
	private AutoDiscardingQueue<Date> dates = new AutoDiscardingQueue<Date>(Integer.MAX_VALUE);
	/**
	 * Days added to real dates before they are used to query `cdm` or pushed into `dates`; stays 0
	 * in the read-only view.
	 */
	private int dateDrift = 0;
	/**
	 * Factor applied to the adjusted close when the Buy and Sell buttons price a trade; stays 1.0
	 * in the read-only view.
	 */
	private float priceDrift = 1.0f;
	
	AccountTxnView atv;
	Account acct;
	ChartDataMgr cdm;
	Company cpy;
	List<Company> cpyInContrast = new ArrayList<Company>();
	DateAxis xAx = new DateAxis("Date");
	CombinedDomainXYPlot mainPlot = new CombinedDomainXYPlot(xAx);
	JFreeChart chart = new JFreeChart("", null, mainPlot, false);
	ChartPanel chPanel = new ChartPanel(chart);
	/**
	 * Subplot name to subplot, emptied and refilled on each `updateChart`; "main" is the name the
	 * marker and buy/sell code look up directly.
	 */
	Map<String, XYPlot> plots = new HashMap<String, XYPlot>();
	/**
	 * Last log passed to `addDP`; while it is null the Buy and Sell buttons do nothing.
	 */
	DailyPriceLog latestDP;
	int lastClick;
	boolean showTooltip;
	Point lastPoint;//client point
	GroupDrawer g = new GroupDrawer(this);
	ChartMeasurer m = new ChartMeasurer(this);
	CoordinateUpdater cu = new CoordinateUpdater(this);
	WheelZoomer wz = new WheelZoomer(this);
	ButtonGroup btnGroup = new ButtonGroup();
	
	/**
	 * `showUpto` is kept inside the access window by the move-left and move-right handlers, and
	 * `addDP` only ever moves it later.
	 */
	Date showUpto;//for display
	Date accessUpto;//for txn
	Date accessFrom;//for txn
	
    /**
     * `initComponents` has to run first, because `lblSummary` and every field that `init` touches
     * are created there.
     */
    public ChartView(Frame parent, Company c, Date dtFrom, Date dtUpto, Date datToShow, int days, AccountTxnView atv) {
        super(parent);
        initComponents();
        // The capacity is set before the push below, so the queue's limit already applies to the
        // dates loaded for the first draw.
        dates.setCapacity(days);
        this.atv = atv;
        cpy = c;
        accessFrom = dtFrom;
        accessUpto = dtUpto;
        showUpto = datToShow;
        if(atv != null) {
        	acct = atv.getAcct();
        	dateDrift = acct.getDateDrift();
        	priceDrift = acct.getPriceDrift();
        	lblSummary.setText(atv.getSummary());
        }
        cdm = new ChartDataMgr(c, dateDrift, priceDrift);
        // Loads dates from the start of the access window up to the display date, both shifted by
        // `dateDrift`, the same shift `addDP` and `setCapacity` use.
        dates.pushAll(cdm.getDaysUpto(DateUtil.nextNDay(dtFrom, dateDrift), DateUtil.nextNDay(datToShow, dateDrift)));
        init();
    }
    
    /**
     * Without an account view the access window runs from `DateUtil.getMin()` to
     * `DateUtil.getMax()`, the drifts keep their defaults, and `updateTxnItem` disables the
     * trading controls.
     */
    public ChartView(Frame parent, Company c, Date datToShow, int days) {//read only
    	this(parent, c, DateUtil.getMin(), DateUtil.getMax(), datToShow, days, null);
    }

    /**
     * Bound as a Swing Application Framework action; it only disposes this dialog.
     */
    @Action
    public void closeAboutBox() {
        dispose();
    }

	/**
	 * Builds the popup menu, the indicator side panel and the top toolbar, and labels each
	 * component from the resource map; each listener just forwards to one private handler below.
	 */
	private void initComponents() {

		ppmChart = new JPopupMenu();
		miBuy = new JMenuItem();
		miSell = new JMenuItem();
		jSeparator1 = new JPopupMenu.Separator();
		ppmTrace = new JMenu();
		miNone = new JMenuItem();
		miVTrace = new JMenuItem();
		miHTrace = new JMenuItem();
		miCHTrace = new JMenuItem();
		miVMarker = new JMenuItem();
		miHMarker = new JMenuItem();
		miRangeZoom = new JCheckBoxMenuItem();
		miMeasurer = new JCheckBoxMenuItem();
		ppmGroupDraw = new JMenu();
		miMidH = new JRadioButtonMenuItem();
		miTrisH = new JRadioButtonMenuItem();
		miQuartH = new JRadioButtonMenuItem();
		miTrisS = new JRadioButtonMenuItem();
		miPitchfork = new JRadioButtonMenuItem();
		miLine = new JRadioButtonMenuItem();
		miLineEx = new JRadioButtonMenuItem();
		miHand = new JRadioButtonMenuItem();
		miFFan = new JRadioButtonMenuItem();
		miFRet = new JRadioButtonMenuItem();
		miFProj = new JRadioButtonMenuItem();
		miFTZ = new JRadioButtonMenuItem();
		miFCircle = new JRadioButtonMenuItem();
		jSeparator2 = new JPopupMenu.Separator();
		miMoveLeft = new JMenuItem();
		miMoveRight = new JMenuItem();
		ppmDataRange = new JMenu();
		mi1m = new JMenuItem();
		mi3m = new JMenuItem();
		mi6m = new JMenuItem();
		mi1y = new JMenuItem();
		mi3y = new JMenuItem();
		mi5y = new JMenuItem();
		spChart = new JSplitPane();
		jPanel1 = new JPanel();
		btnDel = new JButton();
		cbIndicator = new JComboBox<>();
		jScrollPane1 = new JScrollPane();
		ltIndicator = new JList<>();
		jScrollPane2 = new JScrollPane();
		tfParams = new JTextArea();
		tfPlot = new JTextField();
		btnUpdate = new JButton();
		cbbCpy = new JComboBox<>();
		btnAddCpy = new JButton();
		jScrollPane3 = new JScrollPane();
		tfMeasure = new JTextArea();
		scpChart = new JScrollPane();
		btnNextDay = new JButton();
		btnBuy = new JButton();
		btnSell = new JButton();
		lblCoordinate = new JLabel();
		lblSummary = new JLabel();
		btnTest = new JButton();

		ppmChart.setName("ppmChart");

		org.jdesktop.application.ResourceMap resourceMap = Application.getInstance(DataAnalyserApp.class).getContext()
				.getResourceMap(ChartView.class);
		miBuy.setText(resourceMap.getString("miBuy.text"));
		miBuy.setName("miBuy");
		miBuy.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miBuyActionPerformed(evt);
			}
		});
		ppmChart.add(miBuy);

		miSell.setText(resourceMap.getString("miSell.text"));
		miSell.setName("miSell");
		miSell.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miSellActionPerformed(evt);
			}
		});
		ppmChart.add(miSell);

		jSeparator1.setName("jSeparator1");
		ppmChart.add(jSeparator1);

		ppmTrace.setText(resourceMap.getString("ppmTrace.text"));
		ppmTrace.setName("ppmTrace");

		miNone.setText(resourceMap.getString("miNone.text"));
		miNone.setName("miNone");
		miNone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miNoneActionPerformed(evt);
			}
		});
		ppmTrace.add(miNone);

		miVTrace.setText(resourceMap.getString("miVTrace.text"));
		miVTrace.setName("miVTrace");
		miVTrace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miVTraceActionPerformed(evt);
			}
		});
		ppmTrace.add(miVTrace);

		miHTrace.setText(resourceMap.getString("miHTrace.text"));
		miHTrace.setName("miHTrace");
		miHTrace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miHTraceActionPerformed(evt);
			}
		});
		ppmTrace.add(miHTrace);

		miCHTrace.setText(resourceMap.getString("miCHTrace.text"));
		miCHTrace.setName("miCHTrace");
		miCHTrace.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miCHTraceActionPerformed(evt);
			}
		});
		ppmTrace.add(miCHTrace);

		ppmChart.add(ppmTrace);

		miVMarker.setText(resourceMap.getString("miVMarker.text"));
		miVMarker.setName("miVMarker");
		miVMarker.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miVMarkerActionPerformed(evt);
			}
		});
		ppmChart.add(miVMarker);

		miHMarker.setText(resourceMap.getString("miHMarker.text"));
		miHMarker.setName("miHMarker");
		miHMarker.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miHMarkerActionPerformed(evt);
			}
		});
		ppmChart.add(miHMarker);

		miRangeZoom.setText(resourceMap.getString("miRangeZoom.text"));
		miRangeZoom.setName("miRangeZoom");
		miRangeZoom.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miRangeZoomItemStateChanged(evt);
			}
		});
		ppmChart.add(miRangeZoom);

		miMeasurer.setText(resourceMap.getString("miMeasurer.text"));
		miMeasurer.setName("miMeasurer");
		miMeasurer.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miMeasurerItemStateChanged(evt);
			}
		});
		ppmChart.add(miMeasurer);

		ppmGroupDraw.setText(resourceMap.getString("ppmGroupDraw.text"));
		ppmGroupDraw.setName("ppmGroupDraw");

		// All drawing-type radio items share `btnGroup`, so selecting one deselects the last, and
		// `resetButtonGroup` can clear them all at once.
		btnGroup.add(miMidH);
		miMidH.setText(resourceMap.getString("miMidH.text"));
		miMidH.setName("miMidH");
		miMidH.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miMidHItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miMidH);

		btnGroup.add(miTrisH);
		miTrisH.setText(resourceMap.getString("miTrisH.text"));
		miTrisH.setName("miTrisH");
		miTrisH.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miTrisHItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miTrisH);

		btnGroup.add(miQuartH);
		miQuartH.setText(resourceMap.getString("miQuartH.text"));
		miQuartH.setName("miQuartH");
		miQuartH.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miQuartHItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miQuartH);

		btnGroup.add(miTrisS);
		miTrisS.setText(resourceMap.getString("miTrisS.text"));
		miTrisS.setName("miTrisS");
		miTrisS.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miTrisSItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miTrisS);

		btnGroup.add(miPitchfork);
		miPitchfork.setText(resourceMap.getString("miPitchfork.text"));
		miPitchfork.setName("miPitchfork");
		miPitchfork.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miPitchforkItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miPitchfork);

		btnGroup.add(miLine);
		miLine.setText(resourceMap.getString("miLine.text"));
		miLine.setName("miLine");
		miLine.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miLineItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miLine);

		btnGroup.add(miLineEx);
		miLineEx.setText(resourceMap.getString("miLineEx.text"));
		miLineEx.setName("miLineEx");
		miLineEx.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miLineExItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miLineEx);

		btnGroup.add(miHand);
		miHand.setText(resourceMap.getString("miHand.text"));
		miHand.setName("miHand");
		miHand.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miHandItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miHand);

		btnGroup.add(miFFan);
		miFFan.setText(resourceMap.getString("miFFan.text"));
		miFFan.setName("miFFan");
		miFFan.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miFFanItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miFFan);

		btnGroup.add(miFRet);
		miFRet.setText(resourceMap.getString("miFRet.text"));
		miFRet.setName("miFRet");
		miFRet.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miFRetItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miFRet);

		btnGroup.add(miFProj);
		miFProj.setText(resourceMap.getString("miFProj.text"));
		miFProj.setName("miFProj");
		miFProj.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miFProjItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miFProj);

		btnGroup.add(miFTZ);
		miFTZ.setText(resourceMap.getString("miFTZ.text"));
		miFTZ.setName("miFTZ");
		miFTZ.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miFTZItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miFTZ);

		btnGroup.add(miFCircle);
		miFCircle.setText(resourceMap.getString("miFCircle.text"));
		miFCircle.setName("miFCircle");
		miFCircle.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				miFCircleItemStateChanged(evt);
			}
		});
		ppmGroupDraw.add(miFCircle);

		ppmChart.add(ppmGroupDraw);

		jSeparator2.setName("jSeparator2");
		ppmChart.add(jSeparator2);

		miMoveLeft.setText(resourceMap.getString("miMoveLeft.text"));
		miMoveLeft.setName("miMoveLeft");
		miMoveLeft.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miMoveLeftActionPerformed(evt);
			}
		});
		ppmChart.add(miMoveLeft);

		miMoveRight.setText(resourceMap.getString("miMoveRight.text"));
		miMoveRight.setName("miMoveRight");
		miMoveRight.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				miMoveRightActionPerformed(evt);
			}
		});
		ppmChart.add(miMoveRight);

		ppmDataRange.setText(resourceMap.getString("ppmDataRange.text"));
		ppmDataRange.setName("ppmDataRange");

		// `mi1m` also gets an item listener, but its handler is empty; only the action handler
		// changes the window.
		mi1m.setText(resourceMap.getString("mi1m.text"));
		mi1m.setName("mi1m");
		mi1m.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				mi1mItemStateChanged(evt);
			}
		});
		mi1m.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mi1mActionPerformed(evt);
			}
		});
		ppmDataRange.add(mi1m);

		mi3m.setText(resourceMap.getString("mi3m.text"));
		mi3m.setName("mi3m");
		mi3m.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mi3mActionPerformed(evt);
			}
		});
		ppmDataRange.add(mi3m);

		mi6m.setText(resourceMap.getString("mi6m.text"));
		mi6m.setName("mi6m");
		mi6m.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mi6mActionPerformed(evt);
			}
		});
		ppmDataRange.add(mi6m);

		mi1y.setText(resourceMap.getString("mi1y.text"));
		mi1y.setName("mi1y");
		mi1y.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mi1yActionPerformed(evt);
			}
		});
		ppmDataRange.add(mi1y);

		mi3y.setText(resourceMap.getString("mi3y.text"));
		mi3y.setName("mi3y");
		mi3y.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mi3yActionPerformed(evt);
			}
		});
		ppmDataRange.add(mi3y);

		mi5y.setText(resourceMap.getString("mi5y.text"));
		mi5y.setName("mi5y");
		mi5y.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mi5yActionPerformed(evt);
			}
		});
		ppmDataRange.add(mi5y);

		ppmChart.add(ppmDataRange);

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// The 170-pixel divider separates the indicator panel on the left from the chart on the
		// right.
		spChart.setDividerLocation(170);
		spChart.setDividerSize(1);
		spChart.setName("spChart");

		jPanel1.setName("jPanel1");

		btnDel.setText(resourceMap.getString("btnDel.text"));
		btnDel.setName("btnDel");
		btnDel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDelActionPerformed(evt);
			}
		});

		cbIndicator.setMaximumRowCount(30);
		// Starts empty; `initCombo` fills it with `Indicator` templates read from configuration.
		cbIndicator.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {}));
		cbIndicator.setName("cbIndicator");
		cbIndicator.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbIndicatorItemStateChanged(evt);
			}
		});
		cbIndicator.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbIndicatorActionPerformed(evt);
			}
		});

		jScrollPane1.setName("jScrollPane1");

		// The list model is what `updateChart` reads; an indicator placed here is drawn only after
		// the next rebuild.
		ltIndicator.setModel(new javax.swing.DefaultListModel<Indicator>());
		ltIndicator.setName("ltIndicator");
		ltIndicator.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				ltIndicatorValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(ltIndicator);

		jScrollPane2.setName("jScrollPane2");

		tfParams.setColumns(1);
		tfParams.setFont(resourceMap.getFont("tfParams.font"));
		tfParams.setRows(5);
		tfParams.setName("tfParams");
		tfParams.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tfParamsKeyReleased(evt);
			}
		});
		jScrollPane2.setViewportView(tfParams);

		tfPlot.setText(resourceMap.getString("tfPlot.text"));
		tfPlot.setName("tfPlot");
		tfPlot.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tfPlotKeyReleased(evt);
			}
		});

		btnUpdate.setText(resourceMap.getString("btnUpdate.text"));
		btnUpdate.setName("btnUpdate");
		btnUpdate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnUpdateActionPerformed(evt);
			}
		});

		// `initCpyCombo` removes these entries and fills the box with `Company` objects from
		// `CompanyDAO`, which `btnAddCpyActionPerformed` casts back.
		cbbCpy.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		cbbCpy.setName("cbbCpy");

		btnAddCpy.setText(resourceMap.getString("btnAddCpy.text"));
		btnAddCpy.setName("btnAddCpy");
		btnAddCpy.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAddCpyActionPerformed(evt);
			}
		});

		jScrollPane3.setName("jScrollPane3");

		tfMeasure.setColumns(1);
		tfMeasure.setFont(resourceMap.getFont("tfMeasure.font"));
		tfMeasure.setRows(5);
		tfMeasure.setName("tfMeasure");
		tfMeasure.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tfMeasureKeyReleased(evt);
			}
		});
		jScrollPane3.setViewportView(tfMeasure);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
								.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
										.addComponent(tfPlot, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 159,
												Short.MAX_VALUE)
										.addComponent(jScrollPane2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 159,
												Short.MAX_VALUE)
										.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE)
										.addComponent(cbIndicator, 0, 159, Short.MAX_VALUE)
										.addGroup(jPanel1Layout.createSequentialGroup().addGap(4, 4, 4)
												.addComponent(btnUpdate).addGap(18, 18, 18).addComponent(btnDel))
										.addGroup(Alignment.TRAILING,
												jPanel1Layout.createSequentialGroup()
														.addContainerGap(106, Short.MAX_VALUE).addComponent(btnAddCpy))
										.addComponent(cbbCpy, Alignment.TRAILING, 0, 159, Short.MAX_VALUE)
										.addComponent(jScrollPane3, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 159,
												Short.MAX_VALUE))
								.addContainerGap()));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
								.addComponent(cbIndicator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(btnUpdate)
										.addComponent(btnDel))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 313,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 136,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(tfPlot, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addComponent(cbbCpy, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED).addComponent(btnAddCpy)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 136,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(16, Short.MAX_VALUE)));

		spChart.setLeftComponent(jPanel1);

		scpChart.setName("scpChart");
		// `init` later replaces this scroll pane with `chPanel` as the right component.
		spChart.setRightComponent(scpChart);

		btnNextDay.setText(resourceMap.getString("btnNextDay.text"));
		btnNextDay.setName("btnNextDay");
		btnNextDay.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNextDayActionPerformed(evt);
			}
		});

		btnBuy.setText(resourceMap.getString("btnBuy.text"));
		btnBuy.setName("btnBuy");
		btnBuy.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnBuyActionPerformed(evt);
			}
		});

		btnSell.setText(resourceMap.getString("btnSell.text"));
		btnSell.setName("btnSell");
		btnSell.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSellActionPerformed(evt);
			}
		});

		lblCoordinate.setText(resourceMap.getString("lblCoordinate.text"));
		lblCoordinate.setName("lblCoordinate");

		lblSummary.setText(resourceMap.getString("lblSummary.text"));
		lblSummary.setName("lblSummary");

		btnTest.setText(resourceMap.getString("btnTest.text"));
		btnTest.setName("btnTest");
		btnTest.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnTestActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap()
						.addComponent(lblSummary, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE).addGap(18, 18, 18)
						.addComponent(lblCoordinate, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(btnTest)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(btnBuy)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(btnSell).addGap(10, 10, 10)
						.addComponent(btnNextDay).addGap(37, 37, 37))
				.addComponent(spChart, GroupLayout.DEFAULT_SIZE, 984, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
				.addContainerGap().addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(btnNextDay)
						.addComponent(btnBuy).addComponent(btnSell).addComponent(lblCoordinate)
						.addComponent(lblSummary).addComponent(btnTest))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(spChart, GroupLayout.DEFAULT_SIZE, 793, Short.MAX_VALUE).addContainerGap()));

		pack();
	}

	/**
	 * Advances the account view by one day and refreshes the summary; it does nothing in the
	 * read-only view.
	 */
	private void btnNextDayActionPerformed(ActionEvent evt) {
		if(atv != null) {
			atv.nextDay();
			lblSummary.setText(atv.getSummary());
		}
	}

	/**
	 * Prices the trade at the adjusted close times `priceDrift`; for example, an adjusted close of
	 * 10.00 with a drift of 1.5 gives 15.0. The company comes from `latestDP`, not from `cpy`.
	 */
	private void btnBuyActionPerformed(ActionEvent evt) {
		if(atv != null && latestDP != null) {
			atv.showBuySell(TxnLog.Buy, latestDP.getCompany(), latestDP.getAdjClose().floatValue()*priceDrift);
		}
	}

	/**
	 * Priced the same way as Buy: adjusted close of `latestDP` times `priceDrift`.
	 */
	private void btnSellActionPerformed(ActionEvent evt) {
		if(atv != null && latestDP != null) {
			atv.showBuySell(TxnLog.Sell, latestDP.getCompany(), latestDP.getAdjClose().floatValue()*priceDrift);
		}
	}

	private void btnDelActionPerformed(ActionEvent evt) {
		DefaultListModel m = (DefaultListModel) ltIndicator.getModel();
		// remove from the end so the remaining indices stay valid
		int[] sel = ltIndicator.getSelectedIndices();
		// With selected indices [1, 3], index 3 goes first and then index 1; going forward
		// instead, removing 1 would shift the old item 3 to index 2, and the second remove would
		// hit the wrong item.
		for (int i = sel.length - 1; i >= 0; i--)
			m.remove(sel[i]);
		updateChart();
	}

	/**
	 * `params` stores one setting per '|' separator, and the text area shows one per line; when
	 * the selection is cleared, `tfPlot` keeps its old text.
	 */
	private void ltIndicatorValueChanged(javax.swing.event.ListSelectionEvent evt) {

		Indicator id = (Indicator) ltIndicator.getSelectedValue();
		if (id == null) {
			tfParams.setText("");
		} else {
			tfParams.setText(id.params.replaceAll("\\|","\n"));
			tfPlot.setText(id.plot);
		}
	}

	private void btnUpdateActionPerformed(java.awt.event.ActionEvent evt) {
	
		updateChart();
	}

	/**
	 * Appends a new `Indicator` built from the chosen template, so later edits to the list entry
	 * leave the combo item alone; the chart changes only on the next rebuild.
	 */
	private void cbIndicatorActionPerformed(java.awt.event.ActionEvent evt) {
		
		Indicator id = (Indicator) cbIndicator.getSelectedItem();
		if (id == null)
			return;

		DefaultListModel m = (DefaultListModel) ltIndicator.getModel();
		m.addElement(new Indicator(id));
	}

	/**
	 * Does the reverse of `ltIndicatorValueChanged`: "a=1\nb=2" is stored as "a=1|b=2". Only the
	 * list is repainted; the chart keeps the old params until Update is pressed.
	 */
	private void tfParamsKeyReleased(KeyEvent evt) {
		String params = tfParams.getText().replaceAll("\\n", "|");
		Indicator id = (Indicator) ltIndicator.getSelectedValue();
		if (id == null)
			return;
		id.params = params;
		ltIndicator.repaint();
	}

	/**
	 * A new plot name takes effect at the next rebuild, where the indicator joins an existing
	 * subplot of that name or gets a new one.
	 */
	private void tfPlotKeyReleased(KeyEvent evt) {
		Indicator id = (Indicator) ltIndicator.getSelectedValue();
		if (id == null)
			return;
		id.plot = tfPlot.getText();
	}
	
	/**
	 * Buy and Sell share `popupBuySell`, which tells them apart by the lowercased action command;
	 * no command is set, so Swing returns the item's text.
	 */
	private void miBuyActionPerformed(ActionEvent evt) {
		
		popupBuySell(evt);
	}

	private void miSellActionPerformed(ActionEvent evt) {
		
		popupBuySell(evt);
	}
	
	/**
	 * Turns the x pixel of the last point into a domain value and adds a blue "VM" entry on
	 * "main"; `createMarks` then adds it to every subplot as a domain marker.
	 */
	private void miVMarkerActionPerformed(ActionEvent evt) {

		double x = ChartUtil.x2val(chPanel, g.getLastPoint());
		Indicator id = new Indicator("VM", "v=" + x + "&color=blue", 1, "main",
				StandardXYItemRenderer.class, IDType.VMark);
		addToIndicatorList(id);
		updateChart();
	}

	/**
	 * Adds a blue "HM" entry at the y value under the point, on whichever subplot contains it; if
	 * `getPlotName` finds no match the name is null, and the lookup in `createMarks` fails inside
	 * its try and is logged.
	 */
	private void miHMarkerActionPerformed(ActionEvent evt) {
		
		double y = ChartUtil.y2val(chPanel, g.getLastPoint());
		XYPlot p = ChartUtil.getPlotByPoint(chPanel, g.getLastPoint());
		Indicator id = new Indicator("HM", "v=" + y + "&color=blue", 1,
				getPlotName(p), StandardXYItemRenderer.class, IDType.HMark);
		addToIndicatorList(id);
		updateChart();
	}

	private void btnTestActionPerformed(ActionEvent evt) {
	}

	/**
	 * Vertical zooming stays off until this box is checked, since `init` disables it.
	 */
	private void miRangeZoomItemStateChanged(ItemEvent evt) {

		chPanel.setRangeZoomable(miRangeZoom.getState());
	}

	/**
	 * Item listeners also fire on deselection, so the `isSelected` check lets only the newly
	 * chosen item set the drawing type; the other radio handlers below follow the same pattern.
	 */
	private void miTrisHItemStateChanged(ItemEvent evt) {
		if (miTrisH.isSelected())
			g.setType(DrawType.TrisH);
	}
	
	/**
	 * Each range item sets the window in trading days: 23 for a month, 69 = 3 × 23, 138 = 6 × 23,
	 * 255 for a year, 765 = 3 × 255 and 1275 = 5 × 255.
	 */
	private void mi1mActionPerformed(ActionEvent evt) {

		setCapacity(23);
	}

	private void mi3mActionPerformed(ActionEvent evt) {

		setCapacity(69);
	}

	private void mi6mActionPerformed(ActionEvent evt) {

		setCapacity(138);
	}

	private void mi1yActionPerformed(ActionEvent evt) {

		setCapacity(255);
	}

	private void mi3yActionPerformed(ActionEvent evt) {

		setCapacity(765);
	}

	private void mi5yActionPerformed(ActionEvent evt) {

		setCapacity(1275);
	}
	
	/**
	 * Moves the end date back by half the window, using integer division: a capacity of 23 gives
	 * -23/2 = -11. The result is clamped to `accessFrom`, and `setCapacity` is called with the
	 * unchanged size so the dates reload.
	 */
	private void miMoveLeftActionPerformed(ActionEvent evt) {

		showUpto = DateUtil.nextNDay(showUpto, -1*dates.getCapacity()/2);
		if (showUpto.before(accessFrom))
			showUpto = accessFrom;
		setCapacity(dates.getCapacity());
	}

	/**
	 * Moves the end date forward by half the window and clamps it to `accessUpto`; in the
	 * read-only view that bound is `DateUtil.getMax()`.
	 */
	private void miMoveRightActionPerformed(ActionEvent evt) {

		showUpto = DateUtil.nextNDay(showUpto, dates.getCapacity()/2);
		if (showUpto.after(accessUpto))
			showUpto = accessUpto;
		setCapacity(dates.getCapacity());
	}

	private void miLineExItemStateChanged(ItemEvent evt) {
		if (miLineEx.isSelected())
			g.setType(DrawType.LineEx);
	}

	private void miTrisSItemStateChanged(ItemEvent evt) {
		if (miTrisS.isSelected())
			g.setType(DrawType.TrisS);
	}

	private void miMidHItemStateChanged(ItemEvent evt) {
		if (miMidH.isSelected())
			g.setType(DrawType.MidH);
	}

	private void miQuartHItemStateChanged(ItemEvent evt) {
		if (miQuartH.isSelected())
			g.setType(DrawType.QuartH);
	}

	private void miLineItemStateChanged(ItemEvent evt) {
		if (miLine.isSelected())
			g.setType(DrawType.Line);
	}

	private void miHandItemStateChanged(ItemEvent evt) {
		if (miHand.isSelected())
			g.setType(DrawType.HandDraw);
	}

	/**
	 * The four trace items map to the (vertical, horizontal) pairs (false,false), (true,false),
	 * (false,true) and (true,true).
	 */
	private void miNoneActionPerformed(ActionEvent evt) {

		setTrace(false, false);
	}

	private void miVTraceActionPerformed(ActionEvent evt) {

		setTrace(true, false);
	}

	private void miHTraceActionPerformed(ActionEvent evt) {

		setTrace(false, true);
	}

	private void miCHTraceActionPerformed(ActionEvent evt) {

		setTrace(true, true);
	}

	private void mi1mItemStateChanged(ItemEvent evt) {
	}

	private void miFFanItemStateChanged(ItemEvent evt) {
		if (miFFan.isSelected())
			g.setType(DrawType.FibonacciFans);
	}

	private void miFRetItemStateChanged(ItemEvent evt) {
		if (miFRet.isSelected())
			g.setType(DrawType.FibonacciRetreatment);
	}

	private void miFProjItemStateChanged(ItemEvent evt) {
		if (miFProj.isSelected())
			g.setType(DrawType.FibonacciProjection);
	}

	private void miFTZItemStateChanged(ItemEvent evt) {
		if (miFTZ.isSelected())
			g.setType(DrawType.FibonacciTimeZone);
	}

	private void miFCircleItemStateChanged(ItemEvent evt) {
		if (miFCircle.isSelected())
			g.setType(DrawType.FibonacciCircle);
	}

	private void btnAddCpyActionPerformed(ActionEvent evt) {
		
		addCpyInContrast((Company) cbbCpy.getSelectedItem());
	}

	private void miPitchforkItemStateChanged(ItemEvent evt) {
		if (miPitchfork.isSelected())
			g.setType(DrawType.Pitchfork);
	}

	private void cbIndicatorItemStateChanged(ItemEvent evt) {
	}

	private void tfMeasureKeyReleased(KeyEvent evt) {
	}

	/**
	 * Turns the measurer on or off to match the check box.
	 */
	private void miMeasurerItemStateChanged(ItemEvent evt) {
		if (miMeasurer.getState()) {
			m.enable();
		} else
			m.disable();
	}
	
	private void init() {
		// weekdays only: 5 included days, 2 excluded
		SegmentedTimeline tl = new SegmentedTimeline(SegmentedTimeline.DAY_SEGMENT_SIZE, 5, 2);
		// The first Monday after 1900, moved by `cdm.getWeekDayDrift()` whole days, becomes the
		// start of the 5-on/2-off cycle; a drift of 2 starts it on a Wednesday, so Monday and
		// Tuesday become the excluded days.
		tl.setStartTime(SegmentedTimeline.firstMondayAfter1900()+cdm.getWeekDayDrift()*SegmentedTimeline.DAY_SEGMENT_SIZE);
		xAx.setTimeline(tl);
		xAx.setTickMarkPosition(DateTickMarkPosition.END);
		mainPlot.setGap(0);
		chPanel.setMaximumDrawHeight(1600);
		chPanel.setMaximumDrawWidth(2400);
		chPanel.setRangeZoomable(false);
		// A zoom-in factor of 0.9 shows 90% of the current range, and a zoom-out factor of 1.1
		// shows 110%.
		chPanel.setZoomInFactor(0.9);
		chPanel.setZoomOutFactor(1.1);
	
		// The template combo must be filled before the first draw, and `chPanel` must replace the
		// placeholder pane before `initPopupMenu` registers listeners on it.
		initCombo();
		initCpyCombo();
		spChart.setRightComponent(chPanel);
		initPopupMenu();
		// The indicator list is still empty here, so this first pass adds no subplots.
		updateChart();
		
		updateTxnItem();
	}
	
	/**
	 * Removes every mouse and motion listener the panel already has, registers this view's
	 * handlers, then adds the removed ones back, so the new handlers come first in the
	 * registration order. Wheel listeners are not removed.
	 */
	private void initPopupMenu() {
		MouseListener[] list = chPanel.getMouseListeners();
		for (MouseListener m : list)
			chPanel.removeMouseListener(m);
		MouseMotionListener[] mlist = chPanel.getMouseMotionListeners();
		for (MouseMotionListener m : mlist)
			chPanel.removeMouseMotionListener(m);

		// draw at first
		chPanel.addMouseListener(g);
		chPanel.addMouseListener(m);
		chPanel.addMouseMotionListener(g);
		chPanel.addMouseMotionListener(m);
		chPanel.addMouseWheelListener(wz);
		chPanel.addChartMouseListener(cu);

		// original listeners in the end
		for (MouseListener m : list)
			chPanel.addMouseListener(m);
		for (MouseMotionListener m : mlist)
			chPanel.addMouseMotionListener(m);
		// Replaces the panel's default popup with this view's chart menu.
		chPanel.setPopupMenu(ppmChart);
	}

	/**
	 * Reverse lookup by identity over `plots`; it returns null when the subplot is not one built
	 * by the last rebuild.
	 */
	public String getPlotName(XYPlot p) {

		for (Map.Entry<String, XYPlot> e : plots.entrySet()) {
			if (e.getValue() == p)
				return e.getKey();
		}
		return null;
	}

	/**
	 * Turns the pixel y of the last point into a price on the "main" axis, using the data area of
	 * subplot 0, so the two agree only when "main" was the first subplot added. The value goes
	 * through `MathUtil.round` with 3 and is not multiplied by `priceDrift`.
	 */
	private void popupBuySell(ActionEvent evt) {

		int y = g.getLastPoint().y;//the last pressed point is client point(in chart panel) y
		XYPlot plot = plots.get("main");
		Rectangle2D plotArea =
				chPanel.getChartRenderingInfo().getPlotInfo().getSubplotInfo(0).getDataArea();//trans(0,y) to chart coord
		final double chartY = plot.getRangeAxis().java2DToValue(y, plotArea, plot.getRangeAxisEdge());
		Log.info("y=%d, value=%.2f", y, chartY);
		atv.showBuySell(evt.getActionCommand().toLowerCase(), cpy, MathUtil.round((float) chartY, 3).floatValue());
	}

	/**
	 * Builds one template per configured key for each charted company. Each key is split on dots:
	 * part 0 is the name, part 1 the plot, part 2 the weight, and an optional part 3 a renderer
	 * class in `org.jfree.chart.renderer.xy`. For example, "ma.main.3.StandardXYItemRenderer"
	 * gives name ma, plot main and weight 3.
	 */
	private void initCombo() {// add <h> <l> <o> <c>, <v>
	
		cbIndicator.removeAllItems();
	
		final Map<String, String> ids = CfgMgr.getSubProp("chart.indicator.");
		final ArrayList<Company> allCpy = new ArrayList<Company>();
		allCpy.add(cpy);
		allCpy.addAll(cpyInContrast);
		
		for (String k : ids.keySet()) {
			String v = ids.get(k);
			for(Company c : allCpy) {//for each cpy in (contrast)
				try {
					// The main company gets no suffix; a contrast company with short name XYZ gets
					// ".XYZ", so its plot becomes "main.XYZ" and its placeholders point at its own
					// series.
					String suf = c.getShortName().equals(cpy.getShortName()) ? "" : "."+c.getShortName();
					String[] ak = k.split("\\.");
					String param = replaceParam(v, suf);
					// A key with fewer than three parts, a weight that is not a number or an
					// unknown renderer class throws; the catch logs it and skips only that
					// company's entry.
					if (ak.length >= 4)
						cbIndicator.addItem(new Indicator(ak[0], param, Integer.valueOf(ak[2]), ak[1]+suf,
								Class.forName("org.jfree.chart.renderer.xy." + ak[3])));
					else
						cbIndicator.addItem(new Indicator(ak[0], param, Integer.valueOf(ak[2]), ak[1]+suf));
				} catch (Exception x) {
					Log.error(x);
				}
			}
		}
	}
	
	private void initCpyCombo() {
		cbbCpy.removeAllItems();
		List<Company> list = CompanyDAO.getAll();
		for(Company c : list)
			cbbCpy.addItem(c);
	}
	
	/**
	 * The template is trimmed and lowercased first, so "<C>" matches too; with suffix ".XYZ",
	 * "<C>*2" becomes "c.XYZ*2", and the suffix keeps its case.
	 */
	private String replaceParam(String template, String suf) {
		template = template.trim().toLowerCase();
		template = template.replaceAll("<h>", "h"+suf);
		template = template.replaceAll("<l>", "l"+suf);
		template = template.replaceAll("<o>", "o"+suf);
		template = template.replaceAll("<c>", "c"+suf);
		template = template.replaceAll("<v>", "v"+suf);
		return template;
	}
	
	/**
	 * Copies the first two combo templates into the list; the combo needs at least two items.
	 */
	private void initList() {
		DefaultListModel m = (DefaultListModel) ltIndicator.getModel();
		m.addElement(new Indicator((Indicator) cbIndicator.getModel()
				.getElementAt(0)));
		m.addElement(new Indicator((Indicator) cbIndicator.getModel()
				.getElementAt(1)));
	}
	
	/**
	 * The dates list gets the date moved by dateDrift; showUpto and accessUpto hold real dates, so
	 * they get the log's own. They only ever move forward here, so an older date leaves both as
	 * they are.
	 */
	public void addDP(DailyPriceLog dp) {
		latestDP = dp;
		Date d = DateUtil.nextNDay(dp.getDate(), dateDrift);
		dates.push(d);
		if(showUpto.before(dp.getDate()))
			showUpto = dp.getDate();
		if(accessUpto.before(dp.getDate()))
			accessUpto = dp.getDate();
		// Rebuilds the whole chart for each log added.
		updateChart();
	}

	/**
	 * Empties `dates` before resizing it, then reloads from the start of the access window up to
	 * `showUpto`, both shifted by `dateDrift`; the range and move items all come through here.
	 */
	public void setCapacity(int size) {
		dates.clear();
		dates.setCapacity(size);
		dates.pushAll(cdm.getDaysUpto(DateUtil.nextNDay(accessFrom, dateDrift), DateUtil.nextNDay(showUpto, dateDrift)));
		updateChart();
	}

	/**
	 * Replaces the held logs and rebuilds the chart.
	 */
	public void setDPList(List<DailyPriceLog> list) {
		dplist.clear();
		dplist.pushAll(list);
		updateChart();
	}

	/**
	 * Pushes the given dates as they are, with no `dateDrift` shift, unlike the constructor and
	 * `setCapacity`.
	 */
	public void setDates(List<Date> list) {
		dates.clear();
		dates.pushAll(list);
		updateChart();
	}

	/**
	 * Removes every subplot from `mainPlot` and starts again from the list; the markers and
	 * annotations on the old subplots go with them.
	 */
	public void updateChart() {
		for (XYPlot p : plots.values())
			mainPlot.remove(p);
		plots.clear();
		createPlots();
	}

	/**
	 * Marks and drawings look up subplots that `createIndicators` created by name, so this order
	 * has to stay.
	 */
	private List<XYPlot> createPlots() {
		List<XYPlot> re = createIndicators();
		createMarks();
		createDraws();

		return re;
	}
	
	private void updateTxnItem() {
		boolean enabled = atv != null;
		btnSell.setEnabled(enabled);
		btnBuy.setEnabled(enabled);
		btnNextDay.setEnabled(enabled);
		miBuy.setEnabled(enabled);
		miSell.setEnabled(enabled);
		// The test button is hidden whether or not an account view is present.
		btnTest.setVisible(false);
	}

	/**
	 * Walks the list in order. The first Indicator-type entry for a plot name creates that subplot
	 * with its own weight; later entries with the same name add datasets at the next index and
	 * their weight is ignored. For example, "ma" and then "vol" on "main" get datasets 0 and 1.
	 */
	private List<XYPlot> createIndicators() {

		List<XYPlot> re = new ArrayList<XYPlot>();
		DefaultListModel m = (DefaultListModel) ltIndicator.getModel();

		for (Object o : m.toArray()) {
			try {
				Indicator p = (Indicator) o;
				if (p.type == IDType.Indicator) {
					XYPlot xp = plots.get(p.plot);
					int datasetCount = 0;//merge plots with same title
					if (xp == null) {
						xp = new XYPlot();
						// Every subplot uses the shared `xAx`, so all of them pan and zoom
						// together along the date axis.
						xp.setDomainAxis(xAx);// default match axis 0,0 to
												// axis 0,0
						NumberAxis y = new NumberAxis(p.plot.toUpperCase());
						// Without zero forced into the range, the axis fits the data, which
						// matters for prices far above zero.
						y.setAutoRangeIncludesZero(false);
						xp.setRangeAxis(y);
						plots.put(p.plot, xp);
						mainPlot.add(xp, p.weight);// add to gui
					} else {
						datasetCount = xp.getDatasetCount();// the
															// datasetcount=last
															// idx+1
					}
					
					// A new renderer is made through its no-argument constructor on each rebuild,
					// so a renderer class needs one; if this step fails, a subplot created just
					// above stays in the chart empty.
					XYItemRenderer xr = (XYItemRenderer) p.render.getConstructor().newInstance();
					XYDataset ds = cdm.getDateset(dates, p.params, xr);
					xp.setDataset(datasetCount, ds);
					xp.setRenderer(datasetCount, xr);
					re.add(xp);
				}
			} catch (Exception e) {
				Log.error(e);
			}
		}
		return re;
	}

	/**
	 * Vertical marks go on every subplot that exists at this point; horizontal marks go only on
	 * the subplot named by the entry. A failure in one entry is logged and the loop goes on.
	 */
	private void createMarks() {

		DefaultListModel m = (DefaultListModel) ltIndicator.getModel();

		for (Object o : m.toArray()) {
			try {
				Indicator p = (Indicator) o;
				if (p.type == IDType.VMark) {

					List<ValueMarker> makers = cdm.getMarker(p.params);
					for (XYPlot pt : plots.values())
						for (ValueMarker mk : makers)
							pt.addDomainMarker(mk);

				} else if (p.type == IDType.HMark) {

					List<ValueMarker> makers = cdm.getMarker(p.params);
					for (ValueMarker mk : makers)
						plots.get(p.plot).addRangeMarker(mk);
				}
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	/**
	 * Line and arc entries add annotations to their named subplot. A hand-drawn entry adds a
	 * dataset at the next free index with `GroupDrawer.hdRenderer`, so it comes after the
	 * indicator datasets already in place.
	 */
	private void createDraws() {

		DefaultListModel m = (DefaultListModel) ltIndicator.getModel();

		for (Object o : m.toArray()) {
			try {
				Indicator p = (Indicator) o;
				if (p.type == IDType.LineDraw) {
					List<XYLineAnnotation> lines = cdm.getAnnotation(p.params);
					for (XYLineAnnotation pt : lines)
						plots.get(p.plot).addAnnotation(pt);

				} else if (p.type == IDType.HandDraw) {

					XYDataset ds = cdm.getHandDraw(p.params);
					XYPlot plot = plots.get(p.plot);
					int c = plot.getDatasetCount();
					plot.setDataset(c, ds);
					plot.setRenderer(c, GroupDrawer.hdRenderer);

				} else if (p.type == IDType.Arc) {
					List<XYShapeAnnotation> lines = cdm.getArcAnnotation(p.params);
					for (XYShapeAnnotation pt : lines)
						plots.get(p.plot).addAnnotation(pt);
				}
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	public ChartDataMgr getDataMgr() {
		return cdm;
	}

	public ChartPanel getPanel() {
		return chPanel;
	}

	public XYPlot getMainPlot() {
		return mainPlot;
	}

	/**
	 * Clearing the group fires deselection events, but each handler checks `isSelected`, so the
	 * drawing type set last stays in place.
	 */
	public void resetButtonGroup() {
		btnGroup.clearSelection();
	}

	/**
	 * Only appends the entry; callers call `updateChart` to draw it.
	 */
	public void addToIndicatorList(Indicator id) {
		((DefaultListModel) ltIndicator.getModel()).addElement(id);
	}

	public void updateCdntLable(String s) {
		lblCoordinate.setText(s);
	}

	/**
	 * Tooltips and `cu` are active only when both traces are off, as with the "none" item.
	 */
	public void setTrace(boolean v, boolean h) {
		chPanel.setVerticalAxisTrace(v);
		chPanel.setHorizontalAxisTrace(h);

		boolean t = !v && !h;
		chPanel.setDisplayToolTips(t);
		cu.setIsActive(t);
	}

	/**
	 * `contains` skips a company already added. Otherwise its data is loaded into `cdm` and the
	 * templates are rebuilt so they include variants for it; the chart itself is not redrawn.
	 */
	public void addCpyInContrast(Company c) {
		if(!cpyInContrast.contains(c)) {
			cpyInContrast.add(c);
			cdm.addCpyData(c);
			initCombo();
		}
	}

	/**
	 * Joins each diff's text with a separator line and moves the caret to the last character, so
	 * the area scrolls to the newest entry.
	 */
	public void updateMeasure(List<PointDiff> diffs) {

		StringBuffer sb = new StringBuffer("");
		for (PointDiff p : diffs) {
			sb.append(p);
			sb.append("\n-------------------\n\n");
		}
		tfMeasure.setText(sb.toString());
		tfMeasure.setCaretPosition(tfMeasure.getText().length() - 1);
	}

	private JPopupMenu ppmChart;
	private JMenuItem miBuy;
	private JMenuItem miSell;
	private JPopupMenu.Separator jSeparator1;
	private JMenu ppmTrace;
	private JMenuItem miNone;
	private JMenuItem miVTrace;
	private JMenuItem miHTrace;
	private JMenuItem miCHTrace;
	private JMenuItem miVMarker;
	private JMenuItem miHMarker;
	private JCheckBoxMenuItem miRangeZoom;
	private JCheckBoxMenuItem miMeasurer;
	private JMenu ppmGroupDraw;
	private JRadioButtonMenuItem miPitchfork;
	private JRadioButtonMenuItem miTrisH;
	private JRadioButtonMenuItem miMidH;
	private JRadioButtonMenuItem miLine;
	private JRadioButtonMenuItem miLineEx;
	private JRadioButtonMenuItem miTrisS;
	private JRadioButtonMenuItem miQuartH;
	private JRadioButtonMenuItem miHand;
	private JRadioButtonMenuItem miFFan;
	private JRadioButtonMenuItem miFRet;
	private JRadioButtonMenuItem miFProj;
	private JRadioButtonMenuItem miFTZ;
	private JRadioButtonMenuItem miFCircle;
	private JPopupMenu.Separator jSeparator2;
	private JMenuItem miMoveLeft;
	private JMenuItem miMoveRight;
	private JMenu ppmDataRange;
	private JMenuItem mi1m;
	private JMenuItem mi3m;
	private JMenuItem mi6m;
	private JMenuItem mi1y;
	private JMenuItem mi3y;
	private JMenuItem mi5y;
    private JSplitPane spChart;
    private JPanel jPanel1;
    private JButton btnDel;
    /**
     * Raw types; the handlers cast items back to `Indicator` for `cbIndicator` and `ltIndicator`,
     * and to `Company` for `cbbCpy`.
     */
    private JComboBox cbIndicator;
    private JScrollPane jScrollPane1;
    private JList ltIndicator;
    private JScrollPane jScrollPane2;
    private JTextArea tfParams;
    private JTextField tfPlot;
    private JButton btnUpdate;
    private JComboBox cbbCpy;
    private JButton btnAddCpy;
    private JScrollPane jScrollPane3;
    private JTextArea tfMeasure;
    private JScrollPane scpChart;
    private JButton btnNextDay;
    private JButton btnBuy;
    private JButton btnSell;
    private JButton btnTest;
    private JLabel lblCoordinate;
    private JLabel lblSummary;


}
