/*
 * Runs off the main thread to copy the native libraries listed in an asset config out of the app's
 * native library directory into a private libs directory, decompress each copy, and report the
 * outcome. It reads the list, checks the source directory and free space, then copies,
 * decompresses and deletes each copy in turn. Every exit, early or final, posts exactly one
 * onFinishSoFiles call to the main looper, so the context passed in must be the lgame activity or
 * the cast in those callbacks throws.
 */
package com.tencent.lolm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.utils.RowFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CopySoFilesRunnable implements Runnable {

        private Context context;
        private Handler mainHandler;
        private static final String TAG = "CopySoFilesRunnable";

        // copy Files runnable
        public CopySoFilesRunnable(Context context) {
            this.context = context;
            // Bound to the main looper so that result callbacks run on the UI thread, whatever
            // thread executes run().
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            List<AssetItem> decompressFileInfos = RowFileUtils.readJsonFileFromAsset(context, lgame.ASSETS_INFO_FILE_NAME);

            // A missing or empty list ends the run with an empty path and the config-file error
            // code.
            if (decompressFileInfos == null || decompressFileInfos.size() < 1) {
                Log.e(TAG,"CopySoFilesRunnable run decompressFileInfos = null");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((lgame) context).onFinishSoFiles("", lgame.RET_CODE_ABNORMAL_CONFIG_FILE);
                    }
                });
                return;
            }

            String nativeLibDirPath = context.getApplicationInfo().nativeLibraryDir;
            File nativeLibDir = new File(nativeLibDirPath);
            // listFiles returns null when the directory is absent or unreadable; both that case
            // and an empty directory end the run with the so-files error code.
            File[] soFiles = nativeLibDir.listFiles();
            if (soFiles == null || soFiles.length < 1) {
                Log.e(TAG,"run no soFiles!");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((lgame) context).onFinishSoFiles("", lgame.RET_CODE_ABNORMAL_SO_FILES_DIR);
                    }
                });

                return;
            }

            final File appLibs = RowFileUtils.createAppLibsDirectory(context, lgame.CUSTOM_APP_LIBS_DIR);
            // The space check counts every listed entry's size plus the length of every file in
            // the native directory, listed or not; e.g. entries of 3 MB and 5 MB with a 10 MB
            // directory require 18 MB.
            long allNeedProcessFilesSpace = 0;
            final int finalTotalFiles = decompressFileInfos.size();
            for (AssetItem info : decompressFileInfos) {
                allNeedProcessFilesSpace = allNeedProcessFilesSpace + info.getSize();
            }

            for (File soFile : soFiles) {
                allNeedProcessFilesSpace = allNeedProcessFilesSpace + soFile.length();
            }
            Log.i(TAG,"allNeedProcessFilesSpace = " + allNeedProcessFilesSpace);
            if (!RowFileUtils.hasEnoughSpace(context, allNeedProcessFilesSpace)) {
                Log.e(TAG,"there is no enough space to copy and decompress!! please clear space");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((lgame) context).onFinishSoFiles("", lgame.RET_CODE_NO_ENOUGH_SPACE);
                    }
                });
                return;
            }

            int finalCopiedFiles = 0;
            boolean failed = false;

            for (AssetItem decompressFileInfo : decompressFileInfos) {
                String fileFullPath = nativeLibDirPath + File.separator + decompressFileInfo.getName();
                File soFile = new File(fileFullPath);

                // A listed name missing from the source directory is skipped without marking the
                // run failed and without counting toward finalCopiedFiles.
                if (!soFile.exists()) {
                    Log.e(TAG,"run copy src file !srcFile.exists: " + fileFullPath);
                    continue;
                }

                File destSoFile = new File(appLibs, decompressFileInfo.getName());

                try {
                    RowFileUtils.copyFile(soFile, destSoFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A copy error marks the run failed but moves on to the next entry.
                    failed = true;
                    continue;
                }

                finalCopiedFiles++;
                Log.i(TAG,"CopySoFilesRunnable run soFile: " + soFile + " destFile: " + destSoFile);

                String destSrcPath = destSoFile.getAbsolutePath();
                // The output path drops every "_cp" anywhere in the absolute path, e.g.
                // .../libx_cp.so becomes .../libx.so, so the copy and the decompressed output are
                // separate files.
                String destDstPath = destSrcPath.replace("_cp", "");

                int decompressResult = RowFileUtils.OodleDecompressFile(destSrcPath, destDstPath);
                // A return of 0 means success; any other value marks the run failed.
                if (decompressResult == 0) {
                    Log.i(TAG,"CopySoFilesRunnable decompressResult ok: " + destDstPath);
                } else {
                    Log.i(TAG,"CopySoFilesRunnable decompressResult fail: " + destSrcPath);
                    failed = true;
                }

                // Deletion of the intermediate copy is requested after every decompress attempt,
                // whatever its result.
                destSoFile.delete();
                Log.i(TAG,"finalCopiedFiles= " + finalCopiedFiles + " finalTotalFiles = " + finalTotalFiles);
            }

            // A library that could not be copied or decompressed leaves the set broken.
            final int retCode = failed ? lgame.RET_CODE_ABNORMAL_SO_FILES_DIR : lgame.RET_CODE_OK;
            // The libs directory path is reported even on failure; retCode tells the receiver
            // whether every copy and decompress succeeded.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((lgame) context).onFinishSoFiles(appLibs.getAbsolutePath(),retCode);
                }
            });
        }
    }
