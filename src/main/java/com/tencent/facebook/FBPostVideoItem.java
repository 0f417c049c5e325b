/*
 * Carries one video file path for the video share plugin.
 */
package com.tencent.facebook;

public class FBPostVideoItem {
	public String videoPath;

	public FBPostVideoItem(String videoPath) {
		this.videoPath = videoPath;
	}
}
