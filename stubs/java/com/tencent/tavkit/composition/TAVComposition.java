/* Stand-in for the TAV video kit: video and audio channels of clips, and overlays. */
package com.tencent.tavkit.composition;

import java.util.ArrayList;
import java.util.List;

public class TAVComposition {
    private final List<List<TAVClip>> videoChannels = new ArrayList<>();
    private final List<List<TAVClip>> audioChannels = new ArrayList<>();
    private List<TAVClip> overlays = new ArrayList<>();

    public void addVideoChannel(List<TAVClip> clips) {
        videoChannels.add(clips);
    }

    public void addAudioChannel(List<TAVClip> clips) {
        audioChannels.add(clips);
    }

    public void setOverlays(List<TAVClip> overlays) {
        this.overlays = overlays;
    }

    public List<List<TAVClip>> getVideoChannels() {
        return videoChannels;
    }
}
