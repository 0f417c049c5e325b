/*
 * Drives each vendor channel proxy through start() under Robolectric and checks which VendorType
 * lands in VendorStatus.currentType and that the proxy's checkState reaches Finished. setUp resets
 * the static state the proxies read or write: the current type, vendor availability and
 * TGPAManager's support state. It also installs a MessageCenter callback that records every event
 * and notice as one text line in events, so a test can compare exactly what was relayed. Channels
 * that finish on the main looper are settled by idling it, and socket channels by joining their
 * connect thread.
 */
package com.belmeno.mgpa.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmeno.mgpa.MgpaCallback;
import com.belmeno.mgpa.data.cache.GameStateHelper;
import com.belmeno.mgpa.data.key.DownloadEventType;
import com.belmeno.mgpa.message.MessageCenter;
import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.vendorsdk.v2_0.TGPAManager;
import com.samsung.android.game.gamelibnew.GameServiceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VendorChannelTest {
    /**
     * Filled by the MessageCenter callback: events as "TYPE data" and notices as "key:text", in
     * arrival order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // These statics outlive a single test. The unsupported-service test depends on the -1
        // support state set here because it never sets one, and the bind test switches it to 0
        // before start.
        VendorStatus.currentType = null;
        GameStateHelper.setVendorAvailable(false);
        TGPAManager.setSupportState(-1);
        MessageCenter.getInstance().setCallback(new MgpaCallback() {
            public void onEvent(DownloadEventType type, String data) {
                events.add(type + " " + data);
            }

            public void onNotify(int key, String text) {
                events.add(key + ":" + text);
            }
        });
        // Cleared last so that logged() only sees lines produced by the test body, not by the
        // setup calls above.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The presence flag is static and only samsungSdkBinds turns it on, so it is switched back
        // off after every test.
        GameServiceHelper.setPresent(false);
        MessageCenter.getInstance().setCallback(null);
    }

    private static boolean logged(String text) {
        // Matches anywhere in any message, whatever the tag.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void tgpaBindRecordsTheChannelAndRelaysBothWays() throws Exception {
        TGPAManager.setSupportState(0);
        Tgpa2Proxy proxy = new Tgpa2Proxy();
        proxy.start();
        // The proxy posts its bind work to the main looper, so nothing is recorded until the
        // looper runs the pending tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VendorType.TGPABINDER2, VendorStatus.currentType);
        assertEquals(CheckState.Finished, proxy.checkState);

        // A numeric thermal value reaches the callback once, as a VENDOR event whose JSON is
        // pinned exactly. The low_battery call that follows adds no event, so the list stays at
        // one entry.
        TGPAManager.getGameCallback().systemCallBack("thermal", "4");
        assertEquals(List.of("VENDOR {\"1\":\"2\",\"2\":\"2\"}"), events);
        assertTrue(logged("vendor info {"));
        TGPAManager.getGameCallback().systemCallBack("low_battery", "1");
        assertEquals(1, events.size());

        ShadowLog.clear();
        // A value that is not a number must be caught inside systemCallBack and only logged. The
        // vendor info line must not appear, and no second event is sent.
        TGPAManager.getGameCallback().systemCallBack("thermal", "hot");
        assertTrue(logged("systemCallBack: exception"));
        assertTrue(!logged("vendor info"));

        // This is the other direction: a proxy event becomes one updateGameInfo call, with the key
        // 3 written as a JSON key.
        proxy.onEvent(3, "hello");
        assertTrue(logged("updateGameInfo({\"3\":\"hello\"})"));
    }

    @Test
    public void unsupportedServiceOnlyEndsTheCheck() {
        Tgpa2Proxy proxy = new Tgpa2Proxy();
        proxy.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(VendorStatus.currentType);
        assertEquals(CheckState.Finished, proxy.checkState);
    }

    @Test
    public void socketChannelsEndTheCheckWhenNoSocketAnswers() throws Exception {
        KogSocketProxy kog = new KogSocketProxy();
        kog.start();
        // Each join is capped at 5 seconds so that a socket that never answers cannot hang the
        // run. By the time the asserts run, each connect thread must already have marked its check
        // Finished without setting a type.
        kog.connectThread.join(5000);
        Vivo2SocketProxy vivo = new Vivo2SocketProxy();
        vivo.start();
        vivo.connectThread.join(5000);
        assertEquals(CheckState.Finished, kog.checkState);
        assertEquals(CheckState.Finished, vivo.checkState);
        assertNull(VendorStatus.currentType);
    }

    @Test
    public void samsungSdkBinds() {
        // With the helper present, the bind completes on the main looper and the type is recorded.
        GameServiceHelper.setPresent(true);
        SamsungSdkProxy samsung = new SamsungSdkProxy();
        samsung.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VendorType.SAMSUNGSDK, VendorStatus.currentType);
        assertEquals(CheckState.Finished, samsung.checkState);
    }
}
