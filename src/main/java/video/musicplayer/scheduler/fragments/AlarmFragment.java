/*
 * Lists saved alarms by reading every row of the alarmmaster table into Alarmlist items and
 * showing them in a ListView through Alarmlistsadapter, with an empty view when there are none.
 * onCreate logs two analytics events. On devices from a fixed set of manufacturers it also shows a
 * prompt that opens this app's system settings page, until the showalert preference is set to yes.
 * onCreateView builds the list the first time, and onResume calls onupdaterefresh to reread the
 * table and refill the same adapter, so changes made elsewhere appear when the screen returns. A
 * hint view is hidden once more than four alarms exist.
 */
package video.musicplayer.scheduler.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import video.musicplayer.scheduler.DbHandlerActivity;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.adapters.Alarmlistsadapter;
import video.musicplayer.scheduler.models.Alarmlist;

public class AlarmFragment extends Fragment {
  public ListView alarmlistview;
    TextView alarmsetinst;
  /**
   * Assigned in onCreateView and reused by onupdaterefresh, which refills this adapter instead of
   * replacing it when it already exists.
   */
  public Alarmlistsadapter alarmlists_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        // Each analytics call sits in its own try, so a failure in one does not stop the other or
        // the rest of onCreate.
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "alarmsfrag");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } catch (Exception e) {
        }
        try{
            Bundle params = new Bundle();
            params.putString("displays", "alarms");
            mFirebaseAnalytics.logEvent("alarmsfrag", params);
        }catch (Exception e){

        }
        // The showalert flag defaults to no, so on matching devices the prompt appears each time
        // the fragment is created until the settings button stores yes.
        SharedPreferences settings = requireContext().getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
        String showalert = settings.getString("showalert", "no");

        if(showalert.equalsIgnoreCase("no")){
            // Some vendors restrict background work; ask the user to open the app settings
            String manufacturer= "";
            // If reading Build.MANUFACTURER throws, manufacturer stays empty, matches none of the
            // names below, and no dialog is shown.
            try{
                 manufacturer = Build.MANUFACTURER;
            }catch (Exception e){

            }
            // The comparison ignores case, so a manufacturer string matches in any capitalization.
            if( "xiaomi".equalsIgnoreCase(manufacturer) ||
                    "oppo".equalsIgnoreCase(manufacturer) ||
                        "vivo".equalsIgnoreCase(manufacturer)||
                        "Letv".equalsIgnoreCase(manufacturer)||
                        "Honor".equalsIgnoreCase(manufacturer)||
                        "Poco".equalsIgnoreCase(manufacturer)){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.formioppovivophone)
                        .setTitle(R.string.straction);

// Add the buttons
                builder.setPositiveButton(R.string.gotosetting, (dialog, id) -> {
                    // The flag is saved before leaving for settings so the prompt is not shown
                    // again; closing the dialog any other way leaves it at no.
                    settings.edit().putString("showalert","yes").apply();
                    final Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI built from this app's own name makes the details screen open
                    // for this app.
                    i.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                    startActivity(i);
                });


// Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.activity_alarmlist, container, false);
        // Reads the whole alarmmaster table; the rows are copied into Alarmlist objects, so the
        // cursor, database and helper can all be closed before the views are wired.
        DbHandlerActivity dbHandlerActivity=new DbHandlerActivity(getContext(), null, null, DbHandlerActivity.DATABASE_VERSION);
        SQLiteDatabase db = dbHandlerActivity.getWritableDatabase();
        String query = "select * from alarmmaster";
        Cursor cursor= db.rawQuery(query,null);
        List<Alarmlist> alarmslist = new ArrayList<Alarmlist>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // sid is a 1-based display position assigned in cursor order, not a stored column;
                // three rows get 1, 2 and 3.
                int sid=1;
                while (!cursor.isAfterLast()) {
                    alarmslist.add(new Alarmlist(sid, cursor.getString(cursor.getColumnIndex("songtitle")), cursor.getString(cursor.getColumnIndex("alarmtime")), cursor.getInt(cursor.getColumnIndex("alarmid")), cursor.getInt(cursor.getColumnIndex("songposition")), cursor.getInt(cursor.getColumnIndex("songid")), cursor.getString(cursor.getColumnIndex("alarmtype")), cursor.getString(cursor.getColumnIndex("vsongurl"))));
                    sid++;
                    cursor.moveToNext();
                }

            }
        }
        cursor.close();
        db.close();
        dbHandlerActivity.close();
        alarmsetinst=rootview.findViewById(R.id.alarmsetinst);
        // Up to four alarms keep the hint visible, and a fifth hides it.
        if(alarmslist.size() > 4){
            alarmsetinst.setVisibility(View.GONE);
        }else{
            alarmsetinst.setVisibility(View.VISIBLE);
        }

        alarmlistview=rootview.findViewById(R.id.Alarmhistorylist);
         alarmlists_adapter = new Alarmlistsadapter(requireContext(), alarmslist,this,getActivity());
        alarmlistview.setAdapter(alarmlists_adapter);
        // With an empty table the list has no rows and the emptyElement view is shown in its
        // place.
        alarmlistview.setEmptyView(rootview.findViewById(R.id.emptyElement));
        return  rootview;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets onPrepareOptionsMenu adjust the host's menu items while this screen is shown.
        setHasOptionsMenu(true);

    }





    public void reloaddata(){


    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Repeats the onCreateView query so the list reflects the table as it is now, numbering the
     * rows from 1 again.
     */
    public void onupdaterefresh(){
        DbHandlerActivity dbHandlerActivity=new DbHandlerActivity(getContext(), null, null, DbHandlerActivity.DATABASE_VERSION);
        SQLiteDatabase db = dbHandlerActivity.getWritableDatabase();
        String query = "select * from alarmmaster";
        Cursor cursor= db.rawQuery(query,null);
        List<Alarmlist> alarmslist = new ArrayList<Alarmlist>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int sid=1;
                while (!cursor.isAfterLast()) {
                    alarmslist.add(new Alarmlist(sid, cursor.getString(cursor.getColumnIndex("songtitle")), cursor.getString(cursor.getColumnIndex("alarmtime")), cursor.getInt(cursor.getColumnIndex("alarmid")), cursor.getInt(cursor.getColumnIndex("songposition")), cursor.getInt(cursor.getColumnIndex("songid")), cursor.getString(cursor.getColumnIndex("alarmtype")), cursor.getString(cursor.getColumnIndex("vsongurl"))));
                    sid++;
                    cursor.moveToNext();
                }

            }
        }
        // alarmsetinst and alarmlistview are assigned in onCreateView, so this must run after
        // the view exists.
        if(alarmslist.size() > 4){
            alarmsetinst.setVisibility(View.GONE);
        }else{
            alarmsetinst.setVisibility(View.VISIBLE);
        }
        // Without an adapter, one is created and attached; otherwise the existing one is emptied
        // and refilled, so the ListView keeps the same adapter.
        if((alarmlists_adapter == null)){
            alarmlists_adapter = new Alarmlistsadapter(requireContext(), alarmslist,this,getActivity());
            alarmlistview.setAdapter(alarmlists_adapter);
        }else{
            alarmlists_adapter.clear();
            alarmlists_adapter.addAll(alarmslist);
            alarmlists_adapter.notifyDataSetChanged();
        }
        // invalidateViews forces the visible rows to redraw even where their positions did not
        // change.
        alarmlistview.invalidateViews();

        // The resources are closed only after rebinding, since the list has already been copied
        // out of the cursor.
        cursor.close();
        db.close();
        dbHandlerActivity.close();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Exceptions from the refresh are swallowed, so a failed read leaves the previously shown
        // list in place.
        try{
            onupdaterefresh();
        }catch (Exception e){

        }
        alarmlists_adapter.notifyDataSetChanged();

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
         // Only settings stays visible on this screen. If findItem returns null for an id, the
         // exception is swallowed and the items after it are left unchanged.
         try{
             menu.findItem(R.id.action_equalizer).setVisible(false);
             menu.findItem(R.id.action_shuffle).setVisible(false);
             menu.findItem(R.id.action_settings).setVisible(true);
             menu.findItem(R.id.action_search).setVisible(false);
         }catch (Exception e){

         }
    }
}
