package com.calletro.stars.commons.model;

import java.util.Map;

/**
 * Audio-sync settings of an episode: the detector provider and its own data.
 */
public class APAudioSyncSettings {
    protected String provider;
    protected Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public String getProvider() {
        return provider;
    }
}
