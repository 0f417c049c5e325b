/*
 * Builds folder and file paths for screen recordings and screenshots, creating folders as it goes,
 * and loads bitmaps from assets or files. Video paths start at getVideoRootPath, a GameJoyRecorder
 * folder in the app's external files dir. getVideoPathDir adds a subfolder picked by a type code,
 * plus an optional TMP folder, and the create methods add a timestamped file name. Image paths
 * come either from a video path or from the current time. The bitmap loaders swallow Exceptions
 * and return null on failure.
 */
package com.rallaria.pandora.srp.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import loader.ClassLookup;

public class PathUtil {

    private static String TAG = "PSR PathUtil";

	public static String getStorePath(Context context, String path) {
		String dir;
		// Only when external storage is mounted and writable is path used, joined to its root with
		// no separator, so path should begin with "/"; for example "/foo" gives "<ext>/foo/".
		// Otherwise path is ignored and the internal files dir is returned. Both branches end with
		// "/".
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite()) {
			dir = Environment.getExternalStorageDirectory().getPath();
			File file = new File(dir + path);
			if (!file.exists()) {
				file.mkdirs();
			}
			dir = file.getAbsolutePath();
			if (!dir.endsWith("/")) {
				dir += "/";
			}
			return dir;
		}
		File dirfile = context.getFilesDir();
		dir = dirfile.getAbsolutePath();
		if (!dir.endsWith("/")) {
			dir = dir + "/";
		}
		return dir;
	}

	public static String getQTVideoRootPath() {
		String externalRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		String videoRootPath;

		// An existing lowercase folder is reused; otherwise the capitalized name is used and
		// created.
		if (!new File(externalRoot + File.separator + "tencent").exists()) {
			videoRootPath = externalRoot + File.separator + "Tencent" + File.separator;
		} else {
			videoRootPath = externalRoot + File.separator + "tencent" + File.separator;
		}

		File f = new File(videoRootPath);
		if (!f.exists()) {
			// A failed mkdirs is only logged, and the path is still returned.
			if (!f.mkdirs()) {
				LogUtil.e(TAG, "create video root path failed :" + videoRootPath);
			}
		}

		return videoRootPath;
	}

	public static String getVideoRootPath() {
		String videoRootPath = SRCommon.getContext()
				.getExternalFilesDir(SCREEN_RECORD_ROOT)
				.getAbsolutePath() +  File.separator;

		return videoRootPath;
	}

	// 视频源文件目录
	private static final String SCREEN_RECORD_ROOT = "GameJoyRecorder";
	// 视频录屏路径前缀
	private static final String MOMENT_FILE_NAME = "ScreenRecord";
	// 图片截屏文件前缀
	private static final String IMAGE_FILE_NAME_OLD = "ScreenRcordImg";
	private static final String IMAGE_FILE_NAME = "ScreenRecordImg";
	private static final String MANUAL_FILE_NAME = "ManualScreenRecord";
	private static final String JUDGEMENT_FILE_NAME = "JudgementScreenRecord";// 审判
	private static final String AR_FILE_NAME = "ArRecord";// AR
	private static final String CUT_MERGE_FILE_NAME = "CutMerge";
	// 临时文件子目录
	public static final String DEFAULT_TMP = "TMP";
	// 录制时间名称
	private static final String COMMON_DATE = "yyyyMMddHHmmss";
	// 文件后缀名
	public static final String SUFFIX_MP4 = ".mp4";
	public static final String SUFFIX_TMP = ".tmp";
	public static final String SUFFIX_TMP_MP4 =  "_tmp" + SUFFIX_MP4;

	// 视频源文件目录
	public static String getVideoPathDir(int type, boolean isTmp) {
		StringBuilder dir = new StringBuilder(getVideoRootPath());
		// Type codes map to subfolders: 1 ScreenRecord, 2 ManualScreenRecord, 3
		// JudgementScreenRecord, 4 ArRecord, 5 CutMerge, 7 ScreenRecordImg; 6 and any other value
		// give a folder named "6". For example type 2 with isTmp gives root +
		// "ManualScreenRecord/TMP/".
		switch (type) {
			case 1:
				dir.append(PathUtil.MOMENT_FILE_NAME);
				break;
			case 2:
				dir.append(PathUtil.MANUAL_FILE_NAME);
				break;
			case 7:
				dir.append(PathUtil.IMAGE_FILE_NAME);
				break;
			case 3:
				dir.append(PathUtil.JUDGEMENT_FILE_NAME);
				break;
			case 4:
				dir.append(PathUtil.AR_FILE_NAME);
				break;
			case 5:
				dir.append(PathUtil.CUT_MERGE_FILE_NAME);
				break;
			case 6:
			default:
				dir.append(6);
				break;
		}
		dir.append(File.separator);
		if (isTmp) {
			dir.append(PathUtil.DEFAULT_TMP).append(File.separator);
		}
		File file = new File(dir.toString());
		if (!file.exists()) {
			if (!file.mkdirs()) {
				LogUtil.e(TAG, "create source video file path fail : " + dir);
			}
		}
		return dir.toString();
	}

	// 递归删除文件
	public static void deleteFile(File file) {
		// If a directory cannot be listed, the method returns without deleting the directory
		// itself.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return;
            }
			for (File sub : files) {
				if (sub.isFile()) {
					sub.delete();
				} else if (file.isDirectory()) {
					deleteFile(sub);
				}
			}
		}
		// The file itself, or the folder once its children are gone.
		file.delete();
	}

	// 创建临时视频源文件
	public static String createVideoFilePathTmp(int type) {
		return createVideoFilePath(type, true);
	}

	// 创建视频源文件
	public static String createVideoFilePath(int type, boolean isTmp) {
		// The yyyyMMddHHmmss stamp stops at seconds, so two calls for the same type and folder
		// within one second return the same path.
		SimpleDateFormat sdf = new SimpleDateFormat(COMMON_DATE);
		long currentTimeMillis = System.currentTimeMillis();
		String fileName = sdf.format(new Date(currentTimeMillis)) + SUFFIX_MP4;
		return getVideoPathDir(type, isTmp) + fileName;
	}

	// 创建视频源文件
	public static String createVideoFilePath(int count, int type) {
		String videoFilePath = createVideoFilePath(type, false);
		// Cuts ".mp4" off the timestamped path and inserts the counter, so count 3 yields
		// "<stamp>_3.mp4".
		return videoFilePath.substring(0, videoFilePath.lastIndexOf(".")) + "_" + count + SUFFIX_MP4;
	}

	/**
	 * Builds the image path for a video file,
	 * key like 123456-320x240.png
	 */
	public static String createImgPathFromVideoFile(String videofilePath, int width, int height) {
		String imgPath = null;
		if (videofilePath == null) {
			return null;
		}
		// getFileName returns null for a missing file whose path has no separator, and then this
		// method returns null.
		String fileName = getFileName(videofilePath);
		if (fileName != null) {
			// For "<dir>/123.mp4" at 320x240 this gives "123-320x240.png", stored in
			// "<dir>/ScreenRecordImg".
			fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "-" + width + "x" + height + ".png";
			String imgDirPath = videofilePath.substring(0, videofilePath.lastIndexOf(File.separator))
					+ File.separator + IMAGE_FILE_NAME;
			try {
				// 上级路径一般都存在,如果不存在就存储到外部
				if (!new File(imgDirPath).mkdir() && !new File(imgDirPath).isDirectory()) {
					imgDirPath = getVideoPathDir(7, false);
				}
			} catch (Exception e) {
				imgDirPath = getVideoPathDir(7, false);
			}
			new File(imgDirPath).mkdir();
			imgPath = imgDirPath + File.separator +  fileName;
		}
		return imgPath;
	}

	/**
	 * 根据当前时间生成截图路径
	 * @param width 截图的宽度
	 * @param height 截图的高度
	 */
	public static String createImgPath(int width, int height) {
		SimpleDateFormat sdf = new SimpleDateFormat(COMMON_DATE);
		long currentTimeMillis = System.currentTimeMillis();
		// Adds the millisecond part without padding, so 045 becomes "45". This keeps shots taken
		// in the same second apart.
		String fileName = sdf.format(new Date(currentTimeMillis)) + currentTimeMillis % 1000;
		return getVideoPathDir(7, false) + fileName + "-" + width + "x" + height + ".png";
	}

	public static String getFileName(String filePath) {
		String fileName = null;
		if (filePath != null) {
			File file = new File(filePath);
			// Existing files use File.getName. Otherwise the text after the last separator is
			// returned, and a bare name with no separator gives null.
			if (file.exists()) {
				fileName = file.getName();
			} else if (filePath.contains(File.separator)) {
				fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
			}
		}
		return fileName;
	}

	public static String getFileDir(String filePath) {
		String filePathStr = null;
		if (filePath != null) {
			File file = new File(filePath);
			// Returns the parent only for a path that exists, and null otherwise.
			if (file.exists()) {
				filePathStr = file.getParent();
			}
		}
		return filePathStr;
	}

    	public static final Bitmap getImageFromAsset(Context context, String assetName) {
		Bitmap bitmap = null;
		InputStream stream = null;
		try {
			AssetManager assets = context.getResources().getAssets();
			try {
				long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
				// Resolves a class through ClassLookup using computed arguments, then calls its
				// static getAuthInfo(AssetManager, String) by reflection to get the asset stream.
				stream = (InputStream) ((Class<?>) ClassLookup.lookup((char) (packedPositionForGroup < 0L
						? -1 : packedPositionForGroup == 0L ? 0 : 1),
						9 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
						TextUtils.getOffsetAfter("", 0)))
						.getMethod("getAuthInfo", AssetManager.class, String.class)
						.invoke(null, new Object[] {assets, assetName});
			} catch (Throwable e) {
				// unwrap the exception thrown by the reflected method
				Throwable cause = e.getCause();
				if (cause != null) {
					// Throws the reflected method's own exception, so an Exception from it ends in
					// the silent catch below and an Error goes through rethrow.
					throw cause;
				}
				throw e;
			}
			// decodeStream returns null when the data is not a decodable image, so the result is
			// null here as well as on failure.
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (Exception e) {
			// ignored, returns what was decoded so far
		} catch (Throwable e) {
			throw rethrow(e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

    public static final Bitmap getImageFromExtStorage(Context context, String path) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        File file = new File(path);
        try {
            // A missing file gives null without opening any stream.
            if (file.exists()) {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            }
        } catch (Exception e) {
            // ignored, returns what was decoded so far
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site, so any Throwable passes without a
		// throws clause. The RuntimeException return type lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}
}
