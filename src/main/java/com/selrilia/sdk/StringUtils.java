package com.selrilia.sdk;

public class StringUtils {
    /** The game server's address, else the default. */
    public static String getServerIp(String dflt) {
        return isNotEmpty(GameConstants.serverIp) ? GameConstants.serverIp : dflt;
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
