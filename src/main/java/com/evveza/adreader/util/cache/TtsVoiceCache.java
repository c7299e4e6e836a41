package com.evveza.adreader.util.cache;

import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.service.db.AppSettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The TTS voices offered, from the stored TTS config; empty until a config with voices is saved.
 */
public class TtsVoiceCache {

    private static final TtsVoiceCache instance = new TtsVoiceCache();

    private TtsVoiceCache() {
    }

    public static TtsVoiceCache getInstance() {
        return instance;
    }

    public List<String> getVoiceNames() {
        TtsConfigBean config = AppSettingsStore.getTtsConfig();
        if (config == null || config.getVoiceNames() == null) return Collections.emptyList();
        return new ArrayList<>(config.getVoiceNames());
    }
}
