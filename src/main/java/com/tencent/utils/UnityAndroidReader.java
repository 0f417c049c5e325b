/*
 * Static helpers for the Unity side that read bundled assets and query device details: free disk
 * space, clipboard, serial number and MAC address. Asset reads resolve a class through
 * ClassResolver and reflectively invoke its static getAuthInfo method with the AssetManager saved
 * by init and the file name, then read the returned stream. mFileTable caches whether each asset
 * name was found, so repeated isFileExists calls skip the lookup. Most device queries catch their
 * own errors and fall back to empty, zero or null values.
 */
package com.tencent.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;

import loader.ClassResolver;

public class UnityAndroidReader {

	private static boolean isInit = false;
	private static Activity sActivity = null;
	private static AssetManager sAssetManager = null;
	/**
	 * Maps an asset name to a Boolean presence flag; isFileExists and getBytes add a name only
	 * when it is absent and nothing clears the table, so the first result recorded for a name is
	 * kept.
	 */
	private static Hashtable mFileTable = new Hashtable();

	public static void init(Object obj) {
		//init once...
		if (isInit) {
			return;
		}
		sActivity = (Activity) obj;
		sAssetManager = sActivity.getAssets();

		isInit = true;
	}
	
	public static boolean isFileExists(String fileName) {
		Boolean exist = false;
		// Only the first query for a name opens the asset; later ones return the cached answer.
		// Without an AssetManager, meaning init was not called, the answer is false and nothing is
		// cached.
		if (!mFileTable.containsKey(fileName)) {
			if (sAssetManager != null) {
				try {
					InputStream inputStream;
					try {
						// Resolves a class through ClassResolver and invokes its static
						// getAuthInfo(AssetManager, String) reflectively, treating the result as
						// the asset's input stream.
						inputStream = (InputStream) ((Class)ClassResolver.resolve((char) (android.os.Process.getThreadPriority(0) + 20 >> 6), (KeyEvent.getMaxKeyCode() >> 16) + 9, ViewConfiguration.getKeyRepeatDelay() >> 16)).getMethod("getAuthInfo", AssetManager.class, String.class).invoke(null, sAssetManager, fileName);
					} catch (Throwable t) {
						// unwrapCause strips the reflection wrapper, so the catch below logs and
						// caches the underlying error.
						throw unwrapCause(t);
					}
					exist = true;
					mFileTable.put(fileName, true);
					inputStream.close();
				}
				catch (Exception ex) {
					mFileTable.put(fileName, false);
					Log.v("UAR", ex.toString());
				}
			}
		} else {
			exist = (Boolean) mFileTable.get(fileName);
		}
		return exist.booleanValue();
	}

	public static byte[] getBytes(String fileName) {
		byte[] buffer = null;
		if (sAssetManager != null) {
			try {
				InputStream inputStream;
				try {
					inputStream = (InputStream) ((Class)ClassResolver.resolve((char) (Long.compare(SystemClock.currentThreadTimeMillis(), -1L) - 1), Color.rgb(0, 0, 0) + 16777225, (ViewConfiguration.getEdgeSlop() >> 16) + 0)).getMethod("getAuthInfo", AssetManager.class, String.class).invoke(null, sAssetManager, fileName);
				} catch (Throwable t) {
					throw unwrapCause(t);
				}
				// Same lookup as isFileExists; the stream is read fully, and a failure returns a
				// null buffer.
				buffer = RowFileUtils.readAll(inputStream);
				inputStream.close();
				if (!mFileTable.containsKey(fileName)) {
					mFileTable.put(fileName, true);
				}
			}
			catch (Exception ex) {
				if (!mFileTable.containsKey(fileName)) {
					mFileTable.put(fileName, false);
				}
				Log.v("UAR", ex.toString());
			}
		}
		return buffer;
	}

	public static String getString(String fileName) {
		//TODO specified code? utf-8?
		try {
			// A null buffer, from a missing asset or no AssetManager, yields an empty string.
			byte[] buffer = getBytes(fileName);
			String s = "";
			if (buffer != null) {
				s = new String(buffer, "utf-8");
			}
			return s;
		}
		catch (Exception ex) {
			Log.v("UAR", ex.toString());
			return "";
		}
	}


    public static long GetFreeDiskSpace()
    {
        try {
            // Measures the data partition; block size times available blocks gives free bytes, for
            // example 4096 × 1,000,000 = 4,096,000,000.
            StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());
			// Before API 18 only the int getters exist; their values are widened to long before
			// multiplying, so the product cannot overflow int.
			if(android.os.Build.VERSION.SDK_INT < 18) {
				long blockSizeLong = statfs.getBlockSize();
				long availableBlocksLong = statfs.getAvailableBlocks();
				return blockSizeLong * availableBlocksLong;
			} else {
				long blockSizeLong = statfs.getBlockSizeLong();
				long availableBlocksLong = statfs.getAvailableBlocksLong();
				return blockSizeLong * availableBlocksLong;
			}
        } catch(Throwable e) {
			Log.v("UAR", e.toString());
			return 0;
		}
	}

    public static void CopyTextToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Plain-text clip with a null label; failures are logged and ignored.
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clipData);
        } catch (Exception ex) {
			Log.v("UAR", ex.toString());
		}
	}

	/**
	 * Chooses the source by API level: Build.getSerial on 28 and above, the Build.SERIAL field on
	 * 25 to 27, and the ro.serialno system property read through SystemProperties by reflection
	 * below that. Any exception leaves an empty string.
	 */
	public static String GetSerialNumber() {
        String serialNumber = "";
        try {
			if(android.os.Build.VERSION.SDK_INT >= 28) {
                serialNumber = android.os.Build.getSerial();
            } else if(android.os.Build.VERSION.SDK_INT > 24) {
                serialNumber = android.os.Build.SERIAL;
            } else {
                Class sc = Class.forName("android.os.SystemProperties");
                Method method = sc.getMethod("get", String.class);
                serialNumber = (String) method.invoke(sc, "ro.serialno");
            }
        } catch (Exception e) {
			Log.v("UAR", e.toString());
        }

        return serialNumber;
    }

	/**
	 * Branches by API level: WifiInfo below 23, a sysfs read on 23, and on 24 and above the
	 * hardware address of the interface that holds the first non-loopback IPv4 address.
	 */
	public static String GetMacAddress(Context context) {
		if (android.os.Build.VERSION.SDK_INT < 23) {
			WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			return wifiInf.getMacAddress();
		} else if(android.os.Build.VERSION.SDK_INT < 24 && android.os.Build.VERSION.SDK_INT >= 23) {
			return GetMacAddressAboveAndroid6(context);
		} else if(android.os.Build.VERSION.SDK_INT >= 24) {
			return GetMacAddressAboveAndroid7();
		}
		return "02:00:00:00:00:00";
	}

	private static String GetMacAddressAboveAndroid6(Context context) {
		String macSerial = "";
		String str = "";
		try {
			// Runs cat on the wlan0 sysfs address file and keeps only the first line, trimmed.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != str; ) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (Exception ex) {
			Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());
		}

		// Falls back to eth0's address file when wlan0 gave nothing; the first 17 characters,
		// upper-cased, hold one colon-separated address such as AA:BB:CC:DD:EE:FF. Shorter content
		// throws and leaves an empty result.
		if(macSerial == null || "".equals(macSerial)){
			try {
				String filePath = "/sys/class/net/eth0/address";
				FileReader reader = new FileReader(filePath);
				StringBuilder sb = new StringBuilder();
				char[] buffer = new char[4 * 1024];
				int readCount = reader.read(buffer);
				while (readCount >= 0) {
					sb.append(buffer, 0, readCount);
					readCount = reader.read(buffer);
				}
				String fileMac = sb.toString().toUpperCase().substring(0, 17);
				reader.close();
				macSerial = fileMac;
			} catch (Exception e) {
				Log.v("UAR", e.toString());
			}
		}

		return macSerial;
	}

	private static String GetMacAddressAboveAndroid7() {
		String mac = null;

		try {

			// Throws when no local IPv4 address is found or the interface reports no hardware
			// address; the catch then leaves mac null.
			byte[] address = NetworkInterface.getByInetAddress(GetLocalInetAddress()).getHardwareAddress();

			StringBuffer addressb = new StringBuffer();

			for (int i = 0; i < address.length; i++) {
				if (i != 0) {
					addressb.append(':');
				}
				// Masks each byte to 0 to 255 and pads it to two digits; for example 0x0A gives
				// "0a", which is upper-cased to "0A" afterwards.
				String hex = Integer.toHexString(address[i] & 0xFF);
				addressb.append(hex.length() == 1 ? "0" + hex
						: hex);
			}

			mac = addressb.toString().toUpperCase();
		} catch (Exception ex) {
			Log.v("UAR", ex.toString());
		}

		return mac;
	}

	/**
	 * 获取本地IP,兼容Android7.0+，基于接口获取
	 *
	 * @return 第一个非回环的 IPv4 地址，没有则为 null
	 */
	private static InetAddress GetLocalInetAddress() {
		InetAddress mInetAddress = null;
		try {
			for (Enumeration<NetworkInterface> enNetI = NetworkInterface
					.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
				NetworkInterface netI = enNetI.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = netI
						.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

					mInetAddress = enumIpAddr.nextElement();
					// Skips loopback addresses and any address whose text contains ':', which
					// marks IPv6; the first match ends both loops.
					if (!mInetAddress.isLoopbackAddress()
							&& (mInetAddress.getHostAddress().indexOf(":") == -1)) {
						break;
					} else {
						// Reset, so that a rejected last address is not returned for this
						// interface.
						mInetAddress = null;
					}
				}
				if (mInetAddress != null) {
					break;
				}
			}
		} catch (SocketException ex) {
			Log.v("UAR", ex.toString());
		}
		return mInetAddress;
	}

	// Reflective calls wrap the real failure: hand back its cause as an Exception, rethrow anything else as is.
	private static Exception unwrapCause(Throwable thrown) {
		Throwable cause = thrown.getCause();
		Throwable actual = cause != null ? cause : thrown;
		if (actual instanceof Exception) {
			return (Exception) actual;
		}
		// A cause that is an Error or another non-Exception throwable is rethrown unchecked, so
		// the callers' catch (Exception) blocks do not handle it.
		throw UnityAndroidReader.<RuntimeException>sneakyThrow(actual);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
