package com.selrilia.sdk;

/**
 * What the game tells the SDK about itself and its session.
 */
public class GameConstants {
    public static String currentPvpId = "";
    public static String userId = "";
    public static String gameId = "";
    public static String serverIp = "";
    public static int dualNetworkMode = -1;
}
