package adevent;

import adinfo.AdInfo;

/**
 * What a touch on the reader's full-screen ad did (ScreenAdController.onTouch): a click on the ad
 * or a tap on its remove cover, with the info of the ad concerned.
 */
public class AdEvent {
    public static final int CLICK = 1;
    public static final int REMOVE = 2;

    public final int type;
    public final AdInfo adInfo;

    public AdEvent(int type, AdInfo adInfo) {
        this.type = type;
        this.adInfo = adInfo;
    }
}
