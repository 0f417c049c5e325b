/*
 * Carries one image file path for the image share plugin.
 */
package com.tencent.facebook;

public class FBPostImageItem {
    public String imagePath;

    public FBPostImageItem(String imagePath) {
        this.imagePath = imagePath;
    }
}
