/*
 * Finds the app's main and patch expansion (OBB) files on external storage, checks them against
 * hashes kept in the app's assets, extracts them on a background thread, and copies native
 * libraries into a private app directory so they can be loaded by name. init must run first: it
 * keeps the activity, builds both OBB paths from the package name and version code, and reads a
 * comma-separated library list from assets. Most other methods read those static fields, and
 * several dereference them without checks. The last section decides whether the device is 32- or
 * 64-bit from a system property, /proc/cpuinfo or the ELF header of libc.so.
 */
package com.tencent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import loader.ClassResolver;

public class ObbHelper {
	public static int progress;
	public static Activity sActivity;
	/**
	 * Set to true at the end of init even when the version lookup failed, so a failed init is
	 * never retried.
	 */
	private static boolean isInit;
	public static String obbPathMain;
	public static String obbPathPatch;
	/**
	 * Goes into both OBB file names. On API 28+ it is the full long code, otherwise the int
	 * versionCode.
	 */
	private static long longVersionCode;
	/**
	 * Stays null until init. Afterwards it holds at least one entry, because split always returns
	 * at least one element.
	 */
	private static String[] obbDLSOConfigList;
	/**
	 * getLongVersionCode exists only on API 28+, and init calls this method only under that check.
	 * The full value is kept in longVersionCode and a truncated int is returned for logging.
	 */
	private static int initVersionCodeAndroidP(PackageInfo info)
	{
		longVersionCode=info.getLongVersionCode();
		return (int)longVersionCode;
	}
	public static boolean GetIsOBBMode()
	{
		return isInit;
	}

	public static void init(Object activity)
	{
		// Only the first call takes effect. Later calls with another activity are ignored.
		if (isInit == false)
		{
			sActivity = (Activity)activity;
			Log.e("obblolm",activity.toString());
			int versionCode=0;
			try
			{
				if (Build.VERSION.SDK_INT >= 28)
				{
					versionCode = initVersionCodeAndroidP(sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0));
				}
				else
				{
					versionCode = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionCode;
					longVersionCode=versionCode;
				}
				// Example: package com.example.game with version 12 gives <external
				// storage>/Android/obb/com.example.game/main.12.com.example.game.obb. The patch
				// path differs only by the "patch." prefix.
				obbPathMain = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + sActivity.getPackageName() + File.separator + "main." + longVersionCode+"."+sActivity.getPackageName()+".obb";
				obbPathPatch =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + sActivity.getPackageName() + File.separator + "patch." +  longVersionCode+"."+sActivity.getPackageName()+".obb";
			}
			catch (Exception e)
			{
				// If the package lookup throws, both paths stay null, yet init goes on and still
				// marks itself initialized.
				Log.v("obblolm",e.toString());
			}
			Log.v("obblolm", obbPathMain + " ::: " + obbPathPatch + " ::: "+versionCode+" "+longVersionCode);
			// Must come after sActivity is assigned, because getString returns an empty result
			// while sActivity is null.
			initOBBDLSOConfig();
			isInit = true;
		}
	}
	/**
	 * 从资产文件读取obbdlsoconfig字段的数据, 并按逗号拆分
	 */
	private static void initOBBDLSOConfig()
	{
		String allowObbDLSOList = getString("obbdlsoconfig");
		Log.v("obblolm", "obbdlsoconfig: " + allowObbDLSOList);
		// A missing asset yields "", and splitting that gives a one-element array holding "". That
		// lone entry contains a queried name only when the name is itself empty.
		obbDLSOConfigList = allowObbDLSOList.split(",");
	}
	/**
	 * 判断是否包含于obbDLSOConfigList(包括模糊匹配)
	 */
	public static boolean IsContainsOBBDLSOConfig(String dlsoName)
	{
		if (obbDLSOConfigList != null)
		{
			for (int i = 0, count = obbDLSOConfigList.length; i < count; ++i)
			{
				// The test asks whether a config entry contains the queried name, not the reverse.
				// The entry "lib/arm64/libfoo.so" matches the query "libfoo.so", but the entry
				// "libfoo.so" does not match the query "lib/arm64/libfoo.so".
				if (obbDLSOConfigList[i].contains(dlsoName))
					return true;
			}
		}
		return false;
	}
	/**
	 * Read by decodeString as a table of per-byte differences. Element 16 also seeds the arguments
	 * used in IsObbHashMatched.
	 */
	public static final byte[] ENCODED_DATA = {80,43,-55,4,-39,39,-16,3,29,-22,-15,14,30,-17,-16,20,-2,6,4,};
	public static final int SEED;

	static {
		SEED = 109;
	}

	/**
	 * Returns the named asset value as UTF-8 text, or "" when there is no activity or the stream
	 * cannot be obtained or read. The stream comes from a static method getAuthInfo(AssetManager,
	 * String), called reflectively on the class that ClassResolver.resolveClass returns.
	 */
	private static String getString(String name){
		try {
			if (sActivity == null) {
				return "";
			}
			byte[] content = null;
			try {
				AssetManager manager = sActivity.getAssets();
				InputStream inputStream;
				try {
					char c = (char)Color.green(0);
					long elapsedRealtime = SystemClock.elapsedRealtime();
					Class cls = (Class) ClassResolver.resolveClass(c, 10 - ((elapsedRealtime > 0 ? 1 : (elapsedRealtime == 0 ? 0 : -1))), TextUtils.indexOf("", "", 0, 0));
					inputStream = (InputStream) cls.getMethod("getAuthInfo", AssetManager.class,String.class).invoke(null, new Object[]{manager,name});
				}
				catch (Throwable e) {
					// 反射调用失败时抛出其原始异常
					Throwable cause = e.getCause();
					// Method.invoke wraps failures of the called method, so the cause is rethrown.
					// An Exception cause reaches the inner catch and is only logged. An Error
					// cause reaches the outer catch and is rethrown unchecked.
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				content = RowFileUtils.readAll(inputStream);
				inputStream.close();
			}
			catch (Exception e){
				Log.v("obblolm",e.toString());
			}
			if (content != null) {
				try {
					return new String(content, "utf-8");
				} catch (Exception e) {
					Log.v("obblolm",e.toString());
					return "";
				}
			}
			return "";
		} catch (Throwable e) {
			// sneakyThrow always throws, so this return is never reached. The throw keyword only
			// satisfies the compiler.
			throw sneakyThrow(e);
		}
	}

	/**
	 * 复制FE到obb目录
	 * @param SrcPath
	 */
	public static void DoFECopy(String SrcPath)
	{
		// The destination name is fixed, and FileOutputStream truncates it, so each call
		// overwrites the previous copy.
		String FEFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + sActivity.getPackageName() + "/libFEProj.so";
		File FEFile = new File(FEFilePath);
		Copy(new File(SrcPath),FEFile);
	}

	public static  boolean installNativeDir() {
		// Context.getDir creates the directory (named with an "app_" prefix) when it is missing,
		// so mkdirs normally has nothing to do.
		File appLibDir = sActivity.getDir(NativeLibDir, Context.MODE_PRIVATE);
		if(!appLibDir.exists()){
			appLibDir.mkdirs();
		}
		Log.i("copyObbSo","appLibDir = " + appLibDir.getAbsolutePath() );

		boolean ret = false;
		try{
			// Any Throwable from the class-loader change is logged and turned into false instead
			// of propagating.
			RetroLoadLibrary.installNativeLibraryPath(sActivity.getClassLoader(), appLibDir);
			Log.i("copyObbSo","installNativeDir success!!!!!!");
			ret = true;
		}
		catch(Throwable e){
			Log.i("copyObbSo","installNativeDir failed!!!!!!");
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns the absolute path of the library's copy in the private nativelibs directory, or ""
	 * on any failure. An existing copy is reused without writing when its length and MD5 equal the
	 * source's.
	 */
	public static String copyObbSo(String sdCardSoFilePath)
	{
		if(sdCardSoFilePath == null || sdCardSoFilePath.length() == 0){
			Log.i("copyObbSo","copyObbSo soFilePath wrong !!");
			return "";
		}
		File file = new File(sdCardSoFilePath);
		final boolean isFileExist = file.exists();
		String fileMD5 = null;
		if (isFileExist) {
			// The source MD5 is computed once and serves both to decide on copying and to verify
			// the bytes afterwards.
			fileMD5 = MD5Utils.getMD5(file);
		}

		if (isFileExist == false) {
			Log.e(TAG, "copyObbSo Failed, library dose NOT exist.");
			return "";
		}
		if (fileMD5 == null || fileMD5.isEmpty()) {
			Log.e(TAG, "copyObbSo Failed, Invalid fileMD5.");
			return "";
		}
		// Only the source file name is kept, so two sources with the same name in different
		// folders map to the same target.
		String appLibFilePath = sActivity.getDir(NativeLibDir, Context.MODE_PRIVATE).getAbsolutePath() + File.separator + file.getName();
		File appLibFile = new File(appLibFilePath);
		final boolean isAppLibFileExists = appLibFile.exists();

		String appLibFileMD5 = null;
		boolean needCopy = false;
		if (isFileExist) {
			if (isAppLibFileExists) {
				appLibFileMD5 = MD5Utils.getMD5(appLibFile);
				// Example: a 4 MB source and a 4 MB copy with equal non-empty MD5 give needCopy
				// false. A different length alone forces a copy without comparing the hashes.
				needCopy = !(file.length() == appLibFile.length() && appLibFileMD5 != null && !appLibFileMD5.isEmpty() && appLibFileMD5.equals(fileMD5));
				if(needCopy){
					if (!isAppLibFileExists) {
						Log.e(TAG, "isAppLibFileExists == false");
					}
					else if (file.length() != appLibFile.length()) {
						Log.e(TAG, "file.length() != appLibFile.length()");
					}
					else if (appLibFileMD5 == null || appLibFileMD5.isEmpty()) {
						Log.e(TAG, "appLibFileMD5 == null || appLibFileMD5.isEmpty()");
					}
					else if (!appLibFileMD5.equals(fileMD5)) {
						Log.e(TAG, "appLibFileMD5.equals(fileMD5) == false");
					}
				}
			}
			else {
				Log.e(TAG, "isAppLibFileExists == false");
				needCopy = true;
			}

			if (needCopy) {
				Log.d(TAG, String.format("copyObbSo copying library to app_libs, fileMD5=%s.", fileMD5));
				final boolean isCopySuccess = Copy(file, appLibFile);
				if (!isCopySuccess) {
					Log.e(TAG, "copyObbSo Failed, copying library Failed.");
					return "";
				}
				else {
					// Re-hashing the written file confirms it matches the source. A mismatch
					// returns "" and leaves the bad copy in place.
					appLibFileMD5 = MD5Utils.getMD5(appLibFile);
					if (appLibFileMD5 == null || appLibFileMD5.isEmpty()) {
						Log.e(TAG, "copyObbSo Failed, copying library Failed, Invalid appLibFileMD5.");
						return "";
					}
					else if (!appLibFileMD5.equals(fileMD5)) {
						Log.e(TAG, String.format("copyObbSo Failed, copying library Failed, MD5 does NOT match, appLibFileMD5=%s.", appLibFileMD5));
						return "";
					}
				}
			}
		}
		else {
			Log.e(TAG, "copyObbSo Failed, path is " + sdCardSoFilePath);
			return "";
		}
		Log.d(TAG, String.format("loadFromSdCard file=%s, md5=%s.", appLibFile.getAbsolutePath(), appLibFileMD5));
		return appLibFile.getAbsolutePath();
	}
	public static boolean loadNativeLibrary(String soName)
	{
		try{
			Log.i("copyObbSo","copyObbSo loadNativeLibrary soName: " + soName);
			// System.loadLibrary takes the bare name ("foo" loads libfoo.so) and searches the
			// class loader's native paths. A library copied into nativelibs is found only if that
			// directory is on those paths.
			System.loadLibrary(soName);
			return true;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			Log.e("copyObbSo","copyObbSo loadNativeLibrary Throwable!!!");
		}
		return false;
	}


	/**
	 * Creates missing parent directories, then streams in 1 KB chunks. Any exception returns false
	 * and may leave a partially written dst.
	 */
	private static boolean Copy(File src, File dst) {

		try {

			File dstDir = new File(dst.getParent());
			if (!dstDir.exists())
				dstDir.mkdirs();

			try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, and never 0 here since the buffer is
				// non-empty, so the loop stops exactly at the end.
				while ((len = in.read(buf)) > 0)
					out.write(buf, 0, len);
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 判断obb是否存在
	 */
	public static boolean IsObbExisted(boolean isPatchOBB)
	{
		// Before init there is no activity, so no OBB is reported.
		if (sActivity == null)
			return false;

		// The context argument is ignored. The path cached by init is used, and a null path makes
		// new File throw NullPointerException.
		String obbFilePath = getObbFilePath(sActivity);
		File obbFile = new File(obbFilePath);
		if (!obbFile.exists())
			return false;

		if (isPatchOBB)
		{
			String obbPatchFilePath = getPatchObbFilePath(sActivity);
			File obbPatchFile = new File(obbPatchFilePath);
			if (!obbPatchFile.exists())
				return false;
		}
		return true;
	}

	/**
	 * 解压所有obb中的文件
	 */
	public static void UnZipFileObb(String destinationPath,boolean isPatchOBB)
	{
		Log.d("obblolm", "unZipObb : dstFolderPath=" + destinationPath);

		String obbFilePath = getObbFilePath(sActivity);
		if (obbFilePath == null) {
			Log.d("obblolm", "unZipObb error : obbFilePath == null");
			return;
		}
		File obbFile = new File(obbFilePath);
		if (!obbFile.exists())
		{
			Log.d("obblolm", "unZipObb error : !obbFile.exists()");
			return;
		}
		// With isPatchOBB, main and patch are extracted together. If the patch is missing, nothing
		// is extracted at all.
		if (isPatchOBB)
		{
			String obbPatchFilePath = getPatchObbFilePath(sActivity);
			if (obbPatchFilePath == null) {
				Log.d("obblolm", "unZipObb error : obbPatchFilePath == null");
				return;
			}
			File obbPatchFile = new File(obbPatchFilePath);
			if (!obbPatchFile.exists())
			{
				Log.d("obblolm", "unZipObb error : !obbPatchFile.exists()");
				return;
			}
			UnZipFile(new String[]{obbFilePath, obbPatchFilePath}, destinationPath, null);
		}
		else
		{
			UnZipFile(new String[]{obbFilePath}, destinationPath, null);
		}
	}
	/**
	 * 解压文件
	 */
	public static void UnZipFile(String[] path,String destinationPath, ZipListener zipListener)
	{
		// Returns at once while the thread works, so callers learn the outcome only through
		// zipListener. UnZipFileObb passes null and gets no callbacks.
		new UnZipObbThread(path, destinationPath, zipListener).start();
	}

	private static final String TAG = "ObbHelper";
	public static final String NativeLibDir = "nativelibs";

	/**
	 * Callback set handed to UnZipObbThread for reporting the start, progress and result of an
	 * extraction.
	 */
	public interface ZipListener {
		/**
		 * 解压失败
		 */
		public void zipFail();

		/**
		 * 解压成功
		 */
		public void zipSuccess();

		/**
		 * 开始解压
		 */
		public void zipStart();

		/**
		 * 解压中
		 */
		public void zipProgress(int progress);
	}

	/**
	 * Returns the path built by init, which is null before init or if the package lookup failed.
	 */
	public static String getObbFilePath(Context context)
	{
		return obbPathMain;
	}

	public static String getPatchObbFilePath(Context context)
	{
		return obbPathPatch;
	}

	/**
	 * Hashes the whole main OBB, so the cost grows with the file size.
	 */
	public static String GetObbHash()
	{
		String obbFilePath = getObbFilePath(sActivity);
		File obbFile = new File(obbFilePath);
		return MD5Utils.getMD5(obbFile);
	}

	public static String GetPatchObbHash()
	{
		String obbPatchFilePath = getPatchObbFilePath(sActivity);
		File obbPatchFile = new File(obbPatchFilePath);
		return MD5Utils.getMD5(obbPatchFile);
	}

	public static boolean IsObbHashMatched()
	{
		byte start = ENCODED_DATA[16];
		byte first = (byte) (start + 1);
		byte second = (byte) (first + 1);
		// Only logs a string built by decodeString. The result plays no part in the hash check.
		Log.v("obblolm", decodeString(first, second, second));
		String obbHash = GetObbHash();
		//格式为:obbHashMain,obbHashPatch
		String internalApkObbHash=getString("obbconfig");
		// With a comma, both hashes must match, so the patch OBB is hashed and required. Without
		// one, only the main OBB is compared.
		if(internalApkObbHash.contains(",")){
			//两个hash
			int index=internalApkObbHash.indexOf(",");
			String obbHashMain=internalApkObbHash.substring(0,index);
			// Everything after the first comma is taken, so "a,b,c" gives the patch hash "b,c",
			// which cannot match.
			String obbHashPatch=internalApkObbHash.substring(index+1);
			String patchObbHash = GetPatchObbHash();
			if(!obbHashMain.equals(obbHash))
				return false;
			if(!obbHashPatch.equals(patchObbHash))
				return false;
			return true;
		}
		else{
			//一个hash
			Log.v("obblolm","obbHash "+obbHash);
			Log.v("obblolm","internalApkObbHash "+internalApkObbHash);
			return internalApkObbHash.equals(obbHash);
		}
	}

	/**
	 * 判断磁盘剩余空间是否足够解压obb(需额外预留100MB)
	 */
	public static boolean IsDiskSpaceEnough(boolean isPatchOBB)
	{
		// A missing path or file returns true, so this check never blocks when there is nothing to
		// extract.
		String obbFilePath = getObbFilePath(sActivity);
		if (obbFilePath == null)
			return true;
		File obbFile = new File(obbFilePath);
		if (!obbFile.exists())
			return true;
		// Only entries that match obbDLSOConfigList are counted, not the whole archive.
		long totalSize = getZipTrueSize(obbFilePath, true);
		if (isPatchOBB)
		{
			String obbPatchFilePath = getPatchObbFilePath(sActivity);
			if (obbPatchFilePath == null)
				return true;
			File obbPatchFile = new File(obbPatchFilePath);
			if (!obbPatchFile.exists())
				return true;
			totalSize += getZipTrueSize(obbPatchFilePath, true);
		}
		long freeSpace = UnityAndroidReader.GetFreeDiskSpace();
		Log.d("obblolm", "disk " + freeSpace + " " + totalSize);
		// 104857600 bytes is 100 × 1024 × 1024. Example: 300 MB of matching entries needs more
		// than 400 MB free.
		return freeSpace > totalSize + 104857600L;
	}

	/**
	 * 计算zip中文件解压后的总大小, onlyDLSO为true时只统计obbDLSOConfigList中的文件
	 */
	private static long getZipTrueSize(String zipPath, boolean onlyDLSO)
	{
		// Failing to open the archive is logged, and 0 or the partial sum so far is returned.
		// ZipEntry.getSize gives -1 for an unknown size, lowering the total by one per such entry.
		long size = 0L;
		try (ZipFile zipFile = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				if (onlyDLSO && !IsContainsOBBDLSOConfig(name))
					continue;
				size += entry.getSize();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("obblolm", e.toString());
		}
		return size;
	}

	public static long getFileSize(boolean isMainOBB)
	{
		String path = isMainOBB ? obbPathMain : obbPathPatch;
		File file = new File(path);
		// Returns 0 for a missing path or a directory.
		if (file.exists() && file.isFile())
			return file.length();
		return 0L;
	}

	public static long getLastChangeTime(boolean isMainOBB)
	{
		String path = isMainOBB ? obbPathMain : obbPathPatch;
		File file = new File(path);
		if (file.exists() && file.isFile())
			return file.lastModified();
		return 0L;
	}
	//----------------------------------------这部分代码用于判断arm32/arm64------------------------------------

	public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
	public static final String CPU_ARCHITECTURE_TYPE_64 = "64";
	/**
	 * A non-empty value of this property means the device lists 64-bit ABIs.
	 */
	private static final String CPU_ARCHITECTURE_KEY_64 = "ro.product.cpu.abilist64";
	private static final String SYSTEM_LIB_C_PATH = "/system/lib/libc.so";
	/**
	 * e_ident byte 4 holds the ELF class: 1 for 32-bit objects, 2 for 64-bit.
	 */
	private static final int EI_CLASS = 4;
	private static final int ELFCLASS32 = 1;
	private static final int ELFCLASS64 = 2;
	private static final String PROC_CPU_INFO_PATH = "/proc/cpuinfo";
	private static final String SYSTEM_LIB_C_PATH_64 = "/system/lib64/libc.so";
	/**
	 * Keeps every debug log in the architecture section off.
	 */
	private static boolean LOGENABLE = false;

	/**
	 * 检查当前是否为模拟器x86
	 * @return true：当前为x86模拟器， false：其它
	 */
	public static boolean checkIfCPUx86() {
		// Defaults to "arm" when the property cannot be read, so any failure yields false.
		String cpuABI = getSystemProperty("ro.product.cpu.abi", "arm");
		if (cpuABI.contains("x86"))
			return true;
		return false;
	}

	/**
	 * 获取CPU架构类型32/64bit
	 */
	public static String getArchType(Context context) {
		// The checks run in order (the property, then cpuinfo, then libc headers), and the first
		// one showing 64-bit wins. The context argument is unused.
		final String abi64 = getSystemProperty(CPU_ARCHITECTURE_KEY_64, "");
		if (abi64.length() > 0) {
			if (LOGENABLE) Log.d("lgame", "CPU arch is 64bit");
			return CPU_ARCHITECTURE_TYPE_64;
		}

		if (isCPUInfo64()) {
			return CPU_ARCHITECTURE_TYPE_64;
		} else {
			if (isLibc64()) {
				return CPU_ARCHITECTURE_TYPE_64;
			}
		}

		if (LOGENABLE) Log.d("lgame", "return cpu DEFAULT 32bit!");
		return CPU_ARCHITECTURE_TYPE_32; // 实在没法确定的情况下，默认返回32位！
	}

	private static String getSystemProperty(String key, String def) {
		String ret = def;
		try {
			// SystemProperties is a hidden platform class, so it is reached by reflection. Its get
			// method is static and the receiver is ignored.
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method get = SystemProperties.getMethod("get", String.class, String.class);
			ret = (String)get.invoke(SystemProperties, key, def);

		} catch (Exception e) {
			if (LOGENABLE) Log.d("getSystemProperty", "key = " + key + ", error = " + e.getMessage());
		}

		if (LOGENABLE) Log.d("getSystemProperty", key + " = " + ret);
		return ret;
	}

	// 通过读取/proc/cpuinfo文件解析64bit信息
	// 例如：Processor	: AArch64 rev 1 （arm64-v8a）
	private static boolean isCPUInfo64() {
		File file = new File(PROC_CPU_INFO_PATH);
		if (file.exists()) {
			BufferedReader br = null;
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				br = new BufferedReader(new InputStreamReader(inputStream), 512);

				// Only the first line is examined. Lowercasing lets "AArch64" match "arch64".
				final String line = br.readLine();
				if (line != null && line.length() > 0
						&& (line.toLowerCase(Locale.US).contains("arch64"))) {
					if (LOGENABLE) Log.d("lgame", PROC_CPU_INFO_PATH + " contains is arch64");
					return true;
				}
				if (LOGENABLE) Log.d("lgame", PROC_CPU_INFO_PATH + " is not arch64");
			} catch (Throwable e) {
				if (LOGENABLE) Log.d("lgame", "read " + PROC_CPU_INFO_PATH + " error = " + e.toString());
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	/**
	 * /system/lib is checked before /system/lib64, and a 64-bit class in either file is enough.
	 */
	private static boolean isLibc64() {
		// 依次检查/system/lib和/system/lib64下libc.so的ELF类别
		File file = new File(SYSTEM_LIB_C_PATH);
		if (file.exists()) {
			byte[] identArray = readELFHeadrIndentArray(file);
			if (identArray != null && identArray[EI_CLASS] == ELFCLASS64) {
				if (LOGENABLE) Log.d("lgame", SYSTEM_LIB_C_PATH + " is 64bit");
				return true;
			}
		}

		file = new File(SYSTEM_LIB_C_PATH_64);
		if (file.exists()) {
			byte[] identArray = readELFHeadrIndentArray(file);
			if (identArray != null && identArray[EI_CLASS] == ELFCLASS64) {
				if (LOGENABLE) Log.d("lgame", SYSTEM_LIB_C_PATH_64 + " is 64bit");
				return true;
			}
		}

		return false;
	}

	private static byte[] readELFHeadrIndentArray(File file) {
		if (file == null || !file.exists()) {
			return null;
		}

		byte[] identArray = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] elfHeaderIndentArray = new byte[16];
			// A single read may return fewer than 16 bytes. That case is treated like an
			// unreadable file and yields null.
			int len = fis.read(elfHeaderIndentArray, 0, 16);
			if (len == 16) {
				identArray = elfHeaderIndentArray;
			} else {
				if (LOGENABLE) Log.e("readELFHeadrIndentArray", "Error: e_indent lenght should be 16, but actual is "
						+ len); // 16字节长度是ELF32和ELF64的一致长度
			}
		} catch (Throwable e) {
			if (LOGENABLE) Log.e("readELFHeadrIndentArray", "Error:" + e.toString());
			identArray = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return identArray;
	}

	// 由ENCODED_DATA中的差值逐字节还原字符串
	private static String decodeString(short start, short base, short lengthParam) {
		int index = start + 4;
		int value = 73 - base * 4;
		byte[] data = ENCODED_DATA;
		int length = 16 - lengthParam * 2;
		byte[] body = new byte[length];
		int i = 0;
		if (data == null) {
			value = value - length + 3;
		}
		while (true) {
			index++;
			body[i] = (byte) value;
			if (++i == length) {
				return new String(body, 0);
			}
			value = value - data[index] + 3;
		}
	}

	/**
	 * T is inferred as an unchecked type at the call site, and the erased cast throws the original
	 * object. A checked exception thus leaves without being declared. The RuntimeException return
	 * type lets callers write throw sneakyThrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
