/*
 * Shows the videos flagged as favourites, taken from the first album in
 * MediaGalleryController.videoAlbumsSorted, in a single-column list backed by FavListAdapter.
 * onCreate starts loading an interstitial and a banner ad, then builds the list and fills it.
 * setupRecyclerFeed must run before setAdapterData, because setAdapterData writes into the
 * listAdapter that setupRecyclerFeed creates. The header back button and the system back key both
 * close the screen and show the interstitial if it has loaded by then.
 */
package com.video.x.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.x.player.adapter.FavListAdapter;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;

import java.util.ArrayList;

public class Player_FavouriteActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    FavListAdapter listAdapter;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_favorite);

        // The interstitial is requested here and shown later at several points. Each point checks
        // isLoaded first, so nothing is shown while the request is still pending.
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
        // A grid with a span count of 1 lays the items out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(manager);
        listAdapter = new FavListAdapter(this);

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
        // Only the first sorted album is scanned, and with no albums the adapter stays empty. For
        // example, if that album holds five videos and entries 1 and 4 have isFav set, the adapter
        // receives those two in album order.
        if (MediaGalleryController.videoAlbumsSorted.size() > 0) {
            int length = MediaGalleryController.videoAlbumsSorted.get(0).photos.size();
            ArrayList<MediaGalleryController.PhotoEntry> data = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if (MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i).isFav) {
                    data.add(MediaGalleryController.videoAlbumsSorted.get(0).photos.get(i));
                }
            }
            listAdapter.addAll(data);
        }
    }

}
