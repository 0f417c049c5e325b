/*
 * Tests the performance-monitoring parts: session ids and the values handed to the native helper,
 * device-class answers from rule files, inline JSON and a versioned cache, battery and memory
 * readings, and the GPU info cache for Unreal. Engine meta info is static. setUp sets it to an
 * unknown engine before every test, and unity sets a Unity engine with a chosen renderer string,
 * which decides which device-class rule matches.
 */
package com.valneria.gpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.valneria.gpm.apm.ApmInfoMgr;
import com.valneria.gpm.apm.Constant;
import com.valneria.gpm.apm.EngineMetaInfoHandler;
import com.valneria.gpm.apm.EngineMetaInfoHandler.EngineType;
import com.valneria.gpm.apm.MemInfoFetcher;
import com.valneria.gpm.jni.GPMNativeHelper;
import com.valneria.gpm.portal.SessionState;
import com.valneria.gpm.qcc.QccAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class GpmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this reset, a renderer set in one test would steer device-class answers in the
        // next.
        EngineMetaInfoHandler.setEngineMetaInfo(EngineType.UnKnow, "NA", 0, "NA", "NA", "NA", 0, 0, 0, 0);
    }

    private static void unity(String renderer) {
        EngineMetaInfoHandler.setEngineMetaInfo(EngineType.Unity, "2022", 1, "ARM", renderer, "GLES 3.2", 0, 0, 1, 1);
    }

    @Test
    public void sessionStartKeepsTheUniversalId() {
        // The singleton keeps its ids across init calls.
        SessionState state = SessionState.getInstance();
        state.initSessionState(app, "gpmtest", "com.tencent.lolm", "1.0", 1, "Unity");
        String session = state.getSessionId();
        String universal = state.getUniversalSessionId();
        // Index 5 of the last native session call is 0 on the first init and 8 on a later one.
        // Index 9 carries the new session id.
        assertEquals(0, GPMNativeHelper.lastSession()[5]);
        // A second init changes the session id but keeps the universal id.
        state.initSessionState(app, "gpmtest", "com.tencent.lolm", "1.0", 1, null);
        assertNotEquals(session, state.getSessionId());
        assertEquals(universal, state.getUniversalSessionId());
        assertEquals(8, GPMNativeHelper.lastSession()[5]);
        assertEquals(state.getSessionId(), GPMNativeHelper.lastSession()[9]);
    }

    @Test
    public void deviceClassFromTheRules() {
        QccAgent agent = new QccAgent(app, "gpmtest", null);
        // With no engine info the rules give 2, and the call writes the finally and preonce files
        // into app storage.
        assertEquals(2, agent.checkDCLSByQcc("quality", "1", "none"));
        assertTrue(app.getFileStreamPath("apm_qcc_finally").isFile());
        assertTrue(app.getFileStreamPath("apm_qcc_preonce").isFile());

        unity("Mali-G710");
        // After switching to a Mali renderer, the non-sync call still answers the stored 2 while
        // the sync call gives 3. Changing the cache version in QCC_CACHE_FILE_SP makes the
        // non-sync call give 3 as well.
        assertEquals(2, agent.checkDCLSByQcc("quality", "1", "none"));
        assertEquals(3, agent.checkDCLSByQccSync("quality", "1", "none"));
        app.getSharedPreferences(Constant.QCC_CACHE_FILE_SP, Context.MODE_PRIVATE).edit()
                .putString(Constant.QCC_CACHE_VERSION_KEY, "old").commit();
        assertEquals(3, agent.checkDCLSByQcc("quality", "1", "none"));

        // With another brand, an Adreno renderer gives 4 and an unmatched GPU gives the preferred
        // class 1. A preferred class that is not numeric, or is null, gives -1.
        ShadowBuild.setBrand("other");
        unity("Adreno (TM) 740");
        assertEquals(4, agent.checkDCLSByQccSync("quality", "1", "none"));
        unity("Other GPU");
        assertEquals(1, agent.checkDCLSByQccSync("quality", "1", "none"));
        assertEquals(-1, agent.checkDCLSByQccSync("quality", "high", "none"));
        assertEquals(-1, agent.checkDCLSByQccSync("quality", null, "none"));

        // Rules can also come as inline JSON. The entry whose gpu equals the renderer in lower
        // case (other gpu for Other GPU) gives its class, 5. Text that does not parse gives -1.
        assertEquals(5, agent.checkDCLSByString("inline", "s", "{\"s\":[{\"gpu\":\"other gpu\",\"class\":5}]}", "none"));
        assertEquals(-1, agent.checkDCLSByString("inline", "s", "not json", "none"));
    }

    @Test
    public void deviceClassErrorCodes() {
        // No rules asset for this app: no file, the preferred class answers.
        assertEquals(1, new QccAgent(app, "none", null).checkDCLSByQcc("quality", "1", "none"));
        // Error codes: a null context gives -1001, or -1006 from the sync call. A null preferred
        // class gives -1002, a null app id -1005, and a null first argument -7.
        assertEquals(-1001, new QccAgent(null, "gpmtest", null).checkDCLSByQcc("quality", "1", "none"));
        assertEquals(-1002, new QccAgent(app, "gpmtest", null).checkDCLSByQcc("quality", null, "none"));
        assertEquals(-1006, new QccAgent(null, "gpmtest", null).checkDCLSByQccSync("quality", "1", "none"));
        assertEquals(-1005, new QccAgent(app, null, null).checkDCLSByQccSync("quality", "1", "none"));
        assertEquals(-7, new QccAgent(app, "gpmtest", null).checkDCLSByQccSync(null, "1", "none"));
    }

    @Test
    public void batteryReadingsFollowTheBroadcast() {
        // A sticky broadcast with 4123 mV, a temperature of 355 tenths of a degree, and charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 355).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -512000);
        ApmInfoMgr info = ApmInfoMgr.getInstance();
        // Index 3 gives 4 from 4123 mV, index 4 gives 1 for charging, index 5 gives 35 from 355,
        // and index 2 gives 500 from a current of -512000. An unknown index such as 9 gives -2.
        assertEquals(4, info.getInfo(app, 3, false));
        assertEquals(1, info.getInfo(app, 4, false));
        assertEquals(35, info.getInfo(app, 5, false));
        assertEquals(500, info.getInfo(app, 2, false));
        assertEquals(500, info.getInfo(app, 2, true));
        assertEquals(-2, info.getInfo(app, 9, false));

        // A later broadcast that is not sticky is seen once the looper idles, so a receiver is
        // kept registered. Discharging gives 0, and 412 gives 41.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, info.getInfo(app, 4, false));
        assertEquals(41, info.getInfo(app, 5, false));
        assertEquals(0, info.getInfo(app, 1, false));
        assertEquals(0, MemInfoFetcher.getMemTrimLevel());
    }

    @Test
    public void unrealGpuInfoIsCached() {
        // For Unreal with NA strings, getGpuInfo reports NA and stores it in the apm_cfg
        // preferences. Once real values are stored there, a new engine setting reads Mali from the
        // cache rather than the NA passed in.
        EngineMetaInfoHandler.setEngineMetaInfo(EngineType.Unreal, "5", 1, "NA", "NA", "NA", 0, 0, 1, 1);
        EngineMetaInfoHandler.GpuInfo gpu = EngineMetaInfoHandler.getGpuInfo(app, false);
        assertEquals("NA", gpu.getRender());
        assertEquals("NA", app.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE).getString(Constant.APM_CFG_GPU_RENDERER, null));

        app.getSharedPreferences("apm_cfg", Context.MODE_PRIVATE).edit().putString(Constant.APM_CFG_GPU_VENDOR, "ARM")
                .putString(Constant.APM_CFG_GPU_RENDERER, "Mali").putString(Constant.APM_CFG_GPU_VERSION, "3.2").commit();
        EngineMetaInfoHandler.setEngineMetaInfo(EngineType.Unreal, "5", 1, "NA", "NA", "NA", 0, 0, 1, 1);
        assertEquals("Mali", EngineMetaInfoHandler.getGpuInfo(app, false).getRender());
    }
}
