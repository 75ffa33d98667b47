/*
 * Immutable description of one library video, with values fixed at construction and read through
 * getters.
 */
package video.musicplayer.scheduler.models;

import android.net.Uri;

/**
 * One video of the media library; the duration is display text such as "3:05".
 */
public class Video {

    private final long id;
    private final String videoTitle;
    private final String videoDuration;
    /**
     * Playback and sharing are given this URI, not the id.
     */
    private final Uri videoUri;

    public Video(long id, String videoTitle, String videoDuration, Uri videoUri) {
        this.id = id;
        this.videoTitle = videoTitle;
        this.videoDuration = videoDuration;
        this.videoUri = videoUri;
    }

    public long getId() {
        return id;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public Uri getVideoUri() {
        return videoUri;
    }
}
