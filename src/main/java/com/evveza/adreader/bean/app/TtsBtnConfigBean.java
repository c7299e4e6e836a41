package com.evveza.adreader.bean.app;

/**
 * The listening buttons' switches from the TTS config (action 207): 1 = open.
 */
public class TtsBtnConfigBean {

    private int ttsBtnOpen;
    private int ttsVipBtnOpen;

    public boolean ttsBtnOpen() {
        return ttsBtnOpen == 1;
    }

    public boolean ttsVipBtnOpen() {
        return ttsVipBtnOpen == 1;
    }
}
