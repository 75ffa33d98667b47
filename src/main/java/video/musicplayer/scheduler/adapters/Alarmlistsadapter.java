/*
 * Shows saved alarms in a ListView and lets the user change an alarm's time or delete it. Each row
 * shows the sequence id, the song name and a 12-hour time, and video alarms appear in bold. Edit
 * opens a time picker. Free users may first see an interstitial ad if remote config enables it,
 * and every ad outcome ends in showtimerforedit. The picker saves the new time to the database,
 * cancels the AlarmManager broadcast keyed by the alarm id and schedules a new one. Delete removes
 * the database row and cancels the same broadcast after a confirmation. Both paths read the shared
 * dataModel field, so each callback first copies its own row back into it, and they finish with
 * aFragment.onupdaterefresh.
 */
package video.musicplayer.scheduler.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import video.musicplayer.scheduler.AlarmReceiver;
import video.musicplayer.scheduler.DbHandlerActivity;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.VideoAlarmReceiver;
import video.musicplayer.scheduler.fragments.AlarmFragment;
import video.musicplayer.scheduler.models.Alarmlist;

/**
 * ArrayAdapter supplies getItem and the count from the list passed to super; the layout id given
 * there is the same one getView inflates.
 */
public class Alarmlistsadapter extends ArrayAdapter<Alarmlist> {
    private int lastPosition = -1;
    private List<Alarmlist> dataSet;
    Context mContext;
    AlarmFragment aFragment;
    Activity mactivity;
    /**
     * Holds the loaded interstitial from onAdLoaded until it is dismissed or fails to show, when
     * it is cleared to null.
     */
    InterstitialAd interstitialAd;
    /**
     * Obtained once here and read at click time for the "intad_editalarmclick" switch and the
     * "interstitialadid" ad unit id.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * aFragment is refreshed after each successful edit or delete; mactivity is the activity the
     * interstitial is shown over.
     */
    public Alarmlistsadapter(Context context, List<Alarmlist> data, AlarmFragment aFragment, Activity mactivity) {
        super(context, R.layout.alarm_history_list_item, data);
        this.dataSet = data;
        this.mContext = context;
        this.aFragment = aFragment;
        this.mactivity = mactivity;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    }


    /**
     * Shared by every row and overwritten on each getView call. Click handlers, the ad callbacks
     * and the time picker must copy their own row back into it before any code reads it, because
     * showtimerforedit and the delete branch read this field rather than a parameter.
     */
    Alarmlist dataModel;


    /**
     * Reuses a recycled row when one is given and rebinds every view, so state from the row's
     * previous item must be overwritten here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        dataModel = getItem(position);
        // dataModel is reassigned on every bind; the row's listeners keep their own item
        final Alarmlist rowModel = dataModel;
        View result;
        final ViewHolder viewHolder;
        // Inflates and looks up the views only for a new row; the holder stored as the tag lets
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.alarm_history_list_item, parent, false);
            viewHolder.aid = convertView.findViewById(R.id.tv_aid);
            viewHolder.asongname = convertView.findViewById(R.id.tv_asongname);
            viewHolder.atime = convertView.findViewById(R.id.tv_atime);
            viewHolder.editimg = convertView.findViewById(R.id.tv_editimg);
            viewHolder.deleteimg = convertView.findViewById(R.id.tv_deleteimg);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }
        lastPosition = position;
        // The empty-string concatenation turns the int into text; setText(int) would instead treat
        // the number as a string resource id.
        viewHolder.aid.setText("" + dataModel.getSeqid());
        viewHolder.asongname.setText(dataModel.getsongname());
        // Stored times are 24-hour; for example "19:05" parses and formats as "07:05 PM". An
        // unpadded "7:5" as saved by showtimerforedit still parses, giving "07:05 AM". The AM/PM
        // marker follows the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
        try {
            Date dt = sdf.parse(dataModel.getAlarmtime());
            viewHolder.atime.setText(sdf1.format(Objects.requireNonNull(dt)));

        } catch (ParseException pe) {

            // If the stored string is not in H:m form, the raw value is shown unchanged.
            viewHolder.atime.setText(dataModel.getAlarmtime());

        }

        // Requires alarmtype to be non-null. Any type other than "video" gets normal weight, and
        // the else branch resets it because a recycled row may still be bold.
        if (dataModel.alarmtype.equalsIgnoreCase("video")) {
            viewHolder.aid.setTypeface(null, Typeface.BOLD);
            viewHolder.asongname.setTypeface(null, Typeface.BOLD);
            viewHolder.atime.setTypeface(null, Typeface.BOLD);
        } else {
            viewHolder.aid.setTypeface(null, Typeface.NORMAL);
            viewHolder.asongname.setTypeface(null, Typeface.NORMAL);
            viewHolder.atime.setTypeface(null, Typeface.NORMAL);
        }
        SharedPreferences mSharedPreferencesinappstatus = mContext.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
        String strinappstatus = mSharedPreferencesinappstatus.getString("inappstatus", "free");
        String strconsentstatus = mSharedPreferencesinappstatus.getString("consentstatus", "");

            // Visibility, clickability and the listener are set again on each bind so a recycled
            // row acts on its new item and on this bind's status strings.
            viewHolder.editimg.setVisibility(View.VISIBLE);
            viewHolder.editimg.setClickable(true);
            viewHolder.editimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click comes after later binds may have moved dataModel to another row,
                    // so this row's item is restored before any path reaches showtimerforedit.
                    dataModel = rowModel;

                    if (strinappstatus.equalsIgnoreCase("free")) {
                        // The remote value must equal "yes" ignoring case; anything else,
                        // including an empty or unfetched value, skips the ad.
                        if (mFirebaseRemoteConfig.getString("intad_editalarmclick").equalsIgnoreCase("yes")) {
                            try {
                                // A non-cancelable progress dialog blocks the screen while the ad
                                // loads; the load callbacks dismiss it.
                                final ProgressDialog p = new ProgressDialog(mContext);
                                p.setMessage("Loading ...");
                                p.setCancelable(false);
                                p.show();
                                AdRequest adRequest;
                                // Adds the "npa"="1" network extra, which asks AdMob for
                                // non-personalized ads, when consent is "non_personalized" or not
                                // recorded.
                                if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                                    Bundle extras = new Bundle();
                                    extras.putString("npa", "1");
                                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                                } else {
                                    adRequest = new AdRequest.Builder().build();

                                }
                                InterstitialAd.load(mContext, mFirebaseRemoteConfig.getString("interstitialadid"), adRequest,
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAdnew) {
                                                // Kept in the field so the full-screen callbacks
                                                // below can clear it once the ad is done.
                                                interstitialAd = interstitialAdnew;
                                                p.dismiss();

                                                // Set before show() so the dismiss and failure
                                                // events reach this callback.
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        // After the user closes the ad, the row is restored
                                                        // again and the picker opens.
                                                        interstitialAd = null;
                                                        p.dismiss();
                                                        dataModel = rowModel;
                                                        showtimerforedit();


                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        // A failure to show still goes on to the picker, so
                                                        // the edit is never lost because of the ad.
                                                        Log.d("Adsimplementation", "Not Shown" + adError.getMessage());
                                                        interstitialAd = null;
                                                        p.dismiss();
                                                        dataModel = rowModel;
                                                        showtimerforedit();

                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        Log.d("Adsimplementation", "The ad was shown.");
                                                        p.dismiss();

                                                    }
                                                });
                                                // Shown over the host activity; the picker opens
                                                // only from the dismiss or failure callbacks.
                                                interstitialAd.show(mactivity);
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError adError) {
                                                // A failed load skips the ad and opens the picker at
                                                // once.
                                                Log.d("Adsimplementation", "Not Shown" + adError.getMessage());
                                                interstitialAd = null;
                                                p.dismiss();
                                                dataModel = rowModel;
                                                showtimerforedit();

                                            }
                                        });
                            } catch (Exception e) {
                                showtimerforedit();
                            }
                           } else {
                            showtimerforedit();
                        }
                    } else {
                        showtimerforedit();
                    }
                }
            });

            viewHolder.deleteimg.setVisibility(View.VISIBLE);
            viewHolder.deleteimg.setClickable(true);
            viewHolder.deleteimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes until OK is pressed; Cancel only closes the dialog.
                    new AlertDialog.Builder(getContext()).setMessage(R.string.strdelconfirmation)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Restores this row, since the dialog answer arrives
                                            // after other rows may have been bound.
                                            dataModel = rowModel;
                                            //delete record
                                            DbHandlerActivity dbHandlerActivity = new DbHandlerActivity(getContext(), null, null, DbHandlerActivity.DATABASE_VERSION);
                                            // The database row is deleted before the alarm is
                                            // cancelled, so it is gone even if the cancel below
                                            // throws.
                                            dbHandlerActivity.deleteAlarmrecords(dataModel.getAlaramid());
                                            if (dataModel.alarmtype.equalsIgnoreCase("audio")) {
                                                //stop the alarm.
                                                try {
                                                    // AlarmManager.cancel matches a PendingIntent by the
                                                    // receiver class and request code (the alarm id);
                                                    // extras are not part of that match, and these only
                                                    // repeat the ones used when scheduling.
                                                    long[] tSlectedSounds = new long[1];
                                                    tSlectedSounds[0] = dataModel.getSelectedsongid();
                                                    Intent receiverIntent = new Intent(mContext, AlarmReceiver.class);
                                                    receiverIntent.putExtra("selectedid", tSlectedSounds);
                                                    receiverIntent.putExtra("selectedposition", dataModel.getSongposition());
                                                    receiverIntent.putExtra("requestcode", dataModel.getAlaramid());
                                                    PendingIntent intent;
                                                    // FLAG_IMMUTABLE exists from API 23, so older
                                                    // devices get FLAG_UPDATE_CURRENT alone.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        intent = PendingIntent.getBroadcast(mContext, dataModel.getAlaramid(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                                    } else {
                                                        intent = PendingIntent.getBroadcast(mContext, dataModel.getAlaramid(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                    }

                                                    ((AlarmManager) mContext.getSystemService(Activity.ALARM_SERVICE)).cancel(intent);
                                                    // Runs only if nothing above it in the try throws,
                                                    // and the catch drops any exception without a
                                                    // message.
                                                    aFragment.onupdaterefresh();
                                                } catch (Exception e) {
                                                }
                                            } else {
                                                //stop the video alarm
                                                Intent receiverIntent = new Intent(mContext, VideoAlarmReceiver.class);
                                                // Video alarms use the same alarm id as request code
                                                // but target VideoAlarmReceiver, so only this class
                                                // and id pair is cancelled.
                                                receiverIntent.putExtra("path", dataModel.getValarmurl());
                                                PendingIntent intent2;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    intent2 = PendingIntent.getBroadcast(mContext.getApplicationContext(), dataModel.getAlaramid(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                                } else {
                                                    intent2 = PendingIntent.getBroadcast(mContext.getApplicationContext(), dataModel.getAlaramid(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                                }

                                                ((AlarmManager) mContext.getSystemService(Activity.ALARM_SERVICE)).cancel(intent2);
                                                // Refreshes the fragment's list after the video
                                                // alarm is cancelled.
                                                aFragment.onupdaterefresh();


                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .show();
                }
            });

        // The row view is the same object whether it was inflated or recycled.
        return result;
    }

    /**
     * Caches the five row views per inflated row, stored as the row's tag.
     */
    private static class ViewHolder {
        TextView aid;
        TextView asongname;
        TextView atime;
        ImageView editimg;
        ImageView deleteimg;
    }

    /**
     * Reads dataModel when called and when the dialog opens, so callers must set it to the row
     * being edited first. The chosen time is saved, the old alarm is cancelled, and the alarm is
     * scheduled again for the next time that hour and minute occurs.
     */
    public void showtimerforedit() {
        // Both calendars start at the current time; c later holds the audio trigger time and
        // dateAndTimevideoalarm the video one.
        final Calendar dateAndTimevideoalarm = Calendar.getInstance();
        final Calendar c = Calendar.getInstance();
        dateAndTimevideoalarm.setTimeInMillis(System.currentTimeMillis());
        c.setTimeInMillis(System.currentTimeMillis());

        // The current hour and minute are the picker's defaults, kept if the stored time cannot be
        // parsed.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        try {
            // Splits the stored time on ':', so "19:05" gives 19 and 5. A value without ':' or
            // with non-numbers throws, and the catch keeps the current time.
            String tMyTime = dataModel.getAlarmtime();
            String[] tCurTime = tMyTime.split(":");
            hour = Integer.parseInt(tCurTime[0]);
            minute = Integer.parseInt(tCurTime[1]);
        } catch (Exception e) {

        }

        // Captured because onTimeSet runs later, after binds may have changed dataModel.
        final Alarmlist rowModel = dataModel;
        // The final false argument shows the picker in 12-hour mode, while onTimeSet still
        // receives a 0–23 hour.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Restores the edited row before it is read below.
                dataModel = rowModel;
                //set Alarm
                boolean tupdatealarmmaster = false;
                try {
                    DbHandlerActivity dbHandlerActivity = new DbHandlerActivity(mContext, null, null, DbHandlerActivity.DATABASE_VERSION);
                    // The time is saved unpadded as "H:m"; for example, 7 and 5 become "7:5".
                    tupdatealarmmaster = dbHandlerActivity.update_alarmmaster(dataModel.getAlaramid(), hourOfDay + ":" + minuteOfHour);
                } catch (Exception e) {
                }


                // Every rescheduling step happens only after the database accepted the new time.
                if (tupdatealarmmaster) {
                    if (dataModel.alarmtype.equalsIgnoreCase("audio")) {
                        //cancel current alarm.
                        long[] tSlectedSounds = new long[1];
                        tSlectedSounds[0] = dataModel.getSelectedsongid();
                        Intent receiverIntent = new Intent(mContext, AlarmReceiver.class);
                        receiverIntent.putExtra("selectedid", tSlectedSounds);
                        receiverIntent.putExtra("selectedposition", dataModel.getSongposition());
                        receiverIntent.putExtra("requestcode", dataModel.getAlaramid());
                        PendingIntent intent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = PendingIntent.getBroadcast(mContext, dataModel.getAlaramid(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            intent = PendingIntent.getBroadcast(mContext, dataModel.getAlaramid(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        ((AlarmManager) mContext.getSystemService(Activity.ALARM_SERVICE)).cancel(intent);

                        // Here we set the alarm to desired time.

                        c.setTimeInMillis(System.currentTimeMillis());
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minuteOfHour);
                        // Seconds and milliseconds are zeroed so the alarm fires at the start of
                        // the chosen minute.
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);

                        // Check we aren't setting it in the past which would trigger it to fire instantly.
                        if (c.getTimeInMillis() <= System.currentTimeMillis()) {

                            // Example: at 22:00, choosing 07:30 first gives today 07:30, which is
                            // not after now, so the day becomes tomorrow. Calendar rolls a day
                            // past the month's end into the next month.
                            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);

                        }

                        //set Alarm for the Alarm..
                        long[] tSlectedSounds1 = new long[1];
                        tSlectedSounds1[0] = dataModel.getSelectedsongid();
                        Intent receiverIntent1 = new Intent(mContext, AlarmReceiver.class);
                        receiverIntent1.putExtra("selectedid", tSlectedSounds1);
                        receiverIntent1.putExtra("selectedposition", dataModel.getSongposition());
                        receiverIntent1.putExtra("requestcode", dataModel.getAlaramid());
                        PendingIntent intent1;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent1 = PendingIntent.getBroadcast(mContext, dataModel.getAlaramid(), receiverIntent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            intent1 = PendingIntent.getBroadcast(mContext, dataModel.getAlaramid(), receiverIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

                        }

                        AlarmManager alarmManager1 = (AlarmManager) mContext.getSystemService(Activity.ALARM_SERVICE);
                        // From API 23 the exact alarm also fires while the device is in Doze;
                        // older versions use setExact.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager1.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), intent1);
                        } else {
                            alarmManager1.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), intent1);

                        }


                    } else {
                        //video alarm.
                       Intent receiverIntent = new Intent(mContext, VideoAlarmReceiver.class);
                        // Cancels the video alarm by alarm id and VideoAlarmReceiver before
                        // scheduling the new time.
                        receiverIntent.putExtra("path", dataModel.getValarmurl());
                        PendingIntent intent2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent2 = PendingIntent.getBroadcast(mContext.getApplicationContext(), dataModel.getAlaramid(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            intent2 = PendingIntent.getBroadcast(mContext.getApplicationContext(), dataModel.getAlaramid(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        }
                        ((AlarmManager) mContext.getSystemService(Activity.ALARM_SERVICE)).cancel(intent2);


                        // This calendar keeps the date from when showtimerforedit ran; only the
                        // time of day is replaced.
                        dateAndTimevideoalarm.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        dateAndTimevideoalarm.set(Calendar.MINUTE, minuteOfHour);
                        dateAndTimevideoalarm.set(Calendar.SECOND, 0);
                        dateAndTimevideoalarm.set(Calendar.MILLISECOND, 0);

                        // A time not after now moves to tomorrow, as in the audio branch.
                        if (dateAndTimevideoalarm.getTimeInMillis() <= System.currentTimeMillis()) {

                            dateAndTimevideoalarm.set(Calendar.DAY_OF_MONTH, dateAndTimevideoalarm.get(Calendar.DAY_OF_MONTH) + 1);

                        }
                        //set the alarm again...
                        Intent xintent = new Intent(mContext.getApplicationContext(), VideoAlarmReceiver.class);
                        xintent.putExtra("path", dataModel.getValarmurl());
                        PendingIntent intent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = PendingIntent.getBroadcast(mContext.getApplicationContext(), dataModel.getAlaramid(), xintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            intent = PendingIntent.getBroadcast(mContext.getApplicationContext(), dataModel.getAlaramid(), xintent, PendingIntent.FLAG_UPDATE_CURRENT);

                        }
                        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Activity.ALARM_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Fires even while the device is idle (Doze)
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dateAndTimevideoalarm.getTimeInMillis(), intent);
                        } else {
                            // Old APIs
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, dateAndTimevideoalarm.getTimeInMillis(), intent);

                        }

                    }
                    // On success the fragment reloads its list and a confirmation toast is shown.
                    aFragment.onupdaterefresh();
                    Toast.makeText(mContext, mContext.getString(R.string.alarmupdated), Toast.LENGTH_LONG).show();
                } else {
                    //failed while saving..
                    //show an error message
                    Toast toast = Toast.makeText(mContext, mContext.getString(R.string.pleasetrylater), Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        }, hour, minute, false);
        // The song name is appended directly after the "set alarm" string and comes from dataModel
        // as it is when the dialog opens.
        timePickerDialog.setMessage(mContext.getString(R.string.set_alarm) + dataModel.getsongname());
        timePickerDialog.show();

    }


}
