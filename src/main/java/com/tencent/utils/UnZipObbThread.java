/*
 * Extracts selected entries from one or more zip archives into an output directory on a background
 * thread, and reports start, progress, success or failure to an ObbHelper.ZipListener. run first
 * adds up the uncompressed sizes of the entries that ObbHelper.IsContainsOBBDLSOConfig accepts
 * across all archives. It then streams those same entries out and turns the bytes written into a
 * percentage. The meetError flag is shared by the size pass, the extraction loop and
 * updateProgress: once it is set, extraction stops and no further progress is published. Progress
 * is also mirrored into the static ObbHelper.progress.
 */
package com.tencent.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnZipObbThread extends Thread {
    ObbHelper.ZipListener listener;
    /**
     * Archive paths, processed in array order; the constructor clones the array, so later changes
     * to the caller's array do not affect this thread.
     */
    String[] zipFileString;
    String outPathString;
    /**
     * Set by a failure in the size pass or in extraction; once true, the entry loop ends and
     * updateProgress publishes nothing.
     */
    Boolean meetError = false;
    /**
     * Last percentage published; successive 1024-byte reads often compute the same value, and it
     * is sent only once.
     */
    int lastProgress = 0;

    public UnZipObbThread(String[] zips, String outputPath, ObbHelper.ZipListener listener) {
        this.zipFileString = zips.clone();
        this.outPathString = outputPath;
        this.listener = listener;

    }

    public void run() {
        super.run();
        try {
            if(this.listener != null){
                this.listener.zipStart();
            }

            // Bytes written so far across all archives, measured against ziplength, the expected
            // total from the size pass.
            long currentSize = 0;
            long ziplength = 0;
            //要解压后的文件大小
            for(int index = 0; index < zipFileString.length; ++index) {
                // Only entries accepted by the ObbHelper filter are counted, which is the same set
                // extracted below.
                ziplength += getZipTrueSize(zipFileString[index], index == 0);
            }
            //if bad.
            if(ziplength == 0) {
                // A zero total is raised to 1 so the percentage division below never divides by
                // zero.
                ziplength = 1;
                Log.d("obblolm", "unZip " + zipFileString[0]);
            }

            Log.d("obblolm", "unZip ziplength" + ziplength);
            // A failure while sizing any archive stops the thread before anything is written;
            // getZipTrueSize has already reported it to Unity, and the listener gets neither
            // success nor failure.
            if(meetError)
                return;

            createDirectoryIfNeeded(outPathString);
            for(int index1 = 0; index1 < zipFileString.length; index1++){

                try (ZipInputStream zipIS = new ZipInputStream(new FileInputStream(zipFileString[index1]))) {
                    ZipEntry ze = null;
                    // Entries are read one after another from the stream, not through the ZipFile
                    // index used for sizing.
                    while((ze = zipIS.getNextEntry()) != null && !meetError){
                        String rawName = ze.getName();
                        // Same filter as the size pass, so skipped entries add neither to the
                        // total nor to currentSize.
                        if (!ObbHelper.IsContainsOBBDLSOConfig(rawName)) {
                            continue;
                        }

                        if (ze.isDirectory()) {
                            // Zip directory names end with a separator character, which is
                            // stripped here; for example "data/" becomes "data".
                            String path = rawName.substring(0, rawName.length() - 1);
                            File unzipFile = new File(outPathString + File.separator + path);
                            // Entries whose canonical path falls outside the output directory,
                            // such as names containing "../", are logged and skipped instead of
                            // created.
                            if (!isInsideOutputPath(unzipFile)) {
                                Log.e("obblolm", "skip entry " + rawName);
                                continue;
                            }
                            if (!unzipFile.exists()) {
                                unzipFile.mkdirs();
                            }
                        }else{
                            String path = rawName;
                            File unzipFile = new File(outPathString + File.separator + path);
                            if (!isInsideOutputPath(unzipFile)) {
                                Log.e("obblolm", "skip entry " + rawName);
                                continue;
                            }
                            // Parents are created here because a file entry can appear before its
                            // directory entry, or without one.
                            createDirectoryIfNeeded(unzipFile.getParent());
                            unzipFile.createNewFile();
                            try (FileOutputStream fileOut = new FileOutputStream(unzipFile)) {
                                int readedBytes;
                                byte[] buf = new byte[1024];
                                // zipIS.read returns -1 at the end of the current entry, not of
                                // the whole archive, so this loop copies exactly one file.
                                while((readedBytes = zipIS.read(buf)) != -1){
                                    currentSize += readedBytes;
                                    // Example: 512000 bytes written of 1024000 expected gives 50;
                                    // a computed 100 is held at 99, so 100 is reported only after
                                    // every archive has finished.
                                    int tempProgress = (int)(currentSize *100/ziplength);
                                    if(tempProgress == 100)
                                        tempProgress = 99;
                                    updateProgress(tempProgress, listener);
                                    fileOut.write(buf, 0, readedBytes);
                                    fileOut.flush();
                                }
                            }
                        }
                    }
                }
            }

            // Completion is reported only when no failure flag was set, and only after the final
            // 100 has been published.
            if(!meetError){
                updateProgress(100, listener);

                if(this.listener != null){
                    this.listener.zipSuccess();
                }
            }
        }catch(Exception e){
            if(this.listener != null){
                this.listener.zipFail();
            }
            Log.e("obblolm", e.toString());
            UnityPlayer.UnitySendMessage("SplashRoot", "OnUnZipError", e.toString());
            meetError = true;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. Adding a separator
     * to the base stops a sibling such as /out2 from matching /out. The output directory itself
     * also counts as inside.
     */
    private boolean isInsideOutputPath(File file) throws IOException {
        String base = new File(outPathString).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Publishes only changes: it is called once per read chunk, skips values equal to lastProgress
     * and does nothing once meetError is set.
     */
    private void updateProgress(int tempProgress, ObbHelper.ZipListener listener) {
        if(!meetError && tempProgress != lastProgress){
            lastProgress = tempProgress;
            if(listener != null){
                listener.zipProgress(tempProgress);
            }
            ObbHelper.progress = tempProgress;
        }
    }

    /**
     * Sums the declared uncompressed sizes of the filtered entries in one archive by walking its
     * central directory. On an error it returns the partial sum and sets meetError, which makes
     * run stop before extracting.
     */
    private long getZipTrueSize(String f, boolean isMain) {
        long size = 0;
        try (ZipFile zf = new ZipFile(f)) {
            for( Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ){
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                String es = entry.getName();
                if (!ObbHelper.IsContainsOBBDLSOConfig(es)) {
                    continue;
                }

                size += entry.getSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("obblolm", e.toString());
            UnityPlayer.UnitySendMessage("SplashRoot", "OnUnZipError", e.toString());
            meetError = true;
        }
        return size;
    }

    /**
     * Deletes a file or a whole directory tree without recursion, using an explicit stack. Returns
     * true when the file is null or absent, and false if any delete failed or an exception was
     * thrown.
     */
    private boolean delFileUnRoot(File file){
        if(file != null && file.exists()){
            Stack<File> dirs  = new Stack<>();
            dirs.push(file);
            try{
                boolean isSuccess = true;
                while(!dirs.isEmpty()){
                    File tmpFile = dirs.pop();
                    if(tmpFile == null){
                        continue;
                    }
                    if(tmpFile.isFile()){
                        if(tmpFile.delete()){
                            continue;
                        }
                        isSuccess = false;
                        continue;
                    }
                    File[] files = tmpFile.listFiles();
                    if(files == null || files.length == 0){
                        if(tmpFile.delete()){
                            continue;
                        }else {
                            isSuccess = false;
                            continue;
                        }
                    }
                    // The directory goes back on the stack beneath its children, so it pops again
                    // only after they have been handled, and is then deleted once empty.
                    dirs.push(tmpFile);
                    for(File f : files){
                        dirs.push(f);
                    }

                }
                return isSuccess;
            }catch(Exception e){

            }
            return false;
        }
        return true;
    }


    /**
     * mkdirs also creates missing parents; its result is not checked, so a failure shows up later
     * when a file is written into the directory.
     */
    private void createDirectoryIfNeeded(String directory)
    {
        File direct = new File(directory);

        if (!direct.exists() || !direct.isDirectory())
        {
            direct.mkdirs();
        }
    }

}
