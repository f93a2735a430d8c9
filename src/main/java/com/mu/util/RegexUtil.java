package com.mu.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
	/**
	 * Each distinct match of regex in s, in the order found.
	 */
	public static List<String> getAllUniqueMatch(String s, String regex) {
		List<String> re = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(s);
		while (m.find()) {
			if (!re.contains(m.group()))
				re.add(m.group());
		}
		return re;
	}
}
