/*
 * Shows a list of songs in a RecyclerView, one row per song, and turns row taps and popup-menu
 * choices into playback, queue, navigation, playlist, delete, share and alarm actions. Binding
 * fills each row with title, artist and album art, and marks the song now playing with the accent
 * color and a visualizer. Several menu actions may first show an interstitial ad. The ad path
 * tries the high, then medium, then all ad unit, and each outcome ends in gotonext, which runs the
 * chosen action. The alarm action stores a record through DbHandlerActivity and uses its row id as
 * the request code of an exact AlarmManager broadcast to AlarmReceiver. The list, the songIDs
 * array built from it, and the shared preferences file are the state the rows and callbacks share.
 */
package video.musicplayer.scheduler.adapters;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.Config;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

import video.musicplayer.scheduler.AlarmReceiver;
import video.musicplayer.scheduler.DbHandlerActivity;
import video.musicplayer.scheduler.MusicPlayer;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.dialogs.AddPlaylistDialog;
import video.musicplayer.scheduler.fragments.MainFragment;
import video.musicplayer.scheduler.models.Song;
import video.musicplayer.scheduler.utils.Helpers;
import video.musicplayer.scheduler.utils.NavigationUtils;
import video.musicplayer.scheduler.utils.TimberUtils;
import video.musicplayer.scheduler.widgets.BubbleTextGetter;
import video.musicplayer.scheduler.widgets.MusicVisualizer;

/**
 * Also supplies the fast-scroll bubble text through BubbleTextGetter. Positions passed to playback
 * always index songIDs, so songIDs must be rebuilt whenever the list changes.
 */
public class SongsListAdapter extends BaseSongAdapter<SongsListAdapter.ItemHolder> implements BubbleTextGetter {

    /**
     * Chooses the playlist row layout, the white title for rows not playing, the entrance
     * animation and the visible remove-from-playlist menu entry.
     */
    private final boolean isPlaylist;
    /**
     * Ids in list order, so index i here is the song at adapter position i; passed whole to
     * playAll so playback can continue past the tapped song.
     */
    public long[] songIDs;
    public int currentlyPlayingPosition;
    private final AppCompatActivity mContext;
    private final String ateKey;
    private final boolean animate;
    /**
     * Highest position animated so far; starts at -1 so position 0 animates on first bind.
     */
    private int lastPosition = -1;
    /**
     * Only used by the remove-from-playlist action; stays 0 until setPlaylistId is called.
     */
    private long playlistId;
    /**
     * May be null, in which case getItemCount reports 0 and getSongIds returns an empty array.
     */
    private List<Song> arraylist;
    /**
     * Holds the loaded ad only between load and dismissal or show failure, when it is set back to
     * null.
     */
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both read once in the constructor, so later preference changes are not seen by this adapter.
     * An empty consent status is treated like non_personalized when building ad requests.
     */
    String strconsentstatus="",strinappstatus="";
    /**
     * Ad unit ids for the three load attempts, tried in the order high, medium, all.
     */
    String  HighInterstitialAdID="YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID",
            MediumInterstitialAdID="YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID",
            AllInterstitialAdID="YOUR_ALL_INTERSTITIAL_AD_UNIT_ID";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * arraylist must be set before getSongIds runs, since that call reads the list to build
     * songIDs.
     */
    public SongsListAdapter(@NonNull AppCompatActivity context,
                            List<Song> list,
                            boolean isPlaylist, boolean shouldAnimate) {
        this.arraylist = list;
        this.mContext = context;
        this.isPlaylist = isPlaylist;
        this.songIDs = getSongIds();
        this.ateKey = Helpers.getATEKey(context);
        this.animate = shouldAnimate;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The same file name is used for every preference read and write in this class.
        SharedPreferences prefs =context. getSharedPreferences("video.musicplayer.scheduler",Context.MODE_PRIVATE);
        // When no purchase status is stored, the user counts as free, so gated menu actions go
        // through the ad path.
        strinappstatus=prefs.getString("inappstatus","free");
        strconsentstatus=prefs.getString("consentstatus","");
    }

    /**
     * The view type is ignored; the layout depends only on isPlaylist, fixed at construction.
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //playlist rows use their own layout
        if (isPlaylist) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied against the RecyclerView.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_playlist, null);
            return new ItemHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
            return new ItemHolder(v);
        }
    }

    @SuppressLint({"NonConstantResourceId", "StringFormatInvalid"})
    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        // Throws if position is outside the list; RecyclerView only binds positions below
        // getItemCount.
        Song mItem = arraylist.get(position);
        holder.title.setText(mItem.title);
        holder.artist.setText(mItem.artistName);

        // Cached in memory; resetViewBeforeLoading clears the recycled row's old art so it does
        // not flash while the new art loads.
        ImageLoader.getInstance().displayImage(TimberUtils.getAlbumArtUri(mItem.albumId).toString(), holder.albumArt,
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .showImageOnLoading(R.drawable.ic_empty_song).resetViewBeforeLoading(true)
                        .build());
        // The row is highlighted by song id, not by position, so duplicates of the playing song in
        // the list are all highlighted.
        if (MusicPlayer.getCurrentAudioId() == mItem.id) {
            holder.title.setTextColor(Config.accentColor(mContext, ateKey));
            // The visualizer shows only while playback is running; a paused current song keeps the
            // accent title but hides it.
            if (MusicPlayer.isPlaying()) {
                holder.visualizer.setColor(Config.accentColor(mContext, ateKey));
                holder.visualizer.setVisibility(View.VISIBLE);
            } else
                holder.visualizer.setVisibility(View.GONE);
        } else {
            holder.visualizer.setVisibility(View.GONE);
            //playlist rows use a white title
            if (isPlaylist)
                holder.title.setTextColor(Color.WHITE);
            else
                holder.title.setTextColor(Config.textColorPrimary(mContext, ateKey));
        }

        // Animation runs only for animated playlist lists. Before Lollipop, the first eleven
        // positions (0 to 10) never animate, e.g. position 7 is skipped while 11 runs
        // setAnimation.
        if (animate && isPlaylist) {
            if (TimberUtils.isLollipop()) {
                setAnimation(holder.itemView, position);
            } else {
                if (position > 10)
                    setAnimation(holder.itemView, position);
            }
        }

        //songs popup menu setup for normal songs listing and playlist
        setOnPopupMenuListener(holder, position);
    }

    /**
     * Must be set before the remove-from-playlist entry is used, or removal targets playlist 0.
     */
    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    /**
     * A null list counts as empty instead of throwing.
     */
    @Override
    public int getItemCount() {
        return (arraylist != null ? arraylist.size() : 0);
    }

    /**
     * Sets a new click listener on every bind, replacing the one from the row's previous binding,
     * then may open the menu once for the first-run hint.
     */
    private void setOnPopupMenuListener(final ItemHolder holder, final int position) {
        holder.popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Where the row stands now: a removal above it moves it up without a rebind.
                final int position = holder.getAdapterPosition();
                // A fresh menu per click, anchored to the tapped icon.
                PopupMenu popupMenu = new PopupMenu(mContext, v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @SuppressLint("NonConstantResourceId")
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each gated case follows one rule: with a connection, the remote config
                        // key set to on, and a free user, the action runs only after the ad flow
                        // through createandshowinterstitial_high and gotonext; in every other
                        // combination it runs at once. The string passed to the ad flow must match
                        // a branch in gotonext or the action is dropped.
                        switch (item.getItemId()) {
                            case R.id.popup_song_addto_queue:
                                if (isInternetOn()){

                                    // The remote value is compared case-insensitively, so "ON" or
                                    // "On" also enables the ad; any other value, including empty,
                                    // skips it.
                                    if (mFirebaseRemoteConfig.getString("Songs_addtoqueue_23").equalsIgnoreCase("on")) {
                                        if (strinappstatus.equalsIgnoreCase("free")) {
                                            createandshowinterstitial_high("addtoqueue", position);
                                        }
                                        else {
                                            // A one-element array so the queue helper receives
                                            // just this song.
                                            long[] list = new long[]{arraylist.get(position).id};
                                            MusicPlayer.addToQueue(mContext, list, -1, TimberUtils.IdType.NA);
                                        }
                                    }
                                    else {
                                        long[] list = new long[]{arraylist.get(position).id};
                                        MusicPlayer.addToQueue(mContext, list, -1, TimberUtils.IdType.NA);
                                    }
                                }
                                else {
                                    long[] list = new long[]{arraylist.get(position).id};
                                    MusicPlayer.addToQueue(mContext, list, -1, TimberUtils.IdType.NA);
                                }
                                break;
                            case R.id.popup_song_goto_album:
                                if (isInternetOn()){

                                    if (mFirebaseRemoteConfig.getString("Songs_gotoalbum_23").equalsIgnoreCase("on")) {
                                        if (strinappstatus.equalsIgnoreCase("free")) {
                                            createandshowinterstitial_high("gotoalbum", position);
                                        }
                                        else {
                                            NavigationUtils.goToAlbum(mContext, arraylist.get(position).albumId);
                                        }
                                    }
                                    else {
                                        NavigationUtils.goToAlbum(mContext, arraylist.get(position).albumId);
                                    }
                                }
                                else {
                                    NavigationUtils.goToAlbum(mContext, arraylist.get(position).albumId);
                                }
                                break;
                            case R.id.popup_song_addto_playlist:
                                if (isInternetOn()){

                                    if (mFirebaseRemoteConfig.getString("Songs_addtoplaylist_23").equalsIgnoreCase("on")) {
                                        if (strinappstatus.equalsIgnoreCase("free")) {
                                            createandshowinterstitial_high("addtoplaylist", position);
                                        }
                                        else {
                                            AddPlaylistDialog.newInstance(arraylist.get(position)).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
                                        }
                                    }
                                    else {
                                        AddPlaylistDialog.newInstance(arraylist.get(position)).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
                                    }
                                }
                                else {
                                    AddPlaylistDialog.newInstance(arraylist.get(position)).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
                                }
                                break;
                            case R.id.popup_song_goto_artist:
                                if (isInternetOn()){

                                    if (mFirebaseRemoteConfig.getString("Songs_gotoartist_23").equalsIgnoreCase("on")) {
                                        if (strinappstatus.equalsIgnoreCase("free")) {
                                            createandshowinterstitial_high("gotoartist", position);
                                        }
                                        else {
                                            NavigationUtils.goToArtist(mContext, arraylist.get(position).artistId);
                                        }
                                    }
                                    else {
                                        NavigationUtils.goToArtist(mContext, arraylist.get(position).artistId);
                                    }
                                }
                                else {
                                    NavigationUtils.goToArtist(mContext, arraylist.get(position).artistId);
                                }
                                break;
                            case R.id.popup_song_play:
                                if (isInternetOn()){

                                    if (mFirebaseRemoteConfig.getString("Songs_play_23").equalsIgnoreCase("on")) {
                                        if (strinappstatus.equalsIgnoreCase("free")) {
                                            createandshowinterstitial_high("play", position);
                                        }
                                        else {
                                            // Uses the whole songIDs array with position as the
                                            // start index, so playback continues through the list
                                            // after the chosen song.
                                            MusicPlayer.playAll(mContext, songIDs, position, -1, TimberUtils.IdType.NA, false);
                                        }
                                    }
                                    else {
                                        MusicPlayer.playAll(mContext, songIDs, position, -1, TimberUtils.IdType.NA, false);
                                    }
                                }
                                else {
                                    MusicPlayer.playAll(mContext, songIDs, position, -1, TimberUtils.IdType.NA, false);
                                }
                                break;
                            case R.id.popup_song_play_next:
                                if (isInternetOn()){

                                    if (mFirebaseRemoteConfig.getString("Songs_playnext_23").equalsIgnoreCase("on")) {
                                        if (strinappstatus.equalsIgnoreCase("free")) {
                                            createandshowinterstitial_high("playnext", position);
                                        }
                                        else {
                                            long[] list = new long[]{arraylist.get(position).id};
                                            MusicPlayer.playNext(mContext, list, -1, TimberUtils.IdType.NA);
                                        }
                                    }
                                    else {
                                        long[] list = new long[]{arraylist.get(position).id};
                                        MusicPlayer.playNext(mContext, list, -1, TimberUtils.IdType.NA);
                                    }
                                }
                                else {
                                    long[] list = new long[]{arraylist.get(position).id};
                                    MusicPlayer.playNext(mContext, list, -1, TimberUtils.IdType.NA);
                                }
                                break;
                            // Not gated by ads; the adapter and position are passed to the dialog
                            // helper so the row can be taken out after deletion.
                            case R.id.popup_song_delete:
                                long[] list = new long[]{arraylist.get(position).id};
                                TimberUtils.showDeleteDialog(mContext, arraylist.get(position).title, list, SongsListAdapter.this, position);
                                break;
                            // Not gated by ads; only the song id is passed.
                            case R.id.popup_song_share:
                                TimberUtils.shareTrack(mContext, arraylist.get(position).id);
                                break;
                            // Removes from the stored playlist first, then from the list;
                            // removeSongAt also rebuilds songIDs so later play indexes stay
                            // aligned. Needs setPlaylistId to have been called.
                            case R.id.popup_song_remove_playlist:
                                TimberUtils.removeFromPlaylist(mContext, arraylist.get(position).id, playlistId);
                                removeSongAt(position);
                                notifyItemRemoved(position);
                                break;
                            // The one gated action that takes the adapter's own method instead of
                            // a helper call.
                            case R.id.popup_song_alarm:
                                if (isInternetOn()){

                                    if (mFirebaseRemoteConfig.getString("Songs_setasalarm_23").equalsIgnoreCase("on")) {
                                        if (strinappstatus.equalsIgnoreCase("free")) {
                                            createandshowinterstitial_high("setasalarm", position);
                                        }
                                        else {
                                            setasalarm(position);
                                        }
                                    }
                                    else {
                                        setasalarm(position);
                                    }
                                }
                                else {
                                    setasalarm(position);
                                }
                                break;
                        }
                        // Returns false for every item, handled or not.
                        return false;
                    }
                });
                // The remove-from-playlist entry is made visible only for playlist lists, after
                // the menu is shown.
                popupMenu.inflate(R.menu.popup_song);
                popupMenu.show();
                if (isPlaylist)
                    popupMenu.getMenu().findItem(R.id.popup_song_remove_playlist).setVisible(true);
            }
        });
        // First-run hint: binding position 0 opens its popup once, then the flag is stored as
        // shown. commit writes synchronously, so a second bind right after cannot open it again.
        // Any failure here is swallowed.
        try {
            SharedPreferences prefs =mContext.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
            if(position==0&&prefs.getString("popupmenustatus","notshown").equalsIgnoreCase("notshown")){
                holder.popupMenu.performClick();
                prefs.edit().putString("popupmenustatus", "shown").commit();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Logs analytics, then opens a time picker preset to the next minute. On time set it stores an
     * alarm record and, when the record gets a positive id, schedules an exact wakeup broadcast
     * for the chosen time, today or tomorrow.
     */
    void setasalarm(int position) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        try {
            mFirebaseAnalytics.setCurrentScreen(mContext, "songlistad", null);
        } catch (Exception e) {

        }

        try {
            Bundle params = new Bundle();
            params.putString("is","clicked");
            mFirebaseAnalytics.logEvent("songalarm", params);
        } catch (Exception e) {

        }
        // Fresh Calendar set to now so the picker opens at the current local time.
        final Calendar cldr = Calendar.getInstance();
        cldr.setTimeInMillis(System.currentTimeMillis());
        // current hour
        mHour = cldr.get(Calendar.HOUR_OF_DAY);
        // next minute
        mMinute = cldr.get(Calendar.MINUTE)+1;
        // Carries minute overflow into the hour and wraps the day. Example at 23:59: mMinute
        // becomes 60, mHour = (23 + 60/60) % 24 = 0, mMinute = 60 % 60 = 0, so the picker shows
        // 00:00.
        mHour = (mHour + mMinute / 60) % 24;
        mMinute = mMinute % 60;
        // The last argument false means a 12-hour picker; the callback receives hourOfDay on the
        // 24-hour scale either way.
        final TimePickerDialog tpd = new TimePickerDialog(mContext,  new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Reads the song at the position given when the picker opened; the list is not
                // checked again here.
                long[] list = new long[]{arraylist.get(position).id};

                // Stays 0 if the insert throws, which sends the flow to the try-later toast.
                Integer mRequestCode=0;
                try {
                    // Stored unpadded, so 9:05 is saved as "9:5".
                    String time=hourOfDay+":"+minute;
                    DbHandlerActivity dbHandlerActivity = new DbHandlerActivity(mContext, null, null, DbHandlerActivity.DATABASE_VERSION);
                    // The new row id becomes the PendingIntent request code, so each stored alarm
                    // gets its own broadcast; the cast to int drops the upper bits of ids past the
                    // int range.
                    mRequestCode = (int) dbHandlerActivity.insertrecs_alarmmaster_returnid(arraylist.get(position).title,""+arraylist.get(position).id,
                            position, time, "audio", "");
                } catch (Exception e) {

                }
                // Only a positive id counts as a stored alarm; zero or a negative result shows the
                // try-later message instead.
                if (mRequestCode > 0) {

                    // Starts from now and replaces hour and minute, with seconds and milliseconds
                    // cleared so the alarm fires at the start of the chosen minute.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    // a time already passed today fires tomorrow
                    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                        // Calendar is lenient by default, so adding one to the date rolls over
                        // month and year ends, e.g. day 31 of a 31-day month becomes day 1 of the
                        // next month.
                        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                    }

                    // The extras carry the song id, its list position and the request code so
                    // AlarmReceiver can identify both the song and the stored record.
                    Intent intent = new Intent(mContext.getBaseContext(), AlarmReceiver.class);
                    intent.putExtra("selectedid", list[0]);
                    intent.putExtra("selectedposition", position);
                    intent.putExtra("requestcode", mRequestCode);

                    Log.i("RequestedAId set", "" + mRequestCode);


                    PendingIntent pintent;
                    // FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT replaces the extras
                    // of any existing PendingIntent with the same request code.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        pintent = PendingIntent.getBroadcast(mContext.getBaseContext(), mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);
                    }
                    else
                    {
                        pintent = PendingIntent.getBroadcast(mContext.getBaseContext(), mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    // RTC_WAKEUP uses wall-clock time and wakes the device; from API 23
                    // setExactAndAllowWhileIdle also fires during Doze.
                    AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pintent);
                    }
                    else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pintent);
                    }
                    Toast.makeText(mContext, mContext.getString(R.string.alarmsetuped), Toast.LENGTH_SHORT).show();
                    // Switches the main pager to its second page through the static viewPager on
                    // MainFragment.
                    MainFragment.viewPager.setCurrentItem(1);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.pleasetrylater), Toast.LENGTH_LONG).show();
                }
            }
        }, mHour, mMinute, false);
        // The song title is appended straight after the string resource, with no separator added
        // here.
        tpd.setMessage(mContext.getString(R.string.set_alarm)+arraylist.get(position).title);
        tpd.show();
    }
    /**
     * Picker defaults written by setasalarm just before the dialog is built.
     */
    private int mHour;
    private int mMinute;

    /**
     * Calls getItemCount each loop, so a null list yields an empty array without touching the
     * list.
     */
    public long[] getSongIds() {
        long[] ret = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            ret[i] = arraylist.get(i).id;
        }
        return ret;
    }

    /**
     * Digits collapse to "#"; any other first character is shown as is. Example: "99 Luftballons"
     * gives "#", "Bolero" gives "B".
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        try {
            if (arraylist != null && arraylist.size() != 0) {
                // An empty title or an out-of-range pos throws, and the catch returns an empty
                // string.
                char c = arraylist.get(pos).title.charAt(0);
                if (Character.isDigit(c))
                    return "#";
                else return Character.toString(c);
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Only called with positions above lastPosition, so rows scrolled back into view do
            // not animate again.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Replaces the list and rebuilds songIDs, but does not notify RecyclerView; the caller must do
     * that.
     */
    @Override
    public void updateDataSet(List<Song> arrayList) {
        this.arraylist = arrayList;
        this.songIDs = getSongIds();
    }

    /**
     * Throws for positions outside the list.
     */
    public Song getSongAt(int i) {
        return arraylist.get(i);
    }

    /**
     * Unlike removeSongAt, this leaves songIDs as it was, so songIDs reflects the list before the
     * insert until updateDataSet runs.
     */
    public void addSongTo(int pos, Song song) {
        arraylist.add(pos, song);
    }

    /**
     * Mutates the shared list in place, then rebuilds songIDs; notifying RecyclerView is left to
     * the caller.
     */
    @Override
    public void removeSongAt(int i) {
        arraylist.remove(i);
        updateDataSet(arraylist);
    }

    /**
     * Non-static, so it reads the adapter's list, songIDs, context and preferences directly.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements OnClickListener {
        protected TextView title;
        protected TextView artist;
        protected ImageView albumArt;
        protected ImageView popupMenu;
        private final MusicVisualizer visualizer;

        /**
         * Besides finding its views, each new holder checks the stored songid and, if set,
         * schedules one playback, then clears the value.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.song_title);
            artist = itemView.findViewById(R.id.song_artist);
            albumArt = itemView.findViewById(R.id.albumArt);

            popupMenu = itemView.findViewById(R.id.popup_menu);
            visualizer = itemView.findViewById(R.id.visualizer);
            itemView.setOnClickListener(this);

            try {
                SharedPreferences prefs =mContext.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
                // The stored songid is passed as the start index into songIDs, not looked up by
                // id.
                final int songid=prefs.getInt("songid",-1);

                // a pending song id starts playback once, then is cleared
                if(songid>-1){
                    try {
                        // The 1000 ms delay lets the holder be attached first, so
                        // getAdapterPosition can return a bound position; if it is still -1,
                        // arraylist.get throws and the catch drops the playback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    playAll(mContext, songIDs, songid, -1, TimberUtils.IdType.NA, false, arraylist.get(getAdapterPosition()), false);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // After 50 ms both the previously playing row and this
                                            // row are redrawn so the highlight moves.
                                            notifyItemChanged(currentlyPlayingPosition);
                                            notifyItemChanged(getAdapterPosition());
                                        }
                                    }, 50);
                                }catch (ArrayIndexOutOfBoundsException | NullPointerException ignored) {
                                }
                            }
                        }, 1000);
                    } catch (Exception ignored) {
                    }

                }
                // Cleared for every holder, even when nothing was pending, so only the first
                // holder created after the value is stored can act on it.
                prefs.edit().putInt("songid",-1).apply();
            } catch (Exception ignored) {

            }
        }

        /**
         * Playback starts 100 ms after the tap, from the row's position at the tap. Then the two
         * rows are refreshed and the now-playing screen opens. A navigation failure is ignored.
         */
        @Override
        public void onClick(View v) {
            // Captured at tap time; if the row is unbound, -1 makes arraylist.get throw inside the
            // runnable, and the catch skips playback.
            final int position = getAdapterPosition();

            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            playAll(mContext, songIDs, position, -1, TimberUtils.IdType.NA, false, arraylist.get(position), false);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(currentlyPlayingPosition);
                                    notifyItemChanged(getAdapterPosition());

                                    try {
                                        NavigationUtils.navigateToNowplaying(mContext, true);
                                    } catch (Exception ignored) {

                                    }
                                }
                            }, 50);
                        }catch (ArrayIndexOutOfBoundsException | NullPointerException ignored) {
                        }
                    }
                }, 100);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Shows a non-cancelable loading dialog and loads the high ad unit. On load it shows the ad,
     * and closing it or failing to show it runs gotonext. On load failure it passes on to the
     * medium unit; a thrown exception runs gotonext at once.
     */
    void createandshowinterstitial_high(String strgoto, int mposition){

        try{
            final ProgressDialog p = new ProgressDialog(mContext);
            p.setMessage("Loading ...");
            p.setCancelable(false);
            p.show();
            AdRequest adRequest;
            // Empty or non_personalized consent adds the npa=1 network extra for AdMob, which asks
            // for non-personalized ads; any other stored status sends a plain request.
            if (strconsentstatus.equalsIgnoreCase("non_personalized")||
                    TextUtils.isEmpty(strconsentstatus)){
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest =new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {
                adRequest =new AdRequest.Builder()
                        .build();
            }
            // The load is asynchronous; the dialog stays up until one of the callbacks dismisses
            // it.
            InterstitialAd.load(mContext,HighInterstitialAdID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {

                            try {
                                Bundle params = new Bundle();
                                params.putString("ADStatus","settings");
                                mFirebaseAnalytics.logEvent("nav_menu", params);
                            } catch (Exception e) {

                            }
                            // Kept in the field so the content callback and show act on the same
                            // ad.
                            interstitialAd=ad;
                            p.dismiss();
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    interstitialAd = null;
                                    // The action runs only after the ad is closed, so it never
                                    // appears under the ad.
                                    gotonext(strgoto,mposition);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    interstitialAd = null;
                                    gotonext(strgoto,mposition);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            // Shows over mContext; the chosen action waits for the content
                            // callback.
                            interstitialAd.show(mContext);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd=null;
                            p.dismiss();
                            // Load failure does not run the action here; it moves on to the next
                            // ad unit.
                            createandshowinterstitial_medium(strgoto,mposition);
                        }
                    });
        }
        catch (Exception ex) {
            // If the exception has no message, Log.d receives null as its message.
            Log.d("SongsListAdapter",ex.getMessage());
            gotonext(strgoto,mposition);
        }
    }
    /**
     * Same flow as the high step with the medium ad unit, except a load failure falls through to
     * the all ad unit.
     */
    void createandshowinterstitial_medium(String strgoto, int mposition){
        try{
            final ProgressDialog p = new ProgressDialog(mContext);
            p.setMessage("Loading ...");
            p.setCancelable(false);
            p.show();
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized")||
                    TextUtils.isEmpty(strconsentstatus)){
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest =new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {
                adRequest =new AdRequest.Builder()
                        .build();
            }
            InterstitialAd.load(mContext,MediumInterstitialAdID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {

                            try {
                                Bundle params = new Bundle();
                                params.putString("ADStatus","settings");
                                mFirebaseAnalytics.logEvent("nav_menu", params);
                            } catch (Exception e) {

                            }
                            interstitialAd=ad;
                            p.dismiss();
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                    gotonext(strgoto,mposition);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                    gotonext(strgoto,mposition);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            interstitialAd.show(mContext);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd=null;
                            p.dismiss();
                            createandshowinterstitial_all(strgoto,mposition);
                        }
                    });
        }
        catch (Exception ex) {

            gotonext(strgoto,mposition);
        }

    }
    /**
     * Last step of the chain: a load failure runs gotonext directly, so the chosen action still
     * happens when no ad loads.
     */
    void createandshowinterstitial_all(String strgoto, int mposition){
        try{
            final ProgressDialog p = new ProgressDialog(mContext);
            p.setMessage("Loading ...");
            p.setCancelable(false);
            p.show();
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized")||
                    TextUtils.isEmpty(strconsentstatus)){
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest =new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {
                adRequest =new AdRequest.Builder()
                        .build();
            }
            InterstitialAd.load(mContext,AllInterstitialAdID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {

                            try {
                                Bundle params = new Bundle();
                                params.putString("ADStatus","settings");
                                mFirebaseAnalytics.logEvent("nav_menu", params);
                            } catch (Exception e) {

                            }
                            interstitialAd=ad;
                            p.dismiss();
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                    gotonext(strgoto,mposition);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                    gotonext(strgoto,mposition);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            interstitialAd.show(mContext);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd=null;
                            p.dismiss();
                            // End of the fallback chain; after this the user gets the action
                            // without an ad.
                            gotonext(strgoto,mposition);
                        }
                    });
        }
        catch (Exception ex) {

            gotonext(strgoto,mposition);
        }

    }
    /**
     * Matches strgoto case-insensitively against the keys the menu passes; an unknown key does
     * nothing. The position is the one captured when the menu was clicked, so the list must not
     * have shrunk below it while the ad was up.
     */
    void gotonext(String strgoto, int position){
        if(strgoto.equalsIgnoreCase("play")){
            MusicPlayer.playAll(mContext, songIDs, position, -1, TimberUtils.IdType.NA, false);
        }
        else if(strgoto.equalsIgnoreCase("playnext")){
            long[] list = new long[]{arraylist.get(position).id};
            MusicPlayer.playNext(mContext, list, -1, TimberUtils.IdType.NA);
        }
        else if(strgoto.equalsIgnoreCase("gotoalbum")){
            NavigationUtils.goToAlbum(mContext, arraylist.get(position).albumId);
        }
        else if(strgoto.equalsIgnoreCase("gotoartist")){
            NavigationUtils.goToArtist(mContext, arraylist.get(position).artistId);
        }
        else if(strgoto.equalsIgnoreCase("addtoqueue")){
            long[] list = new long[]{arraylist.get(position).id};
            MusicPlayer.addToQueue(mContext, list, -1, TimberUtils.IdType.NA);
        }
        else if(strgoto.equalsIgnoreCase("addtoplaylist")){
            AddPlaylistDialog.newInstance(arraylist.get(position)).show(mContext.getSupportFragmentManager(), "ADD_PLAYLIST");
        }
        else if(strgoto.equalsIgnoreCase("setasalarm")){
            setasalarm(position);
        }
    }
    /**
     * Reports whether an active network exists and is connected; it does not check that the
     * internet is reachable.
     */
    public boolean isInternetOn() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no active network, which counts as offline here.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
}
