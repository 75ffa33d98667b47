/*
 * Declares a RecyclerView adapter for alarm rows: it keeps a list of Alarmlist items, a context
 * and the owning AlarmFragment. It defines a holder whose fields mirror the row views that
 * Alarmlistsadapter binds.
 */
package video.musicplayer.scheduler.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import video.musicplayer.scheduler.fragments.AlarmFragment;
import video.musicplayer.scheduler.models.Alarmlist;

public class AlarmRecyclistadapter extends RecyclerView.Adapter<AlarmRecyclistadapter.viewHolder> {
        private List<Alarmlist> dataSet;
        Context mContext;
        AlarmFragment aFragment;



    /**
     * Holds one row's id, song name, time, edit and delete views; the constructor only passes the
     * item view to the RecyclerView base.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        TextView aid;
        TextView asongname;
        TextView atime;
        ImageView editimg;
        ImageView deleteimg;


        public viewHolder(View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {

    }

    /**
     * RecyclerView asks for exactly this many positions, so the value returned here bounds every
     * create and bind call.
     */
    @Override
    public int getItemCount() {
        return 0;
    }
}
