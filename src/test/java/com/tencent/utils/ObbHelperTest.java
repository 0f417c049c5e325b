/*
 * Tests the OBB helpers against zip files written on the fly into the shadowed external storage:
 * the reader that prefers patch over main, status, hash and disk-space queries, unzipping of
 * listed entries, staging and loading of native libraries, and CPU checks. ObbHelper and
 * UnityAndroidObbReader keep static init flags and cached zip handles, so setUp resets them by
 * reflection before each test; otherwise zips opened by one test would be served to the next. The
 * main and patch paths use version 1 in the usual obb naming under Android/obb for the package.
 */
package com.tencent.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ObbHelperTest {
    private Activity activity;
    /**
     * The expected main and patch expansion files. They are only created by tests that need them.
     */
    private File main;
    private File patch;

    /**
     * Writes a private static field by reflection. This only works for non-final statics, because
     * Field.set on a static final field throws.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Takes names and texts in alternating order: zip(f, "a.txt", "main") gives one entry, a.txt,
     * holding the UTF-8 bytes of main. An odd count throws on the last name. Parent dirs are made
     * first because the obb folder does not exist in a fresh sandbox.
     */
    static void zip(File file, String... namesAndTexts) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears init flags and open zip handles, so each test starts with nothing opened.
        setStatic(ObbHelper.class, "isInit", false);
        setStatic(UnityAndroidObbReader.class, "isInit", false);
        setStatic(UnityAndroidObbReader.class, "zipFile", null);
        setStatic(UnityAndroidObbReader.class, "zipFileMain", null);
        activity = Robolectric.setupActivity(Activity.class);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.tencent.lolm");
        main = new File(dir, "main.1.com.tencent.lolm.obb");
        patch = new File(dir, "patch.1.com.tencent.lolm.obb");
    }

    @Test
    public void obbReaderPrefersPatchEntries() throws Exception {
        zip(main, "a.txt", "main", "only_main.txt", "m");
        zip(patch, "a.txt", "patch", "only_patch.txt", "p");
        // init runs after both zips exist, so the reader sees both of them.
        UnityAndroidObbReader.init(activity);

        assertTrue(UnityAndroidObbReader.isFileExists("only_patch.txt"));
        // a.txt is in both files, and the patch copy wins.
        assertEquals("patch", UnityAndroidObbReader.getString("a.txt"));
        assertArrayEquals("m".getBytes(), UnityAndroidObbReader.getBytes("only_main.txt"));
        // isFileExistsInMain looks only at main, so entries that exist only in patch give false
        // there.
        assertTrue(UnityAndroidObbReader.isFileExistsInMain("only_main.txt"));
        assertFalse(UnityAndroidObbReader.isFileExistsInMain("only_patch.txt"));
        assertTrue(UnityAndroidObbReader.isFileExistsWithObbParam("only_patch.txt", false));
        assertFalse(UnityAndroidObbReader.isFileExists("missing.txt"));
        // A missing entry gives null bytes rather than an exception.
        assertNull(UnityAndroidObbReader.getBytes("missing.txt"));
    }

    @Test
    public void obbStatusAndIntegrity() throws Exception {
        ObbHelper.init(activity);
        // With no file present: OBB mode is on, no OBB exists, space is enough and the hash does
        // not match.
        assertTrue(ObbHelper.GetIsOBBMode());
        assertFalse(ObbHelper.IsObbExisted(false));
        assertTrue(ObbHelper.IsDiskSpaceEnough(false));
        assertFalse(ObbHelper.IsObbHashMatched());

        zip(main, "lib/a.so", "aaaa");
        zip(patch, "lib/b.so", "bbbb");
        assertTrue(ObbHelper.IsObbExisted(true));
        assertEquals(main.getPath(), ObbHelper.getObbFilePath(activity));
        assertEquals(patch.getPath(), ObbHelper.getPatchObbFilePath(activity));
        // The expected value is the MD5 of the whole main file as 32 lowercase hex digits. %032x
        // keeps the leading zeros that BigInteger would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(main.toPath()))));
        assertEquals(md5, ObbHelper.GetObbHash());
        // Only the length of the patch hash is checked: 32 hex digits.
        assertEquals(32, ObbHelper.GetPatchObbHash().length());
        // No expected hash ships: the integrity check stays failed.
        assertFalse(ObbHelper.IsObbHashMatched());
        // In these size and time getters, true picks main and false picks patch.
        assertEquals(main.length(), ObbHelper.getFileSize(true));
        assertEquals(patch.lastModified(), ObbHelper.getLastChangeTime(false));

        // registerStats takes block count, free blocks and available blocks. With 10 available the
        // data partition is too small, and with 100000 it is enough.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        assertFalse(ObbHelper.IsDiskSpaceEnough(true));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(ObbHelper.IsDiskSpaceEnough(true));
    }

    @Test
    public void unzipExtractsListedEntriesInsideTheFolder() throws Exception {
        ObbHelper.init(activity);
        // Config lines list entry names separated by spaces. Only listed names are extracted, and
        // ../evil.so, even though it is listed, must not land outside dest.
        setStatic(ObbHelper.class, "obbDLSOConfigList", new String[]{"lib/a.so ../evil.so"});
        File zip = new File(activity.getCacheDir(), "libs.zip");
        zip(zip, "lib/a.so", "aaaa", "../evil.so", "x", "other.txt", "o");
        File dest = new File(activity.getFilesDir(), "out");
        // Unzip runs on another thread and reports through the listener, so the test waits up to
        // 10 s on a latch for zipSuccess.
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array, so the anonymous listener can record the last progress value.
        int[] last = {0};
        ObbHelper.UnZipFile(new String[]{zip.getPath()}, dest.getPath(), new ObbHelper.ZipListener() {
            public void zipFail() {
            }

            public void zipSuccess() {
                done.countDown();
            }

            public void zipStart() {
            }

            public void zipProgress(int progress) {
                last[0] = progress;
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("aaaa", new String(Files.readAllBytes(new File(dest, "lib/a.so").toPath())));
        assertFalse(new File(dest, "other.txt").exists());
        assertFalse(new File(activity.getFilesDir(), "evil.so").exists());
        // Progress ends at 100, both through the listener and in the static ObbHelper.progress.
        assertEquals(100, last[0]);
        assertEquals(100, ObbHelper.progress);

        // With a missing zip and a null listener, the error goes to Unity as a
        // SplashRoot.OnUnZipError call.
        ObbHelper.UnZipFile(new String[]{"/no/such.zip"}, dest.getPath(), null);
        // Polls up to 200 times at 10 ms, about two seconds, for the worker thread's report.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("Unity").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.startsWith("SplashRoot.OnUnZipError("));
    }

    @Test
    public void nativeLibrariesAreStagedAndLoaded() throws Exception {
        ObbHelper.init(activity);
        File src = new File(activity.getCacheDir(), "libhost.so");
        // A real shared library from the build output, so loading it can succeed inside the JVM.
        Files.copy(Paths.get("target/native/libhost.so"), src.toPath());

        // copyObbSo copies the file into the app's nativelibs dir and returns the new path. When
        // the source is missing it returns an empty path.
        String staged = ObbHelper.copyObbSo(src.getPath());
        assertEquals(new File(activity.getDir("nativelibs", 0), "libhost.so").getPath(), staged);
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(Paths.get(staged)));
        assertEquals("", ObbHelper.copyObbSo(new File(activity.getCacheDir(), "none.so").getPath()));
        // Robolectric's class loader is no dex loader.
        assertFalse(ObbHelper.installNativeDir());
        // loadNativeLibrary takes the short name, host for libhost.so, and returns false for an
        // unknown name instead of throwing.
        assertTrue(ObbHelper.loadNativeLibrary("host"));
        assertFalse(ObbHelper.loadNativeLibrary("nosuchlib"));
        // DoFECopy writes the given file as libFEProj.so into the package's obb folder on external
        // storage.
        ObbHelper.DoFECopy(src.getPath());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/obb/com.tencent.lolm/libFEProj.so").isFile());

        assertTrue(LibraryUtils.loadLibrary("host"));
        assertFalse(LibraryUtils.loadLibrary("nosuchlib"));
        // loadFromSdCard stages the file into the app's libs dir before loading it, and returns
        // false when the source is missing.
        assertTrue(LibraryUtils.loadFromSdCard(activity, src.getPath(), false));
        assertTrue(new File(activity.getDir("libs", 0), "libhost.so").isFile());
        assertFalse(LibraryUtils.loadFromSdCard(activity, new File(activity.getCacheDir(), "none.so").getPath(), false));
        ShadowEnvironment.addExternalDir(main.getParent());
        File obbDir = activity.getObbDir();
        Files.copy(src.toPath(), new File(obbDir, "libhost2.so").toPath());
        // loadFromObb takes a file name relative to the activity's obb dir.
        assertTrue(LibraryUtils.loadFromObb(activity, "libhost2.so", false));
    }

    @Test
    public void cpuArchitectureFromSystemProperties() {
        // The shadowed device reports a 64-bit CPU that is not x86.
        assertEquals("64", ObbHelper.getArchType(activity));
        assertFalse(ObbHelper.checkIfCPUx86());
    }
}
