// Stand-in for the kuaiyou AdView SDK (not served): one creative (video) of a VAST ad.
package com.kuaiyou.video.vast.model;

import java.io.Serializable;

public class VASTCreative implements Serializable {
    private final Integer duration;
    private String mediaFileUrl;

    /** @param duration length in seconds */
    public VASTCreative(int duration) {
        this.duration = duration;
    }

    public Integer getDuration() {
        return duration;
    }

    /** The video file to play. */
    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public void setMediaFileUrl(String mediaFileUrl) {
        this.mediaFileUrl = mediaFileUrl;
    }
}
