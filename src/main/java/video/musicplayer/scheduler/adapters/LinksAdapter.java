/*
 * Shows saved bookmarks as list cards and lets the user open, add or delete them. getView binds
 * each BookMarkModal to a card, loads a favicon for every row but the first, and wires clicks that
 * either open WebviewActivity with the URL or, for entries whose URL is shorter than two
 * characters, open the add dialog. A long press on a row after the first deletes that bookmark
 * from the database and from the list. launchCustomAlertDialog saves a new bookmark to the
 * database and then appends it to the same list. Analytics events are logged along the way, and
 * their failures are caught.
 */
package video.musicplayer.scheduler.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

import video.musicplayer.scheduler.DbHandlerActivity;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.activities.WebviewActivity;
import video.musicplayer.scheduler.models.BookMarkModal;

public class LinksAdapter extends ArrayAdapter<BookMarkModal> {
    /**
     * The same list handed to the ArrayAdapter superclass, so adding to or removing from it
     * changes the rows this adapter shows.
     */
    ArrayList<BookMarkModal> MlinkModelArrayList;
    /**
     * Stays null if getInstance throws; every later logEvent call sits in a try block, so a null
     * here only produces a logged exception.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs one screen-view event each time an adapter is built.
     */
    public LinksAdapter(Context context, ArrayList<BookMarkModal> linkModelArrayList) {
        super(context, 0, linkModelArrayList);
        MlinkModelArrayList = linkModelArrayList;
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception ignored) {
        }
        try {
            Bundle params = new Bundle();
            params.putString("screen_name", "onlinesongs");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } catch (Exception ex) {
            Log.i("firebaseevents", ex.getLocalizedMessage());

        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Inflates only when there is no recycled view; a reused card keeps its old listeners
        // until they are replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.card_item, parent, false);
        }

        // The model is looked up on every bind, so the listeners set below capture the item at
        // this position and not the card's previous one.
        BookMarkModal linkModel = getItem(position);
        ShapeableImageView linkIv = convertView.findViewById(R.id.idIVLink);
        MaterialTextView linkName = convertView.findViewById(R.id.idTVLinkTitle);
        MaterialTextView linkTV = convertView.findViewById(R.id.idTVLink);
        try {
            // The first item is the "add link" entry; the others show the site's favicon
            if (position > 0) {
                // The bookmark's URL is appended to a favicon service query, and Picasso scales
                // the result to 40 by 40 pixels.
                String imgUrl = "https://www.google.com/s2/favicons?sz=64&domain_url=" + linkModel.getStrurl();
                Picasso.get()
                        .load(imgUrl)
                        .resize(40, 40)
                        .into(linkIv);
            } else {
                // A favicon still loading for this recycled view must not replace the add icon.
                Picasso.get().cancelRequest(linkIv);
                linkIv.setImageResource(R.drawable.ic_add_black);
            }
        } catch (Exception ignored) {
            // If building or starting the image request throws, the launcher icon is shown
            // instead.
            linkIv.setImageResource(R.mipmap.ic_launcher_round);
        }
        linkName.setText(linkModel.getStrname());
        linkTV.setText(linkModel.getStrurl());
        // This title handler also logs the clicked URL to analytics; the URL and icon handlers
        // below only navigate.
        linkName.setOnClickListener(v -> {
            // A URL of zero or one characters counts as the add entry. For example, a saved URL of
            // "x" passes the add dialog's non-empty check, but a click on it reopens the add
            // dialog instead of loading a page.
            if (linkModel.getStrurl().length() > 1) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("clickedon", linkModel.getStrurl());
                    mFirebaseAnalytics.logEvent("onlinesongs", bundle);
                } catch (Exception ex) {
                    Log.i("firebaseevents", ex.getLocalizedMessage());
                }
                // The URL is passed under the "selectedurl" key, and the activity is started
                // without a transition animation.
                Bundle bundle = new Bundle();
                bundle.putString("selectedurl", linkModel.getStrurl());
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            } else {
                launchCustomAlertDialog();
            }
        });
        linkTV.setOnClickListener(v -> {
            if (linkModel.getStrurl().length() > 1) {
                Bundle bundle = new Bundle();
                bundle.putString("selectedurl", linkModel.getStrurl());
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            } else {
                launchCustomAlertDialog();
            }
        });

        linkIv.setOnClickListener(v -> {
            if (linkModel.getStrurl().length() > 1) {
                Bundle bundle = new Bundle();
                bundle.putString("selectedurl", linkModel.getStrurl());
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            } else {
                launchCustomAlertDialog();
            }
        });
        convertView.setOnLongClickListener(view -> {
            // Position 0 is the add entry, so it never offers deletion.
            if (position > 0) {
                ContextThemeWrapper ctw = new ContextThemeWrapper( getContext(), R.style.AppTheme2 );
                MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(ctw);
                alert.setTitle(R.string.confirm_delete);
                alert.setMessage(R.string.confirm_delete_msg);
                alert.setPositiveButton(R.string.delete, (dialog, whichButton) -> {
                    // Deletes by the row id as a string; try-with-resources closes the handler
                    // once the call returns.
                    try (DbHandlerActivity dbHandlerActivity = new DbHandlerActivity( getContext(), null, null, DbHandlerActivity.DATABASE_VERSION )) {
                        dbHandlerActivity.deletebookmark("" + linkModel.getId());
                    }
                    // Removes by the position captured when this row was bound, and
                    // notifyDataSetChanged rebinds every row so later listeners pick up the
                    // shifted positions.
                    MlinkModelArrayList.remove(position);
                    notifyDataSetChanged();
                });
                alert.setNegativeButton(R.string.cancel, null).show();
            }
            // Returning false leaves the long press unconsumed.
            return false;
        });
        return convertView;

    }

    /**
     * Builds a full-width, titleless form dialog that can be closed only through its own buttons.
     */
    void launchCustomAlertDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addlink);
        dialog.setContentView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.addlink, null));
        // Starts from the window's current attributes, so only the width and height set later
        // change.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Back presses and outside taps do not close it; the cancel or confirm button must be
        // used.
        dialog.setCancelable(false);
        TextInputEditText titletxtbox = dialog.findViewById(R.id.title_text_field);
        TextInputEditText urltxtbox = dialog.findViewById(R.id.url_text_field);
        Button dialogButton = dialog.findViewById(R.id.cancelbtn);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button addnewlinkbtn = dialog.findViewById(R.id.confirmbtn);
        addnewlinkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard for both fields before validating; any failure here is
                // ignored so the save still runs.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(titletxtbox.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(urltxtbox.getWindowToken(), 0);
                } catch (Exception ex) {
                }
                String myTitlename = String.valueOf(titletxtbox.getText());
                String myurl = String.valueOf(urltxtbox.getText());
                // Both fields must be non-empty; otherwise the dialog stays open and a toast asks
                // for the details.
                if (myTitlename.length() > 0 && myurl.length() > 0) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("Addedlink", Objects.requireNonNull(urltxtbox.getText()).toString());
                        mFirebaseAnalytics.logEvent("onlinesongs", bundle);
                    } catch (Exception ex) {
                        Log.i("firebaseevents", ex.getLocalizedMessage());
                    }
                    long id;
                    // The row id returned by the insert becomes the model's id, so a later
                    // long-press delete can find this row.
                    try (DbHandlerActivity dbHandlerActivity = new DbHandlerActivity( getContext(), null, null, DbHandlerActivity.DATABASE_VERSION )) {
                        id = dbHandlerActivity.addnewbookmark(myTitlename, myurl, "");
                    }
                    // The new entry is appended at the end of the list, and the list is refreshed
                    // right away without reloading from the database.
                    MlinkModelArrayList.add(new BookMarkModal(myTitlename, myurl, "", (int) id));
                    notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(),getContext().getString(R.string.enterbookmarkdetails), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The full width and content height are set here, but they reach the window only when the
        // attributes are applied after show().
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The size is applied after the dialog is shown, then written again directly into the
        // window's attribute object.
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
