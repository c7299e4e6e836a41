package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserReport;

/**
 * Supplementary login report with its scene.
 */
public class SupplyLogin extends UserReport {
    public int scene;
}
