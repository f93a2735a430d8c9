package com.mu.stock.cfg;

import com.mu.util.log.Log;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Settings of the program, read from stock.properties on the class path.
 */
public class CfgMgr {
	private static Properties props;

	/**
	 * The entries whose key starts with prefix, with the prefix cut off, sorted by key.
	 */
	public static Map<String, String> getSubProp(String prefix) {
		if (props == null) {
			props = new Properties();
			try (InputStream in = CfgMgr.class.getResourceAsStream("/stock.properties")) {
				props.load(in);
			} catch (Exception e) {
				Log.error(e);
			}
		}
		Map<String, String> re = new TreeMap<String, String>();
		for (String k : props.stringPropertyNames()) {
			if (k.startsWith(prefix))
				re.put(k.substring(prefix.length()), props.getProperty(k));
		}
		return re;
	}
}
