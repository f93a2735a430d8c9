package com.mu.stock.dao;

import com.mu.stock.entity.Company;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompanyDAO {
	/**
	 * A company for each price file of historical_data/, by name; empty without the folder.
	 */
	public static List<Company> getAll() {
		List<Company> re = new ArrayList<Company>();
		File[] files = new File("historical_data").listFiles();
		if (files == null)
			return re;
		Arrays.sort(files);
		for (File f : files) {
			if (f.isFile())
				re.add(new Company(f.getName().replace(".csv", "")));
		}
		return re;
	}
}
