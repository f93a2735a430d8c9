/*
 * Searches a target JTable for a run of consecutive rows that meets a small grid of criteria, with
 * one criteria row per target row. The dialog's own table holds the criteria under the target's
 * columns. Its popup menu adds, removes and reorders criteria rows, and the Next and Last buttons
 * call search downward or upward. search tries candidate start rows through isMatch, which checks
 * each criteria cell with isColMatch; isColMatch evaluates range bounds through getExpressionValue
 * against rows relative to the candidate. setTblTarget must be called before any search, because
 * every search method reads tblTarget.
 */
package com.mu.stock.ui;

import com.mu.util.MathUtil;
import com.mu.util.RegexUtil;
import com.mu.util.StringUtil;
import com.mu.util.log.Log;
import com.mu.util.ui.TableUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class DailyPriceFinder extends JDialog {
	private JButton btnLast;
	private JButton btnNext;
	private JScrollPane jScrollPane1;
	private JLabel lbCpy;
	private JMenuItem miAddRow;
	private JMenuItem miDown;
	private JMenuItem miRemoveRow;
	private JMenuItem miUp;
	private JPopupMenu ppmFinder;
	private JTable tblDPFinder;
	/**
	 * Table that search scans and selects in; it stays null until setTblTarget is called.
	 */
	private JTable tblTarget;
	/**
	 * Start row of the most recent successful search.
	 */
	private int lastMatch;

	public DailyPriceFinder(Frame parent) {
		super(parent);
		initComponents();
	}

	@Action
	public void closeAboutBox() {
		dispose();
	}

	private void initComponents() {
		ppmFinder = new JPopupMenu();
		miAddRow = new JMenuItem();
		miRemoveRow = new JMenuItem();
		miUp = new JMenuItem();
		miDown = new JMenuItem();
		lbCpy = new JLabel();
		jScrollPane1 = new JScrollPane();
		tblDPFinder = new JTable();
		btnLast = new JButton();
		btnNext = new JButton();

		ppmFinder.setName("ppmFinder");

		ResourceMap resourceMap = Application
				.getInstance(DataAnalyserApp.class).getContext()
				.getResourceMap(DailyPriceFinder.class);
		miAddRow.setText(resourceMap.getString("miAddRow.text"));
		miAddRow.setName("miAddRow");
		miAddRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				miAddRowActionPerformed(evt);
			}
		});
		ppmFinder.add(miAddRow);

		miRemoveRow.setText(resourceMap.getString("miRemoveRow.text"));
		miRemoveRow.setName("miRemoveRow");
		miRemoveRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				miRemoveRowActionPerformed(evt);
			}
		});
		ppmFinder.add(miRemoveRow);

		miUp.setText(resourceMap.getString("miUp.text"));
		miUp.setName("miUp");
		miUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				miUpActionPerformed(evt);
			}
		});
		ppmFinder.add(miUp);

		miDown.setText(resourceMap.getString("miDown.text"));
		miDown.setName("miDown");
		miDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				miDownActionPerformed(evt);
			}
		});
		ppmFinder.add(miDown);

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(resourceMap.getString("title")); // NOI18N
		setName("PriceFinder"); // NOI18N
		lbCpy.setText(resourceMap.getString("lbCpy.text")); // NOI18N
		lbCpy.setName("lbCpy"); // NOI18N

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		// Starts with sixteen columns and no rows; setTblTarget replaces both with the target's
		// headers and one empty row when the column counts differ.
		tblDPFinder.setModel(new DefaultTableModel(
				new Object[][] {

				}, new String[] { "Title 1", "Title 2", "Title 3", "Title 4",
						"Title 5", "Title 6", "Title 7", "Title 8", "Title 9",
						"Title 10", "Title 11", "Title 12", "Title 13",
						"Title 14", "Title 15", "Title 16" }));
		tblDPFinder.setName("tblDPFinder"); // NOI18N
		tblDPFinder.addMouseListener(new MouseAdapter() {
			// The popup trigger is the press on some platforms and the release on others.
			@Override
			public void mousePressed(MouseEvent evt) {
				tblDPFinderShowPopup(evt);
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				tblDPFinderShowPopup(evt);
			}
		});
		jScrollPane1.setViewportView(tblDPFinder);
		// Only the first four headers come from the resource map; the others keep their generic
		// titles.
		tblDPFinder.getColumnModel().getColumn(0)
				.setHeaderValue(resourceMap.getString("tblDPFinder.columnModel.title0"));
		tblDPFinder.getColumnModel().getColumn(1)
				.setHeaderValue(resourceMap.getString("tblDPFinder.columnModel.title1"));
		tblDPFinder.getColumnModel().getColumn(2)
				.setHeaderValue(resourceMap.getString("tblDPFinder.columnModel.title2"));
		tblDPFinder.getColumnModel().getColumn(3)
				.setHeaderValue(resourceMap.getString("tblDPFinder.columnModel.title3"));
		btnLast.setText(resourceMap.getString("btnLast.text")); // NOI18N
		btnLast.setName("btnLast"); // NOI18N
		btnLast.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnLastActionPerformed(evt);
			}
		});

		btnNext.setText(resourceMap.getString("btnNext.text")); // NOI18N
		btnNext.setName("btnNext"); // NOI18N
		btnNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnNextActionPerformed(evt);
			}
		});

		// The label and the two buttons share one row above the scrolling table, which takes all
		// extra width and height.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.LEADING)
										.addGroup(
												layout.createSequentialGroup()
														.addComponent(
																jScrollPane1,
																GroupLayout.DEFAULT_SIZE,
																759,
																Short.MAX_VALUE)
														.addContainerGap())
										.addGroup(
												layout
														.createSequentialGroup()
														.addComponent(lbCpy,
																GroupLayout.PREFERRED_SIZE,
																74,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(btnNext)
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(btnLast)))));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(lbCpy,
																GroupLayout.PREFERRED_SIZE,
																23,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(btnNext)
														.addComponent(btnLast))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jScrollPane1,
												GroupLayout.DEFAULT_SIZE, 246,
												Short.MAX_VALUE)
										.addContainerGap(11, Short.MAX_VALUE)));

		pack();
	}

	private void tblDPFinderShowPopup(java.awt.event.MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			ppmFinder.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	/**
	 * Each new cell is null, and a null criterion matches anything, so a fresh row matches
	 * whatever target row falls at its position.
	 */
	private void miAddRowActionPerformed(java.awt.event.ActionEvent evt) {
		((DefaultTableModel) tblDPFinder.getModel())
				.addRow(new Object[tblDPFinder.getColumnCount()]);
	}

	private void miRemoveRowActionPerformed(java.awt.event.ActionEvent evt) {
		DefaultTableModel model = (DefaultTableModel) tblDPFinder.getModel();
		int[] rows = tblDPFinder.getSelectedRows();
		// remove from the bottom so earlier indices stay valid
		for (int i = rows.length - 1; i >= 0; i--) {
			model.removeRow(rows[i]);
		}
	}

	/**
	 * Rows are moved top-down so adjacent selected rows each move up by one without overtaking one
	 * another. With the first row selected, nothing moves.
	 */
	private void miUpActionPerformed(java.awt.event.ActionEvent evt) {
		DefaultTableModel model = (DefaultTableModel) tblDPFinder.getModel();
		for (int i : tblDPFinder.getSelectedRows()) {
			if (i == 0) {
				return;
			}
			model.moveRow(i, i, i - 1);
		}
	}

	private void miDownActionPerformed(java.awt.event.ActionEvent evt) {
		DefaultTableModel model = (DefaultTableModel) tblDPFinder.getModel();
		if (tblDPFinder.getSelectedRows().length == 0) {
			return;
		}
		int[] rows = tblDPFinder.getSelectedRows();
		// Bottom-up order keeps a row moved down from displacing a selected row below it before
		// that row is handled. With the last row selected, nothing moves.
		for (int i = rows.length - 1; i >= 0; i--) {
			if (rows[i] == model.getRowCount() - 1) {
				return;
			}
			model.moveRow(rows[i], rows[i], rows[i] + 1);
		}
	}

	private void btnLastActionPerformed(java.awt.event.ActionEvent evt) {
		search(false);
	}

	private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {
		search(true);
	}

	public JTable getTblTarget() {
		return tblTarget;
	}

	public void setTblTarget(JTable tblTarget) {
		this.tblTarget = tblTarget;
		// When the column counts already agree, the existing criteria and headers are kept;
		// otherwise they become a single empty criteria row under the target's headers.
		if (tblDPFinder.getColumnCount() != tblTarget.getColumnCount()) {
			Object[][] data = new Object[1][tblTarget.getColumnCount()];
			((DefaultTableModel) tblDPFinder.getModel()).setDataVector(data,
					TableUtil.getTableHeaders(tblTarget));
		}
	}

	/**
	 * getSelectedRow gives the lowest selected index, so after a match that selected rows 5 to 7
	 * the start row is 5.
	 */
	private int getSearchStartRow() {
		int i = tblTarget.getSelectedRow();
		if (i == -1) {
			i = TableUtil.getFirstVisibleRow(tblTarget);
		}
		return i;
	}

	/**
	 * The start row itself is skipped in both directions, so repeated clicks move on from the
	 * current selection. Downward from start row 5 the candidates are 6, 7 and so on; upward from
	 * row 0 there are none. A match at row 5 with three criteria rows selects rows 5 to 7 and
	 * scrolls to row 5. When nothing matches, the selection is left unchanged.
	 */
	public void search(boolean downward) {
		int matched = -1;

		if (downward) {
			for (int i = getSearchStartRow() + 1; i < tblTarget.getRowCount(); i++) {
				if (isMatch(i)) {
					matched = i;
					break;
				}
			}
		} else {
			if (getSearchStartRow() > 0) {
				for (int i = getSearchStartRow() - 1; i >= 0; i--) {
					if (isMatch(i)) {
						matched = i;
						break;
					}
				}
			}
		}

		if (matched != -1) {
			tblTarget.getSelectionModel().setSelectionInterval(matched,
					matched + tblDPFinder.getRowCount() - 1);
			TableUtil.scrollToVisible(tblTarget, matched, 0);
			lastMatch = matched;
		}
	}

	/**
	 * A run that would go past the table's last row does not match.
	 */
	private boolean isMatch(int i) {
		if (i + tblDPFinder.getRowCount() > tblTarget.getRowCount()) {
			return false;
		}
		// Criteria row c is compared with target row i + c, column by column. For three criteria
		// rows and a ten-row target, start 7 checks rows 7 to 9, while start 8 is rejected above
		// because 8 + 3 > 10. With no criteria rows, every start row matches.
		for (int c = 0; c < tblDPFinder.getRowCount(); c++) {
			for (int j = 0; j < tblDPFinder.getColumnCount(); j++) {
				// c + i becomes the base row for any expression references in that cell's bounds.
				if (!isColMatch(tblTarget.getValueAt(c + i, j), tblDPFinder
						.getValueAt(c, j), c + i)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Evaluates an expression in which references like "c<rowOffset>.<col>"
	 * are replaced by the target table's values relative to row x. A reference to a row off the
	 * table or to an empty cell has no value, and the result is NaN.
	 */
	private float getExpressionValue(String s, int x) {
		// Lower-casing lets an upper-case C reference match the pattern. Example: with x = 10,
		// "c-1.3*1.05" reads row 9, column 3; a value of 20.0 turns the text into "20.0*1.05",
		// which is then handed to MathUtil.eval.
		s = s.trim().toLowerCase();
		List<String> cols = RegexUtil.getAllUniqueMatch(s,
				"(c\\-?[\\d]+\\.\\-?[\\d]+)");
		for (String c : cols) {
			// The text after "c" splits at the dot into a row offset, added to x, and a column
			// index.
			String[] arr = c.substring(1).split("\\.");
			int row = x + Integer.parseInt(arr[0]);
			Object o = row < 0 || row >= tblTarget.getRowCount() ? null
					: tblTarget.getValueAt(row, Integer.parseInt(arr[1]));
			if (o == null) {
				return Float.NaN;
			}
			// whole references only: c1.1 leaves c1.12 alone
			s = s.replaceAll(Pattern.quote(c) + "(?!\\d)", o.toString());
		}

		return MathUtil.eval(s);
	}

	/**
	 * An empty criterion matches anything. Without a comma, it needs a case-insensitive equality.
	 * "min,max" is an inclusive range where either bound may be empty. Numeric cells are compared
	 * with the evaluated bound, and other cells are compared as strings. A null cell fails any
	 * non-empty bound, and so does a NaN bound: no number is within it.
	 */
	private boolean isColMatch(Object src, Object oCriteria, int x) {
		if (oCriteria == null) {
			return true;
		}
		String criteria = oCriteria.toString();
		if (StringUtil.isEmpty(criteria)) {
			return true;
		}
		if (criteria.indexOf(",") == -1) {
			return src != null && criteria.equalsIgnoreCase(src.toString());
		}
		// The limit -1 keeps empty parts: "10," gives ["10", ""], ",20" gives ["", "20"] and ","
		// gives ["", ""].
		String[] arr = criteria.split(",", -1);
		// Only the first two parts are checked; text after a second comma is ignored. For Float or
		// Integer cells each bound is evaluated as an expression, so "c-1.3,c-1.3*1.1" requires
		// the cell to lie between the previous row's column-3 value and 1.1 times it. For other
		// cells the bound text is compared as is, case-sensitively through compareTo, unlike the
		// equality test above.
		if (!StringUtil.isEmpty(arr[0])) {
			if (src instanceof Float || src instanceof Integer) {
				float f = getExpressionValue(arr[0], x);
				// Writing the test as a negated >= makes a NaN bound fail, because every
				// comparison with NaN is false.
				if (!(Float.valueOf(src.toString()) >= f)) {
					return false;
				}
			} else if (src == null || src.toString().compareTo(arr[0]) < 0) {
				return false;
			}
		}
		if (arr.length > 1) {
			if (!StringUtil.isEmpty(arr[1])) {
				if (src instanceof Float || src instanceof Integer) {
					float f = getExpressionValue(arr[1], x);
					if (!(Float.valueOf(src.toString()) <= f)) {
						return false;
					}
				} else if (src == null || src.toString().compareTo(arr[1]) > 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Logs each reference the pattern finds in a fixed sample, here "c10.20" and "c20.-30". The
	 * digit run after the dot stops at the minus sign, so "-15" is not part of the first
	 * reference.
	 */
	public static void main(String[] argu) {
		String s = "c10.20-15c20.-30+100";
		List<String> cols = RegexUtil.getAllUniqueMatch(s,
				"(c\\-?[\\d]+\\.\\-?[\\d]+)");
		for (String a : cols) {
			Log.info(a);
		}
	}
}
