/* Stand-in for the TAV video kit: an image for a clip (a null bitmap is allowed). */
package com.tencent.tavkit.ciimage;

import android.graphics.Bitmap;

public class CIImage {
    private final Bitmap bitmap;

    public CIImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
