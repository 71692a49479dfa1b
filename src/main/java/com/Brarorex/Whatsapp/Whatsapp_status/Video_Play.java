/*
 * Plays the video whose location comes in the launching Intent's path extra, using a VideoView
 * with a MediaController. onCreate also loads an interstitial ad, and its listener shows the ad as
 * soon as it finishes loading. The ad and the video start independently, so the ad can appear
 * during playback.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class Video_Play extends AppCompatActivity {
    public static final String PREFS_NAME = "Registration";

    VideoView play;

    ImageView tdcopy,tdshare;
    TextView timer;
    public int  counter = 14;
    private ProgressDialog pDialog;
    JSONParser jsonParser =new JSONParser();

    String Suid;
    boolean validate = false;
    ArrayList<HashMap<String, String>> arrayList;
    private InterstitialAd interstitial;
    String vmpath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__play);
        play = (VideoView) findViewById(R.id.playid);
        timer =(TextView)findViewById(R.id.timer3);

        vmpath=getIntent().getStringExtra("path");

        final MediaController mediaCtrl;
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // The ad unit id is taken from a string resource.
        interstitial = new InterstitialAd(Video_Play.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest1);
        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }

        });
        mediaCtrl = new MediaController(this);
        // The anchor places the playback controls over the VideoView.
        mediaCtrl.setAnchorView(play);
        Uri vidUri = Uri.parse(vmpath);
        play.setMediaController(mediaCtrl);
        play.start();
        play.getBufferPercentage();
        // The URI is parsed from the path extra exactly as it was passed in.
        play.setVideoURI(vidUri);
        play.requestFocus();
    }

    public void displayInterstitial() {
        // show is called only once the ad reports that it is loaded; otherwise nothing happens.
        if (interstitial.isLoaded()) {

            interstitial.show();
        }
    }
}
