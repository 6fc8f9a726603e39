// Stand-in for Google Mobile Ads' AdRequest: an empty request object; no ad service is contacted.
package com.google.android.gms.ads;

/** An ad request. Carries nothing, as the stand-in ad service never loads an ad. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static final class Builder {

        /** Returns a new, empty request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
