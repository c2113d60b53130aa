/*
 * Shows one news item, with its title in a TextView and its HTML body in a WebView. onCreate takes
 * CATEGORY and TITLE from the Bundle stored under the intent's "data" extra and reads the CONTENT
 * column of the first row NewsDAO returns for that category. It then hands that content to
 * ContentUtil.processWebView with a font size taken from resources.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.NewsDAO;
import com.welvirel.nuvoton.util.ContentUtil;
import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.ArrayList;

/**
 * Program name : NewsDetail
 * Description  : 	This class is the controller of NewsDetail.
 * Input  : get data from NewsList
 * Output : Show data in page
 */
public class NewsDetail extends Activity {
	
	private TextView titleView;
	private WebView contentView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		
		ArrayList<String> headerBtn = new ArrayList<String>();
		headerBtn.add("back");
		headerBtn.add("home");
		headerBtn.add("share");
		headerBtn.add("search");

		new Header(this,this.getResources().getString(R.string.main_news),headerBtn);
		
		SQLiteDatabase db = DBHelper.getDataBase(this);
		NewsDAO dao = new NewsDAO(db,new LocaleUtil(this).getLocale());
		Cursor cursor = null;
		String category, title;
		
		try{
			// Views are looked up before the Bundle is read, so titleView and contentView are set
			// by the time they are filled; without a Bundle both stay empty.
			processView();
			
			Bundle bun = getIntent().getBundleExtra("data");
			
            if(bun!=null){
            	
                category = bun.getString("CATEGORY");
                title = bun.getString("TITLE");
                cursor = dao.getNewsDetail(category);
                cursor.moveToFirst();
                
                titleView.setText(title);
                
                String htmlContent = cursor.getString(cursor.getColumnIndex("CONTENT"));
                // getDimension returns the size in pixels as a float, so the string passed on is a
                // decimal such as "16.0".
                String htmlFontSize = Float.valueOf(this.getResources().getDimension(R.dimen.htmlContent)).toString();
				
				ContentUtil.processWebView(contentView,htmlContent,htmlFontSize);
  
            }
		}catch(Exception e){
			Log.e("NewsDetail", e.toString());
		}finally{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
	}
	
	//Initialize view
	public void processView(){
		titleView = (TextView)findViewById(R.id.textview_news_detail_title);
		contentView = (WebView)findViewById(R.id.webView_news_detail_content);
	}
}
