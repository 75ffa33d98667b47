/*
 * Backs an artist detail list: adapter position 0 shows a horizontal strip of the artist's albums,
 * and every later position shows the song stored at the same index in the list. Each song row has
 * a popup menu. For most actions, when the device is online, the remote config flag for that
 * action is "on" and the stored purchase status is "free", an interstitial ad is shown first. Up
 * to three ad units are tried in turn: high, then medium, then all. The chosen action then runs
 * through gotonext, which takes the same action key and shifted position as the direct path.
 * Tapping a row plays the artist's songs from that row, and the alarm action stores a row in the
 * database and schedules an exact AlarmManager broadcast to AlarmReceiver.
 */
package video.musicplayer.scheduler.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import video.musicplayer.scheduler.AlarmReceiver;
import video.musicplayer.scheduler.DbHandlerActivity;
import video.musicplayer.scheduler.MusicPlayer;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.dataloaders.ArtistAlbumLoader;
import video.musicplayer.scheduler.dialogs.AddPlaylistDialog;
import video.musicplayer.scheduler.fragments.MainFragment;
import video.musicplayer.scheduler.models.Song;
import video.musicplayer.scheduler.utils.NavigationUtils;
import video.musicplayer.scheduler.utils.TimberUtils;

/**
 * Keeps arraylist and songIDs in step: every change to the list goes through updateDataSet, which
 * rebuilds the id array, so songIDs[i] is always the id of arraylist.get(i).
 */
public class ArtistSongAdapter extends BaseSongAdapter<ArtistSongAdapter.ItemHolder> {
    private final Activity mContext;
    private final long artistID;
    /**
     * Indexed directly by adapter position. Index 0 is rendered as the album header instead of a
     * song row, and getItemCount is its size.
     */
    private List<Song> arraylist;
    /**
     * Ids of every list element, including index 0, so a play call can pass an adapter position
     * straight in as the start index.
     */
    private long[] songIDs;
    /**
     * Read on each menu tap: a per-action key compared case-insensitively with "on" decides
     * whether an ad is shown before the action.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Purchase status read once in the constructor. Ads are only tried while it equals "free",
     * ignoring case.
     */
    String strinappstatus = "";
    /**
     * Holds the most recently loaded interstitial between its load callback and its dismiss or
     * show-failure callback, which set it back to null.
     */
    InterstitialAd interstitial;
    /**
     * An empty or "non_personalized" value makes every ad request carry the npa=1 extra.
     */
    String strconsentstatus = "";
    /**
     * Ad unit ids for the three steps of the ad chain, tried in the order high, medium, all.
     */
    String HighInterstitialAdID = "ca-app-pub-0000000000000000/0000000001";
    String MediumInterstitialAdID = "ca-app-pub-0000000000000000/0000000002";
    String AllInterstitialAdID = "ca-app-pub-0000000000000000/0000000003";

    /**
     * The list must be non-null here, because getSongIds copies it at once. Preferences are read
     * only now, so later changes to the purchase or consent status are not seen by this adapter.
     */
    public ArtistSongAdapter(Activity context, List<Song> arraylist, long id) {

        this.arraylist = arraylist;
        mContext = context;
        artistID = id;
        songIDs = getSongIds();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        final SharedPreferences prefs = mContext.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
        // A missing key defaults to "free", so ads stay eligible until the preference says
        // otherwise.
        strinappstatus = prefs.getString("inappstatus", "free");
        strconsentstatus = prefs.getString("consentstatus", "");
    }

    /**
     * View type 0 (position 0) inflates the header holding the albums RecyclerView. Any other type
     * inflates a song row. Both use ItemHolder, whose fields for the other layout stay null.
     */
    @Override
    public ArtistSongAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_detail_albums_header, null);
            return new ArtistSongAdapter.ItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_song, null);
            return new ArtistSongAdapter.ItemHolder(view);
        }
    }

    /**
     * The header is rebuilt on every bind. Song rows fill their views from
     * arraylist.get(position), using the same index as the adapter.
     */
    @Override
    public void onBindViewHolder(ArtistSongAdapter.ItemHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            setUpAlbums(holder.albumsRecyclerView);
        } else {
            Song localItem = arraylist.get(position);
            holder.title.setText(localItem.title);
            holder.album.setText(localItem.albumName);

            // resetViewBeforeLoading clears a recycled view so it does not flash the previous
            // row's art, and the album icon shows until the image arrives.
            ImageLoader.getInstance().displayImage(TimberUtils.getAlbumArtUri(localItem.albumId)
                            .toString(), holder.albumArt,
                    new DisplayImageOptions.Builder().cacheInMemory(true)
                            .showImageOnLoading(R.drawable.ic_music_album)
                            .resetViewBeforeLoading(true)
                            .build());

            // Passes position - 1. Every menu handler and gotonext add 1 back, so list access
            // happens at the adapter position again: a tap on row 3 passes 2 and then reads
            // arraylist.get(3).
            setOnPopupMenuListener(holder, position - 1);
        }
    }

    /**
     * Only the header needs work here; see clearExtraSpacingBetweenCards.
     */
    @Override
    public void onViewRecycled(ArtistSongAdapter.ItemHolder holder) {
        if (holder.getItemViewType() == 0) {
            clearExtraSpacingBetweenCards(holder.albumsRecyclerView);
        }
    }

    /**
     * A null list gives zero rows, though getSongIds would have thrown for a null list before this
     * is ever reached.
     */
    @Override
    public int getItemCount() {
        return arraylist != null ? arraylist.size() : 0;
    }

    /**
     * The position is captured when the row is bound, not read when the menu is clicked, so it
     * reflects the list as it was at bind time.
     */
    private void setOnPopupMenuListener(final ArtistSongAdapter.ItemHolder holder, final int position) {

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(mContext, view);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each gated case checks the same three conditions with its own remote
                        // config key. When any of them fails, the action runs at once, with
                        // exactly the code that gotonext runs after an ad.
                        switch (item.getItemId()) {
                            case R.id.popup_song_play_next: {
                                // Passes the shifted position on unchanged. gotonext adds the 1
                                // back in the same way as the direct branch below.
                                if (isInternetOn() && mFirebaseRemoteConfig.getString("Artistdetails_playnext_23").equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                                    createandshow_highinterad("playnext", position);
                                } else {
                                    long id = arraylist.get(position + 1).id;
                                    long[] ids = {id};
                                    MusicPlayer.playNext(mContext, ids, -1, TimberUtils.IdType.NA);
                                }
                            }
                            break;
                            case R.id.popup_song_goto_album: {
                                if (isInternetOn() && mFirebaseRemoteConfig.getString("Artistdetails_gotoalbum_23").equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                                    createandshow_highinterad("gotoalbum", position);
                                } else {
                                    NavigationUtils.goToAlbum(mContext, arraylist.get(position + 1).albumId);
                                }
                            }
                            break;
                            case R.id.popup_song_goto_artist: {
                                if (isInternetOn() && mFirebaseRemoteConfig.getString("Artistdetails_gotoartist_23").equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                                    createandshow_highinterad("gotoartist", position);
                                } else {
                                    NavigationUtils.goToArtist(mContext, arraylist.get(position + 1).artistId);
                                }
                            }
                            break;
                            case R.id.popup_song_addto_queue: {

                                if (isInternetOn() && mFirebaseRemoteConfig.getString("Artistdetails_addtoqueue_23").equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                                    createandshow_highinterad("addtoqueue", position);
                                } else {
                                    long id = arraylist.get(position + 1).id;
                                    long[] ids = {id};
                                    MusicPlayer.addToQueue(mContext, ids, -1, TimberUtils.IdType.NA);
                                }
                            }
                            break;
                            case R.id.popup_song_addto_playlist: {
                                if (isInternetOn() && mFirebaseRemoteConfig.getString("Artistdetails_addtoplaylist_23").equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                                    createandshow_highinterad("addtoplaylist", position);
                                } else {
                                    AddPlaylistDialog.newInstance(arraylist.get(position + 1)).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "ADD_PLAYLIST");
                                }
                            }
                            break;
                            // Delete and share are never gated by an ad. Delete hands the
                            // unshifted adapter position to the dialog, along with this adapter.
                            case R.id.popup_song_delete: {
                                long id = arraylist.get(position + 1).id;
                                long[] ids = {id};
                                TimberUtils.showDeleteDialog(mContext, arraylist.get(position + 1).title, ids, ArtistSongAdapter.this, position + 1);
                            }
                            break;
                            case R.id.popup_song_share:
                                TimberUtils.shareTrack(mContext, arraylist.get(position + 1).id);
                                break;
                            case R.id.popup_song_play: {

                                if (isInternetOn() && mFirebaseRemoteConfig.getString("Artistdetails_play_23").equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                                    createandshow_highinterad("play", position);
                                } else {
                                    // songIDs lines up with adapter positions, so position + 1
                                    // starts playback at the tapped song.
                                    MusicPlayer.playAll(mContext, songIDs, position + 1, -1, TimberUtils.IdType.NA, false);
                                }
                            }
                            break;
                            case R.id.popup_song_alarm: {
                                if (isInternetOn() && mFirebaseRemoteConfig.getString("Artistdetails_setasalarm_23").equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                                    createandshow_highinterad("setasalarm", position);
                                } else {
                                    setasalarams(position);
                                }
                            }
                            break;
                        }
                        // Returning false reports the click as not consumed, whichever action ran.
                        return false;
                    }
                });
                menu.inflate(R.menu.popup_song);
                menu.show();
            }
        });
    }

    /**
     * Expects the shifted position (adapter position - 1), like the menu handlers. It reads
     * arraylist.get(position + 1) for the song, but the shifted value itself is what is stored in
     * the database row and in the intent extra.
     */
    private void setasalarams(int position) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        mHour = c.get(Calendar.HOUR_OF_DAY);
        // The picker opens one minute after now. The minute overflow is carried into the hour and
        // the hour wraps at 24: at 23:59, mMinute becomes 60, mHour (23 + 60/60) % 24 = 0, and
        // mMinute 60 % 60 = 0, giving 00:00.
        mMinute = c.get(Calendar.MINUTE) + 1;
        mHour = (mHour + mMinute / 60) % 24;
        mMinute = mMinute % 60;
        // The final false selects a 12-hour picker. The chosen hour still arrives in the 0–23
        // range.
        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                long id = arraylist.get(position + 1).id;
                long[] ids = {id};
                int returnid = 0;
                try {
                    // Any exception from the database leaves returnid at 0, so it is handled the
                    // same as a failed insert.
                    DbHandlerActivity dbHandlerActivity = new DbHandlerActivity(mContext, null, null, DbHandlerActivity.DATABASE_VERSION);
                    // The time is stored as "H:M" without zero padding, so 7:05 is saved as "7:5".
                    // The returned row id is cast to int for use as the request code.
                    returnid = (int) dbHandlerActivity.insertrecs_alarmmaster_returnid(arraylist.get(position + 1).title, "" + arraylist.get(position + 1).id, position, "" + selectedHour + ":" + selectedMinute, "audio", "");
                } catch (Exception e) {

                }


                // Only a positive row id schedules anything. Otherwise the user gets a retry-later
                // toast and no alarm is set.
                if (returnid > 0) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    calendar.set(Calendar.MINUTE, selectedMinute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // A time equal to or before now, for example choosing 08:00 at 09:30, moves
                    // the alarm to the same time tomorrow.
                    if (calendar.getTimeInMillis() <=
                            System.currentTimeMillis()) {
                        // Calendar is lenient by default, so day 32 of a 31-day month rolls over
                        // to the 1st of the next month.
                        calendar.set(Calendar.DAY_OF_MONTH,
                                calendar.get(Calendar.DAY_OF_MONTH) + 1);

                    }

                    Intent intent = new Intent(mContext.getBaseContext(), AlarmReceiver.class);
                    intent.putExtra("selectedid", ids[0]);

                    intent.putExtra("selectedposition", position);
                    // The row id is both the request code and an extra. Each stored alarm
                    // therefore gets its own PendingIntent, and FLAG_UPDATE_CURRENT only
                    // overwrites extras when the same id comes back.
                    intent.putExtra("requestcode", returnid);

                    PendingIntent pendingIntent;
                    // FLAG_IMMUTABLE is only added from API 23 onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pendingIntent = PendingIntent.getBroadcast(mContext.getBaseContext(), returnid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    } else {
                        pendingIntent = PendingIntent.getBroadcast(mContext.getBaseContext(), returnid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    AlarmManager alarmManager = (AlarmManager)
                            mContext.getSystemService(Context.ALARM_SERVICE);

                    // From API 23 the alarm is allowed to fire even in idle (Doze) mode. Older
                    // versions use setExact, and both wake the device through RTC_WAKEUP.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                    Toast.makeText(mContext, mContext.getString(R.string.alarmsetuped), Toast.LENGTH_SHORT).show();
                    // Switches the static pager in MainFragment to page 1 after a successful
                    // schedule.
                    MainFragment.viewPager.setCurrentItem(1);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.pleasetrylater), Toast.LENGTH_LONG).show();
                }


            }
        }, mHour, mMinute, false);
        timePickerDialog.setMessage(mContext.getString(R.string.set_alarm) + arraylist.get(position + 1).title);

        timePickerDialog.show();
    }

    /**
     * First step of the ad chain. A blocking, non-cancellable progress dialog shows while loading.
     * If loading fails, it falls through to the medium unit, and any exception thrown while
     * setting up runs the action directly.
     */
    private void createandshow_highinterad(String strgoto, int mposition) {
        try {
            final ProgressDialog p = new ProgressDialog(mContext);
            p.setMessage("Loading ...");
            p.setCancelable(false);
            p.show();
            AdRequest adRequest;
            // Consent values other than empty or "non_personalized" send a plain request with no
            // extras.
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(mContext, HighInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                // Shows the ad as soon as it loads. The user's action runs only after the ad is
                // dismissed or fails to show, so it never runs while the ad is on screen.
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    interstitial = interstitialAd;
                    p.dismiss();
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            interstitial = null;
                            gotonext(strgoto, mposition);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            interstitial = null;

                            gotonext(strgoto, mposition);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    interstitial.show(mContext);
                }

                // A load failure dismisses the spinner and moves to the next ad unit instead of
                // running the action.
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitial = null;
                    p.dismiss();
                    createandshow_mediuminterad(strgoto, mposition);

                }
            });
        } catch (Exception e) {
            // Runs the action directly if building or loading the request throws.
            gotonext(strgoto, mposition);
        }

    }

    /**
     * Second step: the same flow as the high step, but using the medium unit. A load failure moves
     * on to the all unit.
     */
    private void createandshow_mediuminterad(String strgoto, int mposition) {
        try {
            final ProgressDialog p = new ProgressDialog(mContext);
            p.setMessage("Loading ...");
            p.setCancelable(false);
            p.show();
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(mContext, MediumInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    interstitial = interstitialAd;
                    p.dismiss();
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            interstitial = null;
                            gotonext(strgoto, mposition);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            interstitial = null;

                            gotonext(strgoto, mposition);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    interstitial.show(mContext);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitial = null;
                    p.dismiss();
                    createandshow_allinterad(strgoto, mposition);

                }
            });
        } catch (Exception e) {
            gotonext(strgoto, mposition);
        }
    }

    /**
     * Last step of the chain. A load failure here runs the action with no ad, so every path of the
     * chain ends in gotonext unless an ad callback never arrives.
     */
    private void createandshow_allinterad(String strgoto, int mposition) {
        try {
            final ProgressDialog p = new ProgressDialog(mContext);
            p.setMessage("Loading ...");
            p.setCancelable(false);
            p.show();
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(mContext, AllInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    interstitial = interstitialAd;
                    p.dismiss();
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            interstitial = null;
                            gotonext(strgoto, mposition);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            interstitial = null;

                            gotonext(strgoto, mposition);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    interstitial.show(mContext);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitial = null;
                    p.dismiss();
                    // End of the chain: no ad loaded, so the action runs now.
                    gotonext(strgoto, mposition);

                }
            });
        } catch (Exception e) {
            gotonext(strgoto, mposition);
        }
    }

    /**
     * Takes the key given by the menu case and the shifted position, and repeats that case's
     * direct branch. An unknown key does nothing. Delete and share have no key here because they
     * are never gated.
     */
    void gotonext(String strgoto, int position) {
        Log.d("songsid", strgoto);
        if (strgoto.equalsIgnoreCase("play")) {
            MusicPlayer.playAll(mContext, songIDs, position + 1, -1, TimberUtils.IdType.NA, false);
        } else if (strgoto.equalsIgnoreCase("playnext")) {
            long id = arraylist.get(position + 1).id;
            long[] ids = {id};
            MusicPlayer.playNext(mContext, ids, -1, TimberUtils.IdType.NA);
        } else if (strgoto.equalsIgnoreCase("gotoalbum")) {
            NavigationUtils.goToAlbum(mContext, arraylist.get(position + 1).albumId);
        } else if (strgoto.equalsIgnoreCase("gotoartist")) {
            NavigationUtils.goToArtist(mContext, arraylist.get(position + 1).artistId);
        } else if (strgoto.equalsIgnoreCase("addtoqueue")) {
            long id = arraylist.get(position + 1).id;
            long[] ids = {id};
            MusicPlayer.addToQueue(mContext, ids, -1, TimberUtils.IdType.NA);
        } else if (strgoto.equalsIgnoreCase("addtoplaylist")) {
            AddPlaylistDialog.newInstance(arraylist.get(position + 1)).show(((AppCompatActivity) mContext).getSupportFragmentManager(), "ADD_PLAYLIST");
        } else if(strgoto.equalsIgnoreCase("setasalarm")) {
            // Receives the shifted position unchanged, as setasalarams expects.
            setasalarams(position);
        }
    }

    /**
     * Initial time for the picker, set by setasalarams just before the dialog opens. They are not
     * updated from the time the user picks.
     */
    private int mHour;
    private int mMinute;

    /**
     * True only when there is an active network and it reports itself connected. It is read fresh
     * on each menu click.
     */
    public boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) Objects.requireNonNull(mContext).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // A null active network, such as in airplane mode, counts as offline.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Sets a horizontal layout and turns off nested scrolling so the strip does not fight the
     * outer list. A new album adapter is built from the artist id on each bind.
     */
    private void setUpAlbums(RecyclerView albumsRecyclerView) {
        albumsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A rebind without a recycle finds the last bind's spacing still there.
        while (albumsRecyclerView.getItemDecorationCount() > 0) {
            albumsRecyclerView.removeItemDecorationAt(0);
        }
        int spacingInPixels = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_card);
        albumsRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        albumsRecyclerView.setNestedScrollingEnabled(false);
        // Loads the artist's albums on each bind of the header.
        ArtistAlbumAdapter albumAdapter = new ArtistAlbumAdapter(mContext, ArtistAlbumLoader.getAlbumsForArtist(mContext, artistID));
        albumsRecyclerView.setAdapter(albumAdapter);
    }

    /**
     * RecyclerView adds up the offsets of all its decorations. So adding one with the negated
     * spacing cancels the left inset from setUpAlbums: spacing 8 plus -8 gives 0, until the next
     * bind removes both.
     */
    private void clearExtraSpacingBetweenCards(RecyclerView albumsRecyclerView) {
        int spacingInPixels = -mContext.getResources().getDimensionPixelSize(R.dimen.spacing_card);
        albumsRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
    }

    /**
     * Copies the list before reading it, and maps each song to its id in the same order. An empty
     * list gives an empty array.
     */
    public long[] getSongIds() {
        List<Song> songs = new ArrayList<>(arraylist);
        long ret[] = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            ret[i] = songs.get(i).id;
        }
        return ret;
    }

    /**
     * Removes by list index, which is the same as the adapter position. It then goes through
     * updateDataSet, so songIDs shrinks along with the list.
     */
    @Override
    public void removeSongAt(int i) {
        arraylist.remove(i);
        updateDataSet(arraylist);
    }

    /**
     * Replaces the list reference, without copying it, and rebuilds songIDs from it, keeping the
     * two the same length.
     */
    @Override
    public void updateDataSet(List<Song> arraylist) {
        this.arraylist = arraylist;
        songIDs = getSongIds();
    }


    /**
     * Serves both layouts. findViewById returns null for views missing from the inflated layout,
     * so the header holder has only albumsRecyclerView, and song rows have every field except it.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected RecyclerView albumsRecyclerView;
        protected TextView title;
        protected TextView album;
        protected ImageView albumArt;

        protected ImageView menu;

        public ItemHolder(View itemView) {
            super(itemView);
            albumsRecyclerView = itemView.findViewById(R.id.recycler_view_album);
            title = itemView.findViewById(R.id.song_title);
            album = itemView.findViewById(R.id.song_album);
            albumArt = itemView.findViewById(R.id.albumArt);
            menu = itemView.findViewById(R.id.popup_menu);
            // Every row, the header included, plays on tap through onClick.
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The position is read at tap time: 100 ms later a removed or rebound row has none.
            // The unshifted adapter position is used here because songIDs lines up with adapter
            // positions.
            final int position = getAdapterPosition();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Plays all of songIDs starting at the tapped position, tagged with the artist
                    // id and the Artist id type, and passes the song at that index as well.
                    playAll(mContext, songIDs, position, artistID, TimberUtils.IdType.Artist, false, arraylist.get(position), true);
                }
            }, 100);
        }
    }

    /**
     * Only position 0 is the header, so every other position, including the last, is a song row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else return 1;
    }

    /**
     * Adds a fixed left inset to every item. A negative value pulls items left, and
     * clearExtraSpacingBetweenCards uses this to cancel the positive inset.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent, RecyclerView.State state) {
            // Only the left edge is set, so the other edges keep their default of 0.
            outRect.left = space;
        }
    }
}
