package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserReport;

/**
 * Login report; type holds the login scene.
 */
public class Login extends UserReport {
    public int type;
    public int process;
}
