/*
 * Lists the videos whose ids come from AssetsDataBaseHelper.getLastRecentData, in cursor order,
 * reusing the favourites layout with the header retitled to Recent. onCreate starts the
 * interstitial and banner ads, creates the adapter in setupRecyclerFeed and then fills it in
 * setAdapterData, which needs that adapter to exist. Each id from the cursor is looked up among
 * the videos of the first sorted album in MediaGalleryController, and the matches are handed to
 * RecentListAdapter. The header button and the system back key both close the screen and show the
 * interstitial if it is loaded.
 */
package com.video.x.player;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.x.player.adapter.RecentListAdapter;
import com.video.x.player.dbhelper.AssetsDataBaseHelper;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;
import com.video.x.player.view.CustomTextView;

import java.io.IOException;
import java.util.ArrayList;

public class Player_RecentActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecentListAdapter listAdapter;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_favorite);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequestad = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestad);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        setupRecyclerFeed();
        setAdapterData();

        findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
        findViewById(R.id.ivbtn_next).setVisibility(View.GONE);
        ((CustomTextView) findViewById(R.id.tv_header)).setText("Recent");
    }


    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    };

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(manager);
        listAdapter = new RecentListAdapter(this);

        recyclerView.setAdapter(listAdapter);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    void setAdapterData() {
        // With no albums, the database is never opened and the list stays empty.
        if (MediaGalleryController.videoAlbumsSorted.size() > 0) {
            int length = MediaGalleryController.videoAlbumsSorted.get(0).photos.size();
            ArrayList<MediaGalleryController.PhotoEntry> data = new ArrayList<>();

            try {
                AssetsDataBaseHelper localDb = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
                // getLastRecentData may return null. In that case nothing is matched, but localDb
                // is still closed.
                Cursor cursorRecent = localDb.getLastRecentData();
                if (cursorRecent != null) {
                    if (cursorRecent.moveToFirst()) {
                        do {
                            // Match each recent entry's id to a video in the first album
                            int recentid = cursorRecent.getInt(1);
                            for (int i = 0; i < length; i++) {
                                if (MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i).imageId == recentid) {
                                    data.add(MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i));
                                    break;
                                }
                            }
                        } while (cursorRecent.moveToNext());
                    }
                    cursorRecent.close();
                }
                localDb.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            listAdapter.addAll(data);
        }
    }

}
