package com.evveza.adreader.bean.user;

import java.util.Date;

/**
 * The user's VIP info: end of the reading VIP and of the all-round VIP (dates as
 * "yyyy-MM-dd HH:mm:ss"), and whether this is the user's first VIP.
 */
public class VipInfo {

    private Date readVipEndTime;
    private Date allVipEndTime;
    public boolean isFirstVip;

    public Date getReadVipEndTime() {
        return readVipEndTime;
    }

    public Date getAllVipEndTime() {
        return allVipEndTime;
    }
}
