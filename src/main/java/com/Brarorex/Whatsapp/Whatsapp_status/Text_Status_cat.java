/*
 * Lists status categories fetched from a server and, on a tap, opens Text_Status_list for that
 * category's id. onCreate starts two self-repeating five-second polls, one for overall totals and
 * one for the current user's totals. It then loads the category list once if the network is up, or
 * shows an offline dialog instead. Each AsyncTask writes its parsed values into activity fields in
 * doInBackground and copies them into TextViews in onPostExecute on the main thread. The user id
 * comes from the Registration preferences and is sent as umid with both poll requests, and
 * onDestroy stops the polls and closes any progress dialog.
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

public class Text_Status_cat extends AppCompatActivity {

	/**
	 * Preference file name; Text_Status_detail opens the same file to read um_id, and a row tap
	 * here writes into it.
	 */
	public static final String PREFS_NAME = "Registration";

	String Suid;
	TextView txttotal,txttotalview,txttotaldown,txttotaldowload;
	ListView lv;
	private ProgressDialog pDialog;
	private InterstitialAd interstitial;
	JSONParser jParser = new JSONParser();

	// categories JSONArray
	JSONArray catagory = null;
	JSONArray totalview = null;
	Handler handler, uhandler;
	/**
	 * Written by the background tasks and read in their onPostExecute, so a failed or unsuccessful
	 * response leaves the last values on screen. The user figures start as "0", while the overall
	 * totals start null until the first successful Load_view.
	 */
	String Stxttotal,Stxttotaldown,Stxttotalview="0",Stxttotaldowload="0";
	// Hashmap for ListView
	ArrayList<HashMap<String, String>> catagoryList;

	// JSON Node names
	private static final String TAG_cat = "cat";
	private static final String TAG_stat = "stat";
	private static final String TAG_down = "down";
	private static final String TAG_dt_view= "dt_view";
	private static final String TAG_dt_download= "dt_download";
	private static final String TAG_PID = "cat_id";
	private static final String TAG_NAME = "cat_name";
	private static final String TAG_ADDRESS = "reg_address";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_view_task = "task";
	private static final String TAG_view_SUCCESS = "success";
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		settings.getBoolean("registered", false);
		setContentView(R.layout.activity_status_catagory);

		catagoryList = new ArrayList<HashMap<String, String>>();
		// Empty when no um_id was stored, and that empty value is still sent as umid.
		Suid = settings.getString("um_id","");
		Log.d("user id", Suid);
		txttotal = (TextView) findViewById(R.id.txtcattotal);
		txttotalview = (TextView) findViewById(R.id.txtcatview);
		txttotaldown = (TextView) findViewById(R.id.txtcatdown);
		txttotaldowload = (TextView) findViewById(R.id.txtcatdownload);
		lv = (ListView) findViewById(R.id.stclist);

		// Admob Integration
		AdView mAdView = (AdView) findViewById(R.id.tsadView);
		AdView mAdViewtop = (AdView) findViewById(R.id.tsadViewtop);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdViewtop.loadAd(adRequest);

		// Refresh the overall totals every 5 seconds
		handler = new Handler();
		// Each tick schedules the next one before starting the request, so polling goes on even
		// when a request fails, until onDestroy. Every tick starts a new Load_view.
		handler.post(new Runnable() {
			public void run() {
				System.out.println("total");
				handler.postDelayed(this, 5000);// 5 seconds
				new Load_view().execute();
			}
		});

		// Refresh the user's totals every 5 seconds
		uhandler = new Handler();
		uhandler.post(new Runnable() {
			public void run() {
				System.out.println("userview");
				// This runnable reposts itself through handler, not uhandler, so it is the removal
				// of handler's callbacks in onDestroy that ends this loop.
				handler.postDelayed(this, 5000);// 5 seconds
				new Load_user_view().execute();
			}
		});

		// Both polls are already scheduled at this point, so they run whether or not the
		// categories load.
		if (SettingsURL.isNetworkAvailable(getApplicationContext())) {
			// calling background Async task to load categories
			new Load_Status().execute();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
							"Internet Connection is Off. Please Start Your Internet By Click Setting or Manually.")
					.setTitle("Internet Connection Off").setCancelable(true)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Closing the screen leads to onDestroy, which stops both
									// polls.
									finish();
								}
							})
					.setNegativeButton("Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent iwifi = new Intent(
											Settings.ACTION_WIFI_SETTINGS);
									// The dialog closes and this screen stays open under the Wi-Fi
									// settings; the category list is not loaded by this branch.
									startActivity(iwifi);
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

	class Load_user_view extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("umid", Suid));
			final JSONObject json = jParser.makeHttpRequest(SettingsURL.URluserview, "GET",
					params);
			// Check your log cat for JSON reponse
			Log.d("total view for user: ", json.toString());

			try {
				// A response without success, or with any value other than 1, leaves both user
				// figures as they were.
				int success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					// The counts are read as ints and turned into decimal text; if stat parses but
					// down does not, only the view figure is updated before the exception is
					// caught.
					Stxttotalview = ""+ json.getInt(TAG_stat);
					Stxttotaldowload = ""+ json.getInt(TAG_down);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// Runs on the main thread, so the fields set in doInBackground can be shown here.
			txttotalview.setText(Stxttotalview);
			txttotaldowload.setText(Stxttotaldowload);
		}
	}

	class Load_view extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... args) {

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("umid", Suid));
			final JSONObject json = jParser.makeHttpRequest(SettingsURL.URltotalview, "GET",
					params);
			// Check your log cat for JSON reponse
			Log.d("total view for user: ", json.toString());

			try {
				int success = json.getInt(TAG_SUCCESS);
				// An empty task array makes getJSONObject(0) throw JSONException, which is caught,
				// so the old totals stay on screen.
				if (success == 1) {
					JSONArray task = json.getJSONArray(TAG_view_task); 

					// only the first entry holds the totals
					final JSONObject c = task.getJSONObject(0);

					// getString returns numbers as their text, so a dt_view of 120 displays as
					// 120.
					Stxttotal = c.getString(TAG_dt_view);
					Stxttotaldown = c.getString(TAG_dt_download);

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

	class Load_Status extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Text_Status_cat.this);
			pDialog.setMessage("Loading Status. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog.show();
		}

		protected String doInBackground(String... args) {

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sent with no parameters, unlike the two polls.
			final JSONObject json = jParser.makeHttpRequest(SettingsURL.Status_catagory_list, "GET",
					params);

			// Check your log cat for JSON reponse
			Log.d("All Products: ", json.toString());

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// Any other success value adds nothing, so the list shows no rows.
				if (success == 1) {
					// categories found
					// Getting Array of categories
					catagory = json.getJSONArray(TAG_cat);

					// looping through all categories
					for (int i = 0; i < catagory.length(); i++) {
						// A category missing cat_id or cat_name throws and ends the loop;
						// categories already added stay in the list, e.g. a failure at index 3
						// keeps rows 0 to 2.
						final JSONObject c = catagory.getJSONObject(i);

						// Storing each json item in variable
						final String cid = c.getString(TAG_PID);
						Log.d("cat_id", cid);
						final String cname = c.getString(TAG_NAME);
						Log.d("cat_name", cname);

						// creating new HashMap
						final HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put("cat_id", cid);
						// These keys equal TAG_PID and TAG_NAME, which getView uses to read each
						// row back.
						map.put("cat_name", cname);

						// adding HashList to ArrayList
						catagoryList.add(map);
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
			// Dismiss the progress dialog after getting all categories
			pDialog.dismiss();
			// setting categories to list adapter
			final List_Adapter adapter = new List_Adapter(
					getApplicationContext(), catagoryList);
			// The adapter keeps a reference to catagoryList itself, not a copy, so its row count
			// is the list's size at each getCount call.
			lv.setAdapter(adapter);

		}
	}

	public class List_Adapter extends BaseAdapter {
		// Declare Variables
		Context context;
		LayoutInflater inflater;
		ArrayList<HashMap<String, String>> data;
		/**
		 * Holds the map of the row built last; each getView call overwrites it.
		 */
		HashMap<String, String> result = new HashMap<String, String>();

		public List_Adapter(Context context,
				ArrayList<HashMap<String, String>> arraylist) {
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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Declare Variables
			TextView idView, titleView;

			// A new row view is inflated on every call and convertView is not reused.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View itemView = inflater.inflate(R.layout.list_status_catagory, parent,
					false);
			// Get the position
			result = data.get(position);

			// Locate the TextViews in list_status_catagory.xml
			idView = (TextView) itemView.findViewById(R.id.stctid);
			titleView = (TextView) itemView.findViewById(R.id.stctitel);

			// Capture position and set results to the TextViews
			idView.setText(result.get(TAG_PID));
			titleView.setText(result.get(TAG_NAME));

			// Copied into a final local because result is overwritten by later getView calls; the
			// click listener needs this row's id, e.g. row 2's cat_id even after row 5 is drawn.
			final String cm_id = result.get(TAG_PID);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Saves registered and the user id under userid with commit, which writes
					// before startActivity runs, then passes the tapped category id as cm_id.
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("registered", true);
					editor.putString("userid", Suid);
					editor.commit();
					final Intent i = new Intent(Text_Status_cat.this, Text_Status_list.class);
					i.putExtra("cm_id", cm_id);
					startActivity(i);
				}
			});
			return itemView;
		}
	}
}
