/*
 * Static flags shared across threads through volatile fields. Vendor bind listeners raise the
 * vendor flag when a channel check succeeds, and readers poll it along with the game-scene state.
 * The in-scene flag starts false and the scene id starts as an empty string.
 */
package com.belmeno.mgpa.data.cache;

/**
 * What the SDK knows of the game and the vendor channel.
 */
public class GameStateHelper {
    /**
     * Starts false and becomes true only in the onBound paths of the kog socket listener and the
     * GameServiceHelper listener.
     */
    private static volatile boolean vendorAvailable;
    private static volatile String thermalValue;
    private static volatile boolean inGameScene = false;
    private static volatile String scenesId = "";

    public static void setVendorAvailable(boolean available) {
        vendorAvailable = available;
    }

    public static boolean isVendorEventEnabled() {
        return vendorAvailable;
    }

    public static void setThermalValue(String value) {
        thermalValue = value;
    }

    public static boolean isInGameScene() {
        return inGameScene;
    }

    public static String getScenesId() {
        return scenesId;
    }
}
