/*
 * Lets a user send a question and see the questions already asked, with their replies. onCreate
 * reads the user id from the Registration preferences and, when the network is up, starts
 * Load_Questions. The ask button starts Send_Question, which on success clears the input and
 * starts Load_Questions again. Both tasks share the activity's pDialog, Suid and result fields:
 * the background step writes them and onPostExecute reads them on the UI thread. Loaded rows go
 * into askList as maps with "question" and "reply" keys and are shown through List_Adapter.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's question through SettingsURL.Ask and lists the user's questions with their
 * replies.
 */
public class Ask_Help extends AppCompatActivity {
    /**
     * Preferences file written at login; this screen reads only its "um_id" entry.
     */
    public static final String PREFS_NAME = "Registration";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_userdata = "userdata";

    ListView lv;
    EditText inputquestion;
    Button btnask;
    /**
     * Suid is read once in onCreate. Squestion is copied from the input on the UI thread before
     * Send_Question runs, so the background step never reads a view.
     */
    String Suid, Squestion;
    private ProgressDialog pDialog;
    ArrayList<HashMap<String, String>> askList;
    JSONParser jParser = new JSONParser();
    JSONArray ask = null;
    /**
     * Set from the server's "message" by Send_Question and shown as a toast whether or not the
     * send succeeded; it keeps its last value when the answer could not be parsed.
     */
    public String ErrorMessage = "";
    /**
     * True only when the last send answered success 1; it decides whether the input is cleared and
     * the list reloaded.
     */
    boolean validate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask__help);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Gives an empty string when no user id is stored, and the requests then send an empty
        // umid.
        Suid = settings.getString("um_id", "");
        Log.d("help user id", Suid);

        askList = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.askid);
        inputquestion = (EditText) findViewById(R.id.input_question);
        btnask = (Button) findViewById(R.id.btn_ask);

        btnask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only question is refused before any request is made; the
                // untrimmed text is what gets sent.
                if (inputquestion.getText().toString().trim().isEmpty()) {
                    inputquestion.setError("Enter Question");
                    return;
                }
                Squestion = inputquestion.getText().toString();
                new Send_Question().execute();
            }
        });

        // Only the first load checks the network. Without a connection the dialog offers to close
        // the screen or open Wi-Fi settings, and the list stays empty.
        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_Questions().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Ask_Help.this);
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
     * Posts umid and question to SettingsURL.Ask, then reports the server's message; the AsyncTask
     * parameters are unused.
     */
    class Send_Question extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Ask_Help.this);
            pDialog.setMessage("Sending Question. Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("umid", Suid));
            params.add(new BasicNameValuePair("question", Squestion));
            // JSONParser returns an empty object on any network or parse failure, so getInt then
            // throws and both validate and ErrorMessage keep their earlier values.
            JSONObject json = jParser.makeHttpRequest(SettingsURL.Ask, "POST", params);
            try {
                // Any success value other than 1, for example 0, counts as a failed send.
                validate = json.getInt(TAG_SUCCESS) == 1;
                ErrorMessage = json.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("erorr ", e.getMessage());
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(), ErrorMessage, Toast.LENGTH_LONG).show();
            if (validate) {
                inputquestion.setText("");
                // Reloads the whole list so the new question appears with the others.
                new Load_Questions().execute();
            }
        }
    }

    /**
     * Fetches the user's questions with a GET to SettingsURL.ask_reply__list and rebuilds the rows
     * from the "userdata" array.
     */
    class Load_Questions extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Ask_Help.this);
            pDialog.setMessage("Loading Questions. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("umid", Suid));
            JSONObject json = jParser.makeHttpRequest(SettingsURL.ask_reply__list, "GET", params);
            Log.d("All Questions: ", json.toString());
            // Rows are built in a fresh local list and swapped into askList at the end, so a
            // reload replaces the earlier rows instead of adding to them. On a failed or non-1
            // answer the list becomes empty.
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            try {
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    ask = json.getJSONArray(TAG_userdata);
                    for (int i = 0; i < ask.length(); i++) {
                        JSONObject c = ask.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // An entry without "question" or "reply" throws and ends the loop; only
                        // the rows read before it are kept.
                        map.put("question", c.getString("question"));
                        map.put("reply", c.getString("reply"));
                        list.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            askList = list;
            return null;
        }

        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            pDialog.dismiss();
            // A new adapter is set on every load rather than updating the old one.
            List_Adapter adapter = new List_Adapter(getApplicationContext(), askList);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Adapter over the question maps. A fresh row view is inflated for every position, and
     * convertView is not reused.
     */
    public class List_Adapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        HashMap<String, String> result = new HashMap<String, String>();
        LayoutInflater inflater;

        public List_Adapter(Context context, ArrayList<HashMap<String, String>> questions) {
            this.context = context;
            data = questions;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows are read only through getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.list_notify, parent, false);
            // result is overwritten on every call and holds only the row being bound.
            result = data.get(position);

            TextView txtquestion = (TextView) itemView.findViewById(R.id.notititel);
            TextView txtreply = (TextView) itemView.findViewById(R.id.notic);
            txtquestion.setText(result.get("question"));
            txtreply.setText(result.get("reply"));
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
