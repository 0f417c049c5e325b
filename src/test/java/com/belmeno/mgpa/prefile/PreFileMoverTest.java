package com.belmeno.mgpa.prefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.belmeno.mgpa.toolkit.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PreFileMoverTest {
    static final List<String> calls = new ArrayList<>();

    /** The stores' pre-delivered file providers, as far as the movers use them. */
    public static class StoreProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            calls.add(method + (extras == null ? "" : " " + new TreeSet<>(extras.keySet())));
            Bundle answer = new Bundle();
            answer.putInt("returnCode", 0);
            answer.putStringArray("fileUris", new String[]{"content://store/a.pak"});
            answer.putLongArray("fileLengths", new long[]{10});
            answer.putStringArray("fileNames", new String[]{"a.pak"});
            return answer;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if ("support".equals(uri.getQueryParameter("query"))) {
                MatrixCursor support = new MatrixCursor(new String[]{"support"});
                support.addRow(new Object[]{1});
                return support;
            }
            MatrixCursor list = new MatrixCursor(new String[]{"md5", "fileUri", "state"});
            list.addRow(new Object[]{"m1", "/sdcard/pre/a.pak", 1});
            list.addRow(new Object[]{"m1", "/sdcard/pre/a2.pak", 2});
            return list;
        }

        public int delete(Uri uri, String s, String[] a) {
            calls.add("delete " + uri);
            return 1;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppUtil.init(app);
        calls.clear();
    }

    @Test
    public void huaweiStoreFiles() {
        Robolectric.setupContentProvider(StoreProvider.class, "com.huawei.appgallery.game.CONTENT_URI");
        HuaweiPreFileMover mover = new HuaweiPreFileMover();
        assertFalse(mover.isSupported());
        PackageInfo market = new PackageInfo();
        market.packageName = "com.huawei.appmarket";
        market.versionCode = 120101302;
        shadowOf(app.getPackageManager()).installPackage(market);
        assertTrue(new HuaweiPreFileMover().isSupported());

        assertEquals("content://store/a.pak", mover.getFilePath("m", "a.pak"));
        assertEquals("none", mover.getFilePath("m", "b.pak"));
        mover.onUpdateFinished(true);
        mover.reportAction(true);
        assertEquals(List.of("queryDetail", "submitUpdateResult [result]", "submitResAction [action]"), calls);
    }

    @Test
    public void xiaomiStoreFiles() throws Exception {
        XiaomiPreFileMover mover = new XiaomiPreFileMover();
        assertFalse(mover.isSupported());
        assertEquals("none", mover.getFilePath("m1", "a.pak"));

        Robolectric.setupContentProvider(StoreProvider.class, "com.xiaomi.gamecenter.preload");
        assertTrue(mover.isSupported());
        assertEquals("/sdcard/pre/a2.pak", mover.getFilePath("m1", "a.pak"));
        assertEquals("none", mover.getFilePath("m2", "b.pak"));
        mover.onUpdateFinished(true);
        assertEquals(List.of("delete content://com.xiaomi.gamecenter.preload/game_source?finished=true"), calls);

        File marker = new File(AppUtil.getTGPAPreDownloadDir(), "noDeletePD.tmp");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        mover.onUpdateFinished(false);
        assertEquals(1, calls.size());
    }
}
