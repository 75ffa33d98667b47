/*
 * Exercises MainActivity's songs and playlists pages and the per-row song menus, using four songs
 * written through Media before each test. open stores a start page and builds the activity, list
 * finds the RecyclerView the container fragment shows, and menu fires a row's popup item and idles
 * the main looper. Results are checked on MusicPlayer's queue and current id, on playlist rows
 * read back through the content resolver, and on dialogs, toasts and started intents.
 */
package video.musicplayer.scheduler;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.musicplayer.scheduler.activities.MainActivity;
import video.musicplayer.scheduler.activities.NowPlayingActivity;
import video.musicplayer.scheduler.utils.PreferencesUtility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The songs page, a song's menu (queue, playlists, album, artist, delete, share), the playlists page. */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private long alpha, beta, dawn, gamma;

    @Before
    public void setUp() {
        Media.install();
        // Alpha and Dawn get the same album values ("Sunrise", 10), Beta another album by the same
        // artist, and Gamma a second artist. The album and artist test depends on this split, and
        // the titles sort as Alpha, Beta, Dawn, Gamma.
        alpha = Media.song("Alpha", "Ana", 1, "Sunrise", 10);
        beta = Media.song("Beta", "Ana", 1, "Dusk", 11);
        dawn = Media.song("Dawn", "Ana", 1, "Sunrise", 10);
        gamma = Media.song("Gamma", "Blue", 2, "Tides", 20);
        // As the choosers leave it before MainActivity: the ad flags are on, so menu actions go through the ad waterfall.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // Granted on the shadow application before any open call builds MainActivity, so the
        // activity already holds both read permissions when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /**
     * Tapping row 1 (Beta) queues the whole sorted list rather than just the tapped song and
     * starts at Beta: the queue is [alpha, beta, dawn, gamma], the current song is beta, playback
     * is on, and NowPlayingActivity is the next started activity.
     */
    @Test
    public void tapPlaysTheListFromThatSongAndOpensNowPlaying() {
        RecyclerView list = open(0);
        assertEquals(Arrays.asList("Alpha", "Beta", "Dawn", "Gamma"), titles(list));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertArrayEquals(new long[]{alpha, beta, dawn, gamma}, MusicPlayer.getQueue());
        assertEquals(beta, MusicPlayer.getCurrentAudioId());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Worked trace: play on row 1 gives [alpha, beta, dawn, gamma] at beta. Play next on row 3
     * puts gamma right after the current song and keeps the later gamma, giving [alpha, beta,
     * gamma, dawn, gamma]. Add to queue on row 0 appends alpha. The current song stays beta
     * throughout.
     */
    @Test
    public void menuPlayPlayNextAndAddToQueue() {
        RecyclerView list = open(0);
        menu(list, 1, R.id.popup_song_play);
        assertArrayEquals(new long[]{alpha, beta, dawn, gamma}, MusicPlayer.getQueue());
        assertEquals(beta, MusicPlayer.getCurrentAudioId());
        menu(list, 3, R.id.popup_song_play_next);
        assertArrayEquals(new long[]{alpha, beta, gamma, dawn, gamma}, MusicPlayer.getQueue());
        menu(list, 0, R.id.popup_song_addto_queue);
        assertArrayEquals(new long[]{alpha, beta, gamma, dawn, gamma, alpha}, MusicPlayer.getQueue());
        assertEquals(beta, MusicPlayer.getCurrentAudioId());
    }

    /**
     * With no playlists yet, the chooser holds only "Create new playlist". Creating "Road" from it
     * also adds the song. The next chooser lists "Road" after the create entry, and picking it
     * appends Gamma behind Alpha.
     */
    @Test
    public void addsASongToANewPlaylistThenToThatPlaylist() {
        RecyclerView list = open(0);
        menu(list, 0, R.id.popup_song_addto_playlist);
        MaterialDialog pick = latestDialog();
        assertEquals(Arrays.asList("Create new playlist"), titlesOf(pick.getItems()));
        pickItem(pick, 0);
        MaterialDialog create = latestDialog();
        // The positive button stays disabled while the name field is empty and is enabled once
        // text is typed.
        assertFalse(create.getActionButton(DialogAction.POSITIVE).isEnabled());
        create.getInputEditText().setText("Road");
        assertTrue(create.getActionButton(DialogAction.POSITIVE).isEnabled());
        create.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        long road = playlistId("Road");
        assertEquals(Arrays.asList(alpha), members(road));

        menu(list, 3, R.id.popup_song_addto_playlist);
        pick = latestDialog();
        assertEquals(Arrays.asList("Create new playlist", "Road"), titlesOf(pick.getItems()));
        pickItem(pick, 1);
        assertEquals(Arrays.asList(alpha, gamma), members(road));
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playlistsPageCreatesOpensAndRemovesFromAPlaylist() {
        // Road is written straight into the provider with Alpha at play order 0 and Beta at 1.
        // open(2) returns null, so views come from activity.
        long road = ContentUris.parseId(app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, name("Road")));
        addMember(road, alpha, 0);
        addMember(road, beta, 1);
        open(2);
        ListView playlists = activity.findViewById(R.id.playlistlist);
        assertEquals(1, playlists.getAdapter().getCount());
        activity.findViewById(R.id.createplaylistbtn).performClick();
        idle();
        MaterialDialog create = latestDialog();
        create.getInputEditText().setText("Mix");
        create.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Mix", "Road"), Arrays.asList(playlists.getAdapter().getItem(0), playlists.getAdapter().getItem(1)));
        assertEquals(Arrays.asList(), members(playlistId("Mix")));

        playlists.performItemClick(null, 1, 1);
        RecyclerView songs = list();
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(songs));
        menu(songs, 0, R.id.popup_song_remove_playlist);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.popup_song_remove_playlist).isVisible());
        assertEquals(Arrays.asList(beta), members(road));
        assertEquals(Arrays.asList("Beta"), titles(songs));
        // the row below moved up without a rebind: its menu acts on the row where it now stands
        menu(songs, 0, R.id.popup_song_remove_playlist);
        assertEquals(Arrays.asList(), members(road));
        assertEquals(Arrays.asList(), titles(songs));
    }

    /**
     * On the artist page, adapter position 0 holds the nested albums list, so the songs start at
     * position 1: Alpha is 1, Beta 2, Dawn 3. Play on position 2 therefore makes Beta current, and
     * add to queue on position 3 appends Dawn.
     */
    @Test
    public void goToAlbumThenArtistAndTheArtistMenuActsOnTheTappedRow() {
        RecyclerView songs = open(0);
        assertFalse(popup(songs, 0).getMenu().findItem(R.id.popup_song_remove_playlist).isVisible());
        // Row 0 is Alpha; its album page shows only the songs sharing Alpha's album values, Alpha
        // and Dawn.
        menu(songs, 0, R.id.popup_song_goto_album);
        RecyclerView album = list();
        assertEquals(Arrays.asList("Alpha", "Dawn"), titles(album));
        // Album row 1 is Dawn, whose artist Ana has both albums, listed as Dusk then Sunrise.
        menu(album, 1, R.id.popup_song_goto_artist);
        RecyclerView artist = list();
        RecyclerView albums = artist.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_album);
        assertEquals(Arrays.asList("Dusk", "Sunrise"), texts(albums, R.id.album_title));
        assertEquals(Arrays.asList("Alpha", "Beta", "Dawn"), titles(artist));

        menu(artist, 2, R.id.popup_song_play);
        assertEquals(beta, MusicPlayer.getCurrentAudioId());
        menu(artist, 3, R.id.popup_song_addto_queue);
        long[] queue = MusicPlayer.getQueue();
        assertEquals(dawn, queue[queue.length - 1]);
    }

    /**
     * Delete asks first, with the song's name as the dialog title. The negative button leaves both
     * the provider's 4 audio rows and the list's 4 items. The positive button removes Beta, so
     * Beta's own uri returns 0 rows and the list closes up to Alpha, Dawn, Gamma. That makes row 2
     * Gamma for the share that follows.
     */
    @Test
    public void deleteAsksThenRemovesTheSongAndShareSendsItsUri() {
        RecyclerView list = open(0);
        menu(list, 1, R.id.popup_song_delete);
        MaterialDialog ask = latestDialog();
        assertEquals("Beta", ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals(4, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        assertEquals(4, list.getAdapter().getItemCount());

        menu(list, 1, R.id.popup_song_delete);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(3, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        assertEquals(0, count(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, beta)));
        assertEquals(Arrays.asList("Alpha", "Dawn", "Gamma"), titles(list));

        menu(list, 2, R.id.popup_song_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, gamma), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private RecyclerView open(int page) {
        // The start page is saved before buildActivity(...).setup() runs create, start and resume.
        // Only page 0 returns a list; other pages return null.
        PreferencesUtility.getInstance(app).setStartPageIndex(page);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return page == 0 ? list() : null;
    }

    private static void idle() {
        // Advances the main looper's clock by two seconds, which runs posted tasks and any delayed
        // ones that fall due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The list shown in MainActivity's container: the songs page, or the album, artist or playlist page over it. */
    private RecyclerView list() {
        // Idles first so that fragment changes queued by the last click are applied. A fragment
        // whose root is itself a RecyclerView is returned as is; otherwise the call looks up id
        // recyclerview inside the root.
        idle();
        View shown = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return shown instanceof RecyclerView ? (RecyclerView) shown : shown.findViewById(R.id.recyclerview);
    }

    private PopupMenu popup(RecyclerView list, int row) {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null for an
        // unbound position and this line would then throw a NullPointerException.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.popup_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Opens the row's menu, picks the item and lets the ad waterfall fall through. */
    private void menu(RecyclerView list, int row, int item) {
        PopupMenu popup = popup(list, row);
        // The item's listener is called directly with the MenuItem rather than through a clicked
        // menu view; idle then lets the work it posted finish.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void pickItem(MaterialDialog dialog, int item) {
        dialog.getRecyclerView().findViewHolderForAdapterPosition(item).itemView.performClick();
        idle();
    }

    private static List<String> titles(RecyclerView list) {
        return texts(list, R.id.song_title);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Walks the attached child views, not the adapter, so rows scrolled out of view are
        // missed. Children without the given view id, such as the artist page's albums header, are
        // skipped, and the order follows child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static List<String> titlesOf(List<CharSequence> items) {
        List<String> texts = new ArrayList<>();
        for (CharSequence item : items) {
            texts.add(item.toString());
        }
        return texts;
    }

    private static ContentValues name(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        return values;
    }

    private void addMember(long playlist, long song, int order) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song);
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order);
        app.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), values);
    }

    private long playlistId(String name) {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + "=?", new String[]{name}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private List<Long> members(long playlist) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    private int count(Uri uri) {
        // A collection uri counts all its rows, while an item uri counts 0 or 1; the delete test
        // uses this to check that a single song is gone.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
