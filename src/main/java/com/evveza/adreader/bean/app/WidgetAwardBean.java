package com.evveza.adreader.bean.app;

/**
 * The home-screen widget's award (action 209): amount of unit (1 day, 2 minutes, 3 hours).
 */
public class WidgetAwardBean {

    private int amount;
    private int unit;

    public int getAmount() {
        return amount;
    }

    public int getUnit() {
        return unit;
    }
}
