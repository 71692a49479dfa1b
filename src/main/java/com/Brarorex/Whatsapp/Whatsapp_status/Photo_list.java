/*
 * Shows the photos of one category as a grid of thumbnails and opens Photo_Details for a tapped
 * photo. onCreate attaches an empty GridViewAdapter and loads two banners plus an interstitial
 * that is shown as soon as it loads. It then starts Load_Status_list, or, when offline, shows a
 * dialog. Load_Status_list requests SettingsURL.Photo_list by category name behind a progress
 * dialog and fills mGridData and photoList. It then replaces the grid's adapter with a
 * List_Adapter over photoList, whose cells load thumbnails with Picasso and launch the detail
 * screen.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo_list extends AppCompatActivity {
    private static final String TAG = Photo_list.class.getSimpleName();
    private GridView mGridView;
    private GridViewAdapter mGridAdapter;
    private ArrayList<GridItem> mGridData;
    // List view
    private GridView lv;

    /**
     * Becomes 1 once at least one photo has been parsed. It stays 0 when success is not 1, the
     * array is empty, or the first entry fails to parse, and onPostExecute then shows the failure
     * toast.
     */
    int result = 0;
    TextView txtid;
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_userdata = "userdata";
    private static final String TAG_view_task = "task";

    // Statistics
    private static final String TAG_stat = "stat";
    private static final String TAG_down = "down";
    private static final String TAG_dt_download = "dt_download";
    private static final String TAG_view_SUCCESS = "success";
    private static final String TAG_dt_view = "dt_view";

    private static final String TAG_PID = "cat_id";
    private static final String TAG_NAME = "cat_name";
    private static final String TAG_ADDRESS = "reg_address";
    public static final String PREFS_NAME = "Registration";

    private ProgressDialog pDialog;
    String pid;
    String Scatid, Scatname;
    String Suid;

    /**
     * One map per photo with im_id, im_path and im_thumb; List_Adapter reads it by position.
     */
    ArrayList<HashMap<String, String>> photoList;
    JSONParser jParser = new JSONParser();
    JSONArray photo = null;
    JSONArray totalview = null;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.getBoolean("registered", false);
        setContentView(R.layout.activity_photo_list);

        Suid = settings.getString("um_id", "");
        Log.d("user id", Suid);

        lv = (GridView) findViewById(R.id.gridView);

        mGridData = new ArrayList<>();
        // Attached so the grid has an adapter while loading; onPostExecute replaces it.
        mGridAdapter = new GridViewAdapter(this, R.layout.list_photoview, mGridData);
        lv.setAdapter(mGridAdapter);

        // Getting data passed through intent
        Intent intent = getIntent();
        Scatid = intent.getStringExtra("lc_id");

        // The photo request filters by this name; lc_id is not sent.
        Scatname = intent.getStringExtra("lc_name");

        /*===== Admob =======*/
        AdView mAdView = (AdView) findViewById(R.id.pladView);
        AdView mAdViews = (AdView) findViewById(R.id.pladViewtop);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdViews.loadAd(adRequest);

        // The interstitial reuses the banners' request. Its listener shows it as soon as it
        // finishes loading, with no user action, possibly while the progress dialog is up.
        interstitial = new InterstitialAd(Photo_list.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        // Hashmap for ListView
        photoList = new ArrayList<HashMap<String, String>>();
        // Loading starts only here, so coming back from Wi-Fi settings does not start it.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_Status_list().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Photo_list.this);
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

    /**
     * Shows the ad only once it reports loaded; a call before that does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The pre and post steps run on the UI thread, so the blocking progress dialog stays up for
     * exactly the background request.
     */
    class Load_Status_list extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so only onPostExecute or onDestroy removes it.
            pDialog = new ProgressDialog(Photo_list.this);
            pDialog.setMessage("Loading Photo list. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting all photos of the category from url
         */
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only the category name is sent, as a GET parameter.
            params.add(new BasicNameValuePair("lc_name", Scatname));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Photo_list, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            // A JSONException, such as an entry missing im_thumb, ends the loop. Entries already
            // added to both lists stay and are shown.
            try {
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // photos found
                    // Getting Array of Photos
                    photo = json.getJSONArray(TAG_userdata);

                    // looping through all photos
                    for (int i = 0; i < photo.length(); i++) {
                        JSONObject c = photo.getJSONObject(i);

                        // Storing each json item in variable
                        String id = c.getString("im_id");
                        Log.d("im_id", id);

                        String path = c.getString("im_path");
                        Log.d("im_path", path);

                        String thumbnailUrl = c.getString("im_thumb");
                        Log.d("im_thumb", thumbnailUrl);
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put("im_id", id);
                        map.put("im_path", path);
                        map.put("im_thumb", thumbnailUrl);
                        // Only the raw im_thumb value is passed to setImage, without the
                        // SettingsURL.getimage prefix that List_Adapter adds.
                        GridItem item = new GridItem();
                        item.setImage(thumbnailUrl);
                        // Each photo is added to both mGridData and photoList in the same
                        // order, so index i refers to the same photo in both lists.
                        mGridData.add(item);
                        result = 1;

                        // adding HashList to ArrayList
                        photoList.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            // dismiss the dialog after getting all photos
            pDialog.dismiss();
            // result 1 means at least one photo was parsed. Otherwise the toast appears, and an
            // empty List_Adapter is still attached below.
            if (result == 1) {
                mGridAdapter.setGridData(mGridData);

            } else {
                Toast.makeText(Photo_list.this, "Failed to fetch Photo List!", Toast.LENGTH_SHORT).show();
            }

            // This adapter replaces mGridAdapter on the same grid, so the cells come from
            // photoList. The setGridData call above goes to an adapter that is no longer attached
            // after this line.
            List_Adapter adapter = new List_Adapter(getApplicationContext(), photoList);
            // updating grid
            lv.setAdapter(adapter);

        }
    }

    /**
     * Grid adapter built from photoList. Each cell loads the thumbnail and opens the full photo
     * on tap.
     */
    public class List_Adapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        HashMap<String, String> result = new HashMap<String, String>();
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public List_Adapter(Context context, ArrayList<HashMap<String, String>> history) {
            this.context = context;
            data = history;
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Cells read their data by position from data in getView, so these return fixed
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ceil(sqrt(786432)) = ceil(886.8) = 887, the same preview size Photo_Details computes
            // from 1024 × 768.
            int size = (int) Math.ceil(Math.sqrt(786432));
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new cell is inflated on every call; convertView is not reused.
            View itemView = inflater.inflate(R.layout.list_photoview, parent, false);
            ImageView image = (ImageView) itemView.findViewById(R.id.iv_Grid);
            result = data.get(position);
            // Copied into finals because the click listener runs later, while the shared result
            // field is overwritten by every getView call.
            final String Surl = result.get("im_path");
            final String imid = result.get("im_id");

            Picasso.with(context)
                    .load(SettingsURL.getimage + result.get("im_thumb"))
                    .skipMemoryCache()
                    .resize(size, size)
                    .rotate(90)
                    .into(image);
            // Same thumbnail again, without resize or rotation, into the same ImageView.
            Picasso.with(context).load(SettingsURL.getimage + result.get("im_thumb")).into(image);
            Log.d("image link list ", "url : " + SettingsURL.getimage + result.get("im_thumb"));

            image.setOnClickListener(new View.OnClickListener() {

                // Take user to Detail
                @Override
                public void onClick(View v) {
                    // Photo_Details reads these two extras in onCreate. im_path becomes its image
                    // URL, and its Add_View posts im_id.
                    Intent intent = new Intent(Photo_list.this, Photo_Details.class);
                    intent.putExtra("im_path", Surl);
                    intent.putExtra("im_id", imid);
                    startActivity(intent);
                }

            });
            //ends here..........................................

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
