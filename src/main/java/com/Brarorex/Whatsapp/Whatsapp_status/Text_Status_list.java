/*
 * Shows the text statuses of the category whose id arrives in the launching Intent's cm_id extra.
 * Load_Status_list fetches them once into statusList, and List_Adapter binds that list to the
 * ListView. Two Handler loops keep starting Load_view and Load_user_view, which fetch counts for
 * the user id stored in the Registration preferences and write them into four TextViews on the
 * main thread. Load_view also keeps the dt_timer value in datatimer, which a row click saves to
 * preferences before opening Text_Status_detail. onDestroy stops both loops and dismisses the
 * progress dialog.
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
import android.os.Handler;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Text_Status_list extends AppCompatActivity {
    /**
     * User_Profile and Video_Play declare the same preferences file name, so the um_id read below
     * comes from that shared file.
     */
    public static final String PREFS_NAME = "Registration";

    ListView lv;
    String Scatid;
    private ProgressDialog pDialog;

    /**
     * All three AsyncTasks below reuse this one parser instance.
     */
    JSONParser jParser=new JSONParser();
    JSONArray status=null;

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_userdata = "userdata";
    /**
     * This is the same "success" key as TAG_SUCCESS; Load_view reads it through this constant.
     */
    private static final String TAG_view_SUCCESS = "success";
    private static final String TAG_view_task = "task";

    /**
     * These keys are read from the first object of the "task" array in the Load_view response.
     */
    private static final String TAG_dt_view = "dt_view";
    private static final String TAG_dt_download = "dt_download";
    private static final String TAG_dt_timer = "dt_timer";
    TextView txttotaldown,txttotal,txttotalview,txttotaldowload,txtid;
    String pid,Suid;
    /**
     * These values are written in Load_view's background step and read in its onPostExecute. They
     * stay null until a response succeeds, so datatimer is null if a row is clicked before then.
     */
    String Stxttotal,Stxttotaldown,datatimer;
    Handler handler, uhandler;


    ArrayList<HashMap<String, String>> statusList;

    private InterstitialAd interstitial;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.getBoolean("registered", false);
        setContentView(R.layout.activity_status_list);
        txttotal = (TextView) findViewById(R.id.txtlisttotal);
            txttotalview=(TextView)findViewById(R.id.txtlistview);
            txttotaldown = (TextView) findViewById(R.id.txtlistdown);
            txttotaldowload = (TextView) findViewById(R.id.txtlistdownload);

            AdView mAdView = (AdView) findViewById(R.id.tladView);
            AdView nAdView = (AdView) findViewById(R.id.tladViewtop);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            nAdView.loadAd(adRequest);
        // The runnable posts itself again 3000 ms ahead before starting Load_view. The loop
        // therefore keeps ticking whatever the request does, and it starts a new task each tick
        // even if the previous one has not finished.
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                System.out.println("total");
                handler.postDelayed(this, 1000*3);
                new Load_view().execute();
            }
        });
        // Only the first run goes through uhandler. After that the runnable posts itself through
        // handler every 1000 ms, so the later Load_user_view runs sit in handler's queue, which
        // onDestroy also clears.
        uhandler = new Handler();
        uhandler.post(new Runnable() {
            @Override
            public void run() {

                System.out.println("userview");
                handler.postDelayed(this, 1000*1);
                new Load_user_view().execute();
            }
        });
        // Handler.post only queues work on the main thread, so neither loop runs until onCreate
        // returns and Suid has been set here. A missing um_id gives an empty string.
        Suid=settings.getString("um_id","");
        Log.d("user id", Suid);
         // Scatid is null if the launching Intent has no cm_id extra.
         Scatid=getIntent().getStringExtra("cm_id");
        statusList = new ArrayList<>();
        lv=(ListView)findViewById(R.id.stlist);
        // Only the status list waits for the network check; the two counter loops were already
        // started above either way.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_Status_list().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // OK closes this screen. Settings opens the Wi-Fi settings and
                                    // leaves this screen open without a list.
                                    finish();
                                }
                            })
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

    @Override
    protected void onDestroy() {
        // stop both refresh loops, and let no progress dialog outlive this screen's window
        handler.removeCallbacksAndMessages(null);
        uhandler.removeCallbacksAndMessages(null);
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {

            interstitial.show();
        }
    }
    class Load_view extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("umid", Suid));
            // The user id is sent as the umid parameter of a GET request.
            JSONObject json = jParser.makeHttpRequest(SettingsURL.URltotalview,"GET", params);
            Log.d("total view for user: ", json.toString());
            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_view_SUCCESS);
                // Only a success value of 1 updates the fields. Otherwise they keep their last
                // values, and the views show those values again.
                if (success== 1) {
                    JSONArray task=json.getJSONArray(TAG_view_task);
                    // Only the first element of the task array is used. An empty array throws a
                    // JSONException, which is caught and leaves the previous values in place.
                    JSONObject c=task.getJSONObject(0);
                    Stxttotal=c.getString(TAG_dt_view);
                    Stxttotaldown=c.getString(TAG_dt_download);
                    datatimer=c.getString(TAG_dt_timer);
                    Log.d("Timre",datatimer);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            txttotal.setText(Stxttotal);
            txttotaldown.setText(Stxttotaldown);
        }

    }
    /**
     * These start at "0", so the two user counters show 0 until the first successful response.
     */
    String Stxttotalview="0",Stxttotaldowload="0";
    class Load_user_view extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("umid", Suid));

            JSONObject json = jParser.makeHttpRequest(SettingsURL.URluserview,"GET", params);
            Log.d("total view for user: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                if (success== 1) {
                    // The stat and down values are read as ints from the top level of the response
                    // and turned into text, for example 42 becomes "42".
                    Stxttotalview=""+ json.getInt("stat");
                    Stxttotaldowload=""+ json.getInt("down");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            txttotalview.setText(Stxttotalview);
            txttotaldowload.setText(Stxttotaldowload);
        }


    }
    /**
     * Loads the status list once per onCreate. A dialog the user cannot cancel stays up from
     * before the request until onPostExecute dismisses it.
     */
    class Load_Status_list extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Text_Status_list.this);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading Status List. Please wait...");
            pDialog.show();

        }
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The category id from the launching Intent is sent as cm_id.
            params.add(new BasicNameValuePair("cm_id", Scatid));

            JSONObject json = jParser.makeHttpRequest(SettingsURL.Status_list,"GET", params);
            Log.d("All Products: ", json.toString());

            try {

                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Each userdata element is copied into a map with three keys. A missing key throws
                // a JSONException that ends the loop, and the rows added before it are kept.
                if (success== 1) {
                    status=json.getJSONArray(TAG_userdata);
                    for (int i = 0; i < status.length(); i++) {
                        JSONObject c=status.getJSONObject(i);

                        String Ssm_id=c.getString("sm_id");
                        Log.d("sm_id",Ssm_id);
                        String Scat_id=c.getString("cat_id");
                        Log.d("cat_id",Scat_id);
                        String Ssm_desc=c.getString("sm_desc");
                        Log.d("sm_desc",Ssm_desc);

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("sm_id",Ssm_id);
                        map.put("cat_id",Scat_id);
                        map.put("sm_desc",Ssm_desc);

                        // statusList is only ever appended to, never cleared; it is filled once
                        // because this task runs once per onCreate.
                        statusList.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
             pDialog.dismiss();

            // The adapter holds this same list object and uses the application context for
            // inflation.
            List_Adapter madapter=new List_Adapter(getApplicationContext(), statusList);
            lv.setAdapter(madapter);
        }

    }
    /**
     * Builds one row per map in data, showing sm_id and sm_desc, and gives each row its own click
     * listener that opens the detail screen.
     */
    public class List_Adapter extends BaseAdapter {
        // Declare Variables
        Context context;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;
        /**
         * result is overwritten on every getView call. The click listener therefore uses the final
         * locals captured below instead of result, because result changes as other rows are drawn.
         */
        HashMap<String, String> result = new HashMap<>();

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
        public long getItemId(int id) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Declare Variables
            final TextView txttitel;
            final TextView txtid;
            // Get the view from list_status_catagory.xml
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call. attachToRoot is false so that the ListView
            // itself attaches the row.
            View itemView = inflater.inflate(R.layout.list_status_catagory, parent,
                    false);
            result = data.get(position);

            txtid = (TextView) itemView.findViewById(R.id.stctid);
            txttitel = (TextView) itemView.findViewById(R.id.stctitel);


            txtid.setText(result.get("sm_id"));


            txttitel.setText(result.get("sm_desc"));
            final String sm_id= result.get("sm_id");
            final  String sm_desc=result.get("sm_desc");
            // Capture ListView item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click saves registered=true and the latest dt_timer value from Load_view
                    // under timer. commit writes synchronously, so the values are stored before
                    // the detail screen starts.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("registered", true);
                    editor.putString("timer", datatimer);
                    editor.commit();

                    Intent in = new Intent(Text_Status_list.this, Text_Status_detail.class);
                    in.putExtra("sm_id",sm_id);
                    in.putExtra("sm_desc",sm_desc);
                    startActivity(in);
                }
            });

            return itemView;
        }
    }
}
