/*
 * Immutable pair of a media-library album id and its title.
 */
package video.musicplayer.scheduler.models;

public class Album {

    public final long id;
    public final String title;

    public Album(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
