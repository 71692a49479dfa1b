/*
 * Lists gift cards a user can redeem for points and shows the user's point total in the action
 * bar. onCreate reads the user id from the "userid" extra and, when a network is available, starts
 * Load_Giftcard and then Load_Wallet. Load_Giftcard fills giftList for List_Adapter, and
 * Load_Wallet sums the wallet fields into userpoint and refreshes the menu. Tapping a row compares
 * the card's gc_point with userpoint, then either starts Get_reword for that card or shows an
 * ineligible dialog. The progress dialog pDialog, the gcid field and userpoint are shared across
 * these tasks and the adapter.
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class Gift_card extends AppCompatActivity {
    ListView lv;
    /**
     * Card id that Get_reword sends. Load_Giftcard overwrites it for every parsed card, and a row
     * click sets it to that row's id right before starting Get_reword, which reads it on its
     * background thread.
     */
    String gcid;
    TextView txtpoint;
    /**
     * Sum of the wallet's login, ref, joins and gift values; it stays 0 until Load_Wallet
     * succeeds, so rows tapped earlier are compared against 0.
     */
    int userpoint;
    String Suid;
    int point;

    private InterstitialAd interstitial;

    // Progress Dialog
    private ProgressDialog pDialog;
    /**
     * One map per card with gc_id, aa_id, gc_point and gc_inr; List_Adapter reads it.
     */
    ArrayList<HashMap<String, String>> giftList;

    JSONParser jParser = new JSONParser();

    private static final String TAG_cat = "cat";

    private static final String TAG_SUCCESS = "success";

    // all Wallet json node names
    private static final String TAG_ADDRESS = "reg_address";

    /**
     * Same key as TAG_cat: the gift list answer and the wallet answer both hold their data under
     * "cat".
     */
    private static final String TAG_Wallet = "cat";

    private static final String TAG_Wallet_Success = "success";


    /**
     * Receives the single wallet map built from the first element of the wallet answer.
     */
    ArrayList<HashMap<String, String>> WalletList;
    JSONArray catArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);

        Intent myInent = getIntent();
        Suid = myInent.getStringExtra("userid");
        Log.d("giftusername", Suid);

        AdView adView_bottom = (AdView) findViewById(R.id.gcadView);
        AdView adView_top = (AdView) findViewById(R.id.gcadViewtop);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView_bottom.loadAd(adRequest);
        adView_top.loadAd(adRequest);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));


        giftList = new ArrayList<HashMap<String, String>>();
        WalletList = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.giftid);





        // Load_Giftcard is started first because its onPreExecute creates pDialog synchronously
        // inside execute(); Load_Wallet, started next, dismisses that same dialog in its own
        // onPostExecute.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            // calling background Async task to load Menu
            new Load_Giftcard().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Gift_card.this);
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

        // The network is checked a second time, so with no connection two identical dialogs are
        // shown, one above the other.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_Wallet().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Gift_card.this);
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


    /**
     * The break_timer item's action view is used as a TextView that shows userpoint;
     * invalidateOptionsMenu from Load_Wallet runs this method again, which is how the computed
     * total reaches the screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.break_timer, menu);
        MenuItem item = menu.findItem(R.id.break_timer);
        txtpoint = (TextView) MenuItemCompat.getActionView(item);
        txtpoint.setPadding(0, 0, 35, 0);
        txtpoint.setTextSize(20);
        txtpoint.setText(String.valueOf(userpoint));
        return true;
    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Fetches the wallet for Suid and turns its first record into userpoint; it shows no dialog of
     * its own.
     */
    class Load_Wallet extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // The user id is sent as umid here, while the other two requests send it as uid.
                params.add(new BasicNameValuePair("umid", Suid));

                // getting JSON string from URL
                JSONObject json = jParser.makeHttpRequest(SettingsURL.wallet, "GET", params);

                // Check your log cat for JSON reponse
                Log.d("Single Product Details", json.toString());

                // json success tag
                int success = json.getInt(TAG_Wallet_Success);
                // Only the first element of "cat" is read; an empty array makes getJSONObject(0)
                // throw a JSONException, which is caught below and leaves userpoint as it was.
                if (success == 1) {

                    // Getting Array of Products
                    catArray = json.getJSONArray(TAG_Wallet);

                    // get first product object from JSON Array
                    JSONObject c = catArray.getJSONObject(0);

                    // Storing each json item in variable
                    String up_id = c.getString("up_id");
                    Log.d("up_id", up_id);

                    String um_id = c.getString("um_id");
                    Log.d("um_id", um_id);

                    String login = c.getString("login");
                    Log.d("login", login);

                    String ref = c.getString("ref");
                    Log.d("ref", ref);

                    String joins = c.getString("joins");
                    Log.d("joins", joins);

                    String gift = c.getString("gift");
                    Log.d("gift", gift);

                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put("up_id", up_id);
                    map.put("um_id", um_id);
                    map.put("login", login);
                    map.put("ref", ref);
                    map.put("joins", joins);
                    map.put("gift", gift);


                    // adding HashList to ArrayList
                    WalletList.add(map);
                    // Each field is a decimal string; for example, login "10", ref "5", joins "0"
                    // and gift "3" give a userpoint of 18.
                    userpoint = Integer.parseInt(login) + Integer.parseInt(ref) + Integer.parseInt(joins)
                            + Integer.parseInt(gift);
                    Log.d("user point", String.valueOf(userpoint));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // The dialog dismissed here is the one Load_Giftcard showed; whichever of the two
            // tasks finishes first closes it, and the later dismiss leaves it closed.
            super.onPostExecute(file_url);
            // dismiss the dialog once got all details
            pDialog.dismiss();
            // the menu's counter shows the points just computed
            invalidateOptionsMenu();

        }
    }

    /**
     * Sends a redemption request for gcid and Suid. A non-cancelable dialog holds the screen until
     * the answer arrives, and only a success of 1 produces a toast; any other answer ends without
     * a message.
     */
    class Get_reword extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Gift_card.this);
            pDialog.setMessage("Request Gifts Reword. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            Log.d("Before Caling", "Before Caling...." + SettingsURL.Gift_reword);
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();


            params.add(new BasicNameValuePair("gcid", gcid));
            params.add(new BasicNameValuePair("uid", Suid));

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Gift_reword, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Your request successfully Send.", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } catch (JSONException e) {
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

        }

    }

    /**
     * Builds one list_gift row per card map. A fresh row is inflated on each call, and getItem and
     * getItemId return null and 0.
     */
    public class List_Adapter extends BaseAdapter {

        LayoutInflater inflater;
        HashMap<String, String> result = new HashMap<String, String>();
        Context context;
        ArrayList<HashMap<String, String>> data;

        /**
         * Start BaseAdapeter
         **/
        public List_Adapter(Context c, ArrayList<HashMap<String, String>> d) {

            context = c;
            data = d;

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


        public View getView(final int position, View convertView, ViewGroup parent) {
            // Declare Variables
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.list_gift, parent, false);
            result = data.get(position);

            TextView txtcoin = (TextView) itemView.findViewById(R.id.giftcoinid);
            TextView txtinr = (TextView) itemView.findViewById(R.id.giftinrid);

            // Row text is the raw server strings with " Coin" and " INR" appended, for example
            // "100 Coin" and "50 INR".
            txtcoin.setText(result.get("gc_point") + " Coin");
            txtinr.setText(result.get("gc_inr") + " INR");

            // gc_point is parsed for each row; the local point and giftId are captured by the
            // click listener because result is reassigned on the next getView call.
            int point = Integer.parseInt(result.get("gc_point"));
            // id of the gift card shown in this row
            final String giftId = result.get("gc_id");

            //Click event for single list row

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {


                    // A card may cost at most what the user holds: with gc_point 100, a userpoint
                    // of 120 sends the request, while 150 shows the ineligible dialog. userpoint
                    // is read at click time, so it reflects the wallet once that has loaded.
                    if (point <= userpoint) {

                        // Get_reword tells of the request once the server has taken it
                        gcid = giftId;
                        new Get_reword().execute();

                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                Gift_card.this).create();
                        alertDialog.setTitle("You are not Eligible..");
                        alertDialog.setMessage("For this Gift Card Reword..");

                        alertDialog.setButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();

                    }

                }
            });
            return itemView;
        }

    }

    /**
     * Loads the gift card list for Suid; its onPreExecute creates the shared pDialog that both
     * this task and Load_Wallet dismiss.
     */
    class Load_Giftcard extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Gift_card.this);
            pDialog.setMessage("Loading Gifts. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // Not cancelable, so the screen waits until one of the tasks' onPostExecute closes the
            // dialog.
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", Suid));

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Gift_list, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Any other success value leaves giftList empty, and the list shows no rows.
                if (success == 1) {
                    // products found
                    // Getting Array of Products
                    catArray = json.getJSONArray(TAG_cat);

                    // looping through All Products
                    for (int i = 0; i < catArray.length(); i++) {
                        JSONObject c = catArray.getJSONObject(i);

                        // Storing each json item in variable
                        gcid = c.getString("gc_id");
                        Log.d("gc_id", gcid);

                        String aaid = c.getString("aa_id");
                        Log.d("aa_id", aaid);

                        String point = c.getString("gc_point");
                        Log.d("gc_point", point);

                        String inr = c.getString("gc_inr");
                        Log.d("gc_inr", inr);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("gc_id", gcid);
                        map.put("aa_id", aaid);
                        map.put("gc_point", point);
                        map.put("gc_inr", inr);

                        // adding HashList to ArrayList
                        giftList.add(map);

                    }
                }
            } catch (JSONException e) {
                // A malformed entry stops the loop; cards added before it are still shown.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // The adapter is created only after the background loop has finished, so giftList is
            // no longer being written while the list reads it.
            super.onPostExecute(file_url);
            // dismiss the dialog after getting all products
            pDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             * */
            List_Adapter adapter = new List_Adapter(getApplicationContext(), giftList);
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
