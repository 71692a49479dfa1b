/*
 * Entry screen that either goes straight to Navigation or collects a mobile number and password
 * and logs in. The "registered" flag in the Registration preferences is checked before any layout
 * is set. Otherwise the login button validates the form, checks the network and runs LoginMe,
 * which posts phone and psw to SettingsURL.LoginUrl. On success the first user record's um_id and
 * um_cnct are saved along with the flag, so later launches skip this screen; a refusal shows the
 * server's message.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: a user already logged in goes straight on to Navigation; others log in with mobile
 * and password, or open Register.
 */
public class Login extends AppCompatActivity {

    EditText inputmobile, inputpassword;
    /**
     * Sumid and Sumcnct are filled by the background step and saved only in onPostExecute.
     */
    String Smobile, Spass, Sumid, Sumcnct;
    Button btnlogin, btnregister;
    public static final String PREFS_NAME = "Registration";
    private static final String TAG_SUCCESS = "success";
    /**
     * Request parameter names for LoginUrl. They differ from the um_ keys stored in the
     * preferences.
     */
    private static final String TAG_MOBILE = "phone";
    private static final String TAG_PASS = "psw";
    private static final String TAG_USER = "userdata";
    JSONParser jsonParser = new JSONParser();
    public String ErrorMessage = "";
    /**
     * 0 before any answer, 1 on success, 2 when the server refused; a failed request leaves it
     * unchanged.
     */
    int messagecode = 0;
    boolean validate;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returning before setContentView means no view fields are bound, and nothing else in this
        // screen runs.
        if (settings.getBoolean("registered", false)) {
            startActivity(new Intent(getApplicationContext(), Navigation.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        inputmobile = (EditText) findViewById(R.id.input_mobile);
        inputpassword = (EditText) findViewById(R.id.input_psw);
        btnlogin = (Button) findViewById(R.id.btn_login);
        btnregister = (Button) findViewById(R.id.btn_register);

        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Register.class));
                // Login finishes when Register opens, so back from Register does not come back
                // here.
                finish();
            }
        });

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank; the untrimmed text is what gets sent.
                if (submitForm()) {
                    if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
                        // Values are copied on the UI thread because LoginMe's background step
                        // must not read views.
                        Smobile = inputmobile.getText().toString();
                        Spass = inputpassword.getText().toString();
                        new LoginMe().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                        builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                                .setTitle("Internet Connection Off")
                                .setCancelable(true)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK closes the launcher screen.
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
            }
        });
    }

    private boolean submitForm() {
        if (inputmobile.getText().toString().trim().isEmpty()) {
            inputmobile.setError("Enter Mobile");
            return false;
        }
        if (inputpassword.getText().toString().trim().isEmpty()) {
            inputpassword.setError("Enter Password");
            return false;
        }
        return true;
    }

    class LoginMe extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Login......");
            pDialog.setIndeterminate(false);
            // Cancelable: back hides the dialog but the request continues, and onPostExecute still
            // acts on its answer.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(TAG_MOBILE, Smobile));
            params.add(new BasicNameValuePair(TAG_PASS, Spass));
            JSONObject json = jsonParser.makeHttpRequest(SettingsURL.LoginUrl, "POST", params);
            try {
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    // Only the first entry of the userdata array is used. An empty array throws,
                    // so a success with no data is neither saved nor reported.
                    JSONObject user = json.getJSONArray(TAG_USER).getJSONObject(0);
                    Sumid = user.getString("um_id");
                    Sumcnct = user.getString("um_cnct");
                    validate = true;
                    messagecode = 1;
                } else {
                    messagecode = 2;
                    // Only the refusal path reads "message".
                    ErrorMessage = json.getString("message");
                    validate = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("erorr ", e.getMessage());
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            if (validate) {
                // Written with commit, which writes synchronously, before Navigation starts, so
                // screens opened later, such as Ask_Help, find um_id.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("registered", true);
                editor.putString("um_id", Sumid);
                editor.putString("um_cnct", Sumcnct);
                editor.commit();
                Intent i = new Intent(getApplicationContext(), Navigation.class);
                startActivity(i);
                finish();
            } else if (messagecode == 2) {
                // A failed request that follows no earlier refusal only dismisses the dialog.
                Toast.makeText(getApplicationContext(), ErrorMessage, Toast.LENGTH_LONG).show();
            }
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
