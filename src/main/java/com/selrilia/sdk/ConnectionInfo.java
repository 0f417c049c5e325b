/*
 * Mutable holder for one connection's parameters, with preset defaults for every field. The
 * one-argument constructor sets only connType. The longer constructor also sets the addresses,
 * port and protocol, leaving exportInfo, mode, extra and timeoutMs at their defaults.
 */
package com.selrilia.sdk;

import com.cmocmna.sdk.base.jni.entity.TCallExportInfo;

public class ConnectionInfo {
    public int connType = 0;
    public String localIp = "0.0.0.0";
    public String serverIp = "0.0.0.0";
    public String gatewayIp = "0.0.0.0";

    public String dnsIp = "0.0.0.0";

    public TCallExportInfo exportInfo = null;

    public int port = 1000;

    public String protocol = "default";

    public String mode = "default";

    public String extra = null;

    public int timeoutMs = 1000;

    public ConnectionInfo(int connType) {
        this.connType = connType;
    }

    public ConnectionInfo(
            int connType, String localIp, String serverIp, String gatewayIp,
            String dnsIp, int port, String protocol) {
        this.connType = connType;
        this.localIp = localIp;
        this.serverIp = serverIp;
        this.gatewayIp = gatewayIp;
        this.dnsIp = dnsIp;
        this.port = port;
        this.protocol = protocol;
    }
}
