/*
 * Splash screen that decides which screen comes first. On a background thread it sets up the
 * favourite, last-modify, setup and ad tables, checks the network and the web server, and checks
 * whether default English data is recorded as downloaded. If the default data is missing, the user
 * goes to Download when the server is reachable, or sees a dialog that exits the app when it is
 * not. Otherwise the user gets an update prompt, a one-time advertisement or Main. Dialogs are
 * built on the UI thread through runOnUiThread, and the database opened here is closed when the
 * thread ends.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.AdDAO;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.FavDAO;
import com.welvirel.nuvoton.db.LastModifyDAO;
import com.welvirel.nuvoton.db.SetupDAO;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Logo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		// Logs the start time in milliseconds under the tag "Now".
		Log.i("Now", Long.toString((new Date()).getTime()));
	
		// startup checks run off the UI thread; dialogs are posted back with runOnUiThread
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				SQLiteDatabase db = null;
				try{
					// initial data
					db = DBHelper.getDataBase(Logo.this);
					FavDAO favDAO = new FavDAO(db);
					LastModifyDAO modifyDAO = new LastModifyDAO(db);
					SetupDAO setupDAO = new SetupDAO(db);
					AdDAO adDAO = new AdDAO(db);
					LocaleUtil localeUtil = new LocaleUtil(Logo.this);
					Intent intent = null;
					
					// The tables are created before any of the DAOs is queried below.
					favDAO.createTable();
					modifyDAO.createTable();
					setupDAO.createTable();
					adDAO.createTable();
					
					Boolean isConnected = Util.getConnectivityStatus(Logo.this);
					// The saved locale sets the web site locale used for the update and ad checks,
					// and is also the locale applied just before navigation.
					Locale useLocale = setupDAO.getUseLocale(Logo.this);
					String webSiteLocale = LocaleUtil.getWebSiteLocale(useLocale);
					DataUtil dataUtil = new DataUtil(db);
					
					
					// check default (English) data downloaded or not
					boolean hasDefaultData = false; 
					
					// Default data counts as present only when the English locale's setup status
					// equals ON.
					if(setupDAO.getStatus(LocaleUtil.webSiteLocale_en).equals(setupDAO.ON)){
						hasDefaultData = true; 
					}
					
					// check server connectivity status
					if(isConnected){
						
						// check web server status
						if(Util.getWebServerStatus()){
							if(!hasDefaultData){
								// download default data
								intent = new Intent(Logo.this,Download.class);
								// A first download fetches English; a user locale other than US is
								// passed as EXTRA_LOCALE alongside it.
								Bundle bun = new Bundle();
								bun.putString("WEBSITELOCALE", LocaleUtil.webSiteLocale_en);
								bun.putString("DOWNLOAD_TYPE", "DOWNLOAD");
								
								if(!useLocale.equals(Locale.US)){
									bun.putString("EXTRA_LOCALE", webSiteLocale);
								}
								
								intent.putExtra("data", bun);
							}else{

								HashMap<String,String> adStatus = dataUtil.getAdStatus(useLocale);
								String hasAd = adStatus.get("adStatus");
								String imgSrc =  adStatus.get("imgSrc");
								String executionFlag = adDAO.getExecutionFlag(imgSrc, webSiteLocale);
								
								// check lastmodify & showing dialog
								if(modifyDAO.websiteHasUpdate(webSiteLocale)){
									// When the site has newer data, the dialog's buttons either
									// start Download with type UPDATE or go to Main. The thread
									// then returns, so the ad and Main checks below are skipped
									// and no second screen is started.
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											Resources res = getResources();
											AlertDialog.Builder adBuilder = new AlertDialog.Builder(Logo.this);
											adBuilder.setTitle("Nuvoton");
											adBuilder.setMessage(res.getString(R.string.new_data_update));
											adBuilder.setPositiveButton(res.getString(R.string.parametric_filter_ok),new DialogInterface.OnClickListener(){
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// update data
													Bundle bun = new Bundle();
													bun.putString("WEBSITELOCALE", webSiteLocale);
													bun.putString("DOWNLOAD_TYPE", "UPDATE");
													Intent intent = new Intent(Logo.this, Download.class);
													intent.putExtra("data", bun);
													startActivity(intent);
												}
											});
											adBuilder.setNegativeButton(res.getString(R.string.parametric_filter_cancel), new DialogInterface.OnClickListener(){
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// go to Main page
													Intent intent = new Intent(Logo.this, Main.class);
													startActivity(intent);
												}
											});
											adBuilder.show();
										}
									});
									
									/* end this thread; the dialog buttons take over navigation */
									return;
								}
								
								// check ad status
								if(AdDAO.AD_ENABLE.equals(hasAd) && executionFlag.equals(AdDAO.NOT_EXECUTE)){
									// show ad banner
									intent = new Intent(Logo.this, Advertisement.class);
									// The ad is shown only when it is enabled and not yet executed
									// for this image and locale. Marking it HAS_EXECUTE here means
									// a later launch with the same image and locale goes to Main
									// instead.
									HashMap<String, String> setAdMap = new HashMap<String, String>();
									setAdMap.put("executionFlag", AdDAO.HAS_EXECUTE);
									setAdMap.put("imgSrc", imgSrc);
									setAdMap.put("websiteLocale", webSiteLocale);
									adDAO.setAdStatus(setAdMap);
								}else{
									// go to Main page
									intent = new Intent(Logo.this, Main.class);
								}
							}
	
						}else{
							// With the server down, saved data lets the app continue to Main;
							// otherwise a dialog explains the problem and its OK button exits.
							if(hasDefaultData){ 
								intent = new Intent(Logo.this, Main.class);
							}else{
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										AlertDialog.Builder dialog = new AlertDialog.Builder(Logo.this);
										Resources res = getResources();
										dialog.setTitle("Notice");
										dialog.setMessage(res.getString(R.string.logo_web_server_unable_and_no_default_data));
										dialog.setPositiveButton(res.getString(R.string.parametric_filter_ok),new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Util.exit(Logo.this);
											}
										});
										dialog.show();
									}
								});
							}
						}
						
					}else{
						// Same fallback when there is no network connection.
						if(hasDefaultData){
							intent = new Intent(Logo.this, Main.class);
						}else{
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									AlertDialog.Builder dialog = new AlertDialog.Builder(Logo.this);
									Resources res = getResources();
									dialog.setTitle("Notice");
									dialog.setMessage(res.getString(R.string.logo_not_connected_and_no_default_data));
									dialog.setPositiveButton(res.getString(R.string.parametric_filter_ok),new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Util.exit(Logo.this);
										}
									});
									dialog.show();
								}
							});
						}
					}
					
					// Only the branches without a dialog set intent; the saved locale is applied
					// before the next screen starts.
					if(intent != null){
						localeUtil.setLocale(useLocale);
						startActivity(intent);
					}
					
				}catch(Exception e){
					// Failures are logged; if one occurs before navigation, this thread starts no
					// next screen.
					Log.e("Logo_onCreate",e.toString());
				}finally{
					if(db != null){
						// The finally block also runs after the early return, so the database is
						// closed while the update dialog is still open; the dialog callbacks do
						// not use it.
						db.close();
					}
				}
			}
		});
		t.start();
	}

}
