/*
 * Enumerates chart drawing kinds, from lines and hand drawing to Fibonacci tools.
 */
package com.mu.stock.chart;

public enum DrawType {
	TrisH,QuartH,MidH,TrisS,
	LineEx, 
	/**
	 * Plain Line
	 */
	Line,
	HandDraw,
	FibonacciFans,FibonacciRetreatment,FibonacciProjection,FibonacciTimeZone,FibonacciCircle,
	Pitchfork
}
