/*
 * Shows the signed-in user's wallet counts in four text fields. onCreate reads the user id from
 * the Intent, loads two banners and an interstitial that is shown as soon as it loads, and starts
 * Load_Wallet when a network is available. Load_Wallet sends the user id in a POST request and
 * reads the first object of the "product" array into four string fields. On the UI thread it then
 * writes them into the text fields.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wallet extends AppCompatActivity {

    ArrayList<HashMap<String, String>> catagoryList;
    ListView lv;
    /**
     * join, login, ref and gifft are written by the background task and read in onPostExecute.
     * They stay null if the request fails.
     */
    String Scatid,Suid, join, login, ref, gifft;
    TextView txtid, txtjoinid, txtrefeid, txtdaillyid, txtgiftid;
    JSONParser jParser = new JSONParser();
    JSONArray wallet = null;
    private ProgressDialog pDialog;

    private InterstitialAd interstitial;

    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_product = "product";
    private static final String TAG_joins = "joins";
    private static final String TAG_ref = "ref";
    private static final String TAG_login = "login";
    private static final String TAG_gift = "gift";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        Intent i = getIntent();
        Suid = i.getStringExtra("userid");
        Log.d("walletusername", Suid);
        catagoryList = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.walletid);
        txtjoinid=(TextView)findViewById(R.id.wljoinid);
        txtrefeid=(TextView)findViewById(R.id.wlrefeid);
        txtdaillyid=(TextView)findViewById(R.id.wldaillyid);
        txtgiftid=(TextView)findViewById(R.id.wlwgiftid);


        AdView mAdView = (AdView)findViewById(R.id.wladView);
        AdView mAdViewtop = (AdView)findViewById(R.id.wladViewtop);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        mAdViewtop.loadAd(adRequest);

        // The listener shows the interstitial as soon as it finishes loading, so it appears
        // without any user action.
        interstitial = new InterstitialAd(Wallet.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });


        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {



            // Offline, OK closes the screen, and Settings leaves it open with empty fields because
            // the load does not start again.
            new  Load_Wallet().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Wallet.this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            }
                    )
                    .setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Background Async Task to load the user's wallet by making HTTP Request
     */
    class Load_Wallet extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Wallet.this);
            pDialog.setMessage("Loading Your Wallet. Please wait...");
            pDialog.setIndeterminate(false);
            // Because the dialog is cancelable, the back key closes it while the request keeps
            // running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * getting the wallet from url
         */
        protected String doInBackground(String... args) {
            try {
                // Building Parameters

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // The user id goes to the server under the key umid.
                params.add(new BasicNameValuePair("umid", Suid));


                // getting JSON string from URL
                JSONObject json = jParser.makeHttpRequest(SettingsURL.wallet, "POST", params);

                Log.d("URL", SettingsURL.wallet);

                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // If success is not 1, the four fields stay null. A missing key or an empty
                // "product" array throws JSONException, which is caught, with the same result.
                if (success == 1) {
                    // wallet found
                    JSONArray product = json.getJSONArray(TAG_product);

                    // Getting first object
                    JSONObject c = product.getJSONObject(0); // one object


                    // Storing each json item in variable
                    join = c.getString(TAG_joins);
                    login = c.getString(TAG_login);
                    ref = c.getString(TAG_ref);
                    gifft = c.getString(TAG_gift);


                }

            } catch (JSONException e) {
                e.printStackTrace();



            }

            return null;
        }

        /**
         * Runs after the background work, whether it succeeded or not. Null values leave the
         * fields empty.
         */
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();

            // showing the value in form fields
            txtjoinid.setText(join);
            txtrefeid.setText(ref);
            // The login value fills the field with the daily id (wldaillyid), and gifft fills the
            // gift field.
            txtdaillyid.setText(login);
            txtgiftid.setText(gifft);

        }
    }

    @Override
    protected void onDestroy() {
        // a progress dialog must not outlive this screen's window
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
