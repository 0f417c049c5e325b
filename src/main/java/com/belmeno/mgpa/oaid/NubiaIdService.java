/*
 * Fetches the identifier by invoking a provider method rather than querying rows. queryProvider
 * acquires a client for a fixed URI, calls getOAID, releases the client, and then checks the
 * returned Bundle before reporting to the OaidGetter. An old OS or a missing provider gives
 * VENDOR_NOT_SUPPORT. A null bundle or non-zero code gives OAID_GET_EXCEPTION, and an empty id
 * gives OAID_GET_NULL.
 */
package com.belmeno.mgpa.oaid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.util.Logger;

/**
 * 中兴努比亚
 */
public class NubiaIdService extends IdServiceBase {

    public NubiaIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    /**
     * 通过 ContentProvide 获取 OAId（设备匿名设备号）
     */
    public void queryProvider() {
        try {
            // ContentProviderClient.call exists from API 17 (JELLY_BEAN_MR1), so older systems
            // report VENDOR_NOT_SUPPORT without trying.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Logger.logDebug("not support, the device os version is too low.");
                callback.onResult(ErrorCode.VENDOR_NOT_SUPPORT, null);
                return;
            }
            Uri uri = Uri.parse("content://cn.nubia.identity/identity");
            // A null client means no provider is registered for this URI's authority.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) {
                Logger.logDebug("the device get id failed, uri get null.");
                callback.onResult(ErrorCode.VENDOR_NOT_SUPPORT, null);
                return;
            }

            // The client is released right after this call, before the bundle is inspected, so the
            // later early returns do not hold it.
            Bundle bundle = client.call("getOAID", null, null);

            // close() was added in API 24 (N); earlier systems only offer release().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                client.close();
            } else {
                client.release();
            }

            if (bundle == null) {
                Logger.logDebug("get device id failed, bundle is null!.");
                callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
                return;
            }

            // A missing code defaults to -1 and counts as failure. Only 0 is success; code 1, for
            // example, logs the message and reports OAID_GET_EXCEPTION.
            int code = bundle.getInt("code", -1);
            if (code != 0) {
                String msg = bundle.getString("message");
                Logger.logDebug("get device id failed, msg: " + msg);
                callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
                return;
            }

            // After a zero code, a null or empty id still counts as OAID_GET_NULL, not as an
            // error.
            String oaid = bundle.getString("id");
            if (TextUtils.isEmpty(oaid)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
                return;
            }
            callback.onResult(ErrorCode.SUCCESS, oaid);
        } catch (Exception e) {
            Logger.logException("get device id exception.", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        }
    }
}
