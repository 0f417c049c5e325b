/*
 * Reads the identifier synchronously from a content provider instead of a bound service.
 * queryProvider queries a fixed URI with "oaid" as the only selection argument, reads the value
 * column of the first row, and reports to the OaidGetter. isProviderAvailable only feeds a debug
 * log and does not gate the query. The cursor is closed in finally on every path.
 */
package com.belmeno.mgpa.oaid;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.util.Logger;

/**
 * 魅族
 */
public class MeizuIdService extends IdServiceBase {

    public MeizuIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    /**
     * 判定当前设备是否在后台启用了ContentProvider
     * @return boolean
     */
    private boolean isProviderAvailable() {
        // Returns false both when no provider matches the authority and when the lookup throws.
        try {
            ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0);
            return providerInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通过 ContentProvide 获取魅族联盟ID
     */
    public void queryProvider() {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
            Logger.logDebug("the device support to get id: " + isProviderAvailable() + "");
            // Projection, selection and sort order are all null; the selection argument array is
            // the only input.
            cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);

            // A null cursor means the provider could not be reached and is reported as
            // VENDOR_NOT_SUPPORT. A cursor with no first row is reported as OAID_GET_NULL.
            if (cursor == null) {
                callback.onResult(ErrorCode.VENDOR_NOT_SUPPORT, null);
                return;
            }

            if (!cursor.moveToFirst()) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
                return;
            }

            // getColumnIndex returns -1 when the named column is absent.
            String oaid = cursor.getString(cursor.getColumnIndex("value"));
            if (TextUtils.isEmpty(oaid)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
            } else {
                // code and expired are read only for the debug log, after success has already been
                // reported.
                callback.onResult(ErrorCode.SUCCESS, oaid);
                int code = cursor.getInt(cursor.getColumnIndex("code"));
                long expired = cursor.getLong(cursor.getColumnIndex("expired"));
                Logger.logDebug("get device info code: %d, expired: %d", code, expired);
            }
        } catch (Exception e) {
            Logger.logException("get device id exception.", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
