package com.evveza.adreader.bean.shelf;

/**
 * The user's sign-in state shown on the shelf (action 81): signed today, the streak, the coins
 * and the next day's coins, and the page of the reading-time award.
 */
public class UserSignBenefit {
    public int isSignToday;
    public int continuousDays;
    public int signDays;
    public int coins;
    public int nextCoins;
    public DaliReadAgeInfoBean daliReadAgeInfo;

    public static class DaliReadAgeInfoBean {
        public String jumpUrl;
    }
}
