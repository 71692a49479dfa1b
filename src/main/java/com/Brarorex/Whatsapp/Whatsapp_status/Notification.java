/*
 * Fetches a list of notifications from a server and shows each one's title and description in a
 * ListView. onCreate sets up the list and two banner ads, then checks connectivity. With a network
 * it starts Load_Status. Otherwise it shows a dialog that either closes the screen or opens Wi-Fi
 * settings. Load_Status shows a blocking progress dialog and requests SettingsURL.Notify in the
 * background, turning each JSON entry into a map in noticList. Back on the UI thread it dismisses
 * the dialog and attaches a List_Adapter over noticList.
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

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity {
    ListView lv;
    private ProgressDialog pDialog;
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_userdata = "userdata";
    String Suid;

    /**
     * One map per notification with keys nm_id, aa_id, nm_title and nm_desc. Load_Status fills it
     * in the background, and List_Adapter reads it only after onPostExecute attaches the adapter.
     */
    ArrayList<HashMap<String, String>> noticList;
    JSONParser jParser = new JSONParser();
    JSONArray notic = null;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Intent intent = getIntent();

        Suid = intent.getStringExtra("userid");
        Log.d("noticusername", Suid);

        // Hashmap for ListView
        noticList = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.noticid);

        ////////////////////////Admob////////////////////////////
        AdView mAdView = (AdView) findViewById(R.id.ntadView);
        AdView mAdViews = (AdView) findViewById(R.id.ntadViewtop);
        // One request object is built and passed to both banners, bottom and top.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdViews.loadAd(adRequest);
        ////////////////////////Admob///////////////////////////

        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_Status().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Notification.this);
            // setCancelable(true) lets the back key close the dialog without either button, which
            // leaves the screen open with no rows.
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection Off").setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("Settings", new DialogInterface.OnClickListener() {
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
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the progress
     * dialog appears before the request and is removed after it.
     */
    class Load_Status extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is a field so onDestroy can dismiss it if the screen closes mid-load;
            // setCancelable(false) keeps it up until onPostExecute.
            pDialog = new ProgressDialog(Notification.this);
            pDialog.setMessage("Load Notification. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting all notifications from url
         */
        protected String doInBackground(String... args) {

            // Building Parameters
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Notify, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Notification: ", json.toString());

            // A JSONException ends the loop, but rows already added to noticList stay and are
            // still shown.
            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Only success equal to 1 reads the array. Any other value leaves noticList empty,
                // and onPostExecute still attaches an adapter that shows no rows.
                if (success == 1) {
                    // notifications found
                    // Getting Array of Notifications
                    notic = json.getJSONArray(TAG_userdata);

                    // looping through all notifications
                    for (int i = 0; i < notic.length(); i++) {
                        // getString throws JSONException when an entry lacks any of the four keys.
                        // So one incomplete entry at index 3 stops the loop with rows 0 to 2 kept.
                        JSONObject c = notic.getJSONObject(i);

                        // Storing each json item in variable
                        String nid = c.getString("nm_id");
                        Log.d("nm_id", nid);
                        String aaid = c.getString("aa_id");
                        Log.d("aa_id", aaid);
                        String title = c.getString("nm_title");
                        Log.d("nm_title ", title);
                        String desc = c.getString("nm_desc");
                        Log.d("nm_desc  ", desc);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("nm_id", nid);
                        map.put("aa_id", aaid);
                        map.put("nm_title", title);
                        map.put("nm_desc", desc);
                        // adding HashList to ArrayList
                        noticList.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns null because onPostExecute takes its data from noticList, not from this
            // value.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            // dismiss the dialog after getting all notifications
            pDialog.dismiss();

            // A new adapter is built after the fetch, so the list shows whatever noticList holds
            // at this moment.
            List_Adapter adapter = new List_Adapter(getApplicationContext(), noticList);
            // updating listview
            lv.setAdapter(adapter);

        }
    }

    /**
     * Adapts a list of notification maps; each row is a list_notify layout filled with the
     * nm_title and nm_desc values.
     */
    public class List_Adapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        /**
         * Holds the map of the row most recently built by getView; every call overwrites it.
         */
        HashMap<String, String> result = new HashMap<String, String>();
        LayoutInflater inflater;

        public List_Adapter(Context context, ArrayList<HashMap<String, String>> history) {
            this.context = context;
            data = history;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up by position in data inside getView, so getItem and getItemId
            // return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView, so no row view is reused
            // while scrolling.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.list_notify, parent, false);

            result = data.get(position);

            TextView txtname = (TextView) itemView.findViewById(R.id.notititel);
            TextView txtdesc = (TextView) itemView.findViewById(R.id.notic);

            txtname.setText(result.get("nm_title"));
            txtdesc.setText(result.get("nm_desc"));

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
