package com.mu.util;

import java.math.BigDecimal;

import net.objecthunter.exp4j.ExpressionBuilder;

public class MathUtil {
	/**
	 * Rounds half up to the given number of decimals.
	 */
	public static Float round(float f, int decimals) {
		return new BigDecimal(Float.toString(f)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Value of an arithmetic expression, e.g. "12.5*1.1" or "-3+(2/4)".
	 */
	public static float eval(String expression) {
		return (float) new ExpressionBuilder(expression).build().evaluate();
	}
}
