package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserReport;

/**
 * Report of a book opened from a deep link.
 */
public class BiDeepLink extends UserReport {
    public String dpChan;
    public int dpBookId;
}
