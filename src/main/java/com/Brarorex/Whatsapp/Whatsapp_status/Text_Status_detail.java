/*
 * Shows one status text passed in by Intent extras and lets the user send it to WhatsApp, copy it
 * to the clipboard or share it through any app. A 15-second CountDownTimer shows its count and,
 * when it finishes, starts Add_View, which posts the user id and status id to the server to record
 * a view. Cancelling the timer on back or on destroy means a screen left early records nothing.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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

public class Text_Status_detail extends AppCompatActivity {

	public static final String PREFS_NAME = "Registration";
	/**
	 * Ssmid arrives as the sm_id extra and is posted as smid; Suid comes from um_id in the
	 * Registration preferences and is posted as umid.
	 */
	String Ssmid, Ssmdesc, Suid, datimer, Simpath;
	ImageView imagesharewhatsapp, imagecopy, imageshare;
	private ProgressDialog pDialog;
	private InterstitialAd interstitial;
	JSONParser jsonParser = new JSONParser();
	ArrayList<HashMap<String, String>> arrayList;
	JSONArray jArray;
	JSONObject jsonObject;

	boolean validate;
	TextView txtdetails, timer;
	/**
	 * Counts ticks for the label rather than reading millisUntilFinished: the first tick shows 15,
	 * the next 14, and so on.
	 */
	public int counter = 15;
	CountDownTimer cdt = null;



	@SuppressLint("LongLogTag")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		settings.getBoolean("registered", false);
		setContentView(R.layout.activity_status_detail);

		Suid = settings.getString("um_id", "");
		Log.d("user id", Suid);
		datimer = settings.getString("timer", "");
		Log.d("status full details timer", datimer);

		txtdetails = (TextView) findViewById(R.id.status_detail);
		imagesharewhatsapp = (ImageView) findViewById(R.id.stwhatsapp);
		imagecopy = (ImageView) findViewById(R.id.stcopy);
		imageshare = (ImageView) findViewById(R.id.stshare);
		final Intent intent = getIntent();
		// Get Value from Intent
		Ssmid = intent.getStringExtra("sm_id");
		Log.d("sm_id", Ssmid);
		Ssmdesc = intent.getStringExtra("sm_desc");
		Log.d("sm_desc", Ssmdesc);
		txtdetails.setText(intent.getStringExtra("sm_desc"));
		// The countdown writes to this view until onCreateOptionsMenu replaces the field with the
		// action bar item.
		timer = (TextView) findViewById(R.id.timer4);

		// Admob Integration
		AdView mAdView = (AdView) findViewById(R.id.tdadView);
		AdView mAdViewtop = (AdView) findViewById(R.id.tdadViewtop);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdViewtop.loadAd(adRequest);

		// Counter Timer: records the view once the countdown finishes
		cdt = new CountDownTimer(15000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timer.setText(String.valueOf(counter));
				counter--;
			}

			@Override
			public void onFinish() {

				timer.setText("");
				new Add_View().execute();

			}
		};
		cdt.start();

		imagesharewhatsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final String share = txtdetails.getText().toString();
				Intent wa = new Intent(Intent.ACTION_SEND);
				wa.setType("text/plain");
				// Restricted to the WhatsApp package; if it is not installed, startActivity throws
				// ActivityNotFoundException and a toast is shown instead.
				wa.setPackage("com.whatsapp");
				wa.putExtra(Intent.EXTRA_TEXT, share);
				try {
					startActivity(wa);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(),
							"Whatsapp have not been installed.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		imagecopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Reads the text shown at click time, which is the sm_desc extra set in onCreate.
				final String desc = txtdetails.getText().toString();
				final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("label", desc));
				Toast.makeText(getApplicationContext(), "Text Copy",
						Toast.LENGTH_SHORT).show();
			}
		});
		imageshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String desc = txtdetails.getText().toString();

				final Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, desc);
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
	}

	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.break_timer, menu);
		final MenuItem item = menu.findItem(R.id.break_timer);
		// Reassigns the same field that onTick and onFinish write to, so later ticks show in the
		// action bar item instead of the layout's timer4 view.
		timer = (TextView) MenuItemCompat.getActionView(item);
		timer.setPadding(0, 0, 35, 0);
		timer.setTextSize(20);
		return true;
	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	protected void onDestroy() {
		// A screen that is left or rebuilt records no view: only a countdown that finishes does.
		cdt.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Stops the countdown here as well as in onDestroy, so a back press before the 15 seconds
		// are up posts no view.
		cdt.cancel();
		finish();
	}

	class Add_View extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {

			// Building Parameters
			Log.d("Before Caling", "Before Caling...." + SettingsURL.AddTextView);
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("umid", Suid));
			params.add(new BasicNameValuePair("smid", Ssmid));
			Log.d("After Caling", " After Caling...." + SettingsURL.AddTextView);
			final JSONObject json = jsonParser.makeHttpRequest(
					SettingsURL.AddTextView, "POST", params);

			try {
				final int success = json.getInt("success");
				// Read before success is checked, so a response without message throws and
				// validate stays false even when success is 1.
				String message = json.getString("message");
				Log.d("Message", message);
				Log.d("After Then ", "" + success);
				if (success == 1) {
					// Set from the background thread, and only on success 1.
					validate = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("erorr ", e.getMessage());
			}
			return null;
		}

		/**
		 * The result is not shown; the screen stays as it was after the post.
		 */
		@Override
		protected void onPostExecute(String file_url) {

		}
	}

}
