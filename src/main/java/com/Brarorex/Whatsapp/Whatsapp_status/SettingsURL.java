/*
 * Holds static members shared by the app's screens: a connectivity check run before network calls,
 * two mutable flags, and the server endpoint strings. Every endpoint is built by appending a path
 * to USRL when the class is initialized, so assigning a new USRL later leaves the URLs already
 * built unchanged.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SettingsURL {




	/**
	 * Returns true when either the Wi-Fi or the mobile network is connected or still connecting;
	 * other network types are not consulted, so a device online only through them reads as
	 * offline.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// a device without a given radio reports no NetworkInfo for it
		NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isWiFi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		boolean isMobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();

		return isWiFi || isMobile;
	}


	/**
	 * Public, non-final statics that start as false; any class may change them, and a change lasts
	 * for the life of the process.
	 */
	public static boolean IsRegistered=false;
	public static boolean IsLicense=false;

	//Server URL
	public static String USRL="https://status-service.example/webservice/";
	public static String getimage="https://status-service.example/";
	public static String getvideo="https://status-service.example/app-assets/images/video/";
	public static String wallet="https://status-service.example/webservice/wallet";

	//registration Url
	public static String RegisterMeUrl=USRL+"registration";
	public static String LoginUrl=USRL+"login";
	//status url
	public static String Status_catagory_list=USRL+"statuscat";
	public static String photo_catagory_list=USRL+"photo_cat";
	public static String ask_reply__list=USRL+"ask_fetch";
	public static String Gift_History_list=USRL+"history";
	//Status_Today_list
	public static String Status_Today_list=USRL+"today_status";
	public static String Status_list=USRL+"status_list";
	public static String Gift_list=USRL+"gift_list";
	public static String Gift_reword=USRL+"gift_list";
	public static String Ask=USRL+"ask";
	public static String AddTextView=USRL+"statdown_insert";
	public static String AddPicView=USRL+"ask";
	public static String AddVideoView=USRL+"ask";


	//Notification List
	public static String Notify=USRL+"notification";
	public static String Photo_list=USRL+"image_list";
	public static String Video_list=USRL+"video_list";
	public static String Fun_zone=USRL+"fun_zone";
	public static String URltotalview=USRL+"total_fetch";
	public static String check_in_url=USRL+"check_insert";
	public static String viewpoint=USRL+"allinone";
	public static String profile_details=USRL+"profile_fetch";
	public static String Edit_profile=USRL+"profile_update";

	public static String URluserview=USRL+"allinone";
	public static String URlvideolist=USRL+"statdown_fetch";







}
