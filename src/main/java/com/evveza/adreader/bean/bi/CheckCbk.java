package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserReport;

/**
 * Attribution check report; the answer names the channel, book and link.
 */
public class CheckCbk extends UserReport {
    public int type;
    public int process;
}
