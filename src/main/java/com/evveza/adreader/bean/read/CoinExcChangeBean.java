package com.evveza.adreader.bean.read;

/**
 * What the user may buy with coins (the reading-task config): ad-free time, VIP, paid chapters,
 * listening and offline downloads, each with how often the user exchanged it today.
 */
public class CoinExcChangeBean {

    private ExchangeBean exchangeFreeAds;
    private ExchangeBean exchangeVip;
    private ExchangeBean exchangePay;
    private ExchangeBean exchangeListenBk;
    private ExchangeOffLineDlBean exchangeOffLineDl;

    public ExchangeBean getExchangeFreeAds() {
        return exchangeFreeAds;
    }

    public ExchangeBean getExchangeVip() {
        return exchangeVip;
    }

    public ExchangeBean getExchangePay() {
        return exchangePay;
    }

    public ExchangeBean getExchangeListenBk() {
        return exchangeListenBk;
    }

    public ExchangeOffLineDlBean getExchangeOffLineDl() {
        return exchangeOffLineDl;
    }

    public static class ExchangeBean {
        private int userDailyExchangeCnt;

        public int getUserDailyExchangeCnt() {
            return userDailyExchangeCnt;
        }

        public void setUserDailyExchangeCnt(int userDailyExchangeCnt) {
            this.userDailyExchangeCnt = userDailyExchangeCnt;
        }
    }

    public static class ExchangeOffLineDlBean extends ExchangeBean {
    }
}
