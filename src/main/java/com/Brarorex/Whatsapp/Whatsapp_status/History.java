/*
 * Loads and lists one user's gift-card history. onCreate takes the user id from the "userid" extra
 * and, when the network is up, runs Load_History. Its background step sends a GET to
 * SettingsURL.Gift_History_list and appends one map per entry to historyList. onPostExecute then
 * dismisses the progress dialog and shows historyList through List_Adapter, which prints each
 * entry's coins and INR.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the gift-card requests of the user given by the "userid" extra, one row per request with
 * its coins and INR.
 */
public class History extends AppCompatActivity {
    ListView lv;
    String Suid;
    private ProgressDialog pDialog;
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_userdata = "userdata";

    /**
     * Filled by the background step and read by the adapter after onPostExecute; each entry has
     * the keys "gc_point" and "gc_inr".
     */
    ArrayList<HashMap<String, String>> historyList;
    JSONParser jParser = new JSONParser();
    /**
     * Holds the last parsed "userdata" array; it is read only inside doInBackground.
     */
    JSONArray history = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Unlike the other screens, this one takes the id from the starting intent and not from
        // the Registration preferences.
        Suid = getIntent().getStringExtra("userid");
        Log.d("historyusername", Suid);

        historyList = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.historyid);

        // Without a connection, nothing is loaded and the dialog offers to close the screen or
        // open Wi-Fi settings.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_History().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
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
     * Runs once per screen, in onCreate. Rows are appended to historyList, which starts empty, so
     * a single run never shows duplicates.
     */
    class Load_History extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(History.this);
            pDialog.setMessage("Loading History. Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the list cannot be used until the load ends.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("umid", Suid));
            // Sent as a GET, so umid goes in the query string.
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Gift_History_list, "GET", params);
            // An empty object from a failed request is logged as {}.
            Log.d("All History: ", json.toString());
            try {
                // A missing success key throws, so historyList stays empty and an empty list is
                // shown.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    history = json.getJSONArray(TAG_userdata);
                    for (int i = 0; i < history.length(); i++) {
                        JSONObject c = history.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Both values are kept as strings and get their unit suffix only in
                        // getView.
                        map.put("gc_point", c.getString("gc_point"));
                        map.put("gc_inr", c.getString("gc_inr"));
                        historyList.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            pDialog.dismiss();
            // The adapter holds historyList itself, not a copy of it.
            List_Adapter adapter = new List_Adapter(getApplicationContext(), historyList);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Adapter over the history maps. Like the one in Ask_Help, it inflates a new list_gift row for
     * every position.
     */
    public class List_Adapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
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
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is fetched again on every call rather than cached in the constructor.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.list_gift, parent, false);
            result = data.get(position);

            TextView txtpoint = (TextView) itemView.findViewById(R.id.giftcoinid);
            TextView txtinr = (TextView) itemView.findViewById(R.id.giftinrid);
            // For example, gc_point "50" and gc_inr "10" show as "50 Coin" and "10 INR".
            txtpoint.setText(result.get("gc_point") + " Coin");
            txtinr.setText(result.get("gc_inr") + " INR");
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
