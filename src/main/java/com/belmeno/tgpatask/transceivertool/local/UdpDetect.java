/*
 * Sends count datagrams one after another from one socket, waiting for a reply to each before the
 * next; the socket closes when the loop ends, also on error.
 */
package com.belmeno.tgpatask.transceivertool.local;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * Sends datagrams to the host's port, each awaiting a reply; the round-trip times in ms, -1 for
 * none.
 */
public class UdpDetect extends HostProbeTask {
    @Override
    JSONObject probe(HashMap<String, String> param) throws Exception {
        String host = param.get("host");
        int port = intParam(param, "port", 0);
        int count = intParam(param, "count", 3);
        // Receive timeout in ms per probe, default 1000; port defaults to 0 and count to 3.
        int timeout = intParam(param, "timeout", 1000);
        JSONArray rtts = new JSONArray();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            for (int i = 0; i < count; i++) {
                byte[] payload = ("probe " + i).getBytes();
                long start = System.nanoTime();
                socket.send(new DatagramPacket(payload, payload.length, address, port));
                try {
                    // Any datagram up to 1500 bytes counts as the reply; its content is not
                    // checked. The rtt is ms with a fraction, e.g. 2_500_000 ns gives 2.5.
                    socket.receive(new DatagramPacket(new byte[1500], 1500));
                    rtts.put((System.nanoTime() - start) / 1_000_000.0);
                } catch (SocketTimeoutException e) {
                    // Only a timeout records -1; other I/O failures, such as an unknown host,
                    // leave probe through its throws clause.
                    rtts.put(-1);
                }
            }
        }
        return new JSONObject().put("host", host).put("port", port).put("rtt", rtts);
    }
}
