/*
 * Shows a dialog where the user sets a share amount and a price for one company and sees what the
 * order costs before submitting it to an account. The constructor builds the widgets, then init
 * stores the account, company, action and owning view and fills in the fields. Typing in either
 * field, turning the mouse wheel over it, or a property change on the amount field all lead to
 * updateLabels. That method recomputes the total, the percent of cash, the bullet count, and the
 * cash and share count after the trade. Submit parses both fields, hands them to
 * Account.submitTxn, refreshes the owning view's transaction tab and disposes the dialog.
 */
package com.mu.stock.ui;

import com.mu.stock.entity.Account;
import com.mu.stock.entity.Company;
import com.mu.stock.entity.TxnLog;
import com.mu.util.MathUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Dialog for entering a buy or sell order for a company.
 */
public class BuySellView extends JDialog {

	
    /**
     * initComponents must run before init, because init writes into the widgets that
     * initComponents creates. textEdits is already set at this point, since field initializers run
     * before the constructor body.
     */
    public BuySellView(Frame parent,AccountTxnView acctTxnView,Account acct,Company c, String action, String price) {
        super(parent);
        initComponents();
        init(acctTxnView,acct,c,action,price);
    }

    /**
     * Framework action that only disposes the dialog; closing the window does the same through
     * DISPOSE_ON_CLOSE.
     */
    @Action
    public void closeAboutBox() {
        dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">   
    private void initComponents() {

        lbCpy = new javax.swing.JLabel();
        btnSubmit = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        tfAmount = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        tfPrice = new javax.swing.JTextField();
        lblAction = new javax.swing.JLabel();
        lblCpy = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        lblTotal = new javax.swing.JLabel();
        lblNow = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        lblAfter = new javax.swing.JLabel();
        lblPerc = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        lblBullet = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Looks up the resource map for this class in the application context; every setText below
        // reads one key from it.
        ResourceMap resourceMap = Application.getInstance(com.mu.stock.ui.DataAnalyserApp.class).getContext().getResourceMap(BuySellView.class);
        setTitle(resourceMap.getString("title")); // NOI18N
        setName("BuySell"); // NOI18N

        lbCpy.setText(resourceMap.getString("lbCpy.text")); // NOI18N
        lbCpy.setName("lbCpy"); // NOI18N

        btnSubmit.setText(resourceMap.getString("btnSubmit.text")); // NOI18N
        btnSubmit.setName("btnSubmit"); // NOI18N
        // Submit is the only path here that creates a transaction.
        btnSubmit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSubmitActionPerformed(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        tfAmount.setText(resourceMap.getString("tfAmount.text")); // NOI18N
        tfAmount.setName("tfAmount"); // NOI18N
        tfAmount.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                tfAmountMouseWheelMoved(evt);
            }
        });
        // Any bound property change on the amount field, not only a text edit, runs
        // tfAmountPropertyChange.
        tfAmount.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                tfAmountPropertyChange(evt);
            }
        });
        // Both text fields share textEdits, so editing either one refreshes the labels.
        tfAmount.getDocument().addDocumentListener(textEdits);

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        tfPrice.setText(resourceMap.getString("tfPrice.text")); // NOI18N
        tfPrice.setName("tfPrice"); // NOI18N
        tfPrice.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                tfPriceMouseWheelMoved(evt);
            }
        });
        tfPrice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfPriceActionPerformed(evt);
            }
        });
        tfPrice.getDocument().addDocumentListener(textEdits);

        lblAction.setText(resourceMap.getString("lblAction.text")); // NOI18N
        lblAction.setName("lblAction"); // NOI18N

        lblCpy.setText(resourceMap.getString("lblCpy.text")); // NOI18N
        lblCpy.setName("lblCpy"); // NOI18N

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        lblTotal.setText(resourceMap.getString("lblTotal.text")); // NOI18N
        lblTotal.setName("lblTotal"); // NOI18N

        lblNow.setText(resourceMap.getString("lblNow.text")); // NOI18N
        lblNow.setName("lblNow"); // NOI18N

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        lblAfter.setText(resourceMap.getString("lblAfter.text")); // NOI18N
        lblAfter.setName("lblAfter"); // NOI18N

        lblPerc.setText(resourceMap.getString("lblPerc.text")); // NOI18N
        lblPerc.setName("lblPerc"); // NOI18N

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        lblBullet.setText(resourceMap.getString("lblBullet.text")); // NOI18N
        lblBullet.setName("lblBullet"); // NOI18N

        // The horizontal group puts the captions in a left column and the values, fields and
        // submit button to the right. The vertical group stacks each caption and its value on a
        // shared baseline.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lbCpy, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addComponent(jLabel7)
                            .addComponent(jLabel5)
                            .addComponent(jLabel6))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblAfter)
                                .addContainerGap())
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(lblNow, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                                    .addGap(232, 232, 232))
                                .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lblCpy)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                            .addComponent(tfPrice, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                                            .addComponent(tfAmount, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE))
                                        .addComponent(lblAction))
                                    .addContainerGap(166, Short.MAX_VALUE))
                                .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                            .addComponent(lblPerc, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                                            .addGap(67, 67, 67))
                                        .addGroup(layout.createSequentialGroup()
                                            .addComponent(lblTotal, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                                    .addGap(2, 2, 2)
                                    .addComponent(lblBullet, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
                                    .addGap(51, 51, 51)))))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnSubmit)
                        .addContainerGap(284, Short.MAX_VALUE)))));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbCpy, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblAction))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(lblCpy))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(jLabel2)
                    .addComponent(tfAmount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(jLabel3)
                    .addComponent(tfPrice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(lblTotal, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(lblPerc)
                    .addComponent(lblBullet))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(lblNow))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(lblAfter, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addGap(31, 31, 31)
                .addComponent(btnSubmit)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes from the layout.
        pack();
    }           
// </editor-fold>                                                                                                                                             
    
    private void btnSubmitActionPerformed(java.awt.event.ActionEvent evt) {                                          
    	// Both fields are parsed here without a catch. Non-numeric text therefore throws out of
    	// the listener before submitTxn, initTxnTab and dispose run, and the dialog stays open.
    	acct.submitTxn(company, action, Integer.valueOf(tfAmount.getText()), Float.valueOf(tfPrice.getText()));
    	// Rebuilds the owning view's transaction tab after the order has been submitted.
    	acctTxnView.initTxnTab();
    	dispose();
    }   
    
    private void tfPriceActionPerformed(ActionEvent evt) {
    	
    }

    // Variables declaration - do not modify                     
    private JButton btnSubmit;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel lbCpy;
    private JLabel lblAction;
    private JLabel lblAfter;
    private JLabel lblBullet;
    private JLabel lblCpy;
    private JLabel lblNow;
	private JLabel lblPerc;
    private JLabel lblTotal;
    private JTextField tfAmount;
    private JTextField tfPrice;
    // End of variables declaration                   
    
    private Account acct;
    /**
     * Set once by init and read by updateLabels and the submit handler; they stay null until init
     * runs.
     */
    private Company company;
    private String action;
	/**
	 * View whose transaction tab is refreshed after a submit.
	 */
	private AccountTxnView acctTxnView;

	/**
	 * Typing into the amount or the price refreshes the labels. Text that is not a number yet, such
	 * as "-", leaves them as they are.
	 */
	private final DocumentListener textEdits = new DocumentListener() {
		// Fires on typing and on the insert half of setText.
		public void insertUpdate(DocumentEvent e) {
			tfTextChanged();
		}

		// Also fires on deletions and on the removal half of setText. At that point the field is
		// briefly empty, so tfAmountPropertyChange returns early.
		public void removeUpdate(DocumentEvent e) {
			tfTextChanged();
		}

		// Attribute changes leave the text unchanged, so nothing is recomputed.
		public void changedUpdate(DocumentEvent e) {
		}
	};

	private void tfTextChanged() {
		try {
			// Reuses tfAmountPropertyChange to get its empty-field check before updateLabels,
			// passing null because that method never reads its event.
			tfAmountPropertyChange(null);
		} catch (NumberFormatException e) {
			// the labels wait for a number
		}
	}

	/**
	 * i is minus the wheel rotation, so rolling up one notch adds one step. Example: 250 shares
	 * gives a step of 2, so one notch up makes 252. 50 shares gives a step of 0, raised to 1,
	 * making 51. At 1, a notch down stays at 1.
	 */
	private void tfAmountMouseWheelMoved(MouseWheelEvent evt)
	{
		// Block scrolls skip the step and only recompute the labels.
		if (evt.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
		{
			// step by about 1% of the current amount, at least 1, and keep the amount at least 1
			int i = -1*evt.getUnitsToScroll() / evt.getScrollAmount();
			
			int now = Integer.valueOf(tfAmount.getText());
			int fact = now/100;
			if (fact <1) 
				fact = 1;
			now = Math.max(now + i*fact, 1);
			// setText also fires textEdits, so updateLabels runs once through the listener and
			// once more below.
			tfAmount.setText(now + "");
		}
		updateLabels();
	}
	
	private void tfPriceMouseWheelMoved(MouseWheelEvent evt)
	{
		// Same rule as the amount wheel, but with a float step and a floor of 0.001 for both the
		// step and the price.
		if (evt.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
		{
			// step by about 1% of the current price, at least 0.001
			int i = -1*evt.getUnitsToScroll() / evt.getScrollAmount();
			
			// Example: price 12.5 gives a step of 0.125, so one notch up shows 12.625. Price 0.05
			// gives 0.0005, raised to 0.001, so one notch down shows 0.049.
			float now = Float.valueOf(tfPrice.getText());
			float fact = now/100.0f;
			if (fact <0.001) 
				fact = 0.001f;
			now = Math.max(now + i*fact, 0.001f);
			// The rounded value is written back, so the next wheel step starts from the displayed
			// text.
			tfPrice.setText(MathUtil.round(now,3) + "");
		}
		updateLabels();
	}
	private void tfAmountPropertyChange(PropertyChangeEvent evt) {
		// Skips the recompute while either field is empty, since updateLabels would throw when
		// parsing an empty string.
		if (tfPrice.getText().isEmpty() || tfAmount.getText().isEmpty())
			return;
		updateLabels();
	}

	public void init(AccountTxnView acctTxnView,Account acct,Company c, String action, String price) {
		// The fields are assigned before any setText below, because each setText fires textEdits
		// and updateLabels reads acct, action and company.
		this.acct = acct;
		company = c;
		this.action = action;
		this.acctTxnView = acctTxnView;
		
		lblAction.setText(action);
		lblCpy.setText(c.getShortName());
		tfPrice.setText(price);
		// Fills the amount with the whole number of shares 10000 buys at the given price. Example:
		// price 12.5 gives 800. A price of 0 gives Infinity, which the int cast turns into
		// Integer.MAX_VALUE.
		tfAmount.setText((int)(10000.0f/Float.valueOf(price)) + "");
		// Shows current cash as a whole number, dropping the fraction.
		lblNow.setText(acct.getCash().intValue() + "");
		updateLabels();
	}

	/**
	 * Recomputes every value label from the two fields and the account; non-numeric text throws
	 * NumberFormatException to the caller. Example: price 12.5, 800 shares, cash 50000, 200 shares
	 * held, action Buy. This gives total 10000, "1 Bullets", 20.0%, and after "Cash:40000,
	 * Shares:1000".
	 */
	private void updateLabels() {
		float p = Float.valueOf(tfPrice.getText());
		int amt = Integer.valueOf(tfAmount.getText());
		float t = p*amt;
		// Any action other than TxnLog.Buy counts as a sale: cash rises by the total and the share
		// count falls.
		float af = acct.getCash()+p*amt*((action.equals(TxnLog.Buy))? -1:1);
		int curAmt = 0;
		// The portfolio is looked up by company, and element 0 of its list is read as the shares
		// held. A company with no entry counts as zero shares.
		ArrayList al = acct.getPortfolio().get(company);
		if(al != null)
			curAmt = (Integer)al.get(0);
		int afAmt = curAmt + amt*((action.equals(TxnLog.Buy))? 1:-1);
		// Bullets are whole units of 10000 in the total, truncated, the same unit init uses for
		// the starting amount.
		lblBullet.setText((int)(t/10000.0f) + " Bullets");
		// Percent of current cash, passed through MathUtil.round with 1.
		lblPerc.setText(MathUtil.round(t*100.0f/acct.getCash(), 1) + "%");
		lblTotal.setText((int)t + "");
		lblAfter.setText(String.format("Cash:%d, Shares:%d", (int)af, afAmt));
	}


}
