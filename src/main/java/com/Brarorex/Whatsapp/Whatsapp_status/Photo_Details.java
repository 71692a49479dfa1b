/*
 * Shows one photo and lets the user share it, either through the system chooser or straight to one
 * app package. onCreate reads the user id from the "Registration" preferences and the photo's path
 * and id from the intent. It then loads two banner ads, wires both share buttons, loads the image
 * with Picasso and starts Add_View. Both buttons copy the bitmap currently in the ImageView to the
 * same PNG in the external cache and hand it out as a FileProvider content URI. Add_View posts the
 * user and photo ids to SettingsURL.AddPicView in the background.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo_Details extends AppCompatActivity {
    /**
     * Same preferences file name as Photo_list, so both screens read the same um_id.
     */
    public static final String PREFS_NAME = "Registration";
    Context context;

    ImageView image, whatsapp, download, share;
    TextView timer;
    String Simpath, Suid, Simid;

    ArrayList<HashMap<String, String>> arrayList;
    ArrayList<HashMap<String, String>> data;
    int position;
    public int counter = 14;
    Intent intent;
    /**
     * The preview size comes from these: ceil(sqrt(1024 × 768)) = ceil(sqrt(786432)) = ceil(886.8)
     * = 887 pixels per side.
     */
    final int MAX_WIDTH = 1024;
    final int MAX_HEIGHT = 768;
    /**
     * Set true only by Add_View, when the server answers with success 1.
     */
    boolean validate;
    HashMap<String, String> result = new HashMap<String, String>();
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.getBoolean("registered", false);
        setContentView(R.layout.activity_photo__details);
        context = this;

        // Empty string when no um_id was stored; Add_View then posts an empty umid.
        Suid = settings.getString("um_id", "");
        Log.d("user id", Suid);
        // Getting data passed through intent
        Intent intent = getIntent();
        // Both extras come from Photo_list's grid click. im_path is appended to
        // SettingsURL.getimage to form the image URL, and im_id identifies the photo for Add_View.
        Simpath = intent.getStringExtra("im_path");
        Simid = intent.getStringExtra("im_id");
        Log.d("im_id", Simid);

        /*===== Admob banners =======*/
        AdView mAdView = (AdView) findViewById(R.id.pdadView);
        AdView mAdViews = (AdView) findViewById(R.id.pdadViewtop);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdViews.loadAd(adRequest);

        image = (ImageView) findViewById(R.id.ptimage);
        whatsapp = (ImageView) findViewById(R.id.ptwhatsapp);
        share = (ImageView) findViewById(R.id.ptshare);
        timer = (TextView) findViewById(R.id.timer2);

        //image share to ...........
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ImageView holds a BitmapDrawable only once Picasso has loaded the image.
                if (!(image.getDrawable() instanceof BitmapDrawable)) {
                    Toast.makeText(getApplicationContext(), "Image not loaded yet.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap icon = ((BitmapDrawable) image.getDrawable()).getBitmap();
                //Save bitmap
                File myPath = new File(getApplicationContext().getExternalCacheDir(), "whatsapp_status" + ".png");
                // Both buttons write to this one file, so each click overwrites the previous copy.
                // try-with-resources closes the stream even when compress or flush fails.
                try (FileOutputStream fos = new FileOutputStream(myPath)) {
                    // The quality argument has no effect for PNG, which is lossless.
                    icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } catch (IOException e) {
                    // a file that was not written is not shared
                    Toast.makeText(getApplicationContext(), "Image not saved.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The intent is built only after the file was written, because the early return
                // above skips sharing on a write error.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                // a content URI of the app's FileProvider: other apps may not be handed a file:// URI
                Uri uri = FileProvider.getUriForFile(Photo_Details.this, getPackageName() + ".fileprovider", myPath);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(Intent.createChooser(intent, "Share photo"));
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Image not shared.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //ends here...........

        //share to whatsapp........
        whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same guard as the share button: an ImageView without a loaded image holds no
                // BitmapDrawable to copy.
                if (!(image.getDrawable() instanceof BitmapDrawable)) {
                    Toast.makeText(getApplicationContext(), "Image not loaded yet.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap icon = ((BitmapDrawable) image.getDrawable()).getBitmap();
                //Save bitmap
                File myPath = new File(getApplicationContext().getExternalCacheDir(), "whatsapp_status" + ".png");
                try (FileOutputStream fos = new FileOutputStream(myPath)) {
                    icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } catch (IOException el) {
                    Toast.makeText(getApplicationContext(), "Image not saved.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                // setPackage limits the intent to that one app, so no chooser appears. When the
                // app is not installed, startActivity throws ActivityNotFoundException, which the
                // catch turns into a toast.
                intent.setPackage("com.whatsapp");
                // The authority must match the FileProvider registered for this package, and its
                // configured paths must cover the external cache directory, or getUriForFile
                // throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(Photo_Details.this, getPackageName() + ".fileprovider", myPath);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Kindly install whatsapp first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //ends here........

        int size = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));

        // Load a downscaled, rotated preview first, then the full image
        Picasso.with(context)
                .load(SettingsURL.getimage + Simpath)
                .skipMemoryCache()
                .resize(size, size)
                .rotate(90)
                .into(image);
        // Both requests target the same ImageView; this one loads the image without resize or
        // rotation.
        Picasso.with(context).load(SettingsURL.getimage + Simpath).into(image);
        Log.d("image link list ", "url : " + SettingsURL.getimage + Simpath);
        // Each run of onCreate posts one view record, and nothing waits for its result.
        new Add_View().execute();
        //ends here..........................................
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * onPreExecute and onPostExecute do no UI work, so the screen stays usable while the request
     * runs.
     */
    class Add_View extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Records a view of this photo for the user
         */
        protected String doInBackground(String... args) {

            Log.d("Before Caling", "Before Caling...." + SettingsURL.AddPicView);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("umid", Suid));
            params.add(new BasicNameValuePair("imid", Simid));
            Log.d("After Caling", " After Caling...." + SettingsURL.AddPicView);
            JSONObject json = jsonParser.makeHttpRequest(SettingsURL.AddPicView, "POST", params);
            try {
                // success is read before message, so a reply without a message key throws and
                // skips the check. For example, {"success":1} leaves validate false.
                int success = json.getInt("success");
                String message = json.getString("message");
                Log.d("Message", message);
                // Checking for SUCCESS TAG
                Log.d("After Then ", "" + success);
                if (success == 1) {
                    validate= true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("erorr ", e.getMessage());
            }
            return null;
        }


        protected void onPostExecute(String file_url) {
        }
    }
}
