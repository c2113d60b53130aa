/*
 * Runs a keyword search across four content categories and shows one row per category that has
 * matches, with its match count. onCreate reads the keyword from the launching intent's KEYWORD
 * extra and computes a row height. processResult then counts the matches per category through
 * SearchUtil and fills MainSearchAdapter; if nothing matched, it shows a message naming the
 * keyword instead of the list. Tapping a row starts SubSearch with the keyword and the category
 * label. The database handle is a field opened and closed within processResult.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.SearchUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Program name : MainSearch
 * Description  : 	This class is the controller of MainSearch.
 * Input  : Input words on keyboard
 * Output : Move to other activity
 */
public class MainSearch extends Activity {
	
	ListView mainSearchList;
	TextView keywordTextView,noResultTextView;
	RelativeLayout mainSearchListLayout,noResultLayout;
	
	String keyword;
	ArrayList<String> headerBtn = new ArrayList<String>();
	Locale locale;
	/**
	 * Row height in pixels, set in onCreate as screen height times
	 * ImageUtil.list_item_height_scale, truncated to an int, and applied to every row by
	 * MainSearchAdapter.
	 */
	int itemHeight;
	SQLiteDatabase db;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_search);

	    headerBtn.add("home");    
	    new Header(this,this.getResources().getString(R.string.search_activity_title),headerBtn);
	   
		HashMap<String, Integer> deviceSize = Util.getDeviceSize(this);
		itemHeight =  Double.valueOf(deviceSize.get("height")*ImageUtil.list_item_height_scale).intValue();
    
	    LocaleUtil localeUtil = new LocaleUtil(this);
		locale = localeUtil.getLocale();
	    
	    Intent intent = this.getIntent();
	    // The keyword may be null if the extra is missing; it is used as given for the queries,
	    // the title and the no-result message.
	    keyword = intent.getStringExtra("KEYWORD");
	    
	    this.processResult();
    }
    
    public void processResult(){
    	
    	Resources res = this.getResources();
    	
    	// The localized labels double as category keys: the branches below match each label back
    	// to its resource string to pick the SearchUtil category, and the same label is shown in
    	// the row and sent to SubSearch.
    	String[] categoryList = {
    			res.getString(R.string.product_bar), //product
    			res.getString(R.string.news_event_top_bar_news), //news
    			res.getString(R.string.news_event_top_bar_event), //event
    			res.getString(R.string.application_bar) //application
    	};
    	
    	db = DBHelper.getDataBase(this);
    	
    	mainSearchList = (ListView)findViewById(R.id.main_search_list);
    	 
    	int totalCount = 0;
    	ArrayList<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
    	
    	try{
    		
    		SearchUtil searchUtil = new SearchUtil(db);
    		
    		for(String category : categoryList){
    			
        		HashMap<String,String> data = new HashMap<String,String>();
        		int count =0;
        		Cursor result = null;
        		
        		if(category.equals(res.getString(R.string.product_bar))){
        			
        			// Each category result cursor is used only for getCount and is closed below.
        			result = searchUtil.getCategoryResult(keyword, SearchUtil.CATEGORY_PARTNO, locale);
        			
        		}else if(category.equals(res.getString(R.string.news_event_top_bar_news))){
        			
        			result = searchUtil.getCategoryResult(keyword, SearchUtil.CATEGORY_NEWS, locale);
        			
        		}else if(category.equals(res.getString(R.string.news_event_top_bar_event))){
        			
        			result = searchUtil.getCategoryResult(keyword, SearchUtil.CATEGORY_EVENT, locale);
        			
        		}else if(category.equals(res.getString(R.string.application_bar))){
        			
        			result = searchUtil.getCategoryResult(keyword, SearchUtil.CATEGORY_APPLICATION, locale);
        			
        		}
        		if(result != null){
        			count = result.getCount();
        			result.close();
        		}
    		
        		// Only categories with matches become rows and add to the total; for example,
        		// counts of 3 products, 0 news, 2 events and 0 applications give two rows, "(3)"
        		// and "(2)", and a total of 5.
        		if(count>0){
        			
        			data.put("CATEGORY",category);
        			data.put("COUNT","("+Integer.toString(count)+")");
        			
        			dataList.add(data);
        			
        			totalCount = totalCount + count;
        		}
        	}
        	
        	// The keyword title is filled only when at least one category matched; otherwise the
        	// no-result layout is shown and the list layout is hidden.
        	if(totalCount>0){
        		this.processKeyword(); //show keyword
    			
        		int resource = R.layout.search_main_list_item;
        		String[] keys = {"CATEGORY","COUNT"};
        		MainSearchAdapter adapter = new MainSearchAdapter(this,dataList,resource,keys,new int[]{R.id.textview_search_main_list_item_title,R.id.textview_search_main_list_item_count});
        	
        		mainSearchList.setAdapter(adapter);
        		mainSearchList.setOnItemClickListener(new MainSearchItemListener());
        		
        	}else{
        	  
        		//show no data layout
         	 	noResultLayout = (RelativeLayout)this.findViewById(R.id.layout_main_search_no_data);
         	 	noResultLayout.setVisibility(View.VISIBLE);
        	 
         	 	//set no data text with highlighted keyword
         	 	noResultTextView = (TextView)this.findViewById(R.id.textview_main_search_no_results);
         	 	String noResultText = res.getString(R.string.search_no_data);
        	 	// The keyword is HTML-escaped so characters such as < or & show as text. It is
        	 	// then wrapped in a font tag that colors it and substituted for the %keyword
        	 	// placeholder before Html.fromHtml renders the string; String.valueOf turns a null
        	 	// keyword into text first.
        	 	noResultText = noResultText.replace("%keyword", "<font color=\"#E61B14\">"+TextUtils.htmlEncode(String.valueOf(keyword))+"</font>");
        	 	noResultTextView.setText(Html.fromHtml(noResultText));
        	 
        	 	mainSearchListLayout = (RelativeLayout)this.findViewById(R.id.layout_main_search_list);
        	 	mainSearchListLayout.setVisibility(View.GONE);
        	}
        	
    	}catch(Exception e){
    		Log.e("MainSearch_processResult", e.toString());
    	}finally{
        	// Closed in finally so the handle is released even when a query or view lookup throws.
        	db.close();
    	}
    }
    
    //search keyword title
    public void processKeyword(){
    	keywordTextView = (TextView)this.findViewById(R.id.textview_main_search_keyword_content);
    	keywordTextView.setText(keyword);
    }
    
    /*
     * Main list click listener
     * saves the keyword and the clicked category (KEYWORD & CATEGORY)
     * and moves to the search subActivity
     */
    public class MainSearchItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Bundle bun;
			
			// Rows come from the HashMap entries built in processResult, so CATEGORY holds the
			// localized label, not a SearchUtil constant.
			if( parent.getItemAtPosition(position) instanceof HashMap ) {
				HashMap data = (HashMap)parent.getItemAtPosition(position);
				
				if( data !=null ) {
					bun = new Bundle();
					
					//set send keyword to next activity
					bun.putString("KEYWORD", keyword);
					
					//set click category to next activity
					bun.putString("CATEGORY", data.get("CATEGORY").toString());
					
					Intent intent = new Intent(MainSearch.this, SubSearch.class);
					intent.putExtra("data", bun);
					startActivity(intent);
				}
			}
		}
    }
    
    //main search list adapter
    public class MainSearchAdapter extends SimpleAdapter {

		public MainSearchAdapter(Context context,
				List<HashMap<String, String>> dataList, int resource,
				String[] from, int[] to) {
			super(context, dataList, resource, from, to);
		}
		
		/**
		 * Replaces SimpleAdapter's row building: a recycled convertView is reused, otherwise
		 * search_main_list_item is inflated. Each time, the row height is forced to itemHeight and
		 * the CATEGORY and COUNT texts are set from the row map.
		 */
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewGroup.LayoutParams params;
			
			if(getItem(position) instanceof HashMap){
				HashMap data = (HashMap)getItem(position);
				
				if(data!=null){
					if(convertView==null){ //first load
						view = getLayoutInflater().inflate(R.layout.search_main_list_item, parent,false);
					}else{ //reuse view
						view = convertView;
					}
					
					if( view != null ){
						
						//set itemHeight
						params = view.getLayoutParams();
						// Layout params are only adjusted when the view already has them;
						// inflating with the list as parent supplies them.
						if(params!=null){
							params.height=itemHeight;
							view.setLayoutParams(params);
						}
						
						//set title
						TextView title = (TextView)view.findViewById(R.id.textview_search_main_list_item_title);
						Log.i("MainSearch",data.get("CATEGORY").toString());
						title.setText(data.get("CATEGORY").toString());
						
						//set count
						TextView count = (TextView)view.findViewById(R.id.textview_search_main_list_item_count);
						count.setText(data.get("COUNT").toString());
						
					}
				}
			}
			return view;
		}
	}
}
