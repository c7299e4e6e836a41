package com.evveza.adreader.ui.read;

import android.text.TextUtils;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.newUserRaffle.ReadRecord;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.read.readPage.data.ReadTimeRecorder;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;

/**
 * The reader's settings and reading state for the app: the stored ReadSettingInfo (null until
 * the user saved one), the coin exchanges of the reading-task config (kept as JSON, so the last
 * one is there at the next start), the notification state pages report, and today's read time.
 */
public class ReadSettingsManager {

    private static final ReadSettingsManager instance = new ReadSettingsManager();

    private static final String coinExchangeKey = "read_settings_coin_exchange";

    /** 1 when the user allows notifications (as the pages last reported). */
    public int pushState;
    /** A page asked the reader to report the notification state again. */
    public boolean needRefreshPushState;

    private ReadSettingInfo settingInfo;
    private CoinExcChangeBean coinExchange;
    private boolean loaded;

    private ReadSettingsManager() {
    }

    public static ReadSettingsManager getInstance() {
        return instance;
    }

    private synchronized void ensureLoaded() {
        if (!loaded) reload();
    }

    /** Reads the stored settings and coin exchanges again (after a save or an account switch). */
    public synchronized void reload() {
        loaded = true;
        settingInfo = AppSettingsStore.getReadSettingInfo();
        String json = AppUtil2.getString(coinExchangeKey, "");
        coinExchange = TextUtils.isEmpty(json) ? null : AppUtil2.fromJson(json, CoinExcChangeBean.class);
    }

    public ReadSettingInfo getReadSettingInfo() {
        ensureLoaded();
        return settingInfo;
    }

    public ReadSettingInfo getSettingInfo() {
        return getReadSettingInfo();
    }

    public ReadSettingInfo getReadSetting() {
        return getReadSettingInfo();
    }

    public ReadSettingInfo getInfo() {
        return getReadSettingInfo();
    }

    public CoinExcChangeBean getCoinExchange() {
        ensureLoaded();
        return coinExchange;
    }

    /** The reading config is its coin exchanges. */
    public CoinExcChangeBean getReadConfig() {
        return getCoinExchange();
    }

    public synchronized void setCoinExchange(CoinExcChangeBean exchange) {
        ensureLoaded();
        coinExchange = exchange;
        if (exchange == null) {
            AppUtil2.remove(coinExchangeKey);
        } else {
            AppUtil2.putString(coinExchangeKey, AppUtil2.toJson(exchange));
        }
    }

    public CoinExcChangeBean.ExchangeOffLineDlBean getOffLineDlExchange() {
        CoinExcChangeBean exchange = getCoinExchange();
        return exchange == null ? null : exchange.getExchangeOffLineDl();
    }

    /** Seconds read today as stored in the read record (not the running session's). */
    public int getReadDuration() {
        ReadRecord record = AppSettingsStore.getReadRecord();
        if (record != null && AppUtil.TimeFormatter.getCurrentDay().equals(record.getData())) {
            return record.getSecondTime();
        }
        return 0;
    }

    /** Seconds read today, the running session included. */
    public int getReadSeconds() {
        return getReadDuration() + ReadTimeRecorder.getInstance().getReadSeconds();
    }

    public int getReadTime() {
        return getReadSeconds();
    }
}
