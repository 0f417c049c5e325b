/* Stand-in for the TAV video kit: a clip of a media file or of an image shown for a time. */
package com.tencent.tavkit.composition;

import com.tencent.tav.asset.URLAsset;
import com.tencent.tav.coremedia.CMTime;
import com.tencent.tavkit.ciimage.CIImage;

public class TAVClip {
    private final URLAsset asset;
    private final CMTime duration;
    private CMTime startTime = new CMTime(0);

    public TAVClip(URLAsset asset) {
        this.asset = asset;
        this.duration = asset.getDuration();
    }

    public TAVClip(CIImage image, CMTime duration) {
        this.asset = null;
        this.duration = duration;
    }

    /** The media file, or null for an image clip. */
    public URLAsset getAsset() {
        return asset;
    }

    public CMTime getDuration() {
        return duration;
    }

    public void setStartTime(CMTime startTime) {
        this.startTime = startTime;
    }
}
