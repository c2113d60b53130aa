/*
 * Stateless static helpers for an Android activity. They relax the StrictMode thread policy, read
 * the display size, check Wi-Fi, network and web server reachability, collapse the header search
 * bar, and send the task to the background. Each method works only from the Context or Activity it
 * is given.
 */
package com.welvirel.nuvoton.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welvirel.nuvoton.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class Util {
	@SuppressLint("NewApi")
	public static void permitAll(){
		// A permitAll policy lets the calling thread do network and disk work. Without it,
		// blocking calls such as getWebServerStatus throw on the main thread on newer Android
		// versions.
		if (android.os.Build.VERSION.SDK_INT > 9) {  
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
	
	@SuppressLint("NewApi")
	public static HashMap<String, Integer> getDeviceSize(Activity activity){
		HashMap<String, Integer> deviceSize = new HashMap<String, Integer>();
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		// getSize fills the display size in pixels, which can leave out system decorations. The
		// map holds it under the keys "height" and "width".
		display.getSize(point);
		int deviceWidth = point.x;
		int deviceHeight = point.y;
		
		deviceSize.put("height", deviceHeight);
		deviceSize.put("width", deviceWidth);
		return deviceSize;
	}
	
	public static Boolean getWifiStatus(Context context){
		Boolean wifiStatus = false;
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// wifiStatus true if wifi enable and be connected
		if(wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getSupplicantState().equals(SupplicantState.COMPLETED))
			wifiStatus = true;

		return wifiStatus;
	}
	
	public static Boolean getConnectivityStatus(Context context) {
		Boolean connectivityStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // With no default network this is null, which is treated as not connected.
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected()) {
	    	connectivityStatus = true;
	    }
	    return connectivityStatus;
	}
	
	public static Boolean getWebServerStatus(){
		Boolean webServerStatus = false;
		try{
			URL siteUrl = new URL(DataUtil.webSite + "/") ;
			HttpURLConnection urlConn = (HttpURLConnection)siteUrl.openConnection() ;
			// Blocks until the server answers, and only the first digit of the code is checked.
			// For example, 200 or 302 give true, while 404 or 500 give false. Any exception, such
			// as an unreachable host, also leaves false.
			String responseCode = Integer.toString(urlConn.getResponseCode());
			urlConn.disconnect();
			// 2xx: ok, 3xx: redirect
			if (responseCode.startsWith("2") || responseCode.startsWith("3")){
        		webServerStatus = true;
			}
		}catch (Exception e){
        	Log.e("Util_getWebServerStatus", e.toString()) ;
        } 
        return webServerStatus;
	}
	
	/**
	 * The context must be an Activity whose layout holds these header views. True is returned only
	 * when the search field had focus, in which case the keyboard is hidden, the menu header is
	 * shown and the search bar is removed from the layout. Otherwise nothing changes and false is
	 * returned.
	 */
	public static Boolean hideSearchBar (Context context) {
		Boolean hideFlag = false ;
		EditText searchBar = (EditText) ((Activity)context).findViewById(R.id.edit_header_search_text) ;
		if (searchBar.isFocused()) {
			RelativeLayout header_menu = (RelativeLayout) ((Activity)context).findViewById(R.id.layout_header_menu) ;
			RelativeLayout header_search_bar = (RelativeLayout) ((Activity)context).findViewById(R.id.layout_header_search_bar) ;
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
			header_menu.setVisibility(View.VISIBLE);
			header_search_bar.setVisibility(View.GONE);
			hideFlag = true ;
		} 
		return hideFlag ;
	}
	
	public static void exit(Activity activity) {
		// Moves the whole task behind other tasks without finishing the activity.
		activity.moveTaskToBack(true);
	}
}
