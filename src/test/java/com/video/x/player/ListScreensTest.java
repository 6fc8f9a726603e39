/*
 * Robolectric tests that drive the folder, favourite and recent screens as a user would. The
 * @Before step registers the DeviceMedia store, puts three videos in it and keeps the row ids of
 * beach and alps. Each test stores favourite or recent ids in the app's own database before
 * loadAlbums runs and before the screen starts. The static helpers lay out a screen's
 * RecyclerView, read its row texts, open a row's popup menu, fill the rename dialog and check the
 * intent a play starts.
 */
package com.video.x.player;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.video.x.player.dbhelper.AssetsDataBaseHelper;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;
import com.video.x.player.helper.NotificationCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * Set per test by media(): the emulated storage root, its Movies folder, and the media store
     * row ids of beach.mp4 and alps.MKV.
     */
    File root, movies;
    int beach, alps;
    AssetsDataBaseHelper db;

    @Before
    public void media() throws Exception {
        // The provider must be registered first, because addVideo inserts its rows through the
        // content resolver.
        DeviceMedia.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        movies = new File(root, "Movies");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // beach is the newest by date taken (3000) and alps the oldest (1000) and smallest (1024
        // bytes); cat's id is not kept because no test refers to it.
        beach = DeviceMedia.addVideo(DeviceMedia.makeFile(new File(movies, "beach.mp4"), 2048), 3000, 65000, 640, 360);
        DeviceMedia.addVideo(DeviceMedia.makeFile(new File(camera, "cat.mp4"), 4096), 2000, 5000, 1920, 1080);
        alps = DeviceMedia.addVideo(DeviceMedia.makeFile(new File(movies, "alps.MKV"), 1024), 1000, 3725000, 1280, 720);
        db = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's album load, as the main screen runs it before the drawer opens these screens. */
    static void loadAlbums() throws Exception {
        // A one-element array, because the anonymous callback can only write through a final
        // reference; waitFor then runs the main looper until the callback has fired.
        final boolean[] loaded = {false};
        MediaGalleryController.loadGalleryPhotosAlbums(new NotificationCenter() {
            public void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> albums) {
                loaded[0] = true;
            }
        });
        DeviceMedia.waitFor(new DeviceMedia.Condition() {
            public boolean done() {
                return loaded[0];
            }
        });
    }

    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 320 by 2000 layout creates child
        // views for the rows that fit. Each call lays the list out again, so the tests call
        // list(activity) anew after a change to see the new rows.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /** Each row's texts of the given views, joined by a space. */
    static ArrayList<String> rows(RecyclerView list, int... ids) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each text is prefixed with a space and the row is trimmed, so a folder row reads as
            // "Movies 2 videos".
            String row = "";
            for (int id : ids) {
                row += " " + ((TextView) list.getChildAt(i).findViewById(id)).getText();
            }
            rows.add(row.trim());
        }
        return rows;
    }

    /** Folder scan order is the file system's, so folder rows are compared sorted. */
    static String sorted(RecyclerView list) {
        ArrayList<String> rows = rows(list, R.id.tv_folder_name, R.id.tv_video_count);
        // String order puts capitals before lower case, so "Movies 2 videos" sorts ahead of "media
        // 1 videos".
        Collections.sort(rows);
        return "" + rows;
    }

    static String titles(RecyclerView list) {
        return "" + rows(list, R.id.tv_video_title);
    }

    static void assertPlays(Activity activity, String type, String keyname, int position, File file) {
        // getNextStartedActivity takes the intent off the queue, so consecutive calls check
        // consecutive plays.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player_VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(keyname, intent.getStringExtra("keyname"));
        assertEquals(position, intent.getIntExtra("position", -1));
        assertEquals(file.getPath(), intent.getStringExtra("filepath"));
    }

    int lastRecent() {
        Cursor cursor = db.getLastRecentData();
        // The query returns newest first, so the first row is the latest play; column 1 holds its
        // video id.
        cursor.moveToFirst();
        return cursor.getInt(1);
    }

    /** Opens the row's support PopupMenu and clicks the item in the shown popup's list. */
    static void menu(RecyclerView list, int row, String title) {
        list.getChildAt(row).findViewById(R.id.ivbtn_more).performClick();
        idle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getTitle().equals(title)) {
                // Every item whose title matches is clicked; the idle after the loop runs whatever
                // the click posted to the main looper.
                items.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first: returns the first EditText found, or null when the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void rename(RecyclerView list, int row, String from, String to) {
        menu(list, row, "Rename");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = input(dialog.getWindow().getDecorView());
        // The field starts with the full current name, extension included.
        assertEquals(from, name.getText().toString());
        name.setText(to);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void foldersListScannedVideosAndPlayOne() throws Exception {
        DeviceMedia.makeFile(new File(root, "Clips/c.3gp"), 10);
        DeviceMedia.makeFile(new File(movies, "note.txt"), 10);
        DeviceMedia.makeFile(new File(root, "Android/data/x/hidden.mp4"), 10);
        DeviceMedia.makeFile(new File(root, "Android/obb/y/hidden.mp4"), 10);
        DeviceMedia.makeFile(new File(root, "Android/media/shown.mp4"), 10);
        final Player_FolderActivity activity = Robolectric.buildActivity(Player_FolderActivity.class).setup().get();
        // The screen's scan is finished once its progress view is gone.
        DeviceMedia.waitFor(new DeviceMedia.Condition() {
            public boolean done() {
                return activity.findViewById(R.id.progress).getVisibility() == View.GONE;
            }
        });
        // The files made above exist only on disk, with no media store rows, so this list comes
        // from scanning files. Clips is listed with 1 video, note.txt is not counted in Movies,
        // and the Android/data and Android/obb videos are absent while the Android/media one is
        // listed.
        String folders = "[Clips 1 videos, Movies 2 videos, media 1 videos]";
        assertEquals(folders, sorted(list(activity)));
        // A folder that can't be listed is skipped, and the scan goes on.
        assertTrue(MediaGalleryController.scanVideoFolders(new File(root, "locked") {
            public boolean isDirectory() {
                return true;
            }

            public String[] list() {
                return null;
            }
        }));

        RecyclerView list = list(activity);
        // Rows are found by name rather than by index, and clicking a folder row swaps the list to
        // that folder's files.
        list.getChildAt(rows(list, R.id.tv_folder_name).indexOf("Movies")).performClick();
        assertEquals("[alps.MKV, beach.mp4]", sorted(list(activity)));
        // The play intent's position is this row's index in the file list.
        int position = rows(list, R.id.tv_folder_name).indexOf("alps.MKV");
        list.getChildAt(position).performClick();
        assertPlays(activity, "folder", "Movies", position, new File(movies, "alps.MKV"));

        // The back button inside a folder returns to the folder list without finishing; a system
        // back at the folder list finishes the screen.
        activity.findViewById(R.id.ivbtn_back).performClick();
        assertEquals(folders, sorted(list(activity)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    Player_FavouriteActivity favourites() throws Exception {
        // Both favourites are stored before the albums load and the screen starts.
        db.addFavData(beach);
        db.addFavData(alps);
        loadAlbums();
        return Robolectric.buildActivity(Player_FavouriteActivity.class).setup().get();
    }

    @Test
    public void favouritesPlayAndUnfavourite() throws Exception {
        Player_FavouriteActivity activity = favourites();
        RecyclerView list = list(activity);
        assertEquals("[beach.mp4, alps.MKV]", titles(list));

        list.getChildAt(1).performClick();
        // A favourite play sends keyname "-1" and the row's position. The favourites list it plays
        // from holds beach then alps, and the play is recorded as the latest recent video.
        assertPlays(activity, "favourite", "-1", 1, new File(movies, "alps.MKV"));
        assertEquals(2, MediaGalleryController.favPhotoSorted.size());
        assertEquals(beach, MediaGalleryController.favPhotoSorted.get(0).imageId);
        assertEquals(alps, MediaGalleryController.favPhotoSorted.get(1).imageId);
        assertEquals(alps, lastRecent());

        // On this screen the heart removes the row and the database entry, and clears isFav on the
        // entry in loaded album 0.
        list.getChildAt(0).findViewById(R.id.ivbtn_fav).performClick();
        assertEquals("[alps.MKV]", titles(list(activity)));
        Cursor favs = db.getFavData();
        assertEquals(1, favs.getCount());
        favs.moveToFirst();
        assertEquals(alps, favs.getInt(0));
        assertFalse(MediaGalleryController.videoAlbumsSorted.get(0).photosByIds.get(beach).isFav);
    }

    @Test
    public void favouriteRowMenuSharesRenamesAndDeletes() throws Exception {
        Player_FavouriteActivity activity = favourites();
        menu(list(activity), 1, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file://" + new File(movies, "alps.MKV").getPath(), "" + send.getParcelableExtra(Intent.EXTRA_STREAM));

        // An empty name shows the toast and leaves the file in place. A valid name keeps the old
        // extension, so "trip" becomes trip.MKV.
        rename(list(activity), 1, "alps.MKV", "");
        assertEquals("Please Enter Valid Name !", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies, "alps.MKV").exists());
        rename(list(activity), 1, "alps.MKV", "trip");
        assertFalse(new File(movies, "alps.MKV").exists());
        assertTrue(new File(movies, "trip.MKV").exists());
        assertEquals("[beach.mp4, trip.MKV]", titles(list(activity)));
        // The reload still finds the video under its old id, now named trip.MKV.
        loadAlbums();
        assertEquals("trip.MKV", MediaGalleryController.videoAlbumsSorted.get(0).photosByIds.get(alps).displayName);

        menu(list(activity), 0, "Delete");
        // The confirming button is the dialog's negative button, labelled YES, so its label is
        // checked before the click.
        Button yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("YES", "" + yes.getText());
        yes.performClick();
        idle();
        assertFalse(new File(movies, "beach.mp4").exists());
        assertEquals("[trip.MKV]", titles(list(activity)));
        // The delete also reaches the loaded albums, not just this screen's list.
        assertEquals(2, MediaGalleryController.videoAlbumsSorted.get(0).photos.size());
        assertEquals(1, MediaGalleryController.videoAlbumsSorted.get(2).photos.size());
    }

    @Test
    public void recentListsPlayedVideosNewestFirstAndPlaysOne() throws Exception {
        db.addRecentData(beach);
        // 999 matches no video in the store; the list shows only the two real videos, most recent
        // play first.
        db.addRecentData(999);
        db.addRecentData(alps);
        loadAlbums();
        Player_RecentActivity activity = Robolectric.buildActivity(Player_RecentActivity.class).setup().get();
        RecyclerView list = list(activity);
        assertEquals("[alps.MKV, beach.mp4]", titles(list));

        // A click on the thumbnail plays just as a row click does; each play carries type "recent"
        // and its row's position.
        list.getChildAt(0).findViewById(R.id.ivPhoto).performClick();
        assertPlays(activity, "recent", "-1", 0, new File(movies, "alps.MKV"));
        list.getChildAt(1).performClick();
        assertPlays(activity, "recent", "-1", 1, new File(movies, "beach.mp4"));
        // Replaying beach adds a new recent row, so beach is now the latest even though it was
        // played before.
        assertEquals(beach, lastRecent());
    }
}
