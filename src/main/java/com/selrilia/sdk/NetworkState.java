package com.selrilia.sdk;

import java.net.InetAddress;

/**
 * Whether traffic goes through a proxy, and whether that proxy is on this device.
 */
public class NetworkState {
    private static final NetworkState INSTANCE = new NetworkState();

    public static NetworkState getInstance() {
        return INSTANCE;
    }

    public boolean isProxyEnabled() {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty();
    }

    public boolean isLocalProxy() {
        try {
            return InetAddress.getByName(System.getProperty("http.proxyHost")).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }
}
