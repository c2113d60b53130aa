/*
 * Downloads content for one or two site locales into the local database on a background thread,
 * shows the progress, and then opens the Logo screen. onCreate reads the locale codes and the
 * download type from the "data" bundle and maps each code to a Locale with getLocale. It then
 * starts processDownload, whose thread runs downloadLocaleData. Progress values are posted through
 * handler, so the bar and the percent text change on the main thread. When the server can't be
 * reached or a step throws, the notice dialog is shown instead.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.ImageDAO;
import com.welvirel.nuvoton.db.SetupDAO;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.Locale;

public class Download extends Activity {

	ArrayList<String> headerBtn = new ArrayList<String>();
	Handler handler = new Handler();
	ProgressBar bar;
	TextView percentText;
	ArrayList<Locale> localeList = new ArrayList<Locale>();
	Locale locale, extraLocale;
	String webSiteLocale, extraWebSiteLocale, downloadType;
	ImageView mainImg;
	LocaleUtil localeUtil = new LocaleUtil(this);

	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_download);

			new Header(Download.this, "Download", headerBtn);
			
			// Nothing is downloaded when the activity starts without a "data" bundle.
			Bundle bun = this.getIntent().getBundleExtra("data");
			if(bun != null)
			{
				webSiteLocale 	= bun.getString("WEBSITELOCALE");
				downloadType 	= bun.getString("DOWNLOAD_TYPE");
				// The main locale is always first in localeList and any extra locale comes second,
				// which fixes the download order.
				locale			= getLocale(webSiteLocale);
				localeList.add(locale);

				if(bun.getString("EXTRA_LOCALE") != null)
				{
					extraWebSiteLocale = bun.getString("EXTRA_LOCALE");
					extraLocale = getLocale(extraWebSiteLocale);
					localeList.add(extraLocale);
				}
				
				processMainImg();
				processDownload();
			}
		}
		catch(Exception ex)
		{
			Log.e("Download_onCreate", ex.toString());
		}
	}
	
	public void processMainImg()
	{
		mainImg = (ImageView)findViewById(R.id.img_download_main);
		ViewGroup.LayoutParams params = mainImg.getLayoutParams();
		if(params != null)
		{
			// Width and height are both set to the screen width, so the main image is shown as a
			// square.
			params.width  = Util.getDeviceSize(Download.this).get("width");
			params.height = Util.getDeviceSize(Download.this).get("width");
			mainImg.setLayoutParams(params);
		}
	}
	
	public void processDownload()
	{
		new Thread(new Runnable(){

			@Override
			public void run() {
				downloadLocaleData();
			}
			
		}).start();
	}
	
	public void downloadLocaleData()
	{
		SQLiteDatabase db;
		bar = (ProgressBar)findViewById(R.id.progress_download_bar);
		percentText = (TextView)findViewById(R.id.textview_download_percent);
		int percentVal = 0;
		// Each locale has six steps, and 16 is split among the locales. One locale gives 16 per
		// step and ends at 96. Two locales give 8 per step and end at 96 after twelve steps.
		// localeList holds at least one locale here, because processDownload is only reached after
		// the main locale is added.
		int stepPercent = 16 / localeList.size();
		db = DBHelper.getDataBase(this);
		// The notice for a site that can't be reached or a download that fails; OK closes this screen.
		Runnable notice = new Runnable(){

			@Override
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Download.this);
				Resources res = getResources();
				
				alertDialog.setTitle("Notice");
				alertDialog.setMessage(res.getString(R.string.logo_web_server_unable_and_no_default_data));

				alertDialog.setPositiveButton(res.getString(R.string.parametric_filter_ok), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Download.this.finish();					
					}
					
				});
				
				alertDialog.show();
			}
		};
		
		try
		{
			Util.permitAll();
			
			if(Util.getWebServerStatus()) // the web server can be reached
			{
				SetupDAO setupDAO = new SetupDAO(db);
				DataUtil dataUtil = new DataUtil(db);
					
				for(Locale downloadLocale:localeList)
				{
					// Only the DOWNLOAD type creates the image table, and any other type goes
					// straight to the inserts. The comparison is inside the try, so a bundle
					// without DOWNLOAD_TYPE ends in the catch and the notice.
					if(downloadType.equals("DOWNLOAD"))
					{
						ImageDAO imageDAO = new ImageDAO(db, downloadLocale);
						imageDAO.createTable();
					}
					
					// set about nuvoton data into db
					dataUtil.insertAllAboutData(downloadLocale);
					percentVal += stepPercent;
					processProgressBar(percentVal);
					
					// set navigation data into db
					dataUtil.insertNav(downloadLocale);
					percentVal += stepPercent;
					processProgressBar(percentVal);
					
					// set news data into db
					dataUtil.insertAllNewsData(downloadLocale);
					percentVal += stepPercent;
					processProgressBar(percentVal);
					
					// set event data into db
					dataUtil.insertAllEventData(downloadLocale);
					percentVal += stepPercent;
					processProgressBar(percentVal);
					
					// add part data to DB
					dataUtil.insertAllPart(downloadLocale);
					percentVal += stepPercent;
					processProgressBar(percentVal);
					
					// add sub application data to DB
					dataUtil.insertAllSubApplication(downloadLocale);
					percentVal += stepPercent;
					processProgressBar(percentVal);
					
					// mark the locale as downloaded
					String webSiteLocale = LocaleUtil.getWebSiteLocale(downloadLocale);
					// The status row is keyed by the site locale code, so each locale's completion
					// is recorded right after its six inserts.
					setupDAO.setStatus(webSiteLocale, setupDAO.ON);
					Log.i("Download_locale", webSiteLocale);
				}
				
				dataUtil.insertSelectionGuide();
				
				// The counted steps stop below 100 (96 in both cases above), so this moves the bar
				// to 100 once the selection guide is stored.
				if(bar.getProgress() < 100)
					processProgressBar(100);

				Intent intent = new Intent(Download.this, Logo.class);
				// The language in use becomes the extra locale when one was given, otherwise the
				// main locale. It is stored both in the setup table and through LocaleUtil before
				// Logo is opened.
				if(extraLocale != null)
				{
					setupDAO.setStatus(setupDAO.LANGUAGE_USE, extraLocale.toString());
					localeUtil.setLocale(extraLocale);
				}
				else
				{
					setupDAO.setStatus(setupDAO.LANGUAGE_USE, locale.toString());
					localeUtil.setLocale(locale);
				}
				
				startActivity(intent);
			}
			else // the web server can't be reached
			{
				runOnUiThread(notice);
			}
				
		}
		catch(Exception ex)
		{
			Log.e("Download_downloadLocaleData", ex.toString());
			ex.printStackTrace();
			// A failed download gives the same notice.
			runOnUiThread(notice);
		}
		finally
		{
			db.close();
		}
	}
	
	public void processProgressBar(int percentVal)
	{
		ProgressRunnable runnable = new ProgressRunnable();
		runnable.setPercentVal(percentVal);
		handler.post(runnable);
	}
	
	public Locale getLocale(String webSiteLocale)
	{
		Locale locale = null;
		
		// Maps the site locale codes defined in LocaleUtil to Java locales; any other code returns
		// null.
		if(webSiteLocale.equals(LocaleUtil.webSiteLocale_zhTW))
		{
			locale = Locale.TAIWAN;
		}
		else if(webSiteLocale.equals(LocaleUtil.webSiteLocale_zhCN))
		{
			locale = Locale.CHINA;
		}
		else if(webSiteLocale.equals(LocaleUtil.webSiteLocale_ja))
		{
			locale = Locale.JAPANESE;
		}
		else if(webSiteLocale.equals(LocaleUtil.webSiteLocale_de))
		{
			locale = Locale.GERMAN;
		}
		else if(webSiteLocale.equals(LocaleUtil.webSiteLocale_en))
		{
			locale = Locale.US;
		}
		
		return locale;
	}
	
	/**
	 * Carries one percentage from the worker thread to the main thread. A new instance is made for
	 * each post, so queued values don't overwrite each other.
	 */
	public class ProgressRunnable implements Runnable 
	{
		private int percentVal = 0;
		
		public void setPercentVal(int percentVal) 
		{
			this.percentVal = percentVal;
		}
		
		@Override
		public void run() 
		{
			bar.setProgress(percentVal);
			percentText.setText(Integer.toString(percentVal) + "%");
		}
	}
}
