package com.evveza.adreader.bean.active;

/**
 * The new user's activation record (AppSettingsStore): when it started, pages read since, and
 * whether the activation was reported.
 */
public class ActivePagingData {
    public long activeTime;
    public int recordPageNum;
    public boolean isReported;
}
