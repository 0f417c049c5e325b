/*
 * Returns fixed recording defaults through a single shared instance. Every method with a def
 * parameter returns that argument unchanged.
 */
package com.rallaria.pandora.srp.cache;

/**
 * The game's defaults for recording: no in-game music engine and no background music, so the
 * caller's own defaults apply.
 */
public class DefaultSettings {
    private static final DefaultSettings INSTANCE = new DefaultSettings();

    public static DefaultSettings getInstance() {
        return INSTANCE;
    }

    public boolean getSupportMusicInGame() {
        return false;
    }

    public int getFreeRecordMinDuration(int def) {
        return def;
    }

    public int getBGMAudioCount(int def) {
        return def;
    }

    public String getMusicEngineInGame() {
        // An empty name, matching getSupportMusicInGame returning false.
        return "";
    }
}
