package com.evveza.adreader.service.event;

/**
 * A coin exchange ended on a web page. type: 1 ad-free time, 2 VIP, 3 pay, 4 listening time,
 * 5 offline downloads; result 1 is success; amount is what was got (minutes, days or count).
 */
public class CoinExchangeEvent {

    public final int type;
    public final int result;
    public final int amount;

    public CoinExchangeEvent(int type, int result, int amount) {
        this.type = type;
        this.result = result;
        this.amount = amount;
    }
}
