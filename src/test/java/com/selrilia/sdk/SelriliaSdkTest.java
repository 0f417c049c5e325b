/*
 * Runs the game-network helpers under Robolectric: a UDP round trip through RemoteGameManager to a
 * peer socket on loopback, the jump-action choice of NetworkJumpActionStrategy, the mobile-network
 * request of WifiMobileNetworkChecker and XmlPayload parsing. The helpers take their settings from
 * the static fields of GameConstants and AppConfig, not from arguments. setUp therefore rewrites
 * those statics before every test, so a value that one test changes (jumpActionConfig,
 * dualNetworkMode) cannot leak into the next.
 */
package com.selrilia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SelriliaSdkTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        GameConstants.gameId = "1";
        GameConstants.serverIp = "127.0.0.1";
        GameConstants.userId = "me";
        AppConfig.gameStatusTimeout = 1000;
        // Only bits 8 and 9 are set, which gives 256 + 512 = 768; with this mask the test expects
        // type 208 to be sent and type 210 to be rejected.
        AppConfig.twoPlusAssistMask = (1L << 8) | (1L << 9);
        AppConfig.jumpActionConfig = 0;
        // With -1, WifiMobileNetworkChecker reports unsupported until dualNetworkAsksForMobile
        // sets 0.
        GameConstants.dualNetworkMode = -1;
    }

    @Test
    public void gameStatusRequestGoesToThePeer() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // The peer binds the port that getServerAddress reports below, so the manager's datagram
        // lands here; try-with-resources closes the socket even when an assertion fails.
        try (DatagramSocket peer = new DatagramSocket(17005, InetAddress.getByName("127.0.0.1"))) {
            // This thread answers exactly one datagram, so the later 209 request gets no reply and
            // the test expects the timeout code -2.
            Thread answer = new Thread(() -> {
                try {
                    DatagramPacket request = new DatagramPacket(new byte[4096], 4096);
                    peer.receive(request);
                    // Only getLength() bytes are decoded; the rest of the 4096-byte buffer holds
                    // zeros that would break the JSON parse.
                    received.set(new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8));
                    byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
                    peer.send(new DatagramPacket(ok, ok.length, request.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            answer.start();
            RemoteGameManager manager = new RemoteGameManager();
            // 0 means a reply arrived. The input "a:x|b:y" holds two pairs, and the sent JSON
            // keeps the part before each colon, so useridList is ["a","b"].
            assertEquals(0, manager.request(208, "a:x|b:y", "t"));
            // Waiting for the peer thread makes sure received is filled before it is parsed; the
            // 5000 ms bound keeps a lost packet from hanging the test.
            answer.join(5000);
            JSONObject sent = new JSONObject(received.get());
            assertEquals("[\"a\",\"b\"]", sent.getJSONArray("useridList").toString());
            assertEquals("208", sent.getString("clientType"));

            // No answer from the peer: a timeout; a type the switch forbids: rejected.
            assertEquals(-2, manager.request(209, "c:z", "t"));
            // getLastErrno holds the code of the failed request, the same -2 that it returned.
            assertEquals(-2, manager.getLastErrno());
            // -400 differs from the timeout code -2, so a rejected type can be told apart from a
            // peer that never answered.
            assertEquals(-400, manager.request(210, "", "t"));
            assertEquals("127.0.0.1:17005", manager.getServerAddress());
            // The message argument prints the whole assist status when the prefix check fails.
            assertTrue(manager.getAssistStatus(), manager.getAssistStatus().startsWith("m1:0,0,0;m2:600,200,0"));
        }
    }

    @Test
    public void jumpActionFollowsPvpAndConfig() {
        GameSession.SessionInfo pvp = new GameSession.SessionInfo(true);
        GameSession.SessionInfo lobby = new GameSession.SessionInfo(false);
        // SessionInfo(true) is the PvP case: with jumpActionConfig 0 it yields "precise", while
        // the lobby session yields "origin".
        assertEquals("precise", new NetworkJumpActionStrategy().selectJumpAction(null, null, pvp, 0, 0, 0, 0, 0).action);
        assertEquals("origin", new NetworkJumpActionStrategy().selectJumpAction(null, null, lobby, 0, 0, 0, 0, 0).action);
        // 101 overrides the PvP choice and gives "origin"; setUp puts the value back to 0 for the
        // other tests.
        AppConfig.jumpActionConfig = 101;
        assertEquals("origin", new NetworkJumpActionStrategy().selectJumpAction(null, null, pvp, 0, 0, 0, 0, 0).action);
    }

    @Test
    public void dualNetworkAsksForMobile() {
        Context app = RuntimeEnvironment.getApplication();
        WifiMobileNetworkChecker checker = new WifiMobileNetworkChecker();
        // This is false while dualNetworkMode still holds the -1 from setUp.
        assertFalse(checker.isSupported(app));
        GameConstants.dualNetworkMode = 0;
        assertTrue(checker.isSupported(app));
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
            }
        };
        // The shadow ConnectivityManager's callback list shows that requestNetwork registered this
        // exact callback.
        assertTrue(checker.requestNetwork(app, callback));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(shadowOf(cm).getNetworkCallbacks().contains(callback));
        // A null context yields false rather than an exception.
        assertFalse(checker.requestNetwork(null, callback));
    }

    @Test
    public void xmlPayload() throws Exception {
        assertEquals("<a/>", XmlPayload.parseXml(new JSONObject("{\"xml\":\"<a/>\"}")).xml);
        // A JSON object with an "xml" key yields a payload holding that string; without the key
        // the result is null.
        assertNull(XmlPayload.parseXml(new JSONObject("{}")));
    }
}
