package com.mu.stock.data;

import com.mu.util.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;

public class DataReader {
	/**
	 * Returns null if the file is missing. On a read or parse error, the rows read so far are
	 * returned.
	 */
	public static LinkedList<ProcessedDailyData> read(File f){
		LinkedList<ProcessedDailyData> re = null;
		if(!f.exists()){
			return re;
		}
		try (BufferedReader bf = new BufferedReader(new FileReader(f))) {
			re = new LinkedList<ProcessedDailyData>();
			while (true) {
				String s = bf.readLine();
				if(s==null){
					break;
				}
				if(s.startsWith("Date")){
					//skip header
					continue;
				}
				String[] arr = s.split(",");
				ProcessedDailyData p = new ProcessedDailyData(arr);
				if(p.getVolume()==0){
					//When trading volume is 0, skip
					//Price might be 0 or -0, which would cause problem to the indicator processor
					continue;
				}
				// addFirst reverses the file's row order in the returned list.
				re.addFirst(p);
			}
		} catch (Exception e) {
			Log.error(e);
		}
		return re;
	}
	
	public static LinkedList<ProcessedDailyData> read(String path){
		return read(new File(path));
	}
}
