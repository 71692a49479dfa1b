/*
 * Stand-in for the full-screen ad of Google's mobile ads library (play-services-ads), which no
 * registry here serves. No ad is ever served: isLoaded() stays false and the listener is never
 * called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Empty here; the library's show() displays a loaded full-screen ad.
     */
    public void show() {
    }
}
