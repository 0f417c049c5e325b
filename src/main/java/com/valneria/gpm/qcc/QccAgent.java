/*
 * Works out a device class from a QCC configuration through three entry points, each holding the
 * lock on this agent so calls run one at a time. Each first checks its context and app id and
 * returns a negative code instead of a class when one is missing. checkDCLSByString and
 * checkDCLSByQccSync build a new handler per call. checkDCLSByQcc reuses one lazily created
 * QccHandler, and first restores the fallback and pre-download config files in app storage after a
 * version change or when the fallback is gone.
 */
package com.valneria.gpm.qcc;

import android.content.Context;
import android.content.SharedPreferences;

import com.valneria.gpm.apm.Constant;
import com.valneria.gpm.apm.VersionUpdateChecker;
import com.valneria.gpm.utils.DeviceInfoHelper;
import com.valneria.gpm.utils.FileUtil;
import com.valneria.gpm.utils.GPMLogger;

public class QccAgent {
	//---- Params ----
	private Context mContext;
	private String mAppId;
	//---- Manager ----
	private QccHandler mQccHandler;
	private DeviceInfoHelper mDeviceInfoHelper;

	public QccAgent(Context context, String appId, DeviceInfoHelper deviceInfoHelper)
	{
		mContext = context;
		mAppId = appId;
		mDeviceInfoHelper = deviceInfoHelper;
	}

	/**
	 * Returns -1001 when the agent lacks a context or app id; otherwise the result comes entirely
	 * from a fresh QccHandlerString.
	 */
	public int checkDCLSByString(String configName, String qccSchemeKey, String qccClassJson, String downgradeReason)
	{
		synchronized (this) {
			if (mContext == null || mAppId == null) {
				GPMLogger.e("QccHandler is null");
				EventDispatcher.dispatchEvent(1000, "handler");
				if (GPMLogger.isDebugMode()) {
					GPMLogger.dispatch(-1,"QccHandler is null");
				}
				return -1001;
			}

			QccHandlerString qccHandlerString = new QccHandlerString(mContext,mDeviceInfoHelper);

			return qccHandlerString.checkDCLSByString(configName, qccSchemeKey, qccClassJson, downgradeReason);
		}
	}

	public int checkDCLSByQcc(String qccKey, String preferClass, String downgradeReason) {
		synchronized (this) {
			if (mContext == null || mAppId == null) {
				GPMLogger.e("QccHandler is null");
				EventDispatcher.dispatchEvent(1000, "handler");
				if (GPMLogger.isDebugMode()) {
					GPMLogger.dispatch(-1,"QccHandler is null");
				}
				return -1001;
			}

			// Created once under the lock and kept for later calls, unlike the handlers of the
			// other two methods.
			if (mQccHandler == null) {
				mQccHandler = new QccHandler(mContext, mAppId, mDeviceInfoHelper);
			}

			VersionUpdateChecker versionChecker = new VersionUpdateChecker(mContext, mDeviceInfoHelper);

			// version updated
			if (versionChecker.isVersionUpdated() && mAppId != null) {
				// fallback: asset to finally, finally to preonce
				GPMLogger.v("Version changed, needs to flush cached info and cp files");
				// Order matters: the asset copy refreshes the final fallback first, the stale
				// pre-download file is then removed, and the fallback is copied in its place. Both
				// files therefore come from the bundled asset for this app id.
				FileUtil.cpAssetFile(mContext, Constant.QUALITY_CONTROL_PREFIX + mAppId, Constant.APM_QCC_FINAL_FALLBACK);
				FileUtil.deleteFile(mContext, Constant.APM_QCC_FILENAME_PRE_DOWNLOAD);
				FileUtil.cpFileWithCtx(mContext, Constant.APM_QCC_FINAL_FALLBACK, Constant.APM_QCC_FILENAME_PRE_DOWNLOAD);
			}

			// file no longer exists
			if (!(mContext.getFileStreamPath(Constant.APM_QCC_FINAL_FALLBACK).exists()) && mAppId != null) {
				GPMLogger.v("can not find fallback file, cp qcc from asset");
				// fallback: asset to finally, finally to preonce
				FileUtil.cpAssetFile(mContext, Constant.QUALITY_CONTROL_PREFIX + mAppId, Constant.APM_QCC_FINAL_FALLBACK);
				FileUtil.cpFileWithCtx(mContext, Constant.APM_QCC_FINAL_FALLBACK, Constant.APM_QCC_FILENAME_PRE_DOWNLOAD);
				GPMLogger.d("end cp asset file");

				// The QCC cache preferences are emptied, so no cached entry outlives the restored
				// files.
				SharedPreferences sharedPreferences = mContext.getSharedPreferences(Constant.QCC_CACHE_FILE_SP,	Context.MODE_PRIVATE);
				if (sharedPreferences != null) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.clear();
					editor.commit();
				}
			}

			// Parameters are checked only after the file work above, so a call with null arguments
			// still refreshes files before returning -1002.
			if (qccKey == null || preferClass == null || downgradeReason == null) {
				GPMLogger.e("Param is null");
				EventDispatcher.dispatchEvent(1001, "Qcc");
				if (GPMLogger.isDebugMode()) {
					GPMLogger.dispatch(-1,"Param is null");
				}
				return -1002;
			}

			int deviceClass = mQccHandler.checkDCLSByQcc(qccKey, preferClass, downgradeReason);

			if (GPMLogger.isDebugMode()) {
				GPMLogger.dispatch(0, "judge device class: " + deviceClass);
			}

			return deviceClass;
		}
	}

	/**
	 * Checks context, app id and qccKey in that order, returning -1006, -1005 or -7 for the first
	 * one missing. preferClass and downgradeReason are passed on unchecked.
	 */
	public int checkDCLSByQccSync(String qccKey, String preferClass, String downgradeReason)
	{
		synchronized (this) {
			if (mContext != null) {
				if (mAppId != null) {
					if (qccKey != null) {
						QccHandlerSync qccHandlerSync = new QccHandlerSync(mContext, mAppId, mDeviceInfoHelper);
						return qccHandlerSync.checkDCLSByQccSync(qccKey, preferClass, downgradeReason);
					} else {
						GPMLogger.e("DCLS SYNC, configName is null, return");
						return -7;
					}
				} else {
					GPMLogger.e("DCLS SYNC, appid is null, return");
					return -1005;
				}
			} else {
				GPMLogger.e("DCLS SYNC, context is null, return");
				return -1006;
			}
		}
	}
}
