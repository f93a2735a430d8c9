package com.mu.util;

import java.io.File;
import java.util.Random;

public class RandomUtil {
	private static Random random = new Random();

	/**
	 * A random file of the folder.
	 */
	public static File pickFile(File folder) {
		File[] files = folder.listFiles();
		return files[random.nextInt(files.length)];
	}
}
