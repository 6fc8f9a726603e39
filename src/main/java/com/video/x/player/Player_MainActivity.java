/*
 * Main screen of a video player. It asks for storage access, has MediaGalleryController load video
 * albums, and lists them in a RecyclerView through VideoListAdapter, with a spinner to pick the
 * album. Toolbar items do four things: switch between a one-column list and a three-column grid,
 * open a sort dialog, open a popup with rate, share and more-apps links, or start a search that
 * filters album 0 by display name. spinnerSelectionItem and the search item's expanded state
 * together decide which album the list, sorting and playback refer to. The public playVideo and
 * shareIntent start the player or a share chooser. The first back press shows a rate or share
 * prompt, chosen by counters in shared preferences, before the activity finishes.
 */
package com.video.x.player;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.x.player.adapter.SpinnerListAdapter;
import com.video.x.player.adapter.VideoListAdapter;
import com.video.x.player.drawer.BaseActivity;
import com.video.x.player.drawer.GlobalMenuView;
import com.video.x.player.helper.AndroidUtilites;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;
import com.video.x.player.helper.NotificationCenter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class Player_MainActivity extends BaseActivity implements NotificationCenter, GlobalMenuView.OnHeaderClickListener {

    RecyclerView recyclerView;
    VideoListAdapter listAdapter;
    Spinner spinnerVideo;

    InterstitialAd mInterstitialAd;

    /**
     * Index of the album picked in the spinner, and so an index into
     * MediaGalleryController.videoAlbumsSorted; search collapse, onActivityResult and shownAlbum
     * all read it to restore or address that album.
     */
    int spinnerSelectionItem = 0;
    /**
     * 0 means a three-column grid with 8dp side margins and 1 means a one-column list without
     * margins; the toolbar toggle flips between them and setupRecyclerFeed starts at 1.
     */
    int viewtype = 0;
    /**
     * Holds the sort dialog so its button listeners can dismiss it; it is assigned from adb.show()
     * before any button can be pressed.
     */
    Dialog dialog;
    /**
     * Display labels whose order must match the switch in openMediaSortDialog and the key list
     * used there to find the preselected row.
     */
    CharSequence[] items_catalog = {"File Name", "Date", "Duration", "Size"};
    /**
     * Sort key handed to sortMedia; it keeps its value between dialog openings, so the last pick
     * is preselected.
     */
    String mediacatalog = "date";
    /**
     * Flipped on each back press; starting at true makes the first press show a prompt and the
     * next one finish.
     */
    boolean isDialogOpen = true;

    /**
     * Request codes that onRequestPermissionsResult matches to choose its branch.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ__EXTERNAL_STORAGE = 202;
    public static final int MY_PERMISSIONS_REQUEST_NETWORK = 203;
    /**
     * Request code sent with the share chooser in shareIntent.
     */
    private static final int RESULT_FROM_SHAREDEFAULT = 98;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_activity_main);

        // Only this one load request is made in this file; the many isLoaded checks below show the
        // ad only once it has arrived.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.my_main_menu);
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // The catalog item flips viewtype and swaps the adapter's row type and the
                        // layout manager together, so row layout and span count stay in step.
                        if (id == R.id.action_media_catalog) {

                                if (viewtype == 0){

                                    // List mode: one span and no side margins.
                                    viewtype = 1;
                                    listAdapter.setViewType(viewtype);
                                    recyclerView.setLayoutManager(new GridLayoutManager(ApplicationLoader.applicationContext, 1));
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    recyclerView.setLayoutParams(layoutParams);



                                }else {
                                    // Grid mode: three spans with 8dp margins left and right.
                                    viewtype = 0;
                                    listAdapter.setViewType(viewtype);
                                    recyclerView.setLayoutManager(new GridLayoutManager(ApplicationLoader.applicationContext, 3));
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(AndroidUtilites.dp(8), 0, AndroidUtilites.dp(8), 0);
                                    recyclerView.setLayoutParams(layoutParams);
                                }

                            // The ad check at the end of this listener runs again for the same
                            // click.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                        else if (id == R.id.action_media_sort) {

                            openMediaSortDialog();
                        }
                        else if (id == R.id.action_more) {
                            // Anchored on the toolbar's own action view so the popup opens under
                            // that icon.
                            PopupMenu popup = new PopupMenu(Player_MainActivity.this, toolbar.findViewById(R.id.action_more));

                            // PopupMenu hides item icons by default; this finds its private mPopup
                            // helper and calls setForceShowIcon(true) on it by reflection. Any
                            // failure is printed and the menu still opens, only without icons.
                            try {
                                Field[] fields = popup.getClass().getDeclaredFields();
                                for (Field field : fields) {
                                    if ("mPopup".equals(field.getName())) {
                                        field.setAccessible(true);
                                        Object menuPopupHelper = field.get(popup);
                                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                        setForceIcons.invoke(menuPopupHelper, true);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.my_popup_menu1, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    int id = item.getItemId();
                                    // Opens this package's store page through a market: URI; when
                                    // no app handles it the exception is swallowed and nothing
                                    // happens.
                                    if (id == R.id.rate) {

                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                        }
                                    } else if (id == R.id.share) {

                                        try {
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "HD Video Player");
                                            // The shared text links to this package's store page,
                                            // built from getPackageName.
                                            String sAux = "Play your HD Video By - https://play.google.com/store/apps/details?id=" + getPackageName();
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                                            startActivity(Intent.createChooser(sendIntent, "Share Application"));
                                        } catch (Exception e) {
                                        }

                                    } else if (id == R.id.moreapp) {

                                        // Store developer page whose id comes from the
                                        // morebydeveloper string resource.
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.morebydeveloper)));
                                        startActivity(intent);

                                    } else {
                                        // Returning false leaves unknown items unconsumed.
                                        return false;
                                    }
                                    return true;
                                }
                            });

                            popup.show();

                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }

                        }
                        else if (id == R.id.action_media_search) {

                            // Opening search first fills the list with every video of album 0,
                            // which the query listener then filters.
                            if (MediaGalleryController.videoAlbumsSorted.size() > 0) {
                                if (listAdapter != null) {
                                    listAdapter.addAll(MediaGalleryController.videoAlbumsSorted.get(0).photos);
                                }

                            }



                            // The search view's text field and plate are restyled every time the
                            // item is clicked.
                            SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_media_search));
                            SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

                            theTextArea.setHintTextColor(Color.WHITE);
                            theTextArea.setTextColor(Color.WHITE);

                            View searchplate = searchView.findViewById(R.id.search_plate);
                            searchplate.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                            // If the private field cannot be found or set, the exception is
                            // ignored and the default cursor remains.
                            try {
                                AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
                                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                                mCursorDrawableRes.setAccessible(true);
                                mCursorDrawableRes.set(searchTextView, 0); // Clears the cursor drawable resource through reflection
                            } catch (Exception e) {

                            }

                            searchView.setQueryHint("Search Video");
                            // Submit returns false so the default handling applies; filtering
                            // happens on every text change instead.
                            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String query) {

                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {
                                    // Each change rebuilds the list from album 0, so deleting
                                    // characters widens the result again.
                                    searchVideo(""+newText);

                                    return false;
                                }
                            });
                        }

                        // Runs for every toolbar item, after any check inside the branches above.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        // Every click is consumed, including items no branch handles.
                        return true;
                    }
                });


        // Expanding needs no extra work because the click branch already loaded album 0.
        MenuItemCompat.setOnActionExpandListener(toolbar.getMenu().findItem(R.id.action_media_search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // The SearchView clears its text after this callback; without a listener that
                // no longer filters the restored album down to "All Videos" again.
                ((SearchView) MenuItemCompat.getActionView(item)).setOnQueryTextListener(null);

                // Puts the spinner and list back to the album chosen before search; with no albums
                // loaded nothing changes.
                if (MediaGalleryController.videoAlbumsSorted.size() > 0) {
                    if (listAdapter != null) {
                        spinnerVideo.setSelection(spinnerSelectionItem);
                        listAdapter.addAll(MediaGalleryController.videoAlbumsSorted.get(spinnerSelectionItem).photos);
                    }
                }

                return true;
            }
        });



        // spinnerVideo is assigned only after loadMedia, while didMediaLoaded and the collapse
        // listener use it, so both rely on running after this assignment.
        setupRecyclerFeed();
        loadMedia();

        spinnerVideo = (Spinner) findViewById(R.id.spinner_video);
        // Tints the spinner background white; the spinner stays hidden until didMediaLoaded has
        // album names for it.
        spinnerVideo.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        spinnerVideo.setVisibility(View.GONE);


    }

    /**
     * Ends in list mode (viewtype 1): one span and no margins, matching the first branch of the
     * toolbar toggle.
     */
    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(manager);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(layoutParams);
        listAdapter = new VideoListAdapter(this);
        recyclerView.setAdapter(listAdapter);

        viewtype = 1;
        listAdapter.setViewType(viewtype);
        recyclerView.setLayoutManager(new GridLayoutManager(ApplicationLoader.applicationContext, 1));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, 0, 0);
        recyclerView.setLayoutParams(layoutParams1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 99 brings the list back to the selected album, the same restore the search
        // collapse performs.
        if (requestCode == 99){
            if (MediaGalleryController.videoAlbumsSorted.size() > 0) {
                if (listAdapter != null) {
                    spinnerVideo.setSelection(spinnerSelectionItem);
                    listAdapter.addAll(MediaGalleryController.videoAlbumsSorted.get(spinnerSelectionItem).photos);
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void didMediaLoaded(final ArrayList<MediaGalleryController.AlbumEntry> videoAlbumsSorted) {

        if (listAdapter != null && videoAlbumsSorted != null) {
            if (videoAlbumsSorted.size() > 0) {
                listAdapter.addAll(videoAlbumsSorted.get(0).photos);

                int i;
                int totallenght;
                totallenght = videoAlbumsSorted.size();
                ArrayList<String> data = new ArrayList<>();
                for (i = 0; i < totallenght; i++) {
                    String val = videoAlbumsSorted.get(i).bucketName;
                    data.add(val);
                }

                if (data.size() > 0) {
                    SpinnerListAdapter adapter = new SpinnerListAdapter(this);
                    adapter.addall(data);
                    spinnerVideo.setAdapter(adapter);
                    spinnerVideo.setVisibility(View.VISIBLE);
                    // The listener reads from the list passed to this call, not the static field,
                    // and stores the position for later restores.
                    spinnerVideo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            spinnerSelectionItem = i;
                            listAdapter.addAll(videoAlbumsSorted.get(i).photos);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                }
            }


        }


    }

    /**
     * The "keyname" extra is the shown album's index as a string, for example "2" for the third.
     * "type" is "media" to tell it apart from a stream started from openStreamDialog.
     */
    public void playVideo(String path, int position) {

        // The player reads its previous and next from the album shown, so position becomes the
        // video's index there; during a search the shown rows are a filter of album 0.
        int album = shownAlbum();
        // When several rows share the path the loop keeps the last index; when none does, the
        // caller's position is passed on unchanged.
        ArrayList<MediaGalleryController.PhotoEntry> photos = MediaGalleryController.videoAlbumsSorted.get(album).photos;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).path.equals(path)) {
                position = i;
            }
        }

        Intent intent = new Intent(this, Player_VideoActivity.class);
        // Tells the player this came from the album list, while openStreamDialog sends "recent".
        intent.putExtra("type", "media");
        intent.putExtra("keyname", ""+album);
        intent.putExtra("position", position);
        intent.putExtra("filepath", path);
        startActivity(intent);
        // The ad is shown after the player has been started.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * The index of the album the list shows: album 0 while search is open, else the spinner's.
     */
    int shownAlbum() {
        // Reads the search item's expanded state on each call instead of tracking it in a field.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        return MenuItemCompat.isActionViewExpanded(toolbar.getMenu().findItem(R.id.action_media_search)) ? 0 : spinnerSelectionItem;
    }

    /**
     * Filters album 0 only, matching displayName case-insensitively; entries with a null name
     * never match. An empty search matches every named entry, for example "" inside "clip.mp4" is
     * true, so clearing the query shows all of album 0 again. With no albums the list is left
     * unchanged.
     */
    private void searchVideo(String search){

        if (MediaGalleryController.videoAlbumsSorted.size() > 0) {

            int i;
            int totallenght;
            totallenght = MediaGalleryController.videoAlbumsSorted.get(0).photos.size();
            ArrayList<MediaGalleryController.PhotoEntry> data = new ArrayList<>();
            for (i = 0; i < totallenght; i++) {
                String val = MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i).displayName;
                if (val != null){
                    if (val.toLowerCase().contains(search.toLowerCase())){
                        data.add(MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i));
                    }
                }

            }

            // Replaces the adapter's contents with the matches, which may be none.
            listAdapter.addAll(data);




        }
    }

    public void shareIntent(String videopath) {

        Toast.makeText(ApplicationLoader.applicationContext, ""+videopath, Toast.LENGTH_SHORT).show();

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        Uri VideoUri = Uri.fromFile(new File(videopath));
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, VideoUri);
        startActivityForResult(Intent.createChooser(sharingIntent, "Share Video"), RESULT_FROM_SHAREDEFAULT);


    }

    /**
     * Single-choice sort dialog. The preselected item is the current mediacatalog value, "Date"
     * at first. A pick only updates mediacatalog, and sorting runs when a button is pressed.
     */
    void openMediaSortDialog() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);

        // The key list has the same order as items_catalog, so indexOf gives the checked row;
        // "duration" gives 2. A key outside the list gives -1 and no row is checked.
        adb.setSingleChoiceItems(items_catalog, Arrays.asList("filename", "date", "duration", "size").indexOf(mediacatalog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the row index; only rows 0 to 3 exist, so every pick sets mediacatalog.
                switch (which) {
                    case 0:
                        mediacatalog = "filename";
                        break;
                    case 1:
                        mediacatalog = "date";
                        break;
                    case 2:
                        mediacatalog = "duration";
                        break;
                    case 3:
                        mediacatalog = "size";
                        break;
                }

            }
        });

        // Descending passes true to sortMedia and Ascending false; both sort the album shownAlbum
        // reports, so during a search album 0 is sorted.
        adb.setPositiveButton("Descending", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (listAdapter != null) {
                    listAdapter.sortMedia(mediacatalog, true, shownAlbum());
                }

                // dialog is the field set at the end of this method, not the listener's parameter.
                dialog.dismiss();

            }
        });

        adb.setNegativeButton("Ascending", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listAdapter != null) {
                    listAdapter.sortMedia(mediacatalog, false, shownAlbum());
                }
                dialog.dismiss();
            }
        });

        adb.setTitle("Sort Videos By:");

        dialog = adb.show();

    }


    @Override
    public void onGlobalMenuHeaderClick(View v) {
        // The drawer is closed from its start edge.
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void openStramVideo() {
        // On Android M and later this asks for INTERNET and ACCESS_NETWORK_STATE when
        // getNetworkPermissionStatus is false and onRequestPermissionsResult continues. Otherwise
        // the URL dialog opens only when a connection is reported, and nothing happens without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !getNetworkPermissionStatus()) {
            ActivityCompat.requestPermissions(Player_MainActivity.this, new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}, MY_PERMISSIONS_REQUEST_NETWORK);
        } else {
            if (AndroidUtilites.isInternetConnected(Player_MainActivity.this)) {
                openStreamDialog();
            }
        }

    }

    public void loadMedia() {
        // Below M, or with read access already held, loading starts at once; otherwise it starts
        // from onRequestPermissionsResult after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !getGalleryPermissionStatus()) {
            ActivityCompat.requestPermissions(Player_MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ__EXTERNAL_STORAGE);
        } else {
            MediaGalleryController.loadGalleryPhotosAlbums(this);
        }
    }

    public boolean getGalleryPermissionStatus() {
        // True only when READ_EXTERNAL_STORAGE is granted; the rationale check has no effect on
        // the result.
        boolean status = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Player_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
        } else {
            status = true;
        }
        return status;
    }

    public boolean getNetworkPermissionStatus() {
        boolean status = false;
        // Returns false only when INTERNET and ACCESS_NETWORK_STATE are both denied; a single
        // grant makes it true.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Player_MainActivity.this, Manifest.permission.INTERNET)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(Player_MainActivity.this, Manifest.permission.ACCESS_NETWORK_STATE)) {
            }
        } else {
            status = true;
        }
        return status;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_NETWORK:

                // The network branch needs both results granted, in the order they were requested
                // in openStramVideo.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (AndroidUtilites.isInternetConnected(Player_MainActivity.this)) {
                        openStreamDialog();
                    }
                } else {
                    Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                }
                return;

            case MY_PERMISSIONS_REQUEST_READ__EXTERNAL_STORAGE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A storage grant starts the same load that loadMedia starts directly.
                    MediaGalleryController.loadGalleryPhotosAlbums(this);
                } else {
                    Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                }
                return;

            default:
                // Ignore all other requests.
        }
    }

    void openStreamDialog() {

        // Asks for a stream URL and starts the player with it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
        builder.setTitle("Enter Url");

        final EditText input = new EditText(this);
        input.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        input.setHint("Enter stream url here !");
        builder.setView(input, AndroidUtilites.dp(16), 0, AndroidUtilites.dp(16), 0);

        builder.setPositiveButton("PLAY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String strurl = "" + input.getText();
                // Only text matching Patterns.WEB_URL starts the player; the extras send album
                // "-1" and position -1 because no album list applies to a stream.
                if (Patterns.WEB_URL.matcher(strurl).matches()) {

                    Intent intent = new Intent(Player_MainActivity.this, Player_VideoActivity.class);
                    intent.putExtra("type", "recent");
                    intent.putExtra("keyname", "-1");
                    intent.putExtra("position", -1);
                    intent.putExtra("filepath", strurl);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    Toast.makeText(ApplicationLoader.applicationContext, "Enter valid stream url...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog alertDialog = builder.create();

        alertDialog.show();

        // Sizes the shown dialog. When getScreenWidth is at least 720 it gets a fixed 320dp;
        // otherwise it is full width with an 8dp margin given as a fraction of the screen width,
        // so 12 for dp(8) on a width of 480 gives 0.025.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        if (AndroidUtilites.getScreenWidth() >= 720) {
            lp.width = AndroidUtilites.dp(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = AndroidUtilites.dp(8) / (float) AndroidUtilites.getScreenWidth();
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    @Override
    public void onBackPressed() {

        // The first press (true to false) chooses a prompt; the next press (back to true)
        // finishes.
        isDialogOpen = !isDialogOpen;

        if (isDialogOpen){
            finish();
        } else {

            // Finishes without a prompt once both prompts have at least two yes answers each, or
            // at least five no answers each. For example, with rate yes at 2 and share yes at 1
            // the test fails and the share prompt opens; NEVER ASK AGAIN there stores 3, and a
            // later back press then finishes at once.
            if (((ApplicationLoader.sharedPreferences.getInt("counter_rateus_yes", 0)) >= 2 && (ApplicationLoader.sharedPreferences.getInt("counter_sharefriend_yes", 0)) >= 2) || ((ApplicationLoader.sharedPreferences.getInt("counter_rateus_no", 0)) >= 5 && (ApplicationLoader.sharedPreferences.getInt("counter_sharefriend_no", 0)) >= 5)){

                finish();

            }
            else if ((ApplicationLoader.sharedPreferences.getInt("counter_rateus_yes", 0)) >= 2){

                // Rate has two yes answers but the share counters have not met their limits, so
                // share is asked.
                openShareApp();

            } else if ((ApplicationLoader.sharedPreferences.getInt("counter_rateus_no", 0)) >= 5){

                // Rate has five no answers, so share is asked instead of rate.
                openShareApp();

            }

            else {

                // Neither rate counter has reached its limit, so the rate prompt is shown.
                openRateus();

            }

        }
    }


    void openRateus() {

        // Each button records its answer in shared preferences and then closes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
        builder.setTitle("Do you like HD Video Player ! ");
        builder.setMessage("Please rate us 5 star to appreciate ! ");
        builder.setNeutralButton("NEVER ASK AGAIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 3 is above the threshold of 2 that onBackPressed checks, so the rate prompt is
                // not offered again.
                ApplicationLoader.sharedPreferences.edit().putInt("counter_rateus_yes", 3).commit();
                dialog.dismiss();
                finish();
            }
        });

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Incremented and committed synchronously, so the count is stored before the
                // activity finishes.
                int countRate = ApplicationLoader.sharedPreferences.getInt("counter_rateus_yes", 0);
                ++countRate;
                ApplicationLoader.sharedPreferences.edit().putInt("counter_rateus_yes", countRate).commit();

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Request code 212 has no branch in onActivityResult, and the activity finishes
                // right after this call, also on a device with no store app.
                try {
                    startActivityForResult(goToMarket, 212);
                } catch (ActivityNotFoundException e) {
                }


                dialog.dismiss();
                finish();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Five no answers stop the rate prompt in onBackPressed.
                int countRate = ApplicationLoader.sharedPreferences.getInt("counter_rateus_no", 0);
                ++countRate;
                ApplicationLoader.sharedPreferences.edit().putInt("counter_rateus_no", countRate).commit();

                dialog.dismiss();
                finish();

            }
        });

        Dialog alertDialog = builder.create();
        alertDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        // Same sizing as the stream dialog, with 336dp on wide screens.
        if (AndroidUtilites.getScreenWidth() >= 720) {
            lp.width = AndroidUtilites.dp(336);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = AndroidUtilites.dp(8) / (float) AndroidUtilites.getScreenWidth();
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    void openShareApp() {

        // Share prompt, with the same layout and button pattern as openRateus but its own
        // counters.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);

        builder.setMessage("Do you like to share HD Video Player app to friends ! ");

        builder.setNeutralButton("NEVER ASK AGAIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Stores 3, above the threshold of 2; with the rate yes counter also at 2 or more,
                // onBackPressed then finishes without a prompt.
                ApplicationLoader.sharedPreferences.edit().putInt("counter_sharefriend_yes", 3).commit();
                dialog.dismiss();
                finish();
            }
        });

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int countRate = ApplicationLoader.sharedPreferences.getInt("counter_sharefriend_yes", 0);
                ++countRate;
                ApplicationLoader.sharedPreferences.edit().putInt("counter_sharefriend_yes", countRate).commit();


                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "HD Video Player");
                String sAux = "Play your HD Video By - https://play.google.com/store/apps/details?id=" + getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(sendIntent, "Share Application"));


                dialog.dismiss();
                // finish runs right after the chooser has been started.
                finish();

            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int countRate = ApplicationLoader.sharedPreferences.getInt("counter_sharefriend_no", 0);
                ++countRate;
                ApplicationLoader.sharedPreferences.edit().putInt("counter_sharefriend_no", countRate).commit();

                dialog.dismiss();
                finish();

            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.show();

        // The ad check here comes before the dialog is sized, while the other two dialogs size
        // first.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        // Same sizing as the other dialogs, with 340dp on wide screens.
        if (AndroidUtilites.getScreenWidth() >= 720) {
            lp.width = AndroidUtilites.dp(340);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = AndroidUtilites.dp(8) / (float) AndroidUtilites.getScreenWidth();
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

    }

}
