/*
 * Holds one process-wide session record, reached through getInstance, and hands it to native code.
 * initSessionState stamps the launch time, a random seed and a fresh per-launch session id. It
 * then loads or creates a UUID kept in the "tri_cfg" preferences, derives the engine type, and
 * passes everything to GPMNativeHelper.initNativeSession in a single call. Until it runs, the
 * getters return empty strings.
 */
package com.valneria.gpm.portal;

import android.content.Context;
import android.content.SharedPreferences;

import com.valneria.gpm.GPMBuildConfig;
import com.valneria.gpm.jni.GPMNativeHelper;

import java.util.Random;
import java.util.UUID;

public class SessionState {
	private long mBootTime = 0;
	private long mUUIDHigh = 0;
	private long mUUIDLow = 0;
	private String mSessionId = "";
	private String mUniversalSessionId = "";
	private String mAppId = "";
	private String mBundleId = "";
	private String mAppDistVersion = "";
	private int mAppBuildVersion = 0;
	private int mEngineType = 0;
	private int mRandSeed = 0;
	private boolean mDisableDomCDNURL = false;

	/**
	 * If the preferences are unavailable, the id stays "NA" with both halves 0. Otherwise the
	 * stored values are kept only when both halves are non-zero and the string is not "NA".
	 */
	private void initUUids(Context context)
	{
		mUniversalSessionId = "NA";
		mUUIDHigh = 0;
		mUUIDLow = 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences("tri_cfg",	Context.MODE_PRIVATE);
		if (sharedPreferences == null) {
			return;
		}

		mUUIDHigh = sharedPreferences.getLong("tri_uuid_high", 0);
		mUUIDLow  = sharedPreferences.getLong("tri_uuid_low", 0);
		mUniversalSessionId = sharedPreferences.getString("tri_uuid_str", "NA");

		// a missing or incomplete stored id is replaced by a fresh one and persisted
		if (mUUIDHigh == 0 || mUUIDLow == 0 || "NA".equals(mUniversalSessionId)) {
			UUID uuid = UUID.randomUUID();
			mUUIDHigh = uuid.getMostSignificantBits();
			mUUIDLow  = uuid.getLeastSignificantBits();
			mUniversalSessionId = uuid.toString();

			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putLong("tri_uuid_high", mUUIDHigh);
				editor.putLong("tri_uuid_low",  mUUIDLow);
				editor.putString("tri_uuid_str", mUniversalSessionId);
				// commit writes synchronously, so the new id is stored before initNativeSession
				// receives it.
				editor.commit();
			}
		}	
	}

	public void initSessionState(Context context, String appId, String bundleId, String appDistVersion, int appBuildVersion, String engineName)
	{
		mAppId = appId;
		mBootTime = System.currentTimeMillis();
		mRandSeed = new Random().nextInt();
		// Unlike the universal id, this id is regenerated on every call and never stored.
		mSessionId = UUID.randomUUID().toString();

		initUUids(context);

		mBundleId = bundleId;
		mAppDistVersion = appDistVersion;
		mAppBuildVersion = appBuildVersion;

		// engine type: 8 by default, 0 for unity
		mEngineType = 8;

		// equalsIgnoreCase returns false for a null engineName, so null keeps type 8, while
		// "Unity" or "UNITY" gives 0.
		if ("unity".equalsIgnoreCase(engineName)) {
			mEngineType = 0;
		}

		// Boot time is passed in whole seconds, e.g. 5432109 ms becomes 5432.
		GPMNativeHelper.initNativeSession(
				mAppId, 
				GPMBuildConfig.VERSION_CODE,
				GPMBuildConfig.VERSION_NAME,
				mAppDistVersion, 
				mAppBuildVersion, 
				mEngineType, 
				(int)(mBootTime / 1000), 
				mRandSeed,  
				mBundleId,
				mSessionId, 
				mUniversalSessionId,
				mUUIDHigh, 
				mUUIDLow, GPMBuildConfig.SUB_VERSION_CODE);
	}

	public String getSessionId() { return mSessionId; }
	public String getUniversalSessionId() { return mUniversalSessionId; }

	/**
	 * Double-checked locking: because sInstance is volatile, the unlocked first check sees a fully
	 * built instance. The second check inside the lock stops two threads from each creating one.
	 */
	static public SessionState getInstance() {
		if (sInstance == null) {
			synchronized (SessionState.class) {
				if (sInstance == null) {
					sInstance = new SessionState();
				}
			}
		}

		return sInstance;
	}

	/**
	 * Nothing in this class sets the flag back to false.
	 */
	public void disableDomCDNURL()
	{
		mDisableDomCDNURL = true;
	}

	public boolean isDomCDNURLDiabled()
	{
		return mDisableDomCDNURL;
	}

	private static volatile SessionState sInstance = null;
}
