/*
 * An Android home screen that loads, once on creation, a list of status categories and today's
 * featured status, and keeps the user's view, download and point totals fresh by polling the
 * server every five seconds. Each server call runs as its own AsyncTask: doInBackground parses the
 * JSON reply into activity fields, and onPostExecute copies those fields into the views on the UI
 * thread. The user id and mobile number read from the Registration preferences at creation are
 * sent with every per-user request. Drawer items open other screens, run a daily check-in, or log
 * out. A single ProgressDialog field is shared by the category load and the check-in, and
 * onDestroy stops both polling loops.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Main drawer activity; it registers itself as the NavigationView listener in onCreate, so every
 * drawer tap lands in onNavigationItemSelected.
 */
public class Navigation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * One parser instance shared by every AsyncTask below, including the polling tasks that may
     * overlap in time.
     */
    JSONParser jParser = new JSONParser();
    String message;
    /**
     * Holds the raw category array from the last Load_Status reply; each element is copied into
     * catagoryList as a map keyed by cat_id and cat_name.
     */
    JSONArray catagory = null;
    JSONArray userpointarry = null;
    JSONArray todayarray = null;
    public int counter =16;
    ListView lv;
    ListView today;
    /**
     * Preferences file that holds the login values read in onCreate (um_id, um_cnct) and the flags
     * written by the drawer handlers; public so other screens can open the same file.
     */
    public static final String PREFS_NAME = "Registration";
    private InterstitialAd interstitial;
    String Suid;
    String Scnct;
    String totalpoint;
    /**
     * Shared by Load_Status and check_in: whichever task started last owns the field, and
     * onDestroy dismisses only that one.
     */
    private ProgressDialog pDialog;
    /**
     * Filled from a worker thread by Load_Status and only read by the adapter after onPostExecute;
     * it is appended to and never cleared, so each activity instance loads it once.
     */
    ArrayList<HashMap<String, String>> catagoryList;
    ArrayList<HashMap<String, String>> todayList;
    /**
     * Drawer-header views (cnct, userpoint) and main-layout views are all bound in onCreate before
     * any task can touch them.
     */
    TextView cnct,txttotal,txttotalview,txttotaldown,txttotaldowload,todaystatus,userpoint;
    ImageView profile,whatsapp,copy,share;
    /**
     * Start at "0" so the view and download labels show zero until the first successful
     * Load_user_view reply replaces them.
     */
    String Stxttotalview="0";
    String Stxttotaldowload="0";
    NavigationView navigationView;
    String Stxttotal;
    String Stxttotaldown;
    String Stoday;
    public String ErrorMessage="";
    /**
     * Set by check_in: 1 after a success reply, 0 after a non-success reply; onPostExecute only
     * shows the already-checked-in toast when it is 0.
     */
    int messagecode =0;


    // ALL JSON node names
    private static final String TAG_cat = "cat";
    private static final String TAG_Today_userdata = "userdata";
    private static final String TAG_Today_ts_status = "ts_status";
    //user
    private static final String TAG_view_task = "task";
    private static final String TAG_dt_view = "dt_view";
    private static final String TAG_dt_download = "dt_download";
    private static final String TAG_product = "product";
    /**
     * TAG_SUCCESS, TAG_Today_SUCCESS and TAG_view_SUCCESS all name the same "success" key; each
     * task reads the one named for it.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_Today_SUCCESS = "success";
    private static final String TAG_view_SUCCESS = "success";
    String ts_status;
    /**
     * Result flag of the last check_in run; true only when the reply parsed and success was 1.
     */
    boolean validate;
    /**
     * Drive the two five-second polling loops started in onCreate; onDestroy clears their queues.
     */
    Handler handler, uhandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Restore preferences
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.getBoolean("registered", false);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txttotal=(TextView)findViewById(R.id.txtnvtotal);
        txttotalview=(TextView)findViewById(R.id.txtnvtotalview);
        txttotaldown=(TextView)findViewById(R.id.txtnvdown);
        txttotaldowload=(TextView) findViewById(R.id.txtnvdownload);
        todaystatus=(TextView)findViewById(R.id.todaytitel);
        whatsapp=(ImageView)findViewById(R.id.tdwhatsapp);
        copy=(ImageView)findViewById(R.id.tdcopy);
        share=(ImageView)findViewById(R.id.tdshare);
        catagoryList = new ArrayList<HashMap<String, String>>();

        todayList=new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.stclist);
        // user id received from login
        Suid = settings.getString("um_id", "");
        Log.d("user id", Suid);
        // Both values default to empty strings when no login is stored, in which case every
        // per-user request sends an empty umid and the header shows just the "Mob : " prefix.
        Scnct = settings.getString("um_cnct", "");
        Log.d("user name", Scnct);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The login number and point total live in the drawer's first header view, not in the
        // activity layout, so they must be looked up through it.
        View headerview = navigationView.getHeaderView(0);
        cnct=(TextView)headerview.findViewById(R.id.usercnctid);
        userpoint=(TextView)headerview.findViewById(R.id.userpoint);
        profile=(ImageView)headerview.findViewById(R.id.profileview);

        cnct.setText("Mob : "+Scnct);

        // refresh the totals every 5 seconds
        handler=new Handler();
        // post runs the first tick at once; each tick queues the next one five seconds later
        // before starting a new Load_view, so a new request starts every tick whether or not the
        // previous one has returned.
        handler.post(new Runnable() {
            public void run() {
                System.out.println("total");
                handler.postDelayed(this,5000);
                new Load_view().execute();
            }
        });

        uhandler=new Handler();
        // The first tick is posted on uhandler, but each later tick is re-queued on handler, so
        // from then on handler's queue carries this loop as well, and clearing handler in
        // onDestroy is what stops it.
        uhandler .post(new Runnable() {
            public void run() {
                System.out.println("userview");
                // Both loops start even when the network is off; onDestroy removes their
                // callbacks.
                handler.postDelayed(this,5000);
                new Load_user_view().execute();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's hamburger icon to the drawer; syncState sets the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Same view as the navigationView field, looked up again; the listener routes drawer taps
        // to onNavigationItemSelected.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdView mAdViewTop = (AdView) findViewById(R.id.adViewtop);
        // One built request is reused for both banner ads, the bottom and the top one.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdViewTop.loadAd(adRequest);

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Navigation.this,User_Profile.class);
                startActivity(i);
            }
        });


        // When the network is off this check and the one below each build and show their own
        // dialog, so two identical dialogs stack, and OK on either one finishes the activity.
        if(SettingsURL.isNetworkAvailable(getApplicationContext())){
            new Load_Status().execute();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(Navigation.this);
            builder
                    .setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection Off")
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("Settings",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
            AlertDialog mDialog = builder.create();
            mDialog.show();
        }
        // Checked a second time for the today-status request; with the network on, both one-shot
        // loads start at creation.
        if(SettingsURL.isNetworkAvailable(getApplicationContext())){
            new Load_Today_Status().execute();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(Navigation.this);
            builder
                    .setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection Off")
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("Settings",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
            AlertDialog mDialog = builder.create();
            mDialog.show();
        }

    }





    /**
     * Adapter over a list of category maps; each row shows cat_id and cat_name and opens that
     * category's status list when tapped.
     */
    public class List_Adapter extends BaseAdapter {
        Context context;
        HashMap<String, String> result = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        public List_Adapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;

        }

        public int getCount() {

            // Row count follows the list passed in, so an empty catagoryList shows no rows.
            return data.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on every call instead of reusing the recycled view, reading the row's
         * map from data by position.
         */
        public View getView(int position, View view, ViewGroup arg2) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.list_status_catagory, arg2, false);

            result = data.get(position);
            TextView txtid = (TextView) itemView.findViewById(R.id.stctid);
            TextView txtname = (TextView) itemView.findViewById(R.id.stctitel);


            txtid.setText(result.get("cat_id"));
            txtname.setText(result.get("cat_name"));
            // The result field is overwritten by every getView call, so the id is copied into a
            // final local; the click listener then opens Text_Status_list with the id of this row,
            // not of whichever row was drawn last.
            final String cm_id = result.get("cat_id");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    Intent i = new Intent(Navigation.this, Text_Status_list.class);
                    i.putExtra("cm_id", cm_id);
                    startActivity(i);

                }
            });
            return itemView;

        }

    }

    /**
     * One-shot load of the category list, run from onCreate only when the network is up, with a
     * cancellable progress dialog shown meanwhile.
     */
    class Load_Status extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared pDialog field so that onPostExecute and onDestroy can dismiss
            // it.
            pDialog = new ProgressDialog(Navigation.this);
            pDialog.setMessage("Loading Status. Please wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // getting JSON Object
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Status_catagory_list,

                    "GET", params);

            // check log cat for response
            Log.d("All Products: ", json.toString());

            // check for success tag
            try {

                // When success is not 1, no rows are added and the list stays empty; a
                // JSONException partway through keeps the rows already added, because each map is
                // appended as soon as it is built.
                int success = json.getInt(TAG_SUCCESS);

                // Checking for SUCCESS TAG
                if (success == 1) {
                    // Getting Array of catagory
                    catagory = json.getJSONArray(TAG_cat);

                    // Example: a reply whose cat array has 3 objects adds 3 maps, in server order,
                    // each holding that object's cat_id and cat_name strings.
                    for (int i = 0; i < catagory.length(); i++) {
                        JSONObject c = catagory.getJSONObject(i);

                        // Storing  JSON item in a Variable
                        String id = c.getString("cat_id");
                        Log.d("cat_id", id);
                        String name = c.getString("cat_name");
                        Log.d("cat_name", name);
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("cat_id", id);
                        map.put("cat_name", name);

                        // adding HashList to ArrayList
                        catagoryList.add(map);
                    }

                }
            } catch (JSONException e) {

                e.printStackTrace();

            }
            return null;
        }

        /**
         * Runs on the UI thread after the parse, so the list is complete before the adapter is
         * attached; the dialog is dismissed first.
         */
        protected void onPostExecute(String num) {
            super.onPostExecute(num);

            // dismiss the dialog after loading products
            pDialog.dismiss();
            List_Adapter adapter = new List_Adapter(getApplicationContext(),
                    catagoryList);
            lv.setAdapter(adapter);

        }

    }



    /**
     * One-shot fetch of today's featured status text, which also wires the WhatsApp, copy and
     * share buttons once the reply is back.
     */
    class Load_Today_Status extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // getting JSON Object
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Status_Today_list,

                    "GET", params);

            // check log cat for response
            Log.d("All Products: ", json.toString());

            // check for success tag
            try {

                // When success is not 1 or the parse fails, Stoday keeps its earlier value, which
                // is null on the first run.
                int success = json.getInt(TAG_Today_SUCCESS);

                // Checking for SUCCESS TAG
                if (success == 1) {
                    // first entry holds today's status
                    JSONObject c = json.getJSONArray(TAG_Today_userdata).getJSONObject(0);

                    // Storing  JSON item in a Variable
                    Stoday = c.getString(TAG_Today_ts_status);

                }
            } catch (JSONException e) {

                e.printStackTrace();

            }
            return null;
        }

        protected void onPostExecute(String num) {
            super.onPostExecute(num);

            // The three buttons below read the TextView at click time, not Stoday, so they act on
            // whatever text is shown when tapped.
            todaystatus.setText(Stoday);
            // The listeners are attached only here, so before this task finishes, taps on the
            // three buttons do nothing.
            whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s= todaystatus.getText().toString();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Restricting the send intent to WhatsApp's package makes startActivity throw
                    // ActivityNotFoundException when that app is missing, which the catch turns
                    // into a toast.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, s);
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s= todaystatus.getText().toString();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Puts the status on the clipboard as plain text under the label "label",
                    // replacing the current primary clip.
                    ClipData clip = ClipData.newPlainText("label", s);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Text Copy", Toast.LENGTH_SHORT).show();
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s= todaystatus.getText().toString();
                    // No package is set, so any app that accepts a text/plain ACTION_SEND can take
                    // this intent.
                    Intent share_Status = new Intent();
                    share_Status.setAction(Intent.ACTION_SEND);
                    share_Status.putExtra(Intent.EXTRA_TEXT,s);
                    share_Status.setType("text/plain");
                    startActivity(share_Status);
                }
            });

        }

    }
    /**
     * Polled every five seconds; fetches this user's dt_view and dt_download figures for the
     * main-screen labels.
     */
    class Load_view extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The user id from preferences goes as the umid query parameter; the other polling
            // task and check_in send the same parameter.
            params.add(new BasicNameValuePair("umid", Suid));

            // getting JSON Object
            JSONObject json = jParser.makeHttpRequest(SettingsURL.URltotalview,

                    "GET", params);

            // check log cat for response
            Log.d("total view for user: ", json.toString());

            // check for success tag
            try {

                int stat = json.getInt(TAG_view_SUCCESS);

                // Checking for SUCCESS TAG
                if (stat == 1) {
                    // Getting Array of user
                    JSONArray task = json
                            .getJSONArray(TAG_view_task); // JSON Array

                    // get first object from JSON Array
                    JSONObject user = task.getJSONObject(0);

                    // Only the first object of the task array is read. Both figures are kept as
                    // strings, exactly as the server sent them, and go straight into the labels.
                    Stxttotal=user.getString(TAG_dt_view);
                    Log.d("total point",Stxttotal);
                    Stxttotaldown=user.getString(TAG_dt_download);
                    Log.d("total download",Stxttotaldown);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(String num) {
            super.onPostExecute(num);

            // Shows the last successfully parsed values; a failed poll leaves the fields, and so
            // the labels, unchanged.
            txttotal.setText(Stxttotal);
            txttotaldown.setText(Stxttotaldown);
        }
    }


    /**
     * Polled every five seconds; fetches the user's total points plus view and download counts for
     * the drawer header and the main labels.
     */
    class Load_user_view extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("umid", Suid));

            // getting JSON Object
            JSONObject json = jParser.makeHttpRequest(SettingsURL.URluserview,

                    "GET", params);

            // check log cat for response
            Log.d("total view for user: ", json.toString());

            // check for success tag
            try {

                int success = json.getInt(TAG_SUCCESS);

                // Checking for SUCCESS TAG
                if (success == 1) {

                    // Each integer is turned into a string by concatenation with an empty string,
                    // e.g. a total of 120 becomes "120". If any key is missing, the JSONException
                    // stops the remaining assignments, and the fields set before it keep their new
                    // values.
                    totalpoint = ""+json.getInt("total");
                    Log.d("total",totalpoint);
                    Stxttotalview=""+json.getInt("stat");
                    Stxttotaldowload=""+json.getInt("down");

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(String num) {
            super.onPostExecute(num);

            // Until one reply parses, totalpoint is still null, which string concatenation renders
            // as "Total Point : null".
            userpoint.setText("Total Point : "+totalpoint);
            txttotalview.setText(Stxttotalview);
            txttotaldowload.setText(Stxttotaldowload);
        }
    }



    /**
     * Handles every drawer tap: most items start another screen, some passing the user id as the
     * "userid" extra; it always closes the drawer and reports the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Unlike the other items, the text and picture status entries pass no extra; they write
        // registered=true and userid into the shared preferences before starting their screen.
        if (id == R.id.txtstatus) {
            final SharedPreferences settings = getSharedPreferences(Navigation.PREFS_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("registered", true);
            editor.putString("userid",Suid);
            editor.commit();

            Intent status = new Intent(Navigation.this, Text_Status_cat.class);
            startActivity(status);

        } else if (id == R.id.picstatus) {
            final SharedPreferences settings = getSharedPreferences(Navigation.PREFS_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("registered", true);
            editor.putString("userid", Suid);
            editor.commit();

            Intent pic = new Intent(Navigation.this, Photo_status_cat.class);
            startActivity(pic);

        } else if (id == R.id.vidstatus) {
            // The video, fun zone, gift, history, wallet and notification screens receive the user
            // id as a "userid" intent extra; help gets none.
            Intent vid = new Intent(Navigation.this, Video_status.class);
            vid.putExtra("userid", Suid);
            startActivity(vid);

        }else if (id == R.id.fun_zone) {
            Intent fun = new Intent(Navigation.this, Fun_zone.class);
            fun.putExtra("userid", Suid);
            startActivity(fun);

        }else if (id == R.id.check){
            // Check-in needs the network; when it is off, the same dialog as in onCreate appears,
            // and its OK button finishes this activity.
            if(SettingsURL.isNetworkAvailable(getApplicationContext())){
                new check_in().execute();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(Navigation.this);
                builder
                        .setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                        .setTitle("Internet Connection Off")
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .setNegativeButton("Settings",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        });
                AlertDialog mDialog = builder.create();
                mDialog.show();
            }
        }else if (id == R.id.gift) {
            Intent gift = new Intent(Navigation.this, Gift_card.class);
            gift.putExtra("userid", Suid);
            startActivity(gift);

        } else if (id == R.id.history){
            Intent history = new Intent(Navigation.this, History.class);
            history.putExtra("userid", Suid);
            startActivity(history);

        } else if (id == R.id.wallet ) {
            Intent wallet = new Intent(Navigation.this, Wallet.class);
            wallet.putExtra("userid", Suid);
            startActivity(wallet);

        } else if (id == R.id.help) {

            Intent help = new Intent(Navigation.this, Ask_Help.class);
            startActivity(help);

        }else if (id == R.id.notificatio) {

            Intent notification = new Intent(Navigation.this, Notification.class);
            notification.putExtra("userid", Suid);
            startActivity(notification);

        }else if (id == R.id.logout) {

            // The button set with setButton (NO) only dismisses; the one set with setButton2 (Yes)
            // wipes the stored login and returns to Login.
            AlertDialog alertDialog = new AlertDialog.Builder(Navigation.this).create();
            alertDialog.setTitle("Logout?");
            alertDialog.setMessage("Are you sure want to Logout?");
            alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setButton2("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // clear empties the whole Registration file on commit, including um_id and
                    // um_cnct, so the next launch finds no stored user.
                    editor.clear();
                    editor.remove(Suid);
                    editor.commit();
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    startActivity(intent);
                    // Finishing here keeps Back from returning to this screen after logout.
                    finish();
                }
            });
            // Showing Alert Message
            alertDialog.show();

        }

        // Runs for every item, including logout, whose dialog stays open over the closed drawer.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        // stop both refresh loops, and let no progress dialog outlive this screen's window
        handler.removeCallbacksAndMessages(null);
        uhandler.removeCallbacksAndMessages(null);
        // pDialog is set only by Load_Status or check_in; with the network off neither has run, so
        // the field can still be null here.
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

    /**
     * Daily check-in request, started from the drawer; it reports the outcome with a toast, keyed
     * on validate and messagecode.
     */
    class check_in extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Navigation.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Sends the same umid parameter as the polling tasks; the server reply decides whether
            // the check-in counts.
            params.add(new BasicNameValuePair("umid", Suid));

            // getting JSON Object
            JSONObject json = jParser.makeHttpRequest(SettingsURL.check_in_url,

                    "GET", params);

            // check log cat for response
            Log.d("total view for user: ", json.toString());

            // check for success tag
            try {

                int success = json.getInt(TAG_SUCCESS);
                // This is read before success is checked. If "message" is missing, JSONException
                // skips both branches: validate is cleared, and messagecode keeps its value from
                // the previous run.
                String message = json.getString("message");
                Log.d("Message",message);
                Log.d("After Then ",""+success);

                // Checking for SUCCESS TAG
                if (success == 1) {
                    // A success reply sets both flags so onPostExecute shows the success toast.
                    Log.d("Insside SUcees ",""+success);
                    validate=true;
                    messagecode =1;

                }else{
                    // A non-success reply keeps the server's text in ErrorMessage and clears
                    // validate, which leads to the already-checked-in toast.
                    messagecode =0;
                    ErrorMessage = json.getString("message");
                    validate=false;

                }
            } catch (JSONException e) {
                // On a parse failure only validate is cleared; the toast shown then depends on
                // messagecode from an earlier run.
                e.printStackTrace();
                Log.d("erorr ",e.getMessage());
                validate=false;
            }


            return null;
        }

        /**
         * Outcomes: validate true shows the success toast; validate false with messagecode 0 shows
         * the already-checked-in toast; validate false with messagecode 1 (a parse failure after
         * an earlier success) shows none.
         */
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            if(validate==true){
                Toast.makeText(getApplicationContext(), "Check In Successfull.", Toast.LENGTH_SHORT).show();
            }
            else{
                if (messagecode==0){
                    Toast.makeText(getApplicationContext(), "You already Check In Today.", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
