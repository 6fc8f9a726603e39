/*
 * Drives the main video list screen under Robolectric against three seeded videos, covering the
 * storage permission, album filtering, list and grid layouts, sorting, search, playback intents,
 * favourites, row and overflow menus, the drawer, streaming and the exit prompts. Before every
 * test, media() reseeds the files and store entries and keeps the ids that the app's database
 * results are later checked against. Each test either calls start() or builds the activity itself,
 * then acts through small helpers that click, pick popup or dialog items and run posted
 * main-looper work with idle() before asserting. Rows are read by laying the RecyclerView out at a
 * fixed size, and titles() joins the row titles into one string compared with expected orders.
 */
package com.video.x.player;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.video.x.player.dbhelper.AssetsDataBaseHelper;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Prefix shared by every Play Store web link the menus and drawer open, so assertions compare
     * only what follows it.
     */
    static final String STORE = "https://play.google.com/store/apps/";
    static final String MARKET = "market://details?id=com.video.x.player";
    /**
     * Album folders the seeded videos live in; the spinner shows their folder names "Camera" and
     * "Movies".
     */
    File camera, movies;
    /**
     * Store ids returned when seeding, later compared with the ids the favourites and recent
     * tables hold.
     */
    int beachId, catId, alpsId;
    Player_MainActivity activity;
    RecyclerView list;
    Toolbar toolbar;

    /**
     * Runs before each test, so every test starts from the same three videos regardless of what
     * earlier tests renamed or deleted.
     */
    @Before
    public void media() throws Exception {
        DeviceMedia.install();
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // Beach shows how the numbers reach the row: 2048 bytes appear as "2 KB", 65000 ms as "01
        // : 05" and 640 by 360 as "Resolution: 640X360".
        beachId = DeviceMedia.addVideo(DeviceMedia.makeFile(new File(movies, "beach.mp4"), 2048), 3000, 65000, 640, 360);
        catId = DeviceMedia.addVideo(DeviceMedia.makeFile(new File(camera, "cat.mp4"), 4096), 2000, 5000, 1920, 1080);
        // Alps carries 3725000 ms, which is 3725 s or 1 h 2 min 5 s, and checks the hour form "01
        // : 02 : 05".
        alpsId = DeviceMedia.addVideo(DeviceMedia.makeFile(new File(movies, "alps.mkv"), 8192), 1000, 3725000, 1280, 720);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Advances the main looper clock by one second, running posted and delayed tasks due by then,
     * so UI work queued by a click or selection completes before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Grants the read permission before setup so the activity loads straight away without
     * requesting it, which one test confirms by finding no permission request.
     */
    void start() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Player_MainActivity.class).setup().get();
        loaded();
    }

    /**
     * Blocks until the album spinner becomes visible, which marks the gallery as loaded, and only
     * then looks up the list and toolbar because the activity may have just been rebuilt.
     */
    void loaded() throws Exception {
        DeviceMedia.waitFor(new DeviceMedia.Condition() {
            public boolean done() {
                return activity.spinnerVideo.getVisibility() == View.VISIBLE;
            }
        });
        list = activity.findViewById(R.id.recycler_view);
        toolbar = activity.findViewById(R.id.toolbar);
    }

    /**
     * A RecyclerView creates view holders only for laid-out rows, so the list is measured with
     * zero specs and laid out 320 by 2000 px, tall enough for every seeded row; without this,
     * findViewHolderForAdapterPosition returns null.
     */
    View row(int i) {
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    /**
     * Joins every adapter row's title with single spaces; an empty list gives "", which is how
     * tests assert that nothing is shown.
     */
    String titles() {
        String s = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s += text(i, R.id.tv_video_title) + " ";
        }
        return s.trim();
    }

    /**
     * Index 0 is "All Videos", followed by the albums in spinner order: 1 is Camera and 2 is
     * Movies.
     */
    void select(int album) {
        ((Spinner) activity.findViewById(R.id.spinner_video)).setSelection(album);
        idle();
    }

    void tool(int id) {
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Clicks entry item of the most recent popup window, treating its content view as the menu
     * ListView.
     */
    void popup(int item) {
        ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, item);
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /**
     * Writes into the first child of the dialog's custom panel, where the rename and stream
     * dialogs place their text field.
     */
    static void type(String text) {
        ((EditText) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0)).setText(text);
    }

    /** The dialog's 8dp margin, as the fraction of the 320 px screen width that the window takes. */
    static void assertNarrowMargin() {
        assertEquals(8f / 320, dialog().getWindow().getAttributes().horizontalMargin, 1e-6);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pulls one pending started intent from the activity's record, or null if there is none.
     */
    Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Share actions start a chooser, so this checks the chooser action and returns the wrapped
     * share intent for inspection.
     */
    Intent chosen() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Counts MediaStore video rows with the given display name, showing whether a rename or delete
     * reached the content provider as well as the file.
     */
    static int storeRows(String name) {
        Cursor c = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_display_name=?", new String[]{name}, null);
        return c.getCount();
    }

    /**
     * Consumes the cursor from its current position and joins the integer in the given column of
     * each remaining row; no rows gives "".
     */
    static String ids(Cursor c, int column) {
        String s = "";
        while (c.moveToNext()) {
            s += c.getInt(column) + " ";
        }
        return s.trim();
    }

    static AssetsDataBaseHelper db() throws Exception {
        return new AssetsDataBaseHelper(app());
    }

    /**
     * Identifies which drawable resource the row's favourite button shows, for telling a filled
     * heart from an outlined one.
     */
    int heart(int row) {
        return shadowOf(((ImageButton) row(row).findViewById(R.id.ivbtn_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void asksForStoragePermissionAndLoadsOnceGranted() throws Exception {
        // Built without granting storage, so the activity must request it with code 202 and stay
        // unloaded until the grant arrives.
        activity = Robolectric.buildActivity(Player_MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(202, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A denial shows a toast and keeps the album spinner hidden; the same request then
        // succeeds once the permission is granted and a granted result is delivered.
        activity.onRequestPermissionsResult(202, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        idle();
        assertEquals("Permission not granted", toast());
        assertEquals(View.GONE, activity.spinnerVideo.getVisibility());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(202, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        loaded();
        assertEquals("beach.mp4 cat.mp4 alps.mkv", titles());
    }

    @Test
    public void listsTheDevicesVideosByAlbum() throws Exception {
        start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Spinner spinner = activity.findViewById(R.id.spinner_video);
        // Three entries: "All Videos" followed by one per folder, Camera before Movies.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("All Videos", spinner.getAdapter().getItem(0));
        assertEquals("Camera", spinner.getAdapter().getItem(1));
        assertEquals("Movies", spinner.getAdapter().getItem(2));
        assertEquals("beach.mp4 cat.mp4 alps.mkv", titles());
        assertEquals("2 KB", text(0, R.id.tv_video_size));
        assertEquals("Resolution: 640X360", text(0, R.id.tv_video_dimension));
        // Beach lasts 65000 ms, which is 1 min 5 s, so it is shown without an hour part.
        assertEquals("01 : 05", text(0, R.id.tv_video_duration));
        assertEquals("01 : 02 : 05", text(2, R.id.tv_video_duration));

        select(1);
        assertEquals("cat.mp4", titles());
        select(2);
        assertEquals("beach.mp4 alps.mkv", titles());

        // A reload leaves the shown albums alone until it hands the new ones over on the UI thread.
        ArrayList<Object> shown = new ArrayList<Object>(MediaGalleryController.videoAlbumsSorted);
        // Drains pending work first so that any task seen on the main looper afterwards can only
        // come from the reload below.
        shadowOf(Looper.getMainLooper()).idle();
        MediaGalleryController.loadGalleryPhotosAlbums(activity);
        // Polls for up to about five seconds until the background load posts its hand-over to the
        // main looper; the looper is not run meanwhile, so the shown albums must still be the old
        // objects.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        assertEquals(shown, new ArrayList<Object>(MediaGalleryController.videoAlbumsSorted));
        idle();
        // After idle runs the posted hand-over, the list holds new album objects but still the
        // same three albums.
        assertNotSame(shown.get(0), MediaGalleryController.videoAlbumsSorted.get(0));
        assertEquals(3, MediaGalleryController.videoAlbumsSorted.size());
    }

    @Test
    public void togglesBetweenListAndGrid() throws Exception {
        start();
        // The same toolbar item toggles: the first press switches to a three-column grid that
        // hides resolution, and the second restores one column.
        tool(R.id.action_media_catalog);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_video_dimension).getVisibility());
        tool(R.id.action_media_catalog);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_video_dimension).getVisibility());
    }

    @Test
    public void sortsByEachKeyBothWays() throws Exception {
        start();
        // Entry key*2+way holds the order for sort key key, with way 0 pressing the negative
        // button and way 1 the positive. For example key 2 with way 1 reads expected[5], "alps.mkv
        // beach.mp4 cat.mp4"; key 0 orders names alphabetically, ascending for way 0.
        String[] expected = {
                "alps.mkv beach.mp4 cat.mp4", "cat.mp4 beach.mp4 alps.mkv",
                "alps.mkv cat.mp4 beach.mp4", "beach.mp4 cat.mp4 alps.mkv",
                "cat.mp4 beach.mp4 alps.mkv", "alps.mkv beach.mp4 cat.mp4",
                "beach.mp4 cat.mp4 alps.mkv", "alps.mkv cat.mp4 beach.mp4"};
        for (int key = 0; key < 4; key++) {
            for (int way = 0; way < 2; way++) {
                tool(R.id.action_media_sort);
                dialog().getListView().performItemClick(null, key, key);
                button(way == 0 ? BUTTON_NEGATIVE : BUTTON_POSITIVE);
                assertEquals("key " + key + " way " + way, expected[key * 2 + way], titles());
                assertFalse(dialog().isShowing());
            }
        }
        // Reopening the dialog shows the last chosen key, 3, still checked, and confirming it with
        // the negative button reproduces expected[6].
        tool(R.id.action_media_sort);
        assertEquals(3, dialog().getListView().getCheckedItemPosition());
        button(BUTTON_NEGATIVE);
        assertEquals(expected[6], titles());
    }

    @Test
    public void searchFiltersAllVideosByNameAndClosingRestoresTheAlbum() throws Exception {
        start();
        select(2);
        // Opening search switches to All Videos even though Movies was selected, and matching
        // ignores case, so "MP4" and "aL" both match.
        tool(R.id.action_media_search);
        assertEquals("beach.mp4 cat.mp4 alps.mkv", titles());
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_media_search).getActionView();
        TextView field = search.findViewById(R.id.search_src_text);
        field.setText("MP4");
        assertEquals("beach.mp4 cat.mp4", titles());
        field.setText("aL");
        assertEquals("alps.mkv", titles());
        field.setText("zzz");
        assertEquals("", titles());
        // Collapsing the search view goes back to the Movies album that was selected beforehand.
        toolbar.collapseActionView();
        idle();
        assertEquals("beach.mp4 alps.mkv", titles());
    }

    /** Plays the row in the player the row click starts, presses the button and returns the file it opens. */
    String playThenPress(int row, int button) throws Exception {
        click(row(row));
        Player_VideoActivity player = Robolectric.buildActivity(Player_VideoActivity.class, next()).setup().get();
        player.findViewById(button).performClick();
        return new File(shadowOf(player).getNextStartedActivity().getStringExtra("filepath")).getName();
    }

    @Test
    public void nextAndPreviousFollowTheSortedOrSearchedList() throws Exception {
        start();
        // Sort key 2 with the negative button gives cat, beach, alps, so next from the first row,
        // cat, opens beach.
        tool(R.id.action_media_sort);
        dialog().getListView().performItemClick(null, 2, 2);
        button(BUTTON_NEGATIVE);
        assertEquals("cat.mp4 beach.mp4 alps.mkv", titles());
        assertEquals("beach.mp4", playThenPress(0, R.id.ivbtn_next_track));

        // Camera holds cat only; the search shows All Videos in its sorted order
        select(1);
        tool(R.id.action_media_search);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_media_search).getActionView()).setQuery("L", false);
        assertEquals("alps.mkv", titles());
        // The search shows only alps, yet previous opens beach, its neighbour in the sorted All
        // Videos order cat, beach, alps.
        assertEquals("beach.mp4", playThenPress(0, R.id.ivbtn_prev_track));
    }

    @Test
    public void rowClickPlaysTheVideoAndRecordsItAsRecent() throws Exception {
        start();
        // Movies holds beach then alps; both rows are clicked, and the intent checked below is the
        // one carrying row 1, alps.
        select(2);
        click(row(0));
        click(row(1));
        Intent intent = next();
        assertEquals(Player_VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("media", intent.getStringExtra("type"));
        // The intent carries the spinner index as the string "2" and the row position as 1; -9 is
        // a default that no real position can match.
        assertEquals("2", intent.getStringExtra("keyname"));
        assertEquals(1, intent.getIntExtra("position", -9));
        assertEquals(new File(movies, "alps.mkv").getAbsolutePath(), intent.getStringExtra("filepath"));
        // The recent table lists the later play first, so alps precedes beach.
        assertEquals(alpsId + " " + beachId, ids(db().getLastRecentData(), 1));
    }

    @Test
    public void heartTogglesTheFavouriteWhichSurvivesAReload() throws Exception {
        start();
        // Beach is favourited, while cat is toggled on and off again, leaving only beach's id in
        // the favourites table.
        click(row(0).findViewById(R.id.ivbtn_fav));
        click(row(1).findViewById(R.id.ivbtn_fav));
        click(row(1).findViewById(R.id.ivbtn_fav));
        assertEquals(R.drawable.ic_slider_favourite, heart(0));
        assertEquals(R.drawable.ic_favorite_border, heart(1));
        assertEquals("" + beachId, ids(db().getFavData(), 0));

        // Rebuilding the activity shows the hearts come from stored state; unfavouriting beach
        // then empties the table, and a further rebuild shows the outline.
        start();
        assertEquals(R.drawable.ic_slider_favourite, heart(0));
        assertEquals(R.drawable.ic_favorite_border, heart(1));
        click(row(0).findViewById(R.id.ivbtn_fav));
        assertEquals("", ids(db().getFavData(), 0));

        start();
        assertEquals(R.drawable.ic_favorite_border, heart(0));
    }

    @Test
    public void rowMenuDeletesRenamesAndShares() throws Exception {
        start();
        click(row(2).findViewById(R.id.ivbtn_more));
        popup(2);
        Intent share = chosen();
        assertEquals("file://" + new File(movies, "alps.mkv").getAbsolutePath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        click(row(0).findViewById(R.id.ivbtn_more));
        popup(1);
        // An empty name is refused with a toast, and the file stays where it was.
        type("");
        button(BUTTON_POSITIVE);
        assertEquals("Please Enter Valid Name !", toast());
        assertTrue(new File(movies, "beach.mp4").exists());
        click(row(0).findViewById(R.id.ivbtn_more));
        popup(1);
        // Renaming to "trip" keeps the .mp4 extension and updates the file, the store row and the
        // list, without changing the row's position.
        type("trip");
        button(BUTTON_POSITIVE);
        assertFalse(new File(movies, "beach.mp4").exists());
        assertTrue(new File(movies, "trip.mp4").exists());
        assertEquals(1, storeRows("trip.mp4"));
        assertEquals("trip.mp4 cat.mp4 alps.mkv", titles());

        click(row(1).findViewById(R.id.ivbtn_more));
        popup(0);
        // In the delete prompt the positive button leaves cat in place and the negative button
        // deletes it, from disk and from the store.
        button(BUTTON_POSITIVE);
        assertEquals("trip.mp4 cat.mp4 alps.mkv", titles());
        click(row(1).findViewById(R.id.ivbtn_more));
        popup(0);
        button(BUTTON_NEGATIVE);
        assertEquals("trip.mp4 alps.mkv", titles());
        assertFalse(new File(camera, "cat.mp4").exists());
        assertEquals(0, storeRows("cat.mp4"));
        // After the delete, the Camera album is still listed in the spinner but shows no rows.
        select(1);
        assertEquals("", titles());
        select(0);
        assertEquals("trip.mp4 alps.mkv", titles());
    }

    @Test
    public void moreMenuRatesSharesAndOpensTheDevelopersPage() throws Exception {
        start();
        // The overflow popup holds rate at 0, which opens the market URI, share at 1 with the
        // store link, and developer page at 2.
        tool(R.id.action_more);
        popup(0);
        assertEquals(MARKET, next().getDataString());
        tool(R.id.action_more);
        popup(1);
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "details?id=com.video.x.player"));
        tool(R.id.action_more);
        popup(2);
        assertEquals(STORE + "developer?id=Developer", next().getDataString());
    }

    View drawerEntry(int id) {
        return activity.findViewById(id);
    }

    /**
     * Runs the drawer's slide to its end, as the frames of a drawing device would.
     */
    static void settle(DrawerLayout drawer) {
        // Twenty scroll steps, each followed by a one-second idle, are enough for the drawer
        // animation to finish in either direction.
        for (int i = 0; i < 20; i++) {
            drawer.computeScroll();
            idle();
        }
    }

    @Test
    public void drawerEntriesOpenWhatTheyNameAndCloseTheDrawer() throws Exception {
        start();
        // The drawer is looked up as the toolbar's grandparent, and its navigation button is found
        // through the content description it carries.
        DrawerLayout drawer = (DrawerLayout) toolbar.getParent().getParent();
        ArrayList<View> nav = new ArrayList<>();
        toolbar.findViewsWithText(nav, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        click(nav.get(0));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        click(drawerEntry(R.id.tv_folder));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(Player_FolderActivity.class.getName(), next().getComponent().getClassName());

        click(drawerEntry(R.id.tv_favourite));
        // Favourites are opened for a result with request code 99, unlike the folder and recent
        // screens, which are started plainly.
        ShadowActivity.IntentForResult fav = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(99, fav.requestCode);
        assertEquals(Player_FavouriteActivity.class.getName(), fav.intent.getComponent().getClassName());
        // Back from the favourites, the list shows the spinner's album again, not a search result.
        tool(R.id.action_media_search);
        ((TextView) toolbar.findViewById(R.id.search_src_text)).setText("cat");
        // Returning from favourites while a search for "cat" is typed still shows all three videos
        // of the selected album, so the result ends the search.
        shadowOf(activity).receiveResult(fav.intent, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals("beach.mp4 cat.mp4 alps.mkv", titles());
        // Drops one pending started intent so that the next read belongs to the recent entry.
        next();
        click(drawerEntry(R.id.tv_recent));
        assertEquals(Player_RecentActivity.class.getName(), next().getComponent().getClassName());
        click(drawerEntry(R.id.tv_rateus));
        assertEquals(MARKET, next().getDataString());
        click(drawerEntry(R.id.tv_morebydeveloper));
        assertEquals(STORE + "developer?id=Developer", next().getDataString());
        click(drawerEntry(R.id.tv_tellafriend));
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "details?id=com.video.x.player"));
        // Six promo images, each opening a store details link: imageView5 leads to one package and
        // the other five lead to another, all with the same language suffix.
        int[] promos = {R.id.imageView, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6};
        for (int promo : promos) {
            click(drawerEntry(promo));
            Intent intent = next();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(STORE + "details?id=" + (promo == R.id.imageView5 ? "com.video.maker" : "san.slowfastvideo.player")
                    + "&hl=enDeveloper", intent.getDataString());
        }
    }

    @Test
    public void streamAsksForAValidUrlAndPlaysIt() throws Exception {
        start();
        click(drawerEntry(R.id.tv_stream));
        // Streaming asks for its permissions with code 203; denying both shows a toast and opens
        // no dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(203, request.requestCode);
        // Drops one pending started intent so that later reads concern only the stream flow.
        next();
        activity.onRequestPermissionsResult(203, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("Permission not granted", toast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile reports disconnected and Wi-Fi has no info at all, so the device counts as
        // offline and the URL dialog never opens.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        click(drawerEntry(R.id.tv_stream));
        assertEquals("Please connect to Internet...", toast());
        assertNull(ShadowDialog.getLatestDialog());

        // A connected Wi-Fi network lets the dialog open; text that is not a URL is refused with a
        // toast and starts nothing.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        click(drawerEntry(R.id.tv_stream));
        assertNarrowMargin();
        type("not a url");
        button(BUTTON_POSITIVE);
        assertEquals("Enter valid stream url...", toast());
        assertNull(next());
        click(drawerEntry(R.id.tv_stream));
        type("http://example.com/live/clip.mp4");
        button(BUTTON_POSITIVE);
        Intent intent = next();
        assertEquals(Player_VideoActivity.class.getName(), intent.getComponent().getClassName());
        // A streamed URL is played with type "recent" and position -1, passing the URL itself as
        // the file path.
        assertEquals("recent", intent.getStringExtra("type"));
        assertEquals(-1, intent.getIntExtra("position", 0));
        assertEquals("http://example.com/live/clip.mp4", intent.getStringExtra("filepath"));
    }

    /**
     * Launches, presses back and returns the prompt's message, or null when the screen just closes.
     */
    String back() throws Exception {
        start();
        activity.onBackPressed();
        idle();
        if (activity.isFinishing()) {
            return null;
        }
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Reads a stored prompt counter, returning 0 when it has never been written.
     */
    static int counter(String name) {
        return ApplicationLoader.sharedPreferences.getInt(name, 0);
    }

    static final String RATE = "Please rate us 5 star to appreciate ! ";
    static final String SHARE = "Do you like to share HD Video Player app to friends ! ";

    @Test
    public void backShowsTheRatePromptAndTheSecondBackCloses() throws Exception {
        // The first back shows the rate prompt; its negative button stores one rate refusal and
        // closes the screen.
        assertEquals(RATE, back());
        assertNarrowMargin();
        button(BUTTON_NEGATIVE);
        assertEquals(1, counter("counter_rateus_no"));
        assertTrue(activity.isFinishing());

        assertEquals(RATE, back());
        // Dismissing the prompt with back keeps the screen open, and a second back on the activity
        // then closes it.
        dialog().onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPromptsFollowTheStoredCounters() throws Exception {
        // Rate yes opens the market and records one acceptance; a later neutral answer makes the
        // next exit ask about sharing instead.
        assertEquals(RATE, back());
        button(BUTTON_POSITIVE);
        assertEquals(1, counter("counter_rateus_yes"));
        assertEquals(MARKET, next().getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(RATE, back());
        button(BUTTON_NEUTRAL);
        // Share yes records one acceptance and shares text ending in the package name; after a
        // neutral answer to the share prompt, the next back closes with no prompt.
        assertEquals(SHARE, back());
        button(BUTTON_POSITIVE);
        assertEquals(1, counter("counter_sharefriend_yes"));
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith("com.video.x.player"));
        assertEquals(SHARE, back());
        button(BUTTON_NEUTRAL);
        assertNull(back());

        // Starting from five rate refusals and four share refusals, the share prompt appears;
        // refusing it raises the count to five and closes, and the following back shows no prompt.
        ApplicationLoader.sharedPreferences.edit().clear().putInt("counter_rateus_no", 5).putInt("counter_sharefriend_no", 4).commit();
        assertEquals(SHARE, back());
        assertNarrowMargin();
        button(BUTTON_NEGATIVE);
        assertEquals(5, counter("counter_sharefriend_no"));
        assertTrue(activity.isFinishing());
        assertNull(back());
    }
}
