package com.mu.util.ui;

import javax.swing.JTable;

public class TableUtil {
	public static Object[] getTableHeaders(JTable t) {
		Object[] re = new Object[t.getColumnCount()];
		for (int i = 0; i < re.length; i++)
			re[i] = t.getColumnName(i);
		return re;
	}

	/**
	 * The row at the top of the visible part of the table.
	 */
	public static int getFirstVisibleRow(JTable t) {
		return t.rowAtPoint(t.getVisibleRect().getLocation());
	}

	public static void scrollToVisible(JTable t, int row, int col) {
		t.scrollRectToVisible(t.getCellRect(row, col, true));
	}
}
