package video.musicplayer.scheduler.models;

/**
 * One audio row of the media library. The no-argument song (id -1) is a placeholder row.
 */
public class Song {

    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;

    public Song() {
        this(-1, -1, -1, "", "", "");
    }

    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
    }
}
