/*
 * Collects a referral code, a mobile number and a password entered twice, checks them locally, and
 * POSTs them with a fixed app id and the device id to the registration endpoint. onCreate requests
 * READ_PHONE_STATE when it is missing, and getDeviceImei fills Sdeviceid once the permission is
 * held, either at start or from onRequestPermissionsResult. The button handler copies the inputs
 * into fields on the UI thread before starting RegisterMe. RegisterMe's background step writes
 * validate, messagecode and ErrorMessage for onPostExecute to read. Success opens Login and closes
 * this screen, while a refusal shows the server's message in a toast.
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
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

    EditText inputreferral,inputmobile,inputpassword,inputcfpassword;
    String Sreferral,Smobile,Spass,Sdeviceid;
    /**
     * Sent as the "app" parameter on every registration.
     */
    final String Staticappid="1";
    Button btnregi;
    private TelephonyManager mTelephonyManager;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    public static final String PREFS_NAME = "Registration";
    private static final String TAG_SUCCESS = "success";
    /**
     * 0 means no reply has been judged yet, 1 means success, and 2 means a refusal whose text is
     * in ErrorMessage.
     */
    int messagecode=0;
    JSONParser jsonParser=new JSONParser();
    String message;

    JSONObject jsonObject;

    private static final String TAG_REFERRAL = "ref";
    ArrayList<HashMap<String, String>> arrayList;
    private static final String TAG_MOBILE = "phone";
    private static final String TAG_PASS = "psw";
    private static final String TAG_APP = "app";
    private static final String TAG_IMEI1 = "imei1";
    JSONArray jArray;
    public String ErrorMessage="";


    String ExecuteUrl;
    boolean validate;

    private ProgressDialog pDialog;
    /**
     * checkSelfPermission and requestPermissions called below are Activity methods from API 23,
     * hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Without the permission, Sdeviceid stays null until the user grants it, and the form can
        // still be submitted meanwhile.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {

            getDeviceImei();
        }
        inputreferral=(EditText)findViewById(R.id.input_referral);
        inputmobile=(EditText)findViewById(R.id.input_mobile);
        inputpassword=(EditText)findViewById(R.id.input_psw);
        inputcfpassword=(EditText)findViewById(R.id.input_cfpsw);
        btnregi=(Button)findViewById(R.id.btn_register);

        btnregi.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Local validation runs before the network check, and the inputs are copied into
                // fields only after both pass.
                if(submitForm()) {
                    if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
                        // The referral field is never validated, so an empty referral is sent as
                        // an empty string.
                        Sreferral = inputreferral.getText().toString();
                        Smobile = inputmobile.getText().toString();
                        Spass = inputpassword.getText().toString();
                        new RegisterMe().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                        builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                                .setTitle("Internet Connection Off")
                                .setCancelable(true)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK closes the registration screen itself, not just
                                                // the dialog.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // Only one permission is requested, so the first result decides; a denial leaves
            // Sdeviceid null.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getDeviceImei();
            }
        }

    }


    private void getDeviceImei() {
        //noinspection ResourceType
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Returns early without the permission, leaving Sdeviceid as it was.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Sdeviceid= mTelephonyManager.getDeviceId();
        Log.d("msg", "DeviceImei " +Sdeviceid);
    }


    /**
     * Stops at the first failing check in the order mobile, password, confirmation, so at most one
     * field shows an error per tap.
     */
    private boolean submitForm() {


        if (!validateMobile()) {
            return false;
        }
        if (!validatePassword()) {
            return false;
        }

        if (!validateCfPassword()) {
            return false;
        }


        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only when the view actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateMobile() {


        // The text is trimmed first, so a number made only of spaces is rejected.
        if (inputmobile.getText().toString().trim().isEmpty()) {
            inputmobile.setError("Enter Mobile");
            return false;
        }

        return true;
    }

    private boolean validatePassword() {
        if (inputpassword.getText().toString().trim().isEmpty()) {
            inputpassword.setError("Enter Password");
            return false;
        }

        return true;
    }

    private boolean validateCfPassword() {
        // Compared untrimmed and case-sensitively, so "abc " and "abc" do not match; blank
        // passwords never reach this check because validatePassword runs first.
        if (!inputpassword.getText().toString().equals(inputcfpassword.getText().toString()))
        {
            inputcfpassword.setError("Password Not matched");
            inputcfpassword.requestFocus();
            return false;
        }

        return true;
    }


    class RegisterMe extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Register.this);
            pDialog.setMessage("Registering......");
            pDialog.setIndeterminate(false);
            // Cancelling only hides the dialog; the request keeps running and onPostExecute still
            // acts on its result.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            Log.d("Before Caling", "Before Caling...." + SettingsURL.RegisterMeUrl);
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Example: a referral "", mobile "12345", password "pw" and app "1" become the ref,
            // phone, psw and app pairs; imei1 carries whatever Sdeviceid holds, which is null if
            // the id was never read.
            params.add(new BasicNameValuePair(TAG_REFERRAL, Sreferral));
            params.add(new BasicNameValuePair(TAG_MOBILE, Smobile));
            params.add(new BasicNameValuePair(TAG_PASS, Spass));
            params.add(new BasicNameValuePair(TAG_APP,Staticappid));
            params.add(new BasicNameValuePair(TAG_IMEI1, Sdeviceid));
            Log.d("After Caling"," After Caling...." + SettingsURL.RegisterMeUrl);
            JSONObject json = jsonParser.makeHttpRequest(SettingsURL.RegisterMeUrl, "POST", params);
            // checking for success tag
            try {
                int success = json.getInt(TAG_SUCCESS);
                // getString throws when "message" is absent, which skips both branches, and the
                // catch leaves validate and messagecode as they were.
                Log.d("Message", json.getString("message"));
                Log.d("After Then ", "" + success);
                // Any success value other than 1 counts as a refusal.
                if (success == 1) {
                    // registration succeeded
                    Log.d("Insside SUcees ", "" + success);
                    validate = true;
                    messagecode=1;


                } else {
                    messagecode=2;
                    ErrorMessage=json.getString("message");
                    validate = false;

                }


            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("erorr ", e.getMessage());
            }


            return null;
        }

        protected void onPostExecute(String file_url) {
            // dismiss the dialog once done
            pDialog.dismiss();



            // validate is checked before messagecode; if neither was set, as after a parse failure
            // on the first attempt, nothing is shown and the form stays open.
            if (validate) {
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                finish();

            }
            else if (messagecode == 2) {

                Toast.makeText(getApplicationContext(),ErrorMessage,Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super finishes this screen, and Login is then started in its place.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Login.class);
        startActivity(i);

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
