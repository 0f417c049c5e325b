/*
 * Reads files packaged in the app's assets for Unity and reports free space on the data partition.
 * init must run first: it captures the activity's AssetManager, and without it isFileExists
 * answers false and getBytes returns null. Both asset methods open files through a static
 * getAuthInfo method of a class resolved at runtime. They share a per-path cache of existence
 * results, so repeated isFileExists calls skip reopening. getString decodes the result of getBytes
 * as UTF-8, and reflective failures are unwrapped so the original exception reaches the shared
 * catch blocks.
 */
package com.tencent.lolm.androidreader;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;
import com.tencent.utils.RowFileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

import guard.ClassResolver;

public class UnityAndroidReader {
	private static boolean isInit = false;
	private static AssetManager sAssetManager;
    private static Activity sActivity;
    /**
     * Maps a path to a Boolean saying whether it could be opened; entries are only ever added, so
     * a result stays for the life of the process.
     */
    private static Hashtable mFileTable = new Hashtable();
    
    public static void init(Object activity) {
		// Only the first call has any effect; a later call with another activity keeps the first
		// activity's AssetManager.
		if (!isInit) {
			sActivity = (Activity) activity;
			sAssetManager = sActivity.getAssets();
			isInit = true;
		}
	}
	
    public static boolean isFileExists(String filePath) {
        boolean exists;
    	if (mFileTable.containsKey(filePath)) {
            // A cached answer is returned without touching the assets, whether it was stored here
            // or by getBytes.
            exists = (Boolean) mFileTable.get(filePath);
        } else {
        	exists = true;
        	// Without init the answer is false but is not cached, so a call made after init still
        	// checks the asset.
        	if (sAssetManager == null) {exists = false;} else {
        		try {
                    InputStream input;
                    // The asset is opened through a class resolved at runtime
                    try {
                        double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        char classKey = (char) (quartSecDegrees > 0.0 ? 1 : (quartSecDegrees == 0.0 ? 0 : -1));
                        int classIndex = 9 - Drawable.resolveOpacity(0, 0);
                        float maxVolume = AudioTrack.getMaxVolume();
                        // The resolved class must offer a static getAuthInfo(AssetManager, String)
                        // that returns an InputStream; invoke is called with null as the receiver.
                        input = (InputStream) ((Class<?>) ClassResolver.resolveClass(classKey, classIndex, (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1)) - 1)).getMethod("getAuthInfo", AssetManager.class, String.class).invoke(null, sAssetManager,  filePath);
                    } catch (Throwable t) {
                        exists = false;
                        // A failed open sets exists to false and rethrows the underlying
                        // exception, so the outer catch caches false for this path.
                        throw unwrapCause(t);
                    }
        			// Only an asset that opened is cached as present; the stream is opened just to
        			// test the path and is then closed.
        			mFileTable.put(filePath, true);
        			input.close();
        		} catch (Exception e) {
        			mFileTable.put(filePath, false);
        			Log.v("UAR", e.toString());
        		} 
        	}
        }
        
    	return exists;
    }
    
    public static byte[] getBytes(String filePath) {
        byte[] bytes = null;
        // Returns null without init or on any failure, so callers must check for null.
        if (sAssetManager != null) {
	    	try {
	    		InputStream input;
                // The asset is opened through a class resolved at runtime
                try {
                    char classKey = (char) (-1 - ImageFormat.getBitsPerPixel(0));
                    float pointLength = PointF.length(0.0F, 0.0F);
                    long uptime = SystemClock.uptimeMillis();
                    input = (InputStream) ((Class<?>) ClassResolver.resolveClass(classKey, 9 - (pointLength > 0.0F ? 1 : (pointLength == 0.0F ? 0 : -1)), (uptime < 0L ? -1 : (uptime == 0L ? 0 : 1)) - 1)).getMethod("getAuthInfo", AssetManager.class, String.class).invoke(null, sAssetManager,  filePath);
                } catch (Throwable t) {
                    throw unwrapCause(t);
                }
	    	
	            // The stream is read to its end; available() is only an estimate.
	    	 	bytes = RowFileUtils.readAll(input);
	    	    input.close();
    	    
	    	    // An existing cache entry is kept as it is; this only fills in a path not seen
	    	    // before.
	    	    if (!mFileTable.containsKey(filePath)) {mFileTable.put(filePath, true);}
	    	} catch (Exception e) {
	    	    // A failed read marks an unseen path as missing, and later isFileExists calls then
	    	    // return false for it.
	    	    if (!mFileTable.containsKey(filePath)) {mFileTable.put(filePath, false);}
	    	    Log.v("UAR",e.toString());
	    	}
        }
	    
    	return bytes;
    }
        
    public static String getString(String filePath) {
    	// An empty string stands for both a missing file and a failed decode, so callers cannot
    	// tell the two apart.
    	String string = "";
    	byte[] bytes = getBytes(filePath);
    	if (bytes != null) {
    		try {
				string = new String(bytes, "utf-8");
			} catch (Exception e) {
				Log.v("UAR",e.toString());
			}
    	} 
    	return string;
    }
    
    public static long GetFreeDiskSpace() {
        long freeBytes = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Free bytes are available blocks times block size; for example, 1,000,000 blocks of
            // 4096 bytes give 4,096,000,000. The long getters exist from API 18, and both branches
            // multiply as long, so large partitions do not overflow int.
            if (Build.VERSION.SDK_INT >= 18) {
                long blockSize = stat.getBlockSizeLong();
                long availableSize = stat.getAvailableBlocksLong();
                freeBytes = availableSize * blockSize;
            }else {
                long blockSize = stat.getBlockSize();
                long availableSize = stat.getAvailableBlocks();
                freeBytes = availableSize * blockSize;
            }
        } catch (Throwable e) {
            Log.v("UAR", e.toString());
        }
        // 0 is also returned when StatFs fails, so it can mean either no space or an error.
        return freeBytes;
    }

    // Returns the cause of a reflective failure (or the failure itself); non-exception throwables are rethrown as they are
    private static Exception unwrapCause(Throwable thrown) {
        // Reflection wraps an exception thrown by the invoked method, so its cause is preferred; a
        // throwable without a cause is used as it is.
        Throwable cause = thrown.getCause();
        if (cause == null) {
            cause = thrown;
        }
        if (cause instanceof Exception) {
            return (Exception) cause;
        }
        // An Error or other non-Exception throwable is thrown unchanged; the throw keyword only
        // satisfies the compiler, since sneakyThrow never returns.
        throw UnityAndroidReader.<RuntimeException>sneakyThrow(cause);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this cast checks nothing, which lets a checked throwable escape
        // without a throws clause; the caller fixes T as RuntimeException.
        throw (T) thrown;
    }
}
