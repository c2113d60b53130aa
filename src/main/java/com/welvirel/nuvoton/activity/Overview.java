package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.util.ContentUtil;
import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.ArrayList;

/**
 * Program name : Overview
 * Description  : 	This class is the controller of Overview.
 * Input  : Click specific title of the about sub menu
 * Output : Show data in Overview page
 */
public class Overview extends Activity {

	WebView contentView;
	TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overview);

		ArrayList<String> headerBtn = new ArrayList<String>();
		headerBtn.add("back");
		headerBtn.add("home");

		new Header(this,this.getResources().getString(R.string.main_about), headerBtn);
		
		//Get title, content and category from the about submenu
		Bundle data = getIntent().getBundleExtra("data");
		
		// Without the data bundle, views are never looked up and the page stays empty.
		if(data!=null){
			//Initialize title and content views
			processView();
			
			//Setting about submenu name
			titleView.setText(data.getString("TITLE"));
			
			//Get html format string "content" and setting it to webView as content.
			String content = data.getString("CONTENT");
			// Opened only when data is present and always closed in finally.
			SQLiteDatabase db = DBHelper.getDataBase(this);
			
			try{
				//Scaled HTML image width.
				float imgWidth = this.getResources().getDimension(R.dimen.htmlImageWidth);
				// Image tags in the content are rewritten using this category and locale and
				// scaled to the given pixel width before the HTML is displayed.
				content = ContentUtil.setWebViewImage(db,new LocaleUtil(this).getLocale(),content,data.getString("CATEGORY"),imgWidth);
				String htmlFontSize = Float.valueOf(this.getResources().getDimension(R.dimen.htmlContent)).toString();
				ContentUtil.processWebView(contentView,content,htmlFontSize);
				
			}catch(Exception e){
				Log.e("Overview_onCreate",e.toString());
			}finally{
				db.close();
			}
		}
	}
	
	//Initialize view
	public void processView(){
		titleView = (TextView) findViewById(R.id.textView_overview_title);
		contentView = (WebView) findViewById(R.id.webView_overview_content);
	}
}
