package com.evveza.adreader.bean.user;

/**
 * The user's account balance: coins.
 */
public class UserAccountBean {

    private int coins;

    public int getCoins() {
        return coins;
    }
}
