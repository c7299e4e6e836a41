package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserReport;

/**
 * Second login report, sent once per process with the deep-link channel.
 */
public class Login2 extends UserReport {
    public String dpChan;
}
