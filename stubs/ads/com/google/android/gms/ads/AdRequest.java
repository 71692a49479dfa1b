/*
 * Stand-in for the ad request of Google's mobile ads library (play-services-ads), which no
 * registry here serves. It carries nothing: no ad is ever served.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
