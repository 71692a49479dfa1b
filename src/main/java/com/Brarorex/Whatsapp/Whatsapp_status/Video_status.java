/*
 * Lists the video status categories and opens Video_list for the one tapped. onCreate reads the
 * user id from the Intent and starts Load_Status when a network is available. Load_Status fetches
 * the categories with a GET request that has no parameters, and stores each one as a map with
 * lc_id and lc_name in catagoryList. On the UI thread it then binds List_Adapter to the ListView.
 * Tapping a row passes that row's id and name as the lc_id and lc_name extras, which are the ones
 * Video_list reads.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_status extends AppCompatActivity {

    /**
     * One map per category with the keys lc_id and lc_name. It is filled on the background thread
     * and read by List_Adapter only after onPostExecute binds it.
     */
    ArrayList<HashMap<String, String>> catagoryList;
    ListView lv;
    String Suid ;
    TextView txttotalview, txttotaldown, txttotal, txttotaldowload;
    String Stxttotalview, Stxttotaldown, Stxttotal, Stxttotaldowload;
    JSONParser jParser = new JSONParser();
    JSONArray catagory = null;
    private ProgressDialog pDialog;
    private InterstitialAd interstitial;


    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_view_SUCCESS = "success";
    private static final String TAG_cat = "cat";
    private static final String TAG_view_task = "task";
    private static final String TAG_dt_view = "dt_view";
    private static final String TAG_dt_download = "dt_download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_status);

        AdView mAdView = (AdView)findViewById(R.id.vcadView);
        AdView mAdViewtop = (AdView)findViewById(R.id.vcadViewtop);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        mAdViewtop.loadAd(adRequest);

        catagoryList = new ArrayList<HashMap<String, String>>();
        Intent i = getIntent();
        // The user id is only logged here and is not sent with the request.
        Suid = i.getStringExtra("userid");
        Log.d("statuscatusername", Suid);
        lv = (ListView) findViewById(R.id.vidclist);

        // Offline, OK closes the screen, while Settings opens Wi-Fi settings and leaves this
        // screen with an empty list, since nothing starts the load again on return.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {


            new Load_Status().execute();
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Video_status.this);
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
            android.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }


    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    class Load_Status extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Video_status.this);
            pDialog.setMessage("Loading Status. Please wait...");
            pDialog.setIndeterminate(false);
            // Because it is not cancelable, the dialog stays until onPostExecute or onDestroy
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting all categories from url
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The request sends no parameters, so every user gets the same list.
            JSONObject json = jParser.makeHttpRequest(SettingsURL.photo_catagory_list, "GET", params);
            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // categories found
                    // Getting Array of Categories
                    catagory = json.getJSONArray(TAG_cat);


                    // looping through All Categories
                    for (int i = 0; i < catagory.length(); i++) {
                        // Each entry must have lc_id and lc_name. A missing key throws and ends
                        // the loop, but categories added before it are kept.
                        JSONObject c = catagory.getJSONObject(i);

                        // Storing each json item in variable
                        String id = c.getString("lc_id");
                        Log.d("lc_id",id);
                        String name = c.getString("lc_name");
                        Log.d("lc_name",name);



                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("lc_id", id);
                        map.put("lc_name", name);

                        // adding HashList to ArrayList
                        catagoryList.add(map);

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();

            // The adapter is bound whether or not the request succeeded, so a failure shows an
            // empty list without any message.
            List_Adapter adapter = new List_Adapter(
                    getApplicationContext(),
                    catagoryList);
            lv.setAdapter(adapter);
        }
    }

    /**
     * --------------List Adapter --------------------
     */
    public class List_Adapter extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> data;
        HashMap<String, String> result = new HashMap<String, String>();
        LayoutInflater inflater;

        public List_Adapter(Context context,
                            ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated on every call, and convertView is not reused.
            View itemView = inflater.inflate(R.layout.photo_cat, parent, false);
            // Get the position
            result = data.get(position);

            TextView catidd = (TextView) itemView.findViewById(R.id.ptctid);
            TextView catname = (TextView) itemView.findViewById(R.id.ptctitel);
            catidd.setText(result.get("lc_id"));
            catname.setText(result.get("lc_name"));

            // result is an adapter field that later getView calls overwrite, so the click listener
            // captures final copies of this row's id and name.
            final String cm_id = result.get("lc_id");
            final String cm_name = result.get("lc_name");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra keys must match the ones Video_list reads in onCreate.
                    Intent intent = new Intent(Video_status.this, Video_list.class);
                    intent.putExtra("lc_id", cm_id);
                    intent.putExtra("lc_name", cm_name);
                    startActivity(intent);
                }
            });

            return itemView;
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
