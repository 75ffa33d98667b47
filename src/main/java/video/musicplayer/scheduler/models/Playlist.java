/*
 * Immutable pair of a media-library playlist id and its name.
 */
package video.musicplayer.scheduler.models;

public class Playlist {

    public final long id;
    public final String name;

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
