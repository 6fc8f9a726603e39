// Stand-in for Google Mobile Ads' InterstitialAd: never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: {@link #isLoaded()} is always false. */
public class InterstitialAd {

    private String mAdUnitId;

    /** The context is not needed, as nothing is ever shown. */
    public InterstitialAd(Context context) {
    }

    /** Stores the ad unit id; it is never used to fetch anything. */
    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /** Does nothing: no ad ever loads. */
    public void loadAd(AdRequest request) {
    }

    /** Always false, as nothing loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing, as nothing is loaded. */
    public void show() {
    }
}
