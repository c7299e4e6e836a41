package com.evveza.adreader.bean.read;

/**
 * The user's reading-task config: the coin exchanges and the coin account.
 */
public class UserReadCfg {

    private CoinExcChangeBean coinExchange;
    private AcctBean acct;

    public CoinExcChangeBean getCoinExchange() {
        return coinExchange;
    }

    public AcctBean getAcct() {
        return acct;
    }

    public static class AcctBean {
        private int coins;

        public int getCoins() {
            return coins;
        }
    }
}
