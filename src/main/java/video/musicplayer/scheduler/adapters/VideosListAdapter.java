/*
 * Shows a list of videos in a RecyclerView and lets the user share a video or pick a daily time at
 * which it plays as an alarm. Tapping a row goes to the registered OnItemClickListener. The popup
 * menu's alarm entry first logs analytics. If the device is online, remote config enables it and
 * the user is on the free status, up to three interstitial ads are tried in turn (high, then
 * medium, then all); otherwise it goes straight to the time picker. The chosen time is saved to
 * the database, and the returned row id keys a repeating AlarmManager broadcast to
 * VideoAlarmReceiver.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import video.musicplayer.scheduler.DbHandlerActivity;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.VideoAlarmReceiver;
import video.musicplayer.scheduler.fragments.MainFragment;
import video.musicplayer.scheduler.models.Video;
import video.musicplayer.scheduler.utils.Helpers;
import video.musicplayer.scheduler.utils.TimberUtils;
import video.musicplayer.scheduler.widgets.BubbleTextGetter;

/**
 * Also supplies fast-scroll bubble letters through BubbleTextGetter, using the same static list as
 * the rows.
 */
public class VideosListAdapter extends RecyclerView.Adapter<VideosListAdapter.viewHolder> implements BubbleTextGetter {

    /**
     * Static, so each new adapter replaces the list that every instance and every pending callback
     * reads by position.
     */
    public static ArrayList<Video> videoArrayList;
    private final Activity mcontext;
    private final String ateKey;
    /**
     * Holds the interstitial currently loaded or showing; each tier's callbacks overwrite it on
     * load and reset it to null once the ad is dismissed, fails to show or fails to load.
     */
    InterstitialAd interstitial;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    public OnItemClickListener onItemClickListener;
    /**
     * Both are read once in the constructor, so preference changes made later do not reach an
     * adapter that already exists.
     */
    String strinappstatus = "",strconsentstatus="";
    private int mmHour;
    private int mmMinute;
    String HighInterstitialAdID = "YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID";
    String MediumInterstitialAdID = "YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID";
    String AllInterstitialAdID = "YOUR_ALL_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Shares the caller's list rather than copying it, so rows reflect later changes to that list
     * only after the adapter is notified.
     */
    public VideosListAdapter(Activity context, ArrayList<Video> song) {
        mcontext = context;
        videoArrayList = song;
        ateKey = Helpers.getATEKey(mcontext);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mcontext);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        SharedPreferences prefs = context.getSharedPreferences("video.musicplayer.scheduler",
                Context.MODE_PRIVATE);
        // A missing "inappstatus" counts as "free", which keeps ads enabled; a missing consent
        // value stays empty, and empty is treated like non-personalized when requesting ads.
        strinappstatus = prefs.getString("inappstatus", "free");
        strconsentstatus = prefs.getString("consentstatus", "");

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.video_list, parent, false);
        return new viewHolder(view);
    }

    /**
     * Binds only the title and duration text; the popup handler captures the position given at
     * bind time and uses it for every later list lookup.
     */
    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {

        holder.title.setText(videoArrayList.get(position).getVideoTitle());
        holder.duration.setText(videoArrayList.get(position).getVideoDuration());

        holder.popupMenu.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(mcontext, holder.itemView);
            popupMenu.inflate(R.menu.popup_video);

            popupMenu.setGravity(Gravity.END);

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {

                        case R.id.set_this_video_as_alarm:

                            // Analytics calls are wrapped so that any exception they throw cannot
                            // stop the alarm flow below.
                            try {
                                mFirebaseAnalytics.setCurrentScreen(mcontext, "videolistad", null /* class override */);
                            } catch (Exception e){}

                            try{
                                Bundle params = new Bundle();
                                params.putString("is","clicked");
                                mFirebaseAnalytics.logEvent("videoalarm",params);
                            }catch (Exception e){}


                            // All three conditions must hold for an ad to come first; if any one
                            // fails, for example when the user is offline, the time picker opens
                            // at once.
                            if (isInternetOn() &&
                                mFirebaseRemoteConfig.getString("Videos_setasalarm_23").equalsIgnoreCase("on") &&
                                    strinappstatus.equalsIgnoreCase("free")) {

                                createandshow_highinterad("setasalarm",position);

                            } else {
                                setasalarams(position);
                            }
                            break;

                        // Sharing needs no ad gate and passes the video's URI straight to the
                        // helper.
                        case R.id.popup_video_share:
                            TimberUtils.shareVideo(mcontext, videoArrayList.get(position).getVideoUri());
                            break;
                    }
                    return false;
                }});
            popupMenu.show();
        });






    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    public boolean isInternetOn() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(mcontext).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * First of three fallback tiers. A load failure moves on to the medium tier, while dismissal,
     * a failure to show or any exception thrown here ends in gotonext, so the time picker still
     * opens. The progress dialog cannot be cancelled and is dismissed in both load callbacks.
     */
    private void createandshow_highinterad(String strgoto,int mposition) {
        try {
            ProgressDialog dialog = new ProgressDialog(mcontext);
            dialog.setMessage("Loading ...");
            dialog.setCancelable(false);

            dialog.show();
        AdRequest adRequest;
            // Adds the AdMob "npa"="1" extra, which requests non-personalized ads, when consent is
            // "non_personalized" or was never stored.
            if (strconsentstatus.equalsIgnoreCase("non_personalized") ||
                    TextUtils.isEmpty(strconsentstatus)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd.load(
                mcontext, HighInterstitialAdID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitial = ad;
                        dialog.dismiss();

                        // The callback must be set before show() so that closing the ad, or
                        // failing to display it, continues to the alarm picker.
                        interstitial.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitial = null;
                                        gotonext(strgoto,mposition);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        interstitial = null;
                                        gotonext(strgoto,mposition);

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                        interstitial.show(mcontext);

                    }

                    // Dismisses the dialog first; the next tier then shows its own dialog.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitial = null;
                        dialog.dismiss();
                        createandshow_mediuminterad(strgoto,mposition);
                    }
                }
        );
        }catch (Exception ignored){gotonext(strgoto,mposition);}
    }

    /**
     * Same flow as the high tier but with the medium unit id; a load failure falls through to the
     * all tier.
     */
    private void createandshow_mediuminterad(String strgoto,int mposition) {
        try {
            ProgressDialog dialog = new ProgressDialog(mcontext);
            dialog.setMessage("Loading ...");
            dialog.setCancelable(false);

            dialog.show();
        AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") ||
                    TextUtils.isEmpty(strconsentstatus)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd.load(
                mcontext, MediumInterstitialAdID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitial = ad;
                        dialog.dismiss();

                        interstitial.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitial = null;
                                        gotonext(strgoto,mposition);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        interstitial = null;
                                        gotonext(strgoto,mposition);

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                        interstitial.show(mcontext);

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitial = null;
                        dialog.dismiss();
                        createandshow_allinterad(strgoto,mposition);

                    }
                }
        );
        }catch (Exception ignored){gotonext(strgoto,mposition);}
    }

    /**
     * Last tier: a load failure here gives up on ads and continues to the picker instead of trying
     * another unit.
     */
    private void createandshow_allinterad(String strgoto,int mposition) {
        try {
            ProgressDialog dialog = new ProgressDialog(mcontext);
            dialog.setMessage("Loading ...");
            dialog.setCancelable(false);

            dialog.show();
        AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") ||
                    TextUtils.isEmpty(strconsentstatus)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd.load(
                mcontext, AllInterstitialAdID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitial = ad;
                        dialog.dismiss();

                        interstitial.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitial = null;
                                        gotonext(strgoto,mposition);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        interstitial = null;
                                        gotonext(strgoto,mposition);

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                        interstitial.show(mcontext);

                    }

                    // End of the fallback chain, so a user who gets no ad at all still reaches the
                    // alarm picker.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitial = null;
                        dialog.dismiss();
                        gotonext(strgoto,mposition);

                    }
                }
        );
        }catch (Exception ignored){gotonext(strgoto,mposition);}
    }

    /**
     * Common exit from every ad path; the destination tag is not read, and the flow always opens
     * the alarm picker for the given position.
     */
    void gotonext(String strgoto, int mposition){
        setasalarams(mposition);
    }

    /**
     * Opens a 12-hour time picker that starts one minute after now. Confirming a time saves an
     * alarm row and schedules a daily broadcast; a failed save only shows a retry toast.
     */
    private void setasalarams(int mposition) {
        final Calendar mcurrentTime = Calendar.getInstance();

        mcurrentTime.setTimeInMillis(System.currentTimeMillis());
        mmHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        mmMinute = mcurrentTime.get(Calendar.MINUTE);

        // Default picker time is now plus one minute. Worked example: at 23:59 the minute becomes
        // 60, so the hour is (23 + 60/60) % 24 = 0 and the minute is 60 % 60 = 0, which gives
        // 00:00.
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        minute++;
        hour = (hour + minute / 60) % 24;
        minute = minute % 60;

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(mcontext, (timePicker, selectedHour, selectedMinute) -> {
            int currentalarm_id=0;
            try{
                // Any exception from opening the database, reading the video or inserting the row
                // leaves currentalarm_id at 0, which the check below treats as failure.
                DbHandlerActivity dbHandlerActivity = new DbHandlerActivity(mcontext, null, null, DbHandlerActivity.DATABASE_VERSION);

                String strvideoid ="";
                // The id is stored both as text and as an int; if the id does not parse as an
                // integer, the int stays 0 while the text form is still saved.
                try{strvideoid = ""+videoArrayList.get(mposition).getId();}catch (Exception e){}

                int videoid=0;
                try{videoid = Integer.parseInt(""+videoArrayList.get(mposition).getId());}catch (Exception e){}

                // The time is stored without zero padding, so 9:05 is saved as "9:5".
                currentalarm_id = (int) dbHandlerActivity.insertrecs_alarmmaster_returnid(videoArrayList.get(mposition).getVideoTitle(),
                        strvideoid,videoid,
                        selectedHour + ":" + selectedMinute,"video",videoArrayList.get(mposition).getVideoUri().toString());
                }catch (Exception e){}

            if (currentalarm_id>0) {
                mcurrentTime.setTimeInMillis(System.currentTimeMillis());
                // Reuses the calendar and sets it to the picked hour and minute on today's date,
                // with seconds and milliseconds cleared so the trigger falls exactly on the
                // minute.
                mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                mcurrentTime.set(Calendar.SECOND, 0);
                mcurrentTime.set(Calendar.MILLISECOND, 0);

                // A time at or before now moves to tomorrow. For example, picking 09:15 at 14:30
                // schedules the next day's 09:15; the lenient Calendar rolls a day past month end
                // into the next month.
                if (mcurrentTime.getTimeInMillis() <= System.currentTimeMillis()) {
                    mcurrentTime.set(Calendar.DAY_OF_MONTH, mcurrentTime.get(Calendar.DAY_OF_MONTH) + 1);
                }

                // The receiver gets only the video's URI as the "path" extra.
                Intent intentalarm = new Intent(mcontext.getApplicationContext(), VideoAlarmReceiver.class);
                intentalarm.putExtra("path", videoArrayList.get(mposition).getVideoUri().toString());

                PendingIntent alarmIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Using the database id as the request code keeps one PendingIntent per alarm
                    // row; FLAG_UPDATE_CURRENT replaces the extras if that code is used again, and
                    // newer platform versions require the immutability flag.
                    alarmIntent = PendingIntent.getBroadcast(mcontext.getApplicationContext(), currentalarm_id, intentalarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    alarmIntent = PendingIntent.getBroadcast(mcontext.getApplicationContext(), currentalarm_id, intentalarm, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // INTERVAL_DAY is 86,400,000 ms, so it repeats daily. The inexact
                    // delivery lets the system shift the firing time.
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, mcurrentTime.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY, alarmIntent);
                } else {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, mcurrentTime.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY, alarmIntent);

                }

                // Success toast, then the main pager switches to its second page.
                Toast.makeText(mcontext, mcontext.getString(R.string.alarmsetuped), Toast.LENGTH_SHORT).show();
                MainFragment.viewPager.setCurrentItem(1);
            }else {
                // Shown when the insert returned no positive id, and nothing is scheduled in that
                // case.
                Toast.makeText(mcontext, mcontext.getString(R.string.pleasetrylater), Toast.LENGTH_LONG).show();
            }
        }, hour, minute, false);


        // The dialog message is the localized prefix followed directly by the video title.
        mTimePicker.setMessage(mcontext.getString(R.string.set_alarm)+videoArrayList.get(mposition).getVideoTitle());
        mTimePicker.show();
    }

    @Override
    public int getItemCount() {
        // Reads the static list, so its size follows whichever list the most recent adapter set.
        return videoArrayList.size();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // An empty or null list gives an empty bubble rather than an index error.
        if (videoArrayList == null || videoArrayList.size() == 0)
            return "";
        Character ch = videoArrayList.get(pos).getVideoTitle().charAt(0);
        // Titles that start with a digit share the "#" bubble; otherwise the first character is
        // shown as it is. For example, "7 Rings" gives "#" and "abc" gives "a".
        if (Character.isDigit(ch))
            return "#";
        return Character.toString(ch);
    }

    /**
     * Inner (non-static) holder, so its click handler reads the adapter's current listener at the
     * moment of the tap.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView title, duration;
        ImageView popupMenu;

        public viewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            popupMenu = itemView.findViewById(R.id.popup_menu1);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A listener must be set through setOnItemClickListener before any row is
                    // tapped. getAdapterPosition can return RecyclerView.NO_POSITION (-1) while
                    // the row's position is being updated.
                    onItemClickListener.onItemClick(getAdapterPosition(), view);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; only one receives row clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position of the tapped row and the row view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
