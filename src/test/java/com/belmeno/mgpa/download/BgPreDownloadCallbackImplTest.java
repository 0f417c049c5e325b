package com.belmeno.mgpa.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmeno.mgpa.MgpaCallback;
import com.belmeno.mgpa.context.SdkContext;
import com.belmeno.mgpa.data.cache.GameStateHelper;
import com.belmeno.mgpa.data.key.DownloadEventType;
import com.belmeno.mgpa.message.MessageCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BgPreDownloadCallbackImplTest {
    private final List<String> received = new ArrayList<>();
    private final BgPreDownloadCallbackImpl callback = new BgPreDownloadCallbackImpl();

    @Before
    public void setUp() {
        SdkContext.getInstance().cloudConfig.bgPreDownloadConfig = BgDownloadCloudConfig.createDefaultConfig();
        MessageCenter.getInstance().setCallback(new MgpaCallback() {
            public void onEvent(DownloadEventType type, String data) {
                received.add(type + " " + data);
            }

            public void onNotify(int key, String text) {
                received.add(key + ":" + text);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        MessageCenter.getInstance().setCallback(null);
        setScene(false);
    }

    private static void setScene(boolean inScene) throws Exception {
        Field field = GameStateHelper.class.getDeclaredField("inGameScene");
        field.setAccessible(true);
        field.set(null, inScene);
    }

    @Test
    public void progressNoticeShowsThenHidesOnce() {
        callback.onTotalProgressChange(10);
        callback.onTotalProgressChange(100);
        callback.onTotalProgressChange(100);
        assertEquals(List.of("-75:10", "-75:100"), received);
    }

    @Test
    public void noNoticeWithoutConfig() {
        SdkContext.getInstance().cloudConfig.bgPreDownloadConfig = null;
        callback.onTotalProgressChange(10);
        callback.onTotalProgressChange(100);
        assertEquals(List.of(), received);
    }

    @Test
    public void vacantDownloadOnlyInAGameScene() throws Exception {
        callback.notifyCurrentBgDownloadInfo("res-1");
        assertEquals(List.of(), received);
        setScene(true);
        callback.notifyCurrentBgDownloadInfo("res-1");
        assertEquals(List.of("VACANT_DOWNLOAD res-1"), received);

        HashMap<String, String> report = new HashMap<>();
        callback.reportInGamePreDownload(report);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("VMP_IN_GAME_PRE_DOWNLOAD {scenesID=}")));
    }
}
