package com.belmeno.mgpa.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.belmeno.mgpa.util.RomUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final OaidGetter getter = (result, oaid) -> results.add(result + ":" + oaid);

    @Before
    public void resetRomCaches() throws Exception {
        for (String name : new String[]{"brandCache", "manufacturerCache"}) {
            Field field = RomUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A vendor id service: answers getOaid with the id, or fails the call. */
    static Binder idService(String id) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (id == null) {
                    throw new IllegalStateException("service broken");
                }
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
        };
    }

    /** Meizu's id provider: one row with the id, its code and expiry. */
    public static class MeizuProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value", "code", "expired"});
            cursor.addRow(new Object[]{"meizu-id", 0, 1700000000000L});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void plainDeviceMatchesNoVendorAndAnswersOnce() {
        OaidManager.getOaid(app, getter);
        assertEquals(List.of("VENDOR_NOT_SUPPORT:null"), results);
    }

    @Test
    public void lenovoAsksTheZuiService() {
        ShadowBuild.setManufacturer("Lenovo");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"), idService("zui-id"));
        OaidManager.getOaid(app, getter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("SUCCESS:zui-id"), results);
    }

    @Test
    public void failingServiceGivesOneEmptyResult() {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"), idService(null));
        OaidManager.getOaidByVendor(app, getter, Vendor.LENOVO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("OAID_GET_NULL:null"), results);
    }

    @Test
    public void meizuProviderGivesOneResult() {
        ShadowBuild.setBrand("meizu");
        Robolectric.setupContentProvider(MeizuProvider.class, "com.meizu.flyme.openidsdk");
        OaidManager.getOaid(app, getter);
        assertEquals(List.of("SUCCESS:meizu-id"), results);
    }

    @Test
    public void huaweiReadsTheSetting() {
        ShadowBuild.setManufacturer("HUAWEI");
        Settings.Global.putString(app.getContentResolver(), "pps_oaid", "hw-id");
        OaidManager.getOaid(app, getter);
        assertEquals(List.of("SUCCESS:hw-id"), results);
    }
}
