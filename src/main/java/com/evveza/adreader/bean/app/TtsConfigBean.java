package com.evveza.adreader.bean.app;

import java.util.List;

/**
 * The listening (TTS) config the server sends, kept as JSON by AppSettingsStore.saveTtsConfig:
 * the voices offered (the stored voice index points into this list).
 */
public class TtsConfigBean {

    private List<String> voiceNames;

    public List<String> getVoiceNames() {
        return voiceNames;
    }
}
