/*
 * Stand-in for the ad listener of Google's mobile ads library (play-services-ads), which no
 * registry here serves. No ad is ever served, so onAdLoaded never comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
