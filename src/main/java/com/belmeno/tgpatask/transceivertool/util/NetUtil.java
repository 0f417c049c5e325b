/*
 * Read-only queries on the system's network state; each method catches its own failures and falls
 * back to "none", "" or an empty list, so callers never see an exception.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This device's network: its kind, its address families, its addresses and DNS servers.
 */
public class NetUtil {
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // caps is null when there is no active network; transports are tested in the order
            // wifi, cellular, ethernet, so a network with several reports the first.
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return "none";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "mobile";
            }
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "none";
        } catch (Exception e) {
            return "none";
        }
    }

    /** "4", "6" or "46" by the addresses of the up interfaces; "" for none. */
    public static String getNetworkProtocol() {
        // Built from two getLocalIp calls: an IPv4-only device gives "4", a dual-stack one "46".
        String v4 = getLocalIp(false).isEmpty() ? "" : "4";
        String v6 = getLocalIp(true).isEmpty() ? "" : "6";
        return v4 + v6;
    }

    public static ArrayList<String> getIPByLocalDns(String host) {
        ArrayList<String> ips = new ArrayList<>();
        try {
            // getAllByName either returns every address or throws, so the list is complete or
            // empty, never partial.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ips.add(address.getHostAddress());
            }
        } catch (Exception e) {
            LogUtil.e("ENQSDK", "resolve " + host + ": " + e);
        }
        return ips;
    }

    /** An address of an up, non-loopback interface of the family; "" for none. */
    public static String getLocalIp(boolean v6) {
        try {
            // A null interface enumeration makes Collections.list throw, which lands in the catch
            // and gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Link-local addresses (169.254.x.x, fe80::) are skipped; the first remaining
                    // address of the wanted family, in enumeration order, is returned.
                    if ((address instanceof Inet6Address) == v6 && !address.isLinkLocalAddress()) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        // Strips an IPv6 scope suffix, e.g. 2001:db8::1%wlan0 becomes 2001:db8::1.
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** A DNS server of the active network of the family; "" for none. */
    public static String getLocalDns(Context context, boolean v6) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            // getLinkProperties can also return null for a network that has gone away, which the
            // next check covers.
            LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
            if (properties != null) {
                // The first server of the family wins; a network with only IPv4 servers gives ""
                // for v6.
                for (InetAddress dns : properties.getDnsServers()) {
                    if ((dns instanceof Inet6Address) == v6) {
                        return dns.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
