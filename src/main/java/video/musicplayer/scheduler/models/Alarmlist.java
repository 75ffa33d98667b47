/*
 * Immutable value holding what one alarms-page row needs, with all values fixed in the
 * constructor. alarmtype alone is read as a public field; the rest go through getters.
 */
package video.musicplayer.scheduler.models;

/**
 * One alarmmaster row as the alarms page shows it. seqid is the row's 1-based place in the list,
 * alaramid the stored alarmid, alarmtype "audio" or "video".
 */
public class Alarmlist {

    /**
     * Renumbered from the list order, so once an earlier row is deleted it no longer matches
     * alaramid. After deleting alarm 1, the row with alarmid 2 shows 1.
     */
    private final int seqid;
    private final String songname;
    private final String alarmtime;
    /**
     * The stored key, which stays the same whatever place the row takes in the list.
     */
    private final int alaramid;
    private final int songposition;
    private final int selectedsongid;
    public final String alarmtype;
    private final String valarmurl;

    public Alarmlist(int seqid, String songname, String alarmtime, int alaramid, int songposition,
                     int selectedsongid, String alarmtype, String valarmurl) {
        this.seqid = seqid;
        this.songname = songname;
        this.alarmtime = alarmtime;
        this.alaramid = alaramid;
        this.songposition = songposition;
        this.selectedsongid = selectedsongid;
        this.alarmtype = alarmtype;
        this.valarmurl = valarmurl;
    }

    public int getSeqid() {
        return seqid;
    }

    public String getsongname() {
        return songname;
    }

    public String getAlarmtime() {
        return alarmtime;
    }

    public int getAlaramid() {
        return alaramid;
    }

    public int getSongposition() {
        return songposition;
    }

    public int getSelectedsongid() {
        return selectedsongid;
    }

    public String getValarmurl() {
        return valarmurl;
    }
}
