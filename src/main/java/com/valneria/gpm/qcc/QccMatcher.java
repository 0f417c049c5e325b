package com.valneria.gpm.qcc;

import android.content.Context;

import com.valneria.gpm.utils.DeviceInfoHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The device-class rules: a JSON object of sections, each a list of rules tried in order. A rule
 * matches when each of brand, model and gpu it names equals this device's (ignoring case); the
 * first match gives its class.
 */
class QccMatcher {
    static final int NO_MATCH = -1;

    private final DeviceInfoHelper device;

    QccMatcher(Context context, DeviceInfoHelper device) {
        this.device = device != null ? device : new DeviceInfoHelper(context);
    }

    /** The class for this device in the section, or NO_MATCH; bad JSON is no match. */
    int match(String config, String section) {
        try {
            JSONArray rules = new JSONObject(config).getJSONArray(section);
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                if (field(rule, "brand", device.getBrand()) && field(rule, "model", device.getModel())
                        && field(rule, "gpu", device.getGpuRenderer())) {
                    return rule.getInt("class");
                }
            }
        } catch (Exception e) {
            return NO_MATCH;
        }
        return NO_MATCH;
    }

    private static boolean field(JSONObject rule, String name, String value) {
        return !rule.has(name) || rule.optString(name).equalsIgnoreCase(value);
    }

    /** The first of the files in the app's files folder that exists, as text; null if none. */
    static String readFiles(Context context, String... names) {
        for (String name : names) {
            File file = context.getFileStreamPath(name);
            if (file.isFile()) {
                try {
                    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A number given by the caller as its preferred class, or NO_MATCH. */
    static int preferred(String preferClass) {
        try {
            return Integer.parseInt(preferClass);
        } catch (Exception e) {
            return NO_MATCH;
        }
    }
}
