package com.mu.util.log;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Logging through log4j.
 */
public class Log {
	private static Logger logger = Logger.getLogger("com.mu");

	/**
	 * Configures log4j from the file in dir (relative to the working directory), or from the same
	 * name on the class path when the file is not there.
	 */
	public static void loadCfg(String file, String dir) {
		File f = new File(new File(dir).getAbsolutePath(), file);
		if (f.exists())
			PropertyConfigurator.configure(f.getPath());
		else
			PropertyConfigurator.configure(Log.class.getResource("/" + file));
	}

	public static void error(Throwable t) {
		logger.error(t.getMessage(), t);
	}

	public static void info(String s) {
		logger.info(s);
	}

	public static void info(String format, Object... args) {
		logger.info(String.format(format, args));
	}
}
