/*
 * Shows the videos of one category and lets the user play or save each one. onCreate reads the
 * category from the Intent extras and starts Load_Status_list only when a network is available.
 * Load_Status_list runs a GET request on a background thread and turns each returned video into a
 * map in videoList and a GridItem in mGridData. On the UI thread it then binds List_Adapter to the
 * grid. In each row, the download button saves the file under a "Whatsapp Status" folder in
 * external storage, and tapping the row opens Video_Play with the video's URL.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_list extends AppCompatActivity {
    public List_Adapter adapter;

    public static final String PREFS_NAME = "Registration";

    /**
     * One map per video with the keys vm_id, vm_name, vm_thumb and vm_path, where vm_path holds
     * the full URL. The background task fills it and List_Adapter reads it, so onCreate must
     * create it before execute() is called, as it does.
     */
    ArrayList<HashMap<String, String>> videoList;
    /**
     * Holds the name of the last video parsed, because each pass of the loop overwrites it.
     */
    String vm_name;
    TextView txtid;
    String Scatid, Scatname, Stxttotalview, Stxttotaldown, Stxttotal, Stxttotaldowload, pid, Suid;
    JSONParser jParser = new JSONParser();
    JSONArray video = null;
    private ProgressDialog pDialog;

    private Context context;
    private Activity activity;

    private static final int PERMISSION_REQUEST_CODE = 1;
    String wantPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int pick = 100;

    private InterstitialAd interstitial;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder build;
    int id = 1;
    /**
     * Lowered by the timer after each successful download and never reset, so repeated downloads
     * keep lowering it.
     */
    public int counter = 5;
    /**
     * A 0/1 flag set on the background thread and read in onPostExecute. It becomes 1 as soon as
     * one video has been parsed and is never set back to 0.
     */
    int result = 0;

    /**
     * One GridItem per video, carrying only its thumbnail value. It is handed to GridViewAdapter
     * while empty and filled in the background.
     */
    private ArrayList<GridItem> mGridData;
    private GridViewAdapter mGridAdapter;
    private GridView lv;
    private GridView mGridView;

    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_view_SUCCESS = "success";
    private static final String TAG_down = "down";
    private static final String TAG_view_task = "task";
    private static final String TAG_stat = "stat";
    private static final String TAG_Video = "userdata";
    private static final String TAG_dt_view = "dt_view";
    private static final String TAG_dt_download = "dt_download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.getBoolean("registered", false);

        setContentView(R.layout.activity_video_list);

        Intent i = getIntent();
        // Video_status puts both extras when a category row is tapped. Only Scatname is sent to
        // the server; Scatid is only logged.
        Scatid = i.getStringExtra("lc_id");
        Scatname = i.getStringExtra("lc_name");
        Log.d("id", Scatid);

        final AdView mAdView = (AdView)findViewById(R.id.vladView);
        AdView mAdViewtop = (AdView)findViewById(R.id.vladViewtop);
        // A single AdRequest serves both banners.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        mAdViewtop.loadAd(adRequest);
        lv = (GridView) findViewById(R.id.vdlist);
        mGridData = new ArrayList<>();
        mGridAdapter = new GridViewAdapter(this, R.layout.list_photoview, mGridData);
        // The grid first shows GridViewAdapter over the still empty mGridData, and onPostExecute
        // later puts List_Adapter in its place.
        lv.setAdapter(mGridAdapter);
        videoList = new ArrayList<HashMap<String, String>>();

        // Loading starts only on the online path. When offline, OK closes the screen, while
        // Settings opens Wi-Fi settings and leaves this screen open with no list, because nothing
        // starts the load again on return.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {


            new Load_Status_list().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Video_list.this);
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
     * Fetches the category's videos. doInBackground fills mGridData and videoList, and
     * onPostExecute binds them on the UI thread.
     */
    class Load_Status_list extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field so onDestroy can dismiss it. Because it is cancelable,
            // the back key closes it while the request keeps running.
            pDialog = new ProgressDialog(Video_list.this);
            pDialog.setTitle("Loading.........");
            pDialog.setMessage("video list...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * getting the video list from url
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The request carries only the category name, under the key lc_name.
            params.add(new BasicNameValuePair("lc_name", Scatname));
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Video_list, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // videos found
                    // Getting Array of Videos
                    video = json.getJSONArray(TAG_Video);


                    // looping through All Videos
                    for (int i = 0; i < video.length(); i++) {
                        // Each entry must have vm_id, vm_thumb, vm_name and vm_path. If one is
                        // missing, getString throws and ends the loop, but entries added before it
                        // stay in both lists and result stays 1 if any were added.
                        JSONObject c = video.getJSONObject(i);

                        // Storing each json item in variable
                        String vid = c.getString("vm_id");
                        Log.d("vm_id", vid);
                        String thumb = c.getString("vm_thumb");
                        Log.d("vm_thumb", thumb);
                        vm_name = c.getString("vm_name");
                        Log.d("vm_name", vm_name);
                        String vmpath = c.getString("vm_path");
                        // The URL kept in the map is a fixed server prefix followed by vm_path.
                        // The download and Video_Play both use this full URL.
                        String vmurl = "http://videos.example/" + vmpath;
                        Log.d("vm_path", vmurl);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("vm_id", vid);
                        map.put("vm_name", vm_name);
                        map.put("vm_thumb", thumb);
                        map.put("vm_path", vmurl);

                        GridItem item = new GridItem();

                        //Setting up the images to Grid Adapter
                        item.setImage(thumb);
                        mGridData.add(item);

                        // Worked case: with success 1 and three videos, result becomes 1 on the
                        // first pass. With success 0 or an empty array, it stays 0 and the failure
                        // toast is shown.
                        result = 1;


                        // adding HashList to ArrayList
                        videoList.add(map);

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // The check reads result, not the size of the lists, so it depends on the flag set in
            // doInBackground.
            if (result == 1) {
                //Setting up the images from grid adapter
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(Video_list.this, "Failed to fetch Video List!", Toast.LENGTH_SHORT).show();
            }

            // This replaces mGridAdapter on the same GridView, so the rows shown come from
            // videoList through List_Adapter.
            List_Adapter adapter = new List_Adapter(
                    getApplicationContext(),
                    videoList);
            lv.setAdapter(adapter);
        }
    }

    /**
     * --------------List Adapter --------------------
     */
    public class List_Adapter extends BaseAdapter {

        ImageLoader imageLoader;
        Context context;
        ArrayList<HashMap<String, String>> data;
        HashMap<String, String> result = new HashMap<String, String>();
        LayoutInflater inflater;

        public List_Adapter(Context context,
                              ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
            imageLoader = new ImageLoader(context);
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

            int pixelCount = 512 * 1536;
            // maxPixel is the side of a square with about the same area: 512 * 1536 = 786432, its
            // square root is about 886.8, and the ceiling gives 887.
            int maxPixel = (int) Math.ceil(Math.sqrt(pixelCount));

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated on every call, and convertView is not reused.
            View itemView = inflater.inflate(R.layout.list_video, parent, false);
            // Get the position
            result = data.get(position);

            final ImageView download = (ImageView) itemView.findViewById(R.id.download);
            TextView vname = (TextView) itemView.findViewById(R.id.videoname);
            ImageView thumbanil = (ImageView) itemView.findViewById(R.id.VideoView);

            final String videoName = result.get("vm_name");
            vname.setText(videoName);

            // The thumbnail URL is SettingsURL.getimage followed by the row's vm_thumb value.
            Picasso.with(context).load(SettingsURL.getimage + result.get("vm_thumb")).skipMemoryCache()
                    .resize(maxPixel, maxPixel)
                    .rotate(90f)
                    .into(thumbanil);


            Picasso.with(context).load(SettingsURL.getimage + result.get("vm_thumb"))
                    .into(thumbanil);

            Log.d("image link list ", "url : " + SettingsURL.getimage + result.get("vm_thumb"));


            // This is the full URL built in doInBackground. The download and the Video_Play screen
            // both use it.
            final String vmpath = result.get("vm_path");

            Log.d("From Thumbnail VMID", result.get("vm_path"));


            download.setOnClickListener(new View.OnClickListener() {

                // checkSelfPermission and requestPermissions on an Activity exist only from API
                // 23.
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {

                    mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    build = new NotificationCompat.Builder(Video_list.this);
                    build.setContentTitle("Download")
                            .setContentText("Download in progress");

                    Toast.makeText(getApplicationContext(), "Video downloading...", Toast.LENGTH_SHORT).show();


                    // Sets a StrictMode thread policy with permitAll on the UI thread, so from
                    // here on no disk or network call on that thread is flagged.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // Without the storage permission, this tap only shows the system prompt and
                    // returns, so the download does not start on this tap.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                        return;
                    }
                    //save the video locally, off the UI thread; the timer starts once it is saved
                    new AsyncTask<String, String, Boolean>() {
                        @Override
                        protected Boolean doInBackground(String... args) {
                            try {
                                // The folder is the external storage root followed by "Whatsapp
                                // Status".
                                String root = Environment.getExternalStorageDirectory() + File.separator + "Whatsapp Status";
                                File myDir = new File(root); // Download directory.
                                // mkdir creates only the last folder level. If that folder already
                                // exists, the call does nothing and the code goes on.
                                myDir.mkdir(); //create directory.

                                File outFile = new File(myDir, videoName);
                                // Refuses names that resolve outside the folder. For example,
                                // "../clip.mp4" resolves to the folder's parent, the prefix test
                                // fails, the IOException is caught below, and the user sees
                                // "Download Failed".
                                if (!outFile.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                                    throw new IOException("Invalid file name: " + videoName);
                                }

                                // A malformed vmpath throws MalformedURLException, which is an
                                // IOException, so it also ends in false.
                                URL u = new URL(vmpath);

                                // Open the connection
                                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                                c.setRequestMethod("GET");
                                c.connect();

                                // The file is opened once the answer has come, so a failed request
                                // leaves an earlier download of the same name as it was.
                                // Read the content and write it to file
                                try (InputStream in = c.getInputStream();
                                     FileOutputStream f = new FileOutputStream(outFile)) {
                                    byte[] buffer = new byte[1024];


                                    int len1 = 0;

                                    // read returns -1 at the end of the stream, and each pass
                                    // writes only the bytes read. For example, a 2500-byte file is
                                    // written in parts of 1024, 1024 and 452 bytes.
                                    while ((len1 = in.read(buffer)) > 0) {
                                        f.write(buffer, 0, len1);
                                    }
                                } finally {
                                    // The connection is closed whether or not the copy succeeds.
                                    c.disconnect();
                                }
                                return true;
                            } catch (IOException e) {
                                // Failures, including a refused name, are logged and told to the user.
                                Log.d("Error....", e.toString());
                                return false;
                            }
                        }

                        @Override
                        protected void onPostExecute(Boolean saved) {
                            // Runs on the UI thread, so the toast can be shown from here.
                            if (!saved) {
                                Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // With four seconds and one-second ticks, onTick lowers counter three or
                            // four times before the toast.
                            new CountDownTimer(4 * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    counter--;
                                }

                                public void onFinish() {
                                    Toast.makeText(getApplicationContext(), "Download Complete", Toast.LENGTH_SHORT).show();

                                }
                            }.start();
                        }
                    }.execute();

                }


            });

            // Tapping anywhere else in the row opens Video_Play with the video's full URL as the
            // "path" extra.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Video_list.this, Video_Play.class);
                    intent.putExtra("path", vmpath);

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
