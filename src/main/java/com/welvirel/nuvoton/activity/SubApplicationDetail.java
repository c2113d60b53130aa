/*
 * Detail page for the item at a path, with its title and PATH taken from the "data" bundle.
 * onCreate builds the header, opens the database and creates the application and image DAOs for
 * the app locale, then processView reads the item's overview HTML. processView rewrites the images
 * in that HTML with ContentUtil.setWebViewImage and renders the result in a WebView with a font
 * size from resources. Every query must finish inside processView, because onCreate closes the
 * connection right after it. A button opens SubApplicationSeries with the same bundle.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.ApplicationDAO;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.ImageDAO;
import com.welvirel.nuvoton.util.ContentUtil;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.Locale;

public class SubApplicationDetail extends Activity{
	WebView overviewView;
	Button seriesEntry;
	TextView titleView;
	
	Bundle bun;
	String title = "";
	ApplicationDAO dao;
	ImageDAO imageDAO;
	ArrayList<String> headerBtn = new ArrayList<String>();
	Locale locale;
	SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_sub_application_detail);
			
			Intent intent = getIntent();
			bun = intent.getBundleExtra("data");

			// Without a bundle the header shows an empty title, and processView then fails on
			// bun.getString and logs the error.
			if(bun != null) {
				title = bun.getString("TITLE");
			}
			
			headerBtn.add("share");
			headerBtn.add("back");
			headerBtn.add("home");
			
			new Header(SubApplicationDetail.this, title, headerBtn);
			
			db = DBHelper.getDataBase(SubApplicationDetail.this);
			locale = new LocaleUtil(SubApplicationDetail.this).getLocale();
			dao = new ApplicationDAO(db, locale);
			imageDAO = new ImageDAO(db, locale);
			
			processView();
			
		} catch (Exception e) {
			Log.e("SubApplicationDetail_onCreate", e.toString());
		} finally {
			db.close();
		}
	}
	
	public void processView() {
		Cursor cursor = null;
		try {
			titleView = (TextView) findViewById(R.id.textview_subapp_title);
			overviewView = (WebView) findViewById(R.id.webView_subapp_overview);
			
			int btnWidth = Double.valueOf(Util.getDeviceSize(SubApplicationDetail.this).get("width") * ImageUtil.detail_page_btn_width_scale).intValue();
			int btnHeight = Double.valueOf(Util.getDeviceSize(SubApplicationDetail.this).get("height") * ImageUtil.detail_page_btn_height_scale).intValue();
			
			seriesEntry = (Button) findViewById(R.id.btn_subapp_series_entry);
			// The listener keeps the incoming bundle, so the series screen receives the same TITLE
			// and PATH.
			ImageUtil.setButtonSize(seriesEntry, new SeriesEntryListener(bun), btnWidth, btnHeight);
			
			String path = bun.getString("PATH");
			cursor = dao.getApplication(path);
			// Only the first row is used; with no row, the title view and the WebView keep their
			// layout defaults.
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				String overview = cursor.getString(cursor.getColumnIndex("OVERVIEW"));
				
				titleView.setText(title);
				
				// getDimension returns pixels, so the image width passed on depends on screen
				// density.
				float imgWidth = getResources().getDimension(R.dimen.htmlImageWidth);
				
				overview = ContentUtil.setWebViewImage(db, locale, overview, path, imgWidth); 
				// The font size is passed as a float string; for example, a 16 px dimension
				// becomes "16.0".
				String htmlFontSize = Float.valueOf(getResources().getDimension(R.dimen.htmlContent)).toString();
				ContentUtil.processWebView(overviewView, overview, htmlFontSize);
			}
		} catch (Exception e) {
			Log.e("SubApplicationDetail_processView", e.toString());
		} finally {
			// Only the cursor is closed here; the database is closed by onCreate after this method
			// returns.
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Opens SubApplicationSeries with the bundle captured at construction.
	 */
	public class SeriesEntryListener implements View.OnClickListener{
		private Bundle bun;
		
		public SeriesEntryListener(Bundle bun) {
			this.bun = bun;
		}
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(SubApplicationDetail.this, SubApplicationSeries.class);
			intent.putExtra("data", bun);
			startActivity(intent);
		}

		
	}
}
