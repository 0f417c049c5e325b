/*
 * Holds the cloud settings in a volatile field, so threads read the latest value; the background
 * pre-download config starts from its factory default.
 */
package com.belmeno.mgpa.context;

import com.belmeno.mgpa.download.BgDownloadCloudConfig;

/**
 * The cloud side's settings; null means none was given.
 */
public class CloudConfig {
    public volatile BgDownloadCloudConfig bgPreDownloadConfig = BgDownloadCloudConfig.createDefaultConfig();
}
