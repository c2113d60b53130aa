/*
 * Settings screen for the network switch and the app language. onCreate opens the database, reads
 * the stored network status once into networkStatus, then styles the two network buttons, shows a
 * switch or a download button for each language, sizes the rows from the screen height and shows
 * the update row only when the current language has an update. The database opened in onCreate is
 * closed when it ends, so each click handler except LocaleUpdateListener opens its own connection.
 * Language switches save the choice and start Logo. Downloads and updates start Download with a
 * "data" bundle holding WEBSITELOCALE and DOWNLOAD_TYPE.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.LastModifyDAO;
import com.welvirel.nuvoton.db.SetupDAO;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.Locale;

public class Setup extends Activity{
	/**
	 * Names of the header buttons handed to Header; this screen only adds "home".
	 */
	ArrayList<String> headerBtn = new ArrayList<String>();
	/**
	 * Built in a field initializer with this activity as context, and shared by the listeners for
	 * setLocale and getWebSiteLocale.
	 */
	LocaleUtil localeUtil = new LocaleUtil(this);
	
	Button network_off, network_on;
	Button change_zh, change_zhTW, change_ja, change_de, change_en;
	Button download_zh, download_zhTW, download_ja, download_de;
	Button locale_update;
	TextView locale_text_zh, locale_text_zhTW, locale_text_ja, locale_text_de, locale_text_en;
	
	RelativeLayout layoutUpdate, layoutDownload;
	RelativeLayout layout_zh, layout_zhTW, layout_ja, layout_de, layout_en;
	SQLiteDatabase db;
	SetupDAO dao;
	/**
	 * Read only once in onCreate and never refreshed; NetworkListener restarts the activity after
	 * a change, so the new value comes from the fresh instance.
	 */
	String networkStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_setup);
			
			headerBtn.add("home");
			new Header(Setup.this, getResources().getString(R.string.setup_title), headerBtn);
			
			// This connection backs dao for processNetworkBtn and processLocaleBtn and is closed
			// in the finally, so dao cannot be used after onCreate returns.
			db = DBHelper.getDataBase(Setup.this);
			dao = new SetupDAO(db);
			networkStatus =  dao.getStatus(dao.NETWORK);
			
			// Order matters: processUpdateLanguageBtn uses locale_update, assigned in
			// processLocaleBtn, and layoutUpdate, assigned in processLayout, so it must run after
			// both.
			processNetworkBtn();
			processLocaleBtn();
			processLayout();
			processUpdateLanguageBtn();
		} catch (Exception e) {
			Log.e("Setup_onCreate", e.toString());
		} finally {
			db.close();
		}
	}
	
	//依网络设置的ON或OFF状态显示按钮
	public void processNetworkBtn() {
		try {
			// One listener instance serves both network buttons, and the listeners are attached
			// before the status check below.
			NetworkListener networkListener = new NetworkListener();
			network_on = (Button) findViewById(R.id.btn_setup_network_on);
			network_on.setOnClickListener(networkListener);
			
			network_off = (Button) findViewById(R.id.btn_setup_network_off);
			network_off.setOnClickListener(networkListener);
			
			// Only an exact OFF highlights the off button; any other stored value, ON included,
			// highlights the on button.
			if(networkStatus.equals(dao.OFF)) {
				network_off.setBackgroundResource(R.drawable.product_bar_btn_act_bg);
				network_off.setTextColor(getResources().getColor(R.color.white));
				
				network_on.setBackgroundResource(R.drawable.product_bar_btn_bg);
				network_on.setTextColor(getResources().getColor(R.color.textview_content));
			} else {
				network_off.setBackgroundResource(R.drawable.product_bar_btn_bg);
				network_off.setTextColor(getResources().getColor(R.color.textview_content));
				
				network_on.setBackgroundResource(R.drawable.product_bar_btn_act_bg);
				network_on.setTextColor(getResources().getColor(R.color.white));
			}
		} catch (Exception e) {
			Log.e("Setup_processNetworkBtn", e.toString());
		}
	}
	
	//未下载的语言显示下载按钮，已下载的语言显示切换按钮，并强调显示当前的语言
	public void processLocaleBtn() {
		try {
			// Button sizes are fractions of the screen, truncated by intValue; for example, with a
			// scale of 0.25 a 1080-px-wide screen gives 270 px.
			int widthSize = Double.valueOf(Util.getDeviceSize(Setup.this).get("width") * ImageUtil.setup_button_width_scale).intValue();
			int heightSize = Double.valueOf(Util.getDeviceSize(Setup.this).get("height") * ImageUtil.setup_button_height_scale).intValue();
			
			// Sized here, but its click listener is attached later by processUpdateLanguageBtn,
			// and only when an update exists.
			locale_update = (Button) findViewById(R.id.btn_setup_locale_update);
			setViewSize(locale_update, widthSize, heightSize); 
			
			change_en = (Button) findViewById(R.id.btn_setup_switch_en);
			setViewSize(change_en, widthSize, heightSize); 
			change_zh= (Button) findViewById(R.id.btn_setup_switch_zh);
			setViewSize(change_zh, widthSize, heightSize); 
			change_zhTW = (Button) findViewById(R.id.btn_setup_switch_zhTW);
			setViewSize(change_zhTW, widthSize, heightSize); 
			change_ja = (Button) findViewById(R.id.btn_setup_switch_ja);
			setViewSize(change_ja, widthSize, heightSize); 
			change_de = (Button) findViewById(R.id.btn_setup_switch_de);
			setViewSize(change_de, widthSize, heightSize); 
			
			ChangeLocaleListener changeLocaleListener = new ChangeLocaleListener();
			
			download_zh= (Button) findViewById(R.id.btn_setup_download_zh);
			setViewSize(download_zh, widthSize, heightSize); 
			download_zhTW = (Button) findViewById(R.id.btn_setup_download_zhTW);
			setViewSize(download_zhTW, widthSize, heightSize); 
			download_ja = (Button) findViewById(R.id.btn_setup_download_ja);
			setViewSize(download_ja, widthSize, heightSize); 
			download_de = (Button) findViewById(R.id.btn_setup_download_de);
			setViewSize(download_de, widthSize, heightSize); 
			
			DownloadListener downloadListener = new DownloadListener();
			
			locale_text_zh = (TextView) findViewById(R.id.textview_setup_locale_zh);
			locale_text_zhTW = (TextView) findViewById(R.id.textview_setup_locale_zhTW);
			locale_text_ja = (TextView) findViewById(R.id.textview_setup_locale_ja);
			locale_text_de = (TextView) findViewById(R.id.textview_setup_locale_de);
			locale_text_en = (TextView) findViewById(R.id.textview_setup_locale_en);
			
			Locale appLocale = new LocaleUtil(Setup.this).getLocale();
			
			//processzh_CN
			if(dao.getStatus(LocaleUtil.webSiteLocale_zhCN).equals(dao.OFF)) {
				change_zh.setVisibility(View.GONE);
				download_zh.setOnClickListener(downloadListener);
			} else {
				if( appLocale.equals(Locale.CHINA) ) {
					change_zh.setVisibility(View.GONE);
					locale_text_zh.setTextColor(getResources().getColor(R.color.textview_title));
				} else {
					change_zh.setOnClickListener(changeLocaleListener);
				}
				download_zh.setVisibility(View.GONE);
			}
			
			//processzh_TW
			if(dao.getStatus(LocaleUtil.webSiteLocale_zhTW).equals(dao.OFF)) {
				change_zhTW.setVisibility(View.GONE);
				download_zhTW.setOnClickListener(downloadListener);
			} else {
				if( appLocale.equals(Locale.TAIWAN) ) {
					change_zhTW.setVisibility(View.GONE);
					locale_text_zhTW.setTextColor(getResources().getColor(R.color.textview_title));
				} else {
					change_zhTW.setOnClickListener(changeLocaleListener);
				}
				download_zhTW.setVisibility(View.GONE);
			}
			
			//process ja
			if(dao.getStatus(LocaleUtil.webSiteLocale_ja).equals(dao.OFF)) {
				change_ja.setVisibility(View.GONE);
				download_ja.setOnClickListener(downloadListener);
			} else {
				// Locale.JAPANESE and Locale.GERMAN carry no country, so equals matches only a
				// locale with no country, not one such as ja_JP.
				if( appLocale.equals(Locale.JAPANESE) ) {
					change_ja.setVisibility(View.GONE);
					locale_text_ja.setTextColor(getResources().getColor(R.color.textview_title));
				} else {
					change_ja.setOnClickListener(changeLocaleListener);
				}
				download_ja.setVisibility(View.GONE);
			}
			
			//process de
			if(dao.getStatus(LocaleUtil.webSiteLocale_de).equals(dao.OFF)) {
				change_de.setVisibility(View.GONE);
				download_de.setOnClickListener(downloadListener);
			} else {
				if( appLocale.equals(Locale.GERMAN) ) {
					change_de.setVisibility(View.GONE);
					locale_text_de.setTextColor(getResources().getColor(R.color.textview_title));
				} else {
					change_de.setOnClickListener(changeLocaleListener);
				}
				download_de.setVisibility(View.GONE);
			}
			
			//process en
			if( appLocale.equals(Locale.US) ) {
				change_en.setVisibility(View.GONE);
				locale_text_en.setTextColor(getResources().getColor(R.color.textview_title));
			} else {
				change_en.setOnClickListener(changeLocaleListener);
			}
			
			Log.i("Setup_localeStr", appLocale.toString());
		} catch (Exception e) {
			Log.e("Setup_processLocaleBtn", e.toString());
		}
	}
	
	/**
	 * Only positive sizes are applied, so passing 0 keeps that dimension from the layout; a view
	 * with no layout params yet is left unchanged.
	 */
	public void setViewSize(View view, int widthSize, int heightSize) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		if(params != null) {
			if(widthSize > 0) {
				params.width = widthSize;
			}
			
			if(heightSize > 0) {
				params.height = heightSize;
			}
			// Setting the params again makes the view lay itself out with the new size.
			view.setLayoutParams(params);
		}
	}
	
	public void processLayout() {
		// All seven rows get the same height, a fraction of the screen height; the width argument
		// 0 leaves their widths as declared.
		int layoutHeight = Double.valueOf(Util.getDeviceSize(Setup.this).get("height") * ImageUtil.setup_layout_height_scale).intValue();
		layoutUpdate = (RelativeLayout) findViewById(R.id.layout_setup_update);
		setViewSize(layoutUpdate, 0, layoutHeight); 
		
		layoutDownload = (RelativeLayout) findViewById(R.id.layout_setup_language);
		setViewSize(layoutDownload, 0, layoutHeight); 
		
		layout_de = (RelativeLayout) findViewById(R.id.layout_setup_download_de);
		setViewSize(layout_de, 0, layoutHeight); 
		
		layout_zh = (RelativeLayout) findViewById(R.id.layout_setup_download_zh);
		setViewSize(layout_zh, 0, layoutHeight); 
		
		layout_zhTW = (RelativeLayout) findViewById(R.id.layout_setup_download_zhTW);
		setViewSize(layout_zhTW, 0, layoutHeight); 
		
		layout_ja = (RelativeLayout) findViewById(R.id.layout_setup_download_ja);
		setViewSize(layout_ja, 0, layoutHeight); 
		
		layout_en = (RelativeLayout) findViewById(R.id.layout_setup_download_en);
		setViewSize(layout_en, 0, layoutHeight); 
	}
	
	public void processUpdateLanguageBtn() {
		// This local db hides the field, and the finally clause closes it.
		SQLiteDatabase db = DBHelper.getDataBase(Setup.this);
		try {
			LastModifyDAO modifyDAO = new LastModifyDAO(db);
			
			// When no update is reported, the button gets no listener and layoutUpdate keeps the
			// visibility set in the layout file.
			if(modifyDAO.hasLocaleUpdate(localeUtil.getWebSiteLocale())) {
				locale_update.setOnClickListener(new LocaleUpdateListener());
				layoutUpdate.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.e("Setup_processUpdateLanguageBtn", e.toString());
		} finally {
			db.close();
		}
	}
	
	//此按钮的功能是更新此设备当前语言的资料
	public class LocaleUpdateListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SetupDAO setupDAO = new SetupDAO(db);
			// With the stored network setting OFF or unknown, Wi‑Fi must be on or the click only
			// shows a tip; with ON it goes straight to the download. This uses the value read in
			// onCreate.
			if( setupDAO.OFF.equals(networkStatus)
					|| networkStatus == null ) {
				Boolean isWifiEnable = Util.getWifiStatus(Setup.this);
				
				if(!isWifiEnable) {
					Toast.makeText(Setup.this, getResources().getString(R.string.setup_wifi_unable_tip), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// DOWNLOAD_TYPE "UPDATE" asks Download to refresh the language the app is using now,
			// unlike the "DOWNLOAD" sent by DownloadListener.
			Bundle bun = new Bundle();
			bun.putString("WEBSITELOCALE", localeUtil.getWebSiteLocale());
			bun.putString("DOWNLOAD_TYPE", "UPDATE");
			
			Intent intent = new Intent(Setup.this, Download.class);
			intent.putExtra("data", bun);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Maps the clicked switch to a Locale, applies it to the app, stores its string form under
	 * LANGUAGE_USE (Locale.TAIWAN gives "zh_TW", Locale.JAPANESE gives "ja") and starts Logo. An
	 * unmatched id leaves locale null, so nothing happens.
	 */
	public class ChangeLocaleListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			Locale locale = null;
			// A fresh connection, because the field db was closed at the end of onCreate; it is
			// closed again in the finally.
			SQLiteDatabase db = DBHelper.getDataBase(Setup.this);
			try {
				SetupDAO setupDAO = new SetupDAO(db);
				if(view.getId() == R.id.btn_setup_switch_zhTW) {
					locale = Locale.TAIWAN;
				} else if(view.getId() == R.id.btn_setup_switch_zh) {
					locale = Locale.CHINA;
				} else if(view.getId() == R.id.btn_setup_switch_ja) {
					locale = Locale.JAPANESE;
				} else if(view.getId() == R.id.btn_setup_switch_de) {
					locale = Locale.GERMAN;
				} else if(view.getId() == R.id.btn_setup_switch_en) {
					locale = Locale.US;
				}
				
				if(locale != null) {
					localeUtil.setLocale(locale);
					setupDAO.setStatus(setupDAO.LANGUAGE_USE, locale.toString());
			    	
					Intent intent = new Intent(Setup.this, Logo.class);
			    	startActivity(intent);
				}
			} catch (Exception e) {
				Log.e("Setup_ChangeLocaleListener_onClick", e.toString());
			} finally {
				db.close();
			}
		}
	}
	
	//此按钮的功能是下载指定地区的语言的数据
	public class DownloadListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			SQLiteDatabase db = DBHelper.getDataBase(Setup.this);
			SetupDAO setupDAO = new SetupDAO(db);
			try {
				// Unlike LocaleUpdateListener, this reads the current network setting from the
				// database on each click instead of using the field.
				String networkStatus = setupDAO.getStatus(setupDAO.NETWORK);
				
				Log.i("Setup", "Network:" + networkStatus);
				
				if( setupDAO.OFF.equals(networkStatus)
						|| networkStatus == null ) {
					Boolean isWifiEnable = Util.getWifiStatus(Setup.this);
					
					if(!isWifiEnable) {
						Toast.makeText(Setup.this, getResources().getString(R.string.setup_wifi_unable_tip), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				String webSiteLocale = "";
				Locale locale = null;
				if(view.getId() == R.id.btn_setup_download_zhTW) {
					webSiteLocale = LocaleUtil.webSiteLocale_zhTW;
					locale = Locale.TAIWAN;
				} else if(view.getId() == R.id.btn_setup_download_zh) {
					webSiteLocale = LocaleUtil.webSiteLocale_zhCN;
					locale = Locale.CHINA;
				} else if(view.getId() == R.id.btn_setup_download_ja) {
					webSiteLocale = LocaleUtil.webSiteLocale_ja;
					locale = Locale.JAPANESE;
				} else if(view.getId() == R.id.btn_setup_download_de) {
					webSiteLocale = LocaleUtil.webSiteLocale_de;
					locale = Locale.GERMAN;
				}
				
				Bundle bun = new Bundle();
				bun.putString("WEBSITELOCALE", webSiteLocale);
				bun.putString("DOWNLOAD_TYPE", "DOWNLOAD");
				
				Intent intent = new Intent(Setup.this, Download.class);
				intent.putExtra("data", bun);
				
				// The app locale is switched to the chosen language before Download starts.
				localeUtil.setLocale(locale);
				
				startActivity(intent);
			} catch (Exception e) {
				Log.e("Setup_DownloadListener_onClick", e.toString());
			} finally {
				db.close();
			}
		}
		
	}
	
	/**
	 * Shared by both network buttons, so db and changeStatus are per-screen state, not per-button.
	 */
	public class NetworkListener implements View.OnClickListener{
		SQLiteDatabase db;
		/**
		 * changeStatus is never reset; once it is true this screen is replaced by a new one.
		 */
		Boolean changeStatus = false;
		
		@Override
		public void onClick(View view) {
			db = DBHelper.getDataBase(Setup.this);
			try {
				SetupDAO dao = new SetupDAO(db);
				// Clicking the button that is already active writes nothing; only an ON to OFF or
				// OFF to ON change is stored and triggers the restart.
				if(view.getId() == R.id.btn_setup_network_off) {
					if(networkStatus.equals(dao.ON)) {
						dao.setStatus(dao.NETWORK, dao.OFF);
						changeStatus = true;
					}
				} else {
					if(networkStatus.equals(dao.OFF)) {
						dao.setStatus(dao.NETWORK, dao.ON);
						changeStatus = true;
					}
				}
				
				if(changeStatus) {
					// Restarts this activity so that the buttons are redrawn from the new stored
					// status, and closes this one.
					Intent intent = new Intent(Setup.this, Setup.class);
					startActivity(intent);
					finish();
				}
				
				// Logs the device connectivity after the click, whether or not the setting
				// changed.
				Log.i("Setup_NetworkListener_onClick", Boolean.toString(Util.getConnectivityStatus(Setup.this)));
			} catch (Exception e) {
				Log.e("Setup_NetworkListener_onClick", e.toString());
			} finally {
				db.close();
			}
		}
	}
}
