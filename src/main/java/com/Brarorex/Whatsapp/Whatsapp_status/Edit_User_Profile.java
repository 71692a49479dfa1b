/*
 * Shows the stored profile in editable fields and sends the edited values to the server. onCreate
 * fills the fields from the Registration preferences and the "um_psw" extra. The update button
 * validates with submitForm, checks the network, copies the fields into Sname, Smail, Smobile and
 * Spass on the UI thread, and then runs Update_Profile. The task's background step sets validate,
 * messagecode and ErrorMessage, which onPostExecute reads to either return to User_Profile or show
 * the server's message.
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
 * Edits the profile that User_Profile stored in the Registration preferences, and the password that
 * it hands on as the "um_psw" extra, and saves it through SettingsURL.Edit_profile.
 */
public class Edit_User_Profile extends AppCompatActivity {
    public static final String PREFS_NAME = "Registration";
    private static final String TAG_SUCCESS = "success";

    EditText inputname, inputmail, inputmobile, inputpassword;
    Button btnupdate;
    String Suid, Sname, Smail, Smobile, Spass;
    JSONParser jsonParser = new JSONParser();
    public String ErrorMessage = "";
    /**
     * 0 before any answer, 1 on success, 2 when the server refused. A failed request leaves it
     * unchanged, so no message is shown for that case.
     */
    int messagecode = 0;
    /**
     * Set true only by an answer with success 1.
     */
    boolean validate;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__user__profile);
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Suid = settings.getString("um_id", "");
        Log.d("edit profile user id", Suid);

        inputname = (EditText) findViewById(R.id.input_name);
        inputmail = (EditText) findViewById(R.id.input_mail);
        inputmobile = (EditText) findViewById(R.id.input_mobile);
        inputpassword = (EditText) findViewById(R.id.input_psw);
        btnupdate = (Button) findViewById(R.id.btn_update);

        inputname.setText(settings.getString("um_name", ""));
        inputmail.setText(settings.getString("um_mail", ""));
        inputmobile.setText(settings.getString("um_cnct", ""));
        // Null when the extra is missing, and setText(null) leaves the password field empty.
        inputpassword.setText(getIntent().getStringExtra("um_psw"));

        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so an empty field is flagged even when
                // offline.
                if (!submitForm()) {
                    return;
                }
                if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
                    // The field values are copied here because the background step must not read
                    // views.
                    Sname = inputname.getText().toString();
                    Smail = inputmail.getText().toString();
                    Smobile = inputmobile.getText().toString();
                    Spass = inputpassword.getText().toString();
                    new Update_Profile().execute();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Edit_User_Profile.this);
                    builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                            .setTitle("Internet Connection Off")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // OK closes the edit screen without saving.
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
        });
    }

    /**
     * Only mobile and password must be non-blank; name and mail may be sent empty.
     */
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

    class Update_Profile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Edit_User_Profile.this);
            pDialog.setMessage("Updating Profile. Please wait...");
            pDialog.setIndeterminate(false);
            // Cancelable: dismissing the dialog with back does not stop the request, and
            // onPostExecute still runs.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // umid comes from the preferences and not from the form, so the record edited is the
            // logged-in user's.
            params.add(new BasicNameValuePair("umid", Suid));
            params.add(new BasicNameValuePair("um_name", Sname));
            params.add(new BasicNameValuePair("um_mail", Smail));
            params.add(new BasicNameValuePair("um_cnct", Smobile));
            params.add(new BasicNameValuePair("um_psw", Spass));
            // An empty object from a failed request makes getInt throw, which leaves validate and
            // messagecode as they were.
            JSONObject json = jsonParser.makeHttpRequest(SettingsURL.Edit_profile, "POST", params);
            try {
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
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
            // On success a new User_Profile is started and this screen finishes.
            if (validate) {
                Toast.makeText(getApplicationContext(), "Profile Updated.", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getApplicationContext(), User_Profile.class);
                startActivity(i);
                finish();
            } else if (messagecode == 2) {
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
