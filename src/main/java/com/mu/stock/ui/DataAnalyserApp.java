package com.mu.stock.ui;

import com.mu.util.log.Log;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class DataAnalyserApp extends SingleFrameApplication {
	/**
	 * At startup create and show the main frame of the application.
	 */
	@Override
	protected void startup() {
		// Logging is configured before the main view is built, so that construction can already
		// log.
		Log.loadCfg("log4j.properties", "");
		
		show(new DataAnalyserView(this));
	}

	/**
	 * Overridden to skip resource injection into the specified window.
	 */
	@Override
	protected void configureWindow(Window root) {
	}

	/**
	 * A convenient static getter for the application instance.
	 * 
	 * @return the instance of DataAnalyserApp
	 */
	public static DataAnalyserApp getApplication() {
		// Valid only after launch has created the application instance.
		return Application.getInstance(DataAnalyserApp.class);
	}

	/**
	 * Main method launching the application.
	 */
	public static void main(String[] args) {
		launch(DataAnalyserApp.class, args);
	}
}
