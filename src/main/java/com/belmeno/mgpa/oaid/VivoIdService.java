/*
 * Reads the identifier from a content provider at a fixed URI whose path names the requested ID,
 * taking the value column of the first row. isVivoSupported needs API 28 or later and the system
 * property persist.sys.identifierid.supported equal to "1". It is only logged and does not gate
 * the query. The cursor is closed in finally on every path.
 */
package com.belmeno.mgpa.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.util.Logger;
import com.belmeno.mgpa.util.RomUtils;

/**
 * vivo
 * 可以通过系统属性 persist.sys.identifierid.supported 判定是否支持。
 */
public class VivoIdService extends IdServiceBase {

    public VivoIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    /**
     * For example, API 29 with the property "1" gives true; the property empty or "0", or API 27,
     * gives false.
     */
    private boolean isVivoSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        String supported = RomUtils.getSystemProperty("persist.sys.identifierid.supported", "");
        return !TextUtils.isEmpty(supported) && supported.equals("1");
    }

    /**
     * 通过 ContentProvide 获取 OAId（设备匿名设备号）
     */
    public void queryProvider() {
        Cursor cursor = null;

        try {
            Logger.logDebug("the device support to get id: " + isVivoSupported() + "");
            Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
            // Projection, selection and sort order are null, so the URI path alone picks the data.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A null cursor means the provider could not be reached and is reported as
            // VENDOR_NOT_SUPPORT.
            if (cursor == null) {
                callback.onResult(ErrorCode.VENDOR_NOT_SUPPORT, null);
                return;
            }

            // A new cursor starts before the first row, so moveToNext lands on row one. A false
            // result means there are no rows, reported as OAID_GET_NULL.
            if (!cursor.moveToNext()) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
                return;
            }

            String oaid = cursor.getString(cursor.getColumnIndex("value"));
            if (TextUtils.isEmpty(oaid)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, oaid);
            }
        } catch (Exception e) {
            Logger.logException("get device id exception.", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        } finally {
            // Closing here also covers the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
