/*
 * Adds four device details to the user and common report fields it inherits. Each is a plain
 * string set through its setter and never read back in this class.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserReport;

/**
 * Activation report (first start of an install); also the turn-page report's payload.
 */
public class Activate extends UserReport {
    /**
     * A setter given null leaves its field null. No value is checked or trimmed.
     */
    private String androidVersion;
    private String apnType;
    private String phoneBrand;
    private String phoneModel;

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setApnType(String apnType) {
        this.apnType = apnType;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }
}
