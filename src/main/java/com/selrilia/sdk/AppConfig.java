package com.selrilia.sdk;

/**
 * The SDK's settings, as its configuration sets them.
 */
public class AppConfig {
    static int jumpActionConfig;
    static int gameStatusTimeout;
    static String inoKey = "";
    static long oneAssistMask;
    static long twoPlusAssistMask;

    public static int getJumpActionConfig() {
        return jumpActionConfig;
    }

    public static int getGameStatusTimeout() {
        return gameStatusTimeout;
    }

    public static String getInoKey() {
        return inoKey;
    }

    public static long getOneAssistMask() {
        return oneAssistMask;
    }

    public static long getTwoPlusAssistMask() {
        return twoPlusAssistMask;
    }
}
