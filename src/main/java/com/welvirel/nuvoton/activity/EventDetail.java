/*
 * Shows one event's details from the local database: the title, the date range, location, booth
 * and content rendered as HTML in a WebView, and a button that opens the event's page on the web
 * site in a browser. onCreate takes TITLE and CATEGORY from the "data" bundle, and only when the
 * bundle exists does it build the header and call processContent. processContent looks the event
 * up by category. LinkToWebsiteListener carries the row's PATH into the click handler.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.EventDAO;
import com.welvirel.nuvoton.util.ContentUtil;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventDetail extends Activity {

	Button linkToWebsite;
	TextView titleView;
	WebView overview;
	String category = "";
	String title = "";
	ArrayList<String> headerBtn = new ArrayList<String>();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		
		Bundle bun = this.getIntent().getBundleExtra("data");
		if(bun != null)
		{
			
			title 			= bun.getString("TITLE");
			category 		= bun.getString("CATEGORY");
			
			headerBtn.add("home");
			headerBtn.add("share");
			headerBtn.add("search");
			new Header(this, getResources().getString(R.string.news_event_top_bar_event), headerBtn);
			
			processContent();
			
		}
		
	}
	
	public void processContent()
	{
		SQLiteDatabase db 	= DBHelper.getDataBase(this);
	    LocaleUtil localeUtil = new LocaleUtil(this);
	    EventDAO eventDAO = new EventDAO(db, localeUtil.getLocale());
	    Cursor mCursor = null;
	    Resources res = getResources();
	    
	    try
	    {
			// Only the first row of the result is used; a null or empty result leaves the views
			// unfilled, and the cursor and database are still closed in finally.
			mCursor = eventDAO.getEventDetail(category);
				
			if(mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				
				String startDate = mCursor.getString(mCursor.getColumnIndex("START_DATE"));
				String endDate = mCursor.getString(mCursor.getColumnIndex("END_DATE"));
				String location = mCursor.getString(mCursor.getColumnIndex("LOCATION"));
				String booth = mCursor.getString(mCursor.getColumnIndex("BOOTH"));
				String content = mCursor.getString(mCursor.getColumnIndex("CONTENT"));
				String path = mCursor.getString(mCursor.getColumnIndex("PATH"));
				
				String overviewHtml = "";
				
				// START_DATE and END_DATE hold millisecond times as text. Each is parsed and
				// printed with df, so the paragraph reads yyyy-MM-dd ~ yyyy-MM-dd after the label,
				// and it is added only when both values are non-empty.
				if(startDate != null && endDate != null && startDate.length() > 0 && endDate.length() > 0)
				{
					overviewHtml += "<p><b>" + res.getString(R.string.event_detail_date_subject) + "</b>";
					overviewHtml += df.format(new Date(Long.parseLong(startDate)));
					overviewHtml += " ~ ";
					overviewHtml += df.format(new Date(Long.parseLong(endDate)));
				}
				
				// Location and booth each add a paragraph with a bold label only when present, and
				// the event content is appended after all of them.
				if(location != null && location.length() > 0)
				{
					overviewHtml += "<p><b>" + res.getString(R.string.event_detail_location_subject) + "</b>";
					overviewHtml += location;
				}
				
				if(booth != null && booth.length() > 0)
				{
					overviewHtml += "<p><b>" + res.getString(R.string.event_detail_booth_subject) + "</b>";
					overviewHtml += booth;
				}
				
				// The button size is a fraction of the screen: the width comes from the screen
				// width times detail_page_btn_width_scale and the height from the screen height
				// times detail_page_btn_height_scale, both cut to ints.
				int btnWidth = Double.valueOf(Util.getDeviceSize(EventDetail.this).get("width") * ImageUtil.detail_page_btn_width_scale).intValue();
				int btnHeight = Double.valueOf(Util.getDeviceSize(EventDetail.this).get("height") * ImageUtil.detail_page_btn_height_scale).intValue();
		
				linkToWebsite = (Button)findViewById(R.id.btn_event_detail_link_to_website);
				ImageUtil.setButtonSize(linkToWebsite, new LinkToWebsiteListener(path), btnWidth, btnHeight);
				
				titleView = (TextView)findViewById(R.id.textview_event_detail_title);
				titleView.setText(title);
				
				overview = (WebView)findViewById(R.id.webView_event_detail_overview);
				overviewHtml += content;
				// getDimension returns the htmlContent size in pixels, passed on as a float
				// string.
				String htmlFontSize = Float.valueOf(getResources().getDimension(R.dimen.htmlContent)).toString();
				ContentUtil.processWebView(overview, overviewHtml, htmlFontSize);
			}
	    }
	    catch(Exception ex)
	    {
	    	Log.e("EventDetail_processContent", ex.toString());
	    }
	    finally
	    {
	    	if(mCursor != null)
	    		mCursor.close();
	    	
	    	db.close();
	    }
	}
	
	public class LinkToWebsiteListener implements View.OnClickListener
	{
		private String path = "";

		public LinkToWebsiteListener(String path) {
			this.path = path;
		}


		@Override
		public void onClick(View v) {
			
			// The URL joins the site root, the event PATH and the current site locale. A path of
			// /event/x, for example, becomes DataUtil.webSite + "/event/x?__locale=" + the locale
			// code, which is opened with ACTION_VIEW.
			String uri = DataUtil.webSite + path + "?__locale=" + new LocaleUtil(EventDetail.this).getWebSiteLocale();
			Log.i("EventDetail", uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
	
	}
}
