package com.evveza.adreader.service.analytics;

/**
 * The login report's type (switchAccount's report type) for a register way.
 */
public final class LoginAnalytics {

    private LoginAnalytics() {
    }

    /** Google (8) reports 1, Facebook (9) 2, as the login screen's 80-1-3 type; other ways 0. */
    public static int fromLoginType(int registerWay) {
        if (registerWay == 8) {
            return 1;
        }
        return registerWay == 9 ? 2 : 0;
    }
}
