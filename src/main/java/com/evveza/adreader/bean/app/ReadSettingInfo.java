package com.evveza.adreader.bean.app;

import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.read.ReadSettingsManager;

/**
 * The reader's settings (night, skin, font, line space, page flip, screen-off time, brightness),
 * kept as JSON by AppSettingsStore; save() stores them and ReadSettingsManager picks them up.
 */
public class ReadSettingInfo {

    /** The app version code the settings were made with. */
    private int version;
    private boolean night;
    /** 5 is the dark (eye-care) skin; 2, the parchment one, is the default. */
    private int skin = 2;
    private int fontSize;
    private int lineSpace;
    /** 1 slide, 4 scroll. */
    private int flipPageMode;
    private int closeScreenTime;
    private int brightness;
    /** Follow the system brightness. */
    private boolean systemBrightness;

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isNight() {
        return night;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getFlipPageMode() {
        return flipPageMode;
    }

    public void setFlipPageMode(int flipPageMode) {
        this.flipPageMode = flipPageMode;
    }

    public void setCloseScreenTime(int closeScreenTime) {
        this.closeScreenTime = closeScreenTime;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setSystemBrightness(boolean systemBrightness) {
        this.systemBrightness = systemBrightness;
    }

    /** Stores the settings and makes ReadSettingsManager read them again. */
    public void save() {
        AppSettingsStore.setReadSettingInfo(this);
        ReadSettingsManager.getInstance().reload();
    }
}
