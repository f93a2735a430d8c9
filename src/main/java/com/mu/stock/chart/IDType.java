package com.mu.stock.chart;

/**
 * Types of id
 * By enum, not implementing a class
 * 
 *
 */
public enum IDType {
	/**
	 * Constant order sets ordinal(); add new kinds at the end.
	 */
	Indicator,HMark,VMark,LineDraw,Arc,HandDraw
}
