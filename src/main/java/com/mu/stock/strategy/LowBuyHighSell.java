package com.mu.stock.strategy;

import com.mu.stock.account.VirtualAccount;
import com.mu.stock.data.DataMgr;
import com.mu.stock.data.ProcessedDailyData;
import com.mu.stock.data.Stock;
import com.mu.stock.indicator.analyser.StockSignal;
import com.mu.util.DateUtil;

import java.util.LinkedList;

/**
 * Strategy:
 * 1. when in ma-200-10 lower zone,
 * place a buy when price drop below some level
 * Per buy, per increase, buy more shares
 * TODO
 * 2. take profit when stop falling.(last buy only reach break even or gain >3%. reset next level of buy)
 * If price continue falling, buy more as per lower zone.
 * 3. After taking profit, trailing sell the stock
 * TODO
 * 3. Stop loss when price drop 20% from last buy.
 * 4. at any stoploss, switch to 1.
 * 5. If as from 1. price keep reducing to 30% below last swing high/low price,
 * stop following this strategy, but start for dollar cost avg
 * TODO
 * 6. differnet stock in different %, depend on the stock's volatiliy. calibrate!
 * 7. refine very fast for quick action / and check of the portfolio when every day shift
 */
public class LowBuyHighSell {
	
	public void applyTo(
			VirtualAccount acct,String stockCode,
			String startDay,String toDay,
			int minDayBetweenTxn
			){
		Stock s = DataMgr.getStock(stockCode);
		startDay = s.getTxnDay(startDay);
		acct.moveForwardTo(startDay);
		// Each list holds the last trade's reference price. Its size sets how many 1000-share lots
		// the next trade may use.
		LinkedList<Float> buyBenchMarkPrice=new LinkedList<Float>();
		LinkedList<Float> sellBenchMarkPrice=new LinkedList<Float>();
		// toDay itself is never traded.
		while(acct.getCurDate().before(DateUtil.toDate(toDay))){
			ProcessedDailyData p = s.getProcessedDataByDay(acct.getCurDateStr());
			if(p!=null){
				if(p.hasSignal(StockSignal.sma_lower_zone_10_200)){
					if(buyBenchMarkPrice.size()==0){
						buyBenchMarkPrice.add(p.getSma10());
					}
					// Buys at 7% or more below the last benchmark, e.g. 50 triggers at 46.5.
					if(p.getAdjClose()<=buyBenchMarkPrice.getLast()*0.93){
						//buy
						//TODO change to based on how far drop from sma
						float lotPri = s.getAdjClose(acct.getCurDateStr());
						int numOfSharesCanBuy=0;
						// With price 10, cash 25000 and three benchmarks, 2000 shares are bought,
						// since a third lot costs 30000. If one lot already reaches the cash, 0
						// shares are passed to buy.
						for(int i=1;i<=buyBenchMarkPrice.size();i++){
							if(i*lotPri*1000>=acct.getCash()){
								break;
							}
							numOfSharesCanBuy=i*1000;
						}
						buyBenchMarkPrice.add(p.getAdjClose());
						acct.buy(stockCode, numOfSharesCanBuy);
						// Skips minDayBetweenTxn days plus one, and skips the sell check that day.
						acct.moveForward(minDayBetweenTxn);
						acct.nextDay();
						continue;
					}
				}
				if(p.hasSignal(StockSignal.sma_upper_zone_10_200)){
					if(sellBenchMarkPrice.size()==0){
						sellBenchMarkPrice.add(p.getSma10());
					}
					// Sells at 3% or more above the last benchmark, e.g. 50 triggers at 51.5.
					if(p.getAdjClose()>=sellBenchMarkPrice.getLast()*1.03){
						//sell
						//TODO change to based on how far drop from sma
						Integer hold = acct.getPortfolio().get(stockCode);
						if(hold!=null&&hold!=0){
							// Sells the smaller of holdings and 1000 shares per benchmark.
							int numOfSharesCanSell =  hold<sellBenchMarkPrice.size()*1000?(
									hold):
										sellBenchMarkPrice.size()*1000;
							// The sell benchmark only moves when shares are held.
							sellBenchMarkPrice.add(p.getAdjClose());
							acct.sell(stockCode, numOfSharesCanSell);
							acct.moveForward(minDayBetweenTxn);
						}
					}
				}
			}
			acct.nextDay();
		}
	}

	/**
	 * Back-test on random stocks: arguments are how many stocks, an optional sub-folder of
	 * historical_data, the start day, the to-day, the minimum days between trades and the start
	 * cash, e.g. "3 2015-01-02 2020-01-02 5 100000". Prints each stock's cash and holdings.
	 */
	public static void main(String[] args) {
		int i = args.length > 5 ? 1 : 0;
		for (Stock s : DataMgr.getRandomStocks(Integer.parseInt(args[0]), i == 1 ? args[1] : null)) {
			VirtualAccount acct = new VirtualAccount(Float.parseFloat(args[4 + i]));
			new LowBuyHighSell().applyTo(acct, s.getCode(), args[1 + i], args[2 + i], Integer.parseInt(args[3 + i]));
			System.out.println(s.getCode() + ": cash " + acct.getCash() + ", holdings " + acct.getPortfolio());
		}
	}
}
