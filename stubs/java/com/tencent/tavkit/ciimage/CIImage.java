/* Stand-in for the TAV video kit: an image for a clip (a null bitmap is allowed); the export copies the video only. */
package com.tencent.tavkit.ciimage;

import android.graphics.Bitmap;

public class CIImage {
    public CIImage(Bitmap bitmap) {
    }
}
