/*
 * Shows the signed-in user's profile. onCreate reads um_id from the Registration preferences and,
 * if the network is up, runs Load_Profile_details. That task POSTs the id and copies fields from
 * the first profile object into the Sum_ fields, and onPostExecute puts the name, contact, mail
 * and referral code into the views. The edit icon copies those fields back into preferences and
 * opens Edit_User_Profile; until the load has finished, the fields it copies are null.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Profile extends AppCompatActivity {
    public static final String PREFS_NAME = "Registration";

    // All Static variables profile related
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_profile = "profile";
    private static final String TAG_um_id = "um_id";
    private static final String TAG_um_name = "um_name";
    private static final String TAG_um_mail = "um_mail";
    private static final String TAG_um_cnct = "um_cnct";
    private static final String TAG_um_img = "um_img";
    private static final String TAG_um_psw = "um_psw";
    private static final String TAG_um_refcode = "um_refcode";
    private static final String TAG_um_refid = "um_refid";

    private ProgressDialog pDialog;

    final int MAX_WIDTH = 1024;
    final int MAX_HEIGHT = 768;
    ImageView image,editprofile;
    TextView useremail,usercontact,username,code;
    String Suid,
            Sum_id,
            Sum_name,
            Sum_mail,
            Sum_cnct,
            Sum_img,
            Sum_psw,
            Sum_refcode,
            Sum_refid;
    ArrayList<HashMap<String, String>> catagoryList;
    HashMap<String, String> result = new HashMap<>();
    Context context;
    ImageLoader imageLoader;
    JSONParser jParser = new JSONParser();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.getBoolean("registered", false);
        setContentView(R.layout.activity_user__profile);

        useremail = (TextView) findViewById(R.id.useremail);
        usercontact = (TextView) findViewById(R.id.usercontact);
        username= (TextView)findViewById(R.id.username);
        code= (TextView)findViewById(R.id.code);
        editprofile=(ImageView)findViewById(R.id.editimage);
        // An empty string is used if no um_id has been stored.
        Suid=settings.getString("um_id","");
        Log.d("profile details user id", Suid);
        editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("registered", true);
                editor.putString("um_id", Suid);
                editor.putString("um_name", Sum_name);
                editor.putString("um_cnct", Sum_cnct);
                editor.putString("um_mail", Sum_mail);
                // Every tap deletes any um_psw entry already in the preferences.
                editor.remove("um_psw");
                editor.putString("um_refcode", Sum_refcode);
                // commit writes synchronously, so the edit screen starts with these values already
                // stored.
                editor.commit();

                Intent in = new Intent(User_Profile.this, Edit_User_Profile.class);
                // the password goes to the edit screen with the Intent, and is never stored
                in.putExtra("um_psw", Sum_psw);
                startActivity(in);
            }
        });

        if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
            new Load_Profile_details().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
                    .setTitle("Internet Connection Off")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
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
    class Load_Profile_details extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(User_Profile.this);
            pDialog.setMessage("Loading Your Wallet. Please wait...");
            // This dialog can be cancelled. Backing out only hides it: the task keeps running and
            // onPostExecute still fills the views.
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(true);
            pDialog.show();

        }
        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("umid", Suid));


                // The user id is sent as the umid parameter of a POST request.
                JSONObject json = jParser.makeHttpRequest(SettingsURL.profile_details,"POST", params);
                Log.d("URL",SettingsURL.profile_details);

               // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Any success value other than 1 leaves all the Sum_ fields null, so the views
                // stay empty.
                if (success== 1) {
                    JSONArray profile=json.getJSONArray(TAG_profile);
                    // Only the first profile object is read. An empty array throws a
                    // JSONException, which is caught and leaves the fields null.
                    JSONObject c=profile.getJSONObject(0);

                        Sum_id=c.getString(TAG_um_id);
                        Log.d("umid", Sum_id);
                        Sum_name=c.getString(TAG_um_name);
                        Log.d("umname", Sum_name);
                        Sum_cnct=c.getString(TAG_um_cnct);
                        Log.d("contact", Sum_cnct);
                        Sum_mail=c.getString(TAG_um_mail);
                        Log.d("mail", Sum_mail);
                        Sum_psw=c.getString(TAG_um_psw);
                        Sum_refcode=c.getString(TAG_um_refcode);
                        Log.d("ref code", Sum_refcode);
                        // The image value from the server is appended to a fixed base address.
                        Sum_img=("http://media.example/")+c.getString(TAG_um_img);
                        Log.d("image", Sum_img);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is dismissed first, before the views are filled.
            pDialog.dismiss();
            //textview set data
            username.setText(Sum_name);
            usercontact.setText(Sum_cnct);
            useremail.setText(Sum_mail);
            code.setText(Sum_refcode);
            //image data set
            imageLoader = new ImageLoader(context);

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
