/*
 * Wraps a list of captured log entries with the common report fields. The setter keeps the given
 * list itself, not a copy.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;
import com.evveza.adreader.bean.log.CaptureLogBean;
import java.util.List;

/**
 * Captured HTTP errors.
 */
public class HttpErrorInfo extends Base {
    private List<CaptureLogBean> list;

    public void setList(List<CaptureLogBean> list) {
        this.list = list;
    }
}
