/*
 * Stand-in for the banner view of Google's mobile ads library (play-services-ads), which no
 * registry here serves. It is a plain, empty view group usable in layouts, taking no room when
 * wrapped; no ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the library's loadAd fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
