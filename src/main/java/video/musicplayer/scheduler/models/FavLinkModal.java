package video.musicplayer.scheduler.models;

/**
 * One favourite-link row; it holds what a bookmark holds.
 */
public class FavLinkModal extends BookMarkModal {

    public FavLinkModal(String strname, String strurl, String striconurl, int id) {
        super(strname, strurl, striconurl, id);
    }
}
