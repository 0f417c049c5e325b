/*
 * Shared constant values used across the package: lifecycle state codes, battery info types,
 * SharedPreferences keys and placeholders for cached GPU info, error values, and names and encoded
 * CDN addresses for the QCC config. EngineMetaInfoHandler reads the GPU keys and the "NA"
 * placeholder when it caches GPU details.
 */
package com.valneria.gpm.apm;

public class Constant {
    /**
     * App Lifecycle state, do not change this state value
     */
    public final static int ACTIVITY_CREATED = 1;
    /**
     * The numeric order does not follow the callback order, because STOPPED is 6 and comes after
     * DESTROYED, which is 5. Compare these only for equality.
     */
    public final static int ACTIVITY_START = 2;
    public final static int ACTIVITY_RESUMED = 3;
    public final static int ACTIVITY_PAUSED = 4;
    public final static int ACTIVITY_DESTROYED = 5;
    public final static int ACTIVITY_STOPPED = 6;

    /**
     * Item Info Type
     */
    public final static int BATTREY_INFO_TYPE_NOTIFICATION = 1;
    public final static int BATTREY_INFO_TYPE_MANUAL = 2;

    /**
     * GPU info config keys
     */
    public final static String APM_CFG_GPU_VENDOR = "gpuvendor";
    /**
     * Keys in the "apm_cfg" preferences file, where EngineMetaInfoHandler stores vendor, renderer
     * and version.
     */
    public final static String APM_CFG_GPU_RENDERER = "gpurender";
    public final static String APM_CFG_GPU_VERSION = "gpuversion";
    /**
     * GpuInfo.isValid treats any field equal to this as missing. It is distinct from STR_ERROR,
     * which is "N/A".
     */
    public final static String APM_CFG_GPU_NA = "NA";

    /**
     * Unlike most fields here, these two and CC_MAX_SEED_VALUE are not final, so they can be
     * reassigned at runtime.
     */
    public static String QCC_CACHE_FILE_SP = "apm_qcc_cache_sp";
    public static String QCC_CACHE_VERSION_KEY = "apm_qcc_cache_version";


    public final static String STR_ERROR = "N/A";
    public final static int INT_ERROR = -1;

    /**
     * Protocol string
     */
    public final static String QUALITY_CONTROL_PREFIX = "QCC_";

    /**
     * QCC
     */
    public final static String APM_STANDALONE_CC = "apm_standalone_cc";
    public final static String APM_STANDALONE_CC_MANIFEST = "VALNERIA.CC_URL";

    public final static String APM_QCC_WORKING = "apm_qcc";
    public final static String APM_QCC_FILENAME_PRE_DOWNLOAD = "apm_qcc_preonce";
    public final static String APM_QCC_FILENAME_PRE_DOWNLOAD_CACHE = "apm_qcc_preonce_cache";

    public static final String APM_QCC_FINAL_FALLBACK = "apm_qcc_finally";
    public static final String APM_QCC_GRAY_KEY = "qcc_gray";

    /**
     * Public cdn 1. for oversea channel 2. for mainland
     */
    public final static String QCC_CDN_URL_OVERSEA_BASE64 = "aHR0cHM6Ly9jZG4ud2V0ZXN0Lm5ldC9jdWJlL2NvbS9hcG1jYy8=";
    /**
     * These addresses are kept Base64-encoded, as the suffix says, so they must be decoded before
     * being used as URLs.
     */
    public final static String QCC_CDN_URL_DOM_BASE64 = "aHR0cHM6Ly9jZG4ud2V0ZXN0LnFxLmNvbS9jdWJlL2NvbS9hcG1jYy8=";

    /**
     * For the pre-publish config
     */
    public static int CC_MAX_SEED_VALUE = 10000;
    /**
     * Pre-publish counterparts of the two CDN addresses above, also Base64-encoded.
     */
    public final static String QCC_PREPUB_CDN_URL_OVERSEA_BASE64 = "aHR0cHM6Ly9jZG4ud2V0ZXN0Lm5ldC9jdWJlL2NvbS9hcG1jYy9QUkVfUFVCXw==";
    public final static String QCC_PREPUB_CDN_URL_DOM_BASE64 = "aHR0cHM6Ly9jZG4ud2V0ZXN0LnFxLmNvbS9jdWJlL2NvbS9hcG1jYy9QUkVfUFVCXw==";
    public final static String QCC_PRE_PUB = "QCC_PRE_PUB";

    public final static String APM_T_MODE = "__apmtmode";

    /**
     * Maximum nested tag count
     */
    public static final int MAX_NESTED_TAG = 8;

    public final static String APM_STANDALONE_SUFFIX = "_new";

    public final static String APM_USER_NAME_KEY = "apm_user_name";
    public final static String APM_USERNAME_DEFAULT_VALUE = "APM_HN";

    /**
     * An absolute path on the device, not one relative to the app's own storage.
     */
    public final static String APM_GPU_FILE = "/data/local/tmp/__apm_gpu";
}
