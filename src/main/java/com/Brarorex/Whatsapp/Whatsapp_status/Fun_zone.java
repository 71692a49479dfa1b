/*
 * Shows a list of downloadable videos fetched as JSON from a server, with banner and interstitial
 * ads around it. onCreate sets up the ads and the grid, then starts Load_Status_list only when a
 * network is available. That task turns each entry into a map in videoList and a GridItem in
 * mGridData, and on completion installs List_Adapter over videoList as the grid's adapter. Each
 * row can save its file into a "Whatsapp Status" folder on external storage through a background
 * task, or open Video_Play with the file's URL. pDialog is shared between the loading task and
 * onDestroy.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fun_zone extends AppCompatActivity {

    String pid;
    String fz_name;
    String Suid;
    /**
     * Set to 1 by Load_Status_list once at least one entry has been parsed; onPostExecute reads it
     * to choose between filling the grid data and showing a failure toast, so it stays 0 for an
     * empty list or a failed parse.
     */
    int result = 0;

    JSONParser jParser = new JSONParser();

    private ProgressDialog pDialog;
    /**
     * One map per entry with the keys fz_name, fz_id, fz_thumb and fz_path; it is filled on the
     * background thread and handed to an adapter only in onPostExecute, after the loop has ended.
     */
    ArrayList<HashMap<String, String>> videoList;
    public Video_list.List_Adapter adapter;
    private InterstitialAd interstitial;

    private static final String TAG_SUCCESS = "success";

    private static final String TAG_Video = "userdata";


    /**
     * Starts at 5 and each tick of the download timer lowers it by one; it is never reset, so
     * every completed download lowers it further.
     */
    public int counter = 5;

    // videos JSONArray
    JSONArray video = null;

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * One GridItem per entry, holding only the thumbnail; it reaches mGridAdapter through
     * setGridData only when result is 1.
     */
    private ArrayList<GridItem> mGridData;
    private GridView mGridView;
    private GridViewAdapter mGridAdapter;
    private GridView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_zone);

        AdView adView_bottom = (AdView) findViewById(R.id.fzadView);
        AdView adView_top = (AdView) findViewById(R.id.fzadViewtop);

        // One AdRequest serves both banners and the interstitial.
        AdRequest adRequests = new AdRequest.Builder().build();
        adView_bottom.loadAd(adRequests);
        adView_top.loadAd(adRequests);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequests);

        // The interstitial is shown as soon as it finishes loading, so it can appear over the list
        // at any point after onCreate.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        lv = (GridView) findViewById(R.id.funlist);

        mGridData = new ArrayList<>();

        // The grid starts with an empty GridViewAdapter, so it has an adapter before any data
        // arrives.
        mGridAdapter = new GridViewAdapter(this, R.layout.list_photoview, mGridData);

        lv.setAdapter(mGridAdapter);

        videoList = new ArrayList<HashMap<String, String>>();




        // The list is requested only here in onCreate. Without a connection, the dialog's OK
        // button closes the screen, and Settings opens the Wi-Fi settings while the screen stays
        // open with nothing loaded.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_Status_list().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Fun_zone.this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.").setTitle("Internet Connection Off").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
     * Builds one list_video row per map in data; getItem and getItemId return null and 0, so rows
     * are reached only through getView's position.
     */
    public class List_Adapter extends BaseAdapter {

        ImageLoader imageLoader;
        HashMap<String, String> result = new HashMap<String, String>();
        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        /**
         * Start BaseAdapeter
         **/
        public List_Adapter(Context c, ArrayList<HashMap<String, String>> d) {

            context = c;
            data = d;
            imageLoader = new ImageLoader(context);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        /**
         * A new row is inflated on every call because convertView is never reused. The shared
         * result field points at this row's map only until the next getView call, which is why
         * name and fz_path are copied into locals that the listeners capture.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // ceil(sqrt(768 * 1024)) = ceil(sqrt(786432)) = ceil(886.8...) = 887, the square size
            // in pixels that the first thumbnail load resizes to.
            int size = (int) (Math.ceil(Math.sqrt(768 * 1024)));

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.list_video, parent, false);
            result = data.get(position);

            ImageView download = (ImageView) itemView.findViewById(R.id.download);
            TextView vname = (TextView) itemView.findViewById(R.id.videoname);
            ImageView thumb = (ImageView) itemView.findViewById(R.id.VideoView);

            // name of this row's item, used for the label and the saved file
            final String name = result.get("fz_name");
            vname.setText(name);

            // The thumbnail URL is SettingsURL.getimage followed by the entry's fz_thumb; two
            // loads target the same thumb view, and the second one, without resize or rotation, is
            // the later request for that view.
            Picasso.with(context).load(SettingsURL.getimage + result.get("fz_thumb")).skipMemoryCache().resize(size, size).rotate(90).into(thumb);
            Picasso.with(context).load(SettingsURL.getimage + result.get("fz_thumb")).into(thumb);

            Log.d("image link list ", "url : " + SettingsURL.getimage + result.get("fz_thumb"));

            String fz_path = result.get("fz_path");

            Log.d("From Thumbnail VMID", result.get("fz_path"));
            download.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {

                    Toast.makeText(getApplicationContext(), "Video downloading...", Toast.LENGTH_SHORT).show();

                    // Relaxes the calling thread's StrictMode policy to permit all operations; the
                    // network and file work itself runs in the AsyncTask below.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    // checkSelfPermission and requestPermissions need API 23, hence @RequiresApi.
                    // Without the storage permission, this tap only asks for it and returns, so no
                    // download starts from this click.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                        return;
                    } else {
                        // the file is fetched off the UI thread; the timer starts once it is saved
                        new AsyncTask<String, String, Boolean>() {
                            @Override
                            protected Boolean doInBackground(String... args) {
                                try {
                                    // Files go to a "Whatsapp Status" folder at the root of
                                    // external storage; mkdir's result is ignored, so a folder
                                    // that already exists is fine.
                                    String PATH = Environment.getExternalStorageDirectory() + File.separator + "Whatsapp Status";
                                    File file = new File(PATH);
                                    file.mkdir();
                                    File outFile = new File(file, name);
                                    // The canonical path must lie inside the folder. A name such
                                    // as "../x" resolves outside it, fails this test, and ends as
                                    // an IOException, false and a "Download Failed" toast.
                                    if (!outFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                                        throw new IOException("Invalid file name: " + name);
                                    }
                                    // fz_path already holds the full URL built in
                                    // Load_Status_list.
                                    URL url = new URL(fz_path);
                                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                                    c.setRequestMethod("GET");
                                    c.connect();

                                    // the file is opened once the answer has come, so a failed request leaves
                                    // an earlier download of the same name as it was
                                    try (InputStream in = c.getInputStream();
                                         FileOutputStream f = new FileOutputStream(outFile)) {
                                        // Copies in 1024-byte chunks until read returns -1 at the
                                        // end of the stream; try-with-resources closes both
                                        // streams, and finally disconnects even when the copy
                                        // throws.
                                        byte[] buffer = new byte[1024];
                                        int len1 = 0;
                                        while ((len1 = in.read(buffer)) > 0) {
                                            f.write(buffer, 0, len1);

                                        }
                                    } finally {
                                        c.disconnect();
                                    }
                                    return true;

                                } catch (IOException e) {
                                    // Any IOException, whether from the name check, the connection
                                    // or the copy, is logged and reported as false.
                                    Log.d("Error....", e.toString());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean saved) {
                                // Runs on the UI thread, so the toasts can be shown directly.
                                if (!saved) {
                                    Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // 4000 ms with 1000 ms ticks: the "Download Complete" toast
                                // appears about four seconds after the file is saved, and each
                                // tick before that lowers counter.
                                new CountDownTimer(4000, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        counter--;
                                    }

                                    @Override
                                    public void onFinish() {
                                        Toast.makeText(getApplicationContext(), "Download Complete", Toast.LENGTH_SHORT).show();
                                    }
                                }.start();
                            }
                        }.execute();
                    }
                }
            });
            // Tapping the row itself plays the video: Video_Play receives the full file URL under
            // the extra "path".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Fun_zone.this, Video_Play.class);
                    intent.putExtra("path", fz_path);
                    startActivity(intent);
                }
            });
            return itemView;
        }

    }

    /**
     * Fetches the fun zone list. onPreExecute shows the shared pDialog on the UI thread,
     * doInBackground fills videoList and mGridData, and onPostExecute dismisses the dialog and
     * installs the adapters.
     */
    class Load_Status_list extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Fun_zone.this);
            pDialog.setTitle("Loading.........");
            pDialog.setMessage("Fun Zone list...");
            pDialog.setIndeterminate(false);
            // Cancelable, so the user can close the dialog while the request keeps running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // The list request carries no parameters.
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Fun_zone, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            try {

                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Any success value other than 1 leaves both lists empty and result at 0.
                if (success == 1) {
                    // products found
                    // Getting Array of Products
                    video = json.getJSONArray(TAG_Video);

                    // looping through All Products
                    for (int i = 0; i < video.length(); i++) {
                        JSONObject c = video.getJSONObject(i);

                        // Storing each json item in variable
                        String fz_id = c.getString("fz_id");
                        Log.d("fz_id", fz_id);

                        String fz_thumb = c.getString("fz_thumb");
                        Log.d("fz_thumb", fz_thumb);

                        // fz_name is the activity field, so after the loop it holds the last
                        // entry's name.
                        fz_name = c.getString("fz_name");
                        Log.d("fz_name", fz_name);
                        // The server's fz_path is relative; the fixed host prefix turns it into
                        // the full URL used for both download and playback.
                        String fz_path = "http://status.example/" + c.getString("fz_path");
                        Log.d("fz_path", fz_path);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("fz_name", fz_name);
                        map.put("fz_id", fz_id);
                        map.put("fz_thumb", fz_thumb);
                        map.put("fz_path", fz_path);


                        GridItem item = new GridItem();
                        item.setImage(fz_thumb);
                        mGridData.add(item);


                        // Set inside the loop, so an empty userdata array leaves result at 0.
                        result = 1;

                        videoList.add(map);

                    }
                }
            } catch (JSONException e) {
                // A missing key or a malformed entry stops the loop; entries already added stay in
                // both lists, and result may already be 1.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // dismiss the dialog after getting all products
            pDialog.dismiss();
            /**
             * Updating parsed JSON data into GridView
             * */

            if (result == 1) {
                // Only the grid adapter receives mGridData; on failure a toast is shown instead.
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(Fun_zone.this, "Failed to fetch Video List!", Toast.LENGTH_SHORT).show();
            }
            // Runs whatever result is: List_Adapter over videoList replaces the grid adapter, so
            // the visible rows are list_video rows, and an empty videoList gives an empty grid.
            List_Adapter adapter = new List_Adapter(getApplicationContext(), videoList);
            lv.setAdapter(adapter);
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
