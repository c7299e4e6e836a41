/*
 * Reports valid reading and listening time in seconds, with a per-duration detail list, the user
 * and device ids, the ad status and the modes. It adds these on top of the common report fields.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;
import com.evveza.adreader.bean.ValidDurationDetailBean;
import java.util.List;

/**
 * Valid reading and listening time report.
 */
public class Valid extends Base {
    public int mode;
    private String userId;
    /**
     * readSeconds and listenSeconds are separate ints; no total is computed here.
     */
    private int readSeconds;
    private int listenSeconds;
    private String tdDeviceId;
    /**
     * setDurations keeps the caller's own list rather than a copy, so later edits to it show in
     * the report.
     */
    private List<ValidDurationDetailBean> durations;
    private int eMode;
    private String insId;
    private int adStatus;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReadSeconds(int readSeconds) {
        this.readSeconds = readSeconds;
    }

    public void setListenSeconds(int listenSeconds) {
        this.listenSeconds = listenSeconds;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setDurations(List<ValidDurationDetailBean> durations) {
        this.durations = durations;
    }

    public void setEMode(int eMode) {
        this.eMode = eMode;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }
}
