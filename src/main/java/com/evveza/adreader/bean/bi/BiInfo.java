/*
 * Bundles a list of event strings with the user, device and install ids under one tid, on top of
 * the common report fields. Each field is filled by a plain setter and none is read back here.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;
import java.util.List;

/**
 * A batch of bus events under one tid.
 */
public class BiInfo extends Base {
    private String tdDeviceId;
    private String userId;
    private String tid;
    /**
     * setList stores the caller's list itself without copying it, so later changes to that list
     * show in this report.
     */
    private List<String> list;
    private int mode;
    private int eMode;
    private String insId;
    private String umUtdId;
    private String umId;

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEMode(int eMode) {
        this.eMode = eMode;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public void setUmUtdId(String umUtdId) {
        this.umUtdId = umUtdId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }
}
