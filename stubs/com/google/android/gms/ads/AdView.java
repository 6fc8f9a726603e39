// Stand-in for Google Mobile Ads' AdView: an empty FrameLayout that never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner ad view that stays empty: no ad loads, no network is used. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /** Used when the view is inflated from a layout. */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Does nothing visible: no ad ever loads. */
    public void loadAd(AdRequest request) {
    }
}
