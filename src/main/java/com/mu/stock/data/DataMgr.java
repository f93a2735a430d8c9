package com.mu.stock.data;

import com.mu.util.RandomUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manage historical price data
 *
 */
public class DataMgr {
	/**
	 * Cache of loaded stocks, keyed by stock code.
	 * The name of a history price data file is the stock code.
	 */
	private static HashMap<String,Stock> cache=new HashMap<String, Stock>();
	/**
	 * Stock code is the file name with ".csv" removed, e.g. "AAA.csv" gives "AAA"; replace drops
	 * every occurrence, not just the suffix.
	 */
	public static Stock getStock(File f) {
		String stockCode = f.getName().replace(".csv", "");
		return getStock(stockCode);
	}
	
	public static Stock getStock(String stockCode) {
		
		// Entries stay cached for the life of the class. A Stock with null history is never
		// cached, so it is rebuilt on every call.
		if(cache.containsKey(stockCode)) {
			return cache.get(stockCode);
		}
		Stock re = new Stock(stockCode);
		if(re.getPriceHistory()==null) {
			return null;
		}
		cache.put(stockCode, re);
		return re;
	}
	
	/**
	 * Randomly get given number of stocks
	 * @param num
	 * @param subFolderName the subFolderOnly when we want to restrict the set of stock to analyze
	 * TODO combine with filtering by studying daily log
	 * @return
	 */
	public static ArrayList<Stock> getRandomStocks(int num,String subFolderName){
		ArrayList<Stock> re = new ArrayList<Stock>();
		File folder = new File("historical_data");
		if(subFolderName!=null&&!subFolderName.isEmpty()) {
			folder=new File(folder,subFolderName);
		}
		// num is capped at the file count so the loop below can finish.
		num=num<folder.listFiles().length?num:folder.listFiles().length;
		// Random picks repeat; contains() drops duplicates until num distinct stocks are held.
		while(re.size()<num) {
			File f = RandomUtil.pickFile(folder);
			Stock s = getStock(f);
			if(!re.contains(s)) {
				re.add(s);
			}
		}
		return re;
	}
}
