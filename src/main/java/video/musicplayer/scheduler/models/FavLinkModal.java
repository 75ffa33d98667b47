package video.musicplayer.scheduler.models;

/**
 * One myfavouritelinks row. The icon url is stored by the table but not used.
 */
public class FavLinkModal {

    private final String strname;
    private final String strurl;
    private final int id;

    public FavLinkModal(String strname, String strurl, String striconurl, int id) {
        this.strname = strname;
        this.strurl = strurl;
        this.id = id;
    }

    public String getStrname() {
        return strname;
    }

    public String getStrurl() {
        return strurl;
    }

    public int getId() {
        return id;
    }
}
