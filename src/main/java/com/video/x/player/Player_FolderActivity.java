/*
 * Browses videos by folder on two levels that share one adapter: the folder list, and the videos
 * inside one folder. onCreate starts the ads, builds the list, shows a progress indicator and
 * calls MediaGalleryController.loadFolderVideo, passing itself as the NotificationCenter.
 * didMediaLoaded then hides the indicator and fills the adapter with the folder list. keyname
 * records which level is showing. loadVideoFromFolder enters a folder, playVideo opens
 * Player_VideoActivity, and onBackPressed steps back from a folder to the list before it closes
 * the screen.
 */
package com.video.x.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.x.player.adapter.FolderListAdapter;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;
import com.video.x.player.helper.NotificationCenter;
import com.video.x.player.view.CustomTextView;

import java.util.ArrayList;

public class Player_FolderActivity extends AppCompatActivity implements NotificationCenter {

    RecyclerView recyclerView;
    FolderListAdapter listAdapter;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_folder_list);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequestad = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestad);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        setupRecyclerFeed();

        findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
        findViewById(R.id.ivbtn_next).setVisibility(View.GONE);
        ((CustomTextView) findViewById(R.id.tv_header)).setText("Folder");

        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        MediaGalleryController.loadFolderVideo(this);

    }

    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes the header button through onBackPressed, so it steps out of an open folder
            // the same way the back key does instead of always closing.
            onBackPressed();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    };

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(manager);
        listAdapter = new FolderListAdapter(this);

        recyclerView.setAdapter(listAdapter);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Empty while the folder list is showing; otherwise it holds the
     * MediaGalleryController.mapFolder key of the open folder, which playVideo forwards.
     */
    String keyname = "";

    /**
     * The adapter receives the folder's video count and key, not the list itself. For example, a
     * key that maps to 12 videos gives addAll(12, key).
     */
    public void loadVideoFromFolder(String key) {
        keyname = key;
        if (listAdapter != null) {
            int size = MediaGalleryController.mapFolder.get(key).size();
            listAdapter.addAll(size, key);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void playVideo(String filepath, int position) {
        Intent i = new Intent(this, Player_VideoActivity.class);
        // The player receives the source type "folder", the open folder key, the item's position
        // and its file path.
        i.putExtra("type", "folder");
        i.putExtra("keyname", "" + keyname);
        i.putExtra("position", position);
        i.putExtra("filepath", filepath);
        startActivity(i);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> videoAlbumsSorted) {
        // A completed load always returns to the folder-list level, sized by
        // MediaGalleryController.folderList.
        keyname = "";
        findViewById(R.id.progress).setVisibility(View.GONE);
        if (listAdapter != null) {
            listAdapter.addAll(MediaGalleryController.folderList.size(), "");
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        // Inside a folder, go back to the folder list instead of closing
        if (keyname.equals("")) {
            // super.onBackPressed is never called, so this finish is the only way back closes the
            // screen. Inside a folder, back instead clears keyname and reloads the folder list.
            finish();
        } else {
            keyname = "";
            if (listAdapter != null) {
                listAdapter.addAll(MediaGalleryController.folderList.size(), "");
                listAdapter.notifyDataSetChanged();
            }
        }

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

}
