/*
 * Shows a list of entries fetched from the server's photo_catagory_list endpoint and opens
 * Photo_list for the tapped entry. onCreate loads two banner ads and starts Load_Status only when
 * Wi-Fi or mobile data is up; otherwise it offers to close the screen or open Wi-Fi settings.
 * Load_Status shows a blocking progress dialog and fills the shared catagoryList on a background
 * thread from the JSON reply. It then dismisses the dialog on the UI thread and binds the list
 * through List_Adapter. Each row passes its lc_id and lc_name to Photo_list as intent extras.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Photo_status_cat extends AppCompatActivity {
    String Suid;

    private InterstitialAd interstitial;
    ListView lv;

    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();
    public static final String PREFS_NAME = "Registration";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_cat = "cat";
    private static final String TAG_NAME = "cat_name";
    private static final String TAG_PID = "cat_id";
    private static final String TAG_ADDRESS = "reg_address";
    private static final String TAG_view_SUCCESS= "success";


    private static final String TAG_stat = "stat";
    private static final String TAG_view_task = "task";

    private static final String TAG_dt_view = "dt_view";
    private static final String TAG_dt_download = "dt_download";
    private static final String TAG_down = "down";
    JSONArray catagory = null;

    JSONArray totalview = null;
    /**
     * Created once in onCreate and appended to only by Load_Status.doInBackground; the adapter
     * reads this same list.
     */
    ArrayList<HashMap<String, String>> catagoryList;

    String  Stxttotal;
    String  Stxttotalview;
    String  Stxttotaldowload;
    String  Stxttotaldown;


    TextView txttotal;
    TextView txttotalview;
    TextView txttotaldowload;
    TextView txttotaldown;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        pref.getBoolean("registered", false);
        setContentView(R.layout.activity_photo_status);
        catagoryList=new ArrayList<>();

        // Defaults to the empty string when no "um_id" has been stored, so the log call below
        // never receives null.
        Suid = pref.getString("um_id", "");
        Log.d("user id",Suid);
        AdView avtop= (AdView) findViewById(R.id.pcadViewtop);
        AdView av= (AdView) findViewById(R.id.pcadView);
        // One request object is built and reused to load both the bottom and the top banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        av.loadAd(adRequest);
        avtop.loadAd(adRequest);




        lv= (ListView) findViewById(R.id.stclist);
        // The fetch is started only here, so coming back from Wi-Fi settings leaves the list empty
        // until the screen is created again.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_Status().execute();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(Photo_status_cat.this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK closes this screen, while Settings leaves it open behind
                                    // the settings page.
                                    finish();
                                }
                            })
                    .setNegativeButton("Settings",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(settingsIntent);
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
     * Binds each map of the given list to one row; it keeps the caller's list rather than a copy,
     * so getCount reflects that list's size at each call.
     */
    public class List_Adapter extends BaseAdapter {
        Context context;

        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;

        public List_Adapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            data = arraylist;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated for every position and convertView is ignored, so a recycled
            // view can never show another row's text.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.photo_cat, parent, false);

            // result is a single field shared by all rows and is overwritten on every getView
            // call.
            result = data.get(position);

            TextView ptctid = (TextView) itemView.findViewById(R.id.ptctid);
            TextView ptctitel = (TextView) itemView.findViewById(R.id.ptctitel);


            ptctid.setText(result.get("lc_id"));
            ptctitel.setText(result.get("lc_name"));

            // Copied into finals so the click listener keeps this row's values after result is
            // reassigned for other positions.
            final String cm_id = result.get("lc_id");
            final String cm_name = result.get("lc_name");


            itemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Example: tapping a row built from lc_id "3" and lc_name "Nature" starts
                    // Photo_list with exactly those two extras.
                    Intent il = new Intent(Photo_status_cat.this, Photo_list.class);
                    il.putExtra("lc_id",cm_id);
                    il.putExtra("lc_name", cm_name);
                    startActivity(il);
                }
            });

            return itemView;
        }
    }

    class Load_Status extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Photo_status_cat.this);
            pDialog.setMessage("Loading Status. Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so only onPostExecute or onDestroy closes it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            // The request carries no parameters.
            List<NameValuePair> prm = new ArrayList<NameValuePair>();
            JSONObject json = jParser.makeHttpRequest(SettingsURL.photo_catagory_list, "GET", prm);

            Log.d("All Products: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Any other success value leaves catagoryList unchanged, so the screen binds an
                // empty list.
                if (success == 1) {
                    // Getting Array of categories
                    catagory = json.getJSONArray(TAG_cat);

                    // looping through all categories
                    for (int i = 0; i < catagory.length(); i++) {
                        // getString converts numbers to text, but a missing lc_id or lc_name
                        // throws JSONException, which ends the loop while keeping the rows already
                        // added.
                        JSONObject c = catagory.getJSONObject(i);

                        // Storing each json item in variable
                        String id = c.getString("lc_id");
                        Log.d("lc_id", id);
                        String name = c.getString("lc_name");
                        Log.d("lc_name", name);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("lc_id", id);
                        map.put("lc_name", name);



                        // Example: for the reply
                        // {"success":1,"cat":[{"lc_id":"3","lc_name":"Nature"}]} one map is added
                        // and the list shows one row reading "3" and "Nature".
                        catagoryList.add(map);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the UI thread after doInBackground has finished, so the rows added in the
            // background are visible here; the dialog is closed before binding.
            pDialog.dismiss();

            // Rows are inflated with the application context, not the activity.
            List_Adapter adapt = new List_Adapter(
                    getApplicationContext(), catagoryList);
            // updating listview
            lv.setAdapter(adapt);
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
