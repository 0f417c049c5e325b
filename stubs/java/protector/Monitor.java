/*
 * Stand-in for the protector runtime's monitor: the factory and the register, resume, pause and
 * threat-report calls of the protected code. Each call is logged with its numbers (ids, codes,
 * counts) under the tag "protector"; the strings it is handed are decoded at run time and are
 * never logged.
 */
package protector;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class Monitor {
    static final String TAG = "protector";
    private static final Monitor INSTANCE = new Monitor();

    public static Monitor ThirdAppInfoNew() {
        return INSTANCE;
    }

    /** Register. */
    public void ThirdAppInfoNew(Context context, String name, String version, String language,
                                String platform, boolean enabled, String key, int appId) {
        Log.i(TAG, "register enabled=" + enabled + " appId=" + appId);
    }

    /** Resume. */
    public void ThirdAppInfoNew(Context context) {
        Log.i(TAG, "resume");
    }

    /** Pause. */
    public void getAuthInfo(Context context) {
        Log.i(TAG, "pause");
    }

    /** Threat report. */
    public void ThirdAppInfoNew(int id, long code, List<?> threatInfo, String auid) {
        Log.i(TAG, "report id=" + id + " code=0x" + Long.toHexString(code) + " details="
                + (threatInfo == null ? 0 : threatInfo.size()) + " auid=" + auid);
    }
}
