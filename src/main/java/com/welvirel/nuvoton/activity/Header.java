/*
 * Builds and drives the shared top bar for a host activity whose layout contains the header views.
 * The constructor stores the title and the list of wanted buttons. setFunctionBar then sizes each
 * icon from the screen width or height, hides the icons not requested, and hands the shared
 * ClickListener to the visible ones. ClickListener reads the host's "data" bundle to work out the
 * current catalogue path, then navigates, toggles the menu or search bar, saves a favourite or
 * builds a share message. Opening the search bar arms MainTouchListener on every view under the
 * main content, so a touch there closes the bar again.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.FavDAO;
import com.welvirel.nuvoton.db.ProductPartDAO;
import com.welvirel.nuvoton.list.FavItem;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Although it extends Activity, an instance works on the activity passed to the constructor. The
 * no-argument constructor leaves activity, title and headerBtn null, so setFunctionBar and the
 * listeners need the three-argument one.
 */
public class Header extends Activity {
	private Activity activity;
	private String title;
	/**
	 * Holds button keys such as "setup", "home", "search", "fav", "faq", "share" and "remove";
	 * each of those icons stays visible only when its key is in this list.
	 */
	ArrayList<String> headerBtn;
	RelativeLayout header_logo;
	RelativeLayout header_menu;
	RelativeLayout header_search_bar;
	EditText searchText;
	InputMethodManager imm;

	View main_content;
	/**
	 * Initialized before the constructor body runs, so setFunctionBar can already attach it.
	 */
	ClickListener cl = new ClickListener();
	Bundle bundle;

	public Header(){
		
	}
	
	/**
	 * Must be called after the host has set its content view, because every view is looked up by
	 * id; title and headerBtn are assigned first since setFunctionBar reads both.
	 */
	public Header(Activity activity, String title, ArrayList<String> headerBtn){
		this.activity = activity;
		this.title = title;
		this.headerBtn = headerBtn;
		this.imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		setFunctionBar();
		this.main_content = activity.findViewById(R.id.layout_main_content);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	//set functionBar of device width
	public void setFunctionBar(){
		// Any exception, for example from a view that findViewById did not find, is logged and
		// ends setup at that point, leaving the later buttons unconfigured.
		try{
			header_logo = (RelativeLayout)activity.findViewById(R.id.layout_header_logo);
			header_menu = (RelativeLayout)activity.findViewById(R.id.layout_header_menu);
			header_search_bar = (RelativeLayout)activity.findViewById(R.id.layout_header_search_bar);
			searchText = (EditText)activity.findViewById(R.id.edit_header_search_text);
			
			int deviceWidth = Util.getDeviceSize(activity).get("width");
			int deviceHeight = Util.getDeviceSize(activity).get("height"); 
			
			// Sizes are fractions of the screen, taken from ImageUtil scale factors and truncated
			// to int; only the back button's height follows the screen height.
			int logoWidth = Double.valueOf(deviceWidth * ImageUtil.header_logo_width_scale).intValue();
			int size = Double.valueOf(deviceWidth * ImageUtil.header_btn_scale).intValue();
			int backBtnWidth = Double.valueOf(deviceWidth * ImageUtil.header_btn_back_width_scale).intValue();
			int backBtnHeight = Double.valueOf(deviceHeight * ImageUtil.header_btn_back_height_scale).intValue();

			//back
			ImageView imgView;
			Button backBtn = (Button)activity.findViewById(R.id.btn_functionBar_back);
			imgView = (ImageView)activity.findViewById(R.id.img_main_big_logo);
			// The "Main" and "Download" screens show the big logo instead of a back button and
			// title. Its height uses integer division, so a 300-pixel width gives 300/3*2 = 200,
			// and 301 also gives 100*2 = 200.
			if(title.equals("Main") || title.equals("Download")){
				ImageUtil.setImageViewSize(imgView,null,logoWidth,logoWidth/3*2);
				backBtn.setVisibility(View.GONE);
			}else{
				ImageUtil.setButtonSize(backBtn,cl,backBtnWidth,backBtnHeight);
				TextView titleView = (TextView) activity.findViewById(R.id.textview_header_title);
				titleView.setText(title);
				imgView.setVisibility(View.GONE);
			}

			// Show Menu
			imgView = (ImageView)activity.findViewById(R.id.img_show_header_menu);
			if(title.equals("Main") || title.equals("Download")){
				imgView.setVisibility(View.GONE);
			}else{
				ImageUtil.setImageViewSize(imgView,cl,size,size);
			}

			
			// Hide Menu
			imgView = (ImageView)activity.findViewById(R.id.img_functionBar_hide_menu);
			// Unlike the show-menu icon, the hide-menu icon stays on the "Download" screen.
			if(title.equals("Main")){
				imgView.setVisibility(View.GONE);
			}else{
				ImageUtil.setImageViewSize(imgView, cl, size, size);
			}
			
			// Setup
			imgView = (ImageView)activity.findViewById(R.id.img_functionBar_setup);
			if(headerBtn.contains("setup")){
				ImageUtil.setImageViewSize(imgView, cl, size, size);
			}else{
				imgView.setVisibility(View.GONE);
			}

			// Home
			imgView = (ImageView)activity.findViewById(R.id.img_functionBar_home);
			if(headerBtn.contains("home")){
				ImageUtil.setImageViewSize(imgView,cl,size,size);
			}else {
				imgView.setVisibility(View.GONE);
			}
			
			// Search
			imgView = (ImageView)activity.findViewById(R.id.img_functionBar_srch);
			if(headerBtn.contains("search")){
				ImageUtil.setImageViewSize(imgView,cl,size,size);
			}else{
				imgView.setVisibility(View.GONE);
			}
			
			// Favorite
			imgView = (ImageView)activity.findViewById(R.id.img_functionBar_fav);
			if(headerBtn.contains("fav")){
				ImageUtil.setImageViewSize(imgView, cl, size, size);
			}else{
				imgView.setVisibility(View.GONE);
			}
			// FAQ
			imgView = (ImageView)activity.findViewById(R.id.img_functionBar_faq);
			if(headerBtn.contains("faq")){
				ImageUtil.setImageViewSize(imgView, cl, size, size);
			}else{
				imgView.setVisibility(View.GONE);
			}
			
			//share
			imgView = (ImageView)activity.findViewById(R.id.img_functionBar_share);
			if(headerBtn.contains("share")){
				ImageUtil.setImageViewSize(imgView, cl, size, size);
			}else{
				imgView.setVisibility(View.GONE);
			}

			// Remove Favorite
			ImageView img_fav_remove = (ImageView)activity.findViewById(R.id.img_functionBar_remove);
			// Hidden first so it appears only when every check below passes: the "remove" key is
			// requested, the host class name contains "SubFavorite", and its "data" bundle carries
			// a COUNT that is neither null nor "0".
			img_fav_remove.setVisibility(View.GONE);
			if(headerBtn.contains("remove")){
				if(activity.getClass().getName().contains("SubFavorite")){
					Bundle bun = activity.getIntent().getBundleExtra("data");
					if(bun != null){
						String count = bun.getString("COUNT");
						if(count != null && !count.equals("0")){
							ImageUtil.setImageViewSize(img_fav_remove, cl, size, size);
							img_fav_remove.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
				
		}catch(Exception e){
			Log.e("Function_Bar",e.toString());
		}
	}
	
	public void setMainClickListener(){
		// Passing false makes the first touch on any armed view be consumed by MainTouchListener.
		setMainContentListener((ViewGroup)main_content,false);
	}
	
	/**
	 * Walks the view tree depth first and gives every child, including nested groups and their
	 * children, a fresh MainTouchListener; the root group itself gets none.
	 */
	public void setMainContentListener(ViewGroup main_child_group, Boolean enableSubView){
		for(int i = 0 ; i < main_child_group.getChildCount() ; i++){
			View child = main_child_group.getChildAt(i);
			if(child == null){
				continue;
			}
			
			if(child instanceof ViewGroup){
				child.setOnTouchListener(new MainTouchListener(enableSubView));
				setMainContentListener((ViewGroup)child, enableSubView);
			}else{
				child.setOnTouchListener(new MainTouchListener(enableSubView));
			}
		}
	}

	/*  event Handler  */
	public class MainTouchListener implements View.OnTouchListener{
		boolean enableSubView = false;
		public MainTouchListener(Boolean enableSubView){
			this.enableSubView = enableSubView;
		}
		/**
		 * Each touch hides the search bar and re-arms the whole tree with enableSubView true. The
		 * first touch is therefore consumed (it returns true), while later touches return false
		 * and reach the views' own handlers.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Util.hideSearchBar(activity);
			setMainContentListener((ViewGroup)main_content,true);
			return !enableSubView;
		}
	}
	
	/**
	 * Attached to the search field when the search bar opens.
	 */
	public class SearchEditorListener implements View.OnKeyListener{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down half of Enter triggers a search, so one press starts MainSearch
			// once; the typed text, possibly empty, goes in the KEYWORD extra.
			if((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
				
				Util.hideSearchBar(activity);
				// search
				Intent intent = new Intent(activity,MainSearch.class);
				String keyword =((EditText)v).getText().toString();
				intent.putExtra("KEYWORD", keyword); 
				activity.startActivity(intent);
			}
			// Returning false leaves every key, Enter included, to the field's default handling.
			return false;
		}
		
	}
	
	public class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			Intent intent = null;
			// A database handle is opened on each click and closed in the finally block whichever
			// branch runs; only the favourite and share branches use it.
			SQLiteDatabase db = DBHelper.getDataBase(activity);
			
			try{
				Locale locale = new LocaleUtil(activity).getLocale();
				// These defaults describe the product-line root and apply when the host has no
				// "data" bundle. If the bundle exists but lacks PATH, path becomes null and the
				// favourite and share branches do nothing.
				String type = "productLine";
				String path = "/products/";
				String title = "ProductLine";
				Bundle bundle = activity.getIntent().getBundleExtra("data");
				String[] pathAry = null;
				if(bundle != null){
					path = bundle.getString("PATH");
					if(path != null){
						// String.split keeps the leading empty string and drops trailing ones, so
						// "/products/a/b" gives ["", "products", "a", "b"]: four nodes and type
						// "productFamily". Each further segment moves the type to series and then
						// to part.
						pathAry = path.split("/");
						int nodeCount = pathAry.length;
						if(nodeCount == 4){
							type = "productFamily";
						}else if(nodeCount == 5){
							type = "productSeries";
						}else if(nodeCount == 6){
							type = "productPart";
						}
					}
					
					// Part pages are named by their PARTNO, which is also the title the share
					// branch uses to look the part up.
					if(type.equals("productPart")){
						title = bundle.getString("PARTNO");
					}else{
						title = bundle.getString("TITLE");
					}
					
				}
			
				if(view.getId() == R.id.img_functionBar_setup){
					intent = new Intent(activity,Setup.class);
				}else if(view.getId() == R.id.img_functionBar_home){
					intent = new Intent(activity,Main.class);
				}else if(view.getId() == R.id.btn_functionBar_back){
					// Hosts named in this list start Main rather than finishing, so back from them
					// lands on the home screen.
					String activityName = activity.getClass().getName().replace("com.welvirel.nuvoton.activity.", "");
					String[] backToMainList = {"ProductFamily","NewsList","EventList","MainApplication"};
					ArrayList<String> backToMain = new ArrayList<String>(Arrays.asList(backToMainList));
					if(!backToMain.contains(activityName)){
						activity.finish();
					}else{
						intent = new Intent(activity,Main.class);
					}
				}
				else if(view.getId() == R.id.img_functionBar_srch){
	
					// Swaps the menu row for the search bar and focuses the field with a forced
					// keyboard. It then arms the touch listeners, so a touch on the main content
					// closes the bar.
					header_menu.setVisibility(View.GONE);
					header_search_bar.setVisibility(View.VISIBLE);
					searchText.setOnKeyListener(new SearchEditorListener());
					searchText.requestFocus();
					imm.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);
					setMainClickListener();
					
				}else if(view.getId() == R.id.img_functionBar_fav){
					if(pathAry != null){
						
						FavDAO favDAO = new FavDAO(db);
						try{
							// Rebuilds the first four nodes with a trailing slash, e.g.
							// "/products/a/b/". A path with fewer than four nodes, such as
							// "/products/", throws here and is caught and logged without a toast.
							String familyPath = pathAry[0] + "/" + pathAry[1] + "/" + pathAry[2] + "/" + pathAry[3] + "/";
							FavItem item = new FavItem(path, type, familyPath);
							// A true result from insert is treated as an existing favourite and
							// selects the repeat message.
							Boolean isExists = favDAO.insert(item);
							String toastMsg = activity.getResources().getString(R.string.fav_add_success);
							if(isExists){
								toastMsg = activity.getResources().getString(R.string.fav_add_repeat);
							}
							Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
						}catch(Exception e){
							Log.e("Header_Favorite",e.toString());
						}
					}
				}else if(view.getId() == R.id.img_functionBar_faq){
					Toast.makeText(activity, "FAQ Clicked!", Toast.LENGTH_SHORT).show();
				}else if(view.getId() == R.id.img_functionBar_share){
					Cursor cursor = null;
					try{
						if(path != null){
							String activityName = activity.getClass().getName();
							String subject = "";
							String content = "";
							Resources res = activity.getResources();
							// The checks run in order, so any class name containing "Product",
							// ProductPart included, takes the product subject. Paths outside the
							// microcontroller and microprocessor trees get the IC variant. A class
							// matching none of the checks leaves the subject empty before the
							// title is appended.
							if(activityName.contains("Product")){
								subject = res.getString(R.string.header_share_product_MCU);
								if(!path.contains("/products/microcontrollers/") && !path.contains("/products/microprocessors")){
									subject = res.getString(R.string.header_share_product_IC);
								}
							}else if(activityName.contains("Application")){
								subject = res.getString(R.string.header_share_application);
							}else if(activityName.contains("News")){
								subject = res.getString(R.string.header_share_news);
							}else if(activityName.contains("Event")){
								subject = res.getString(R.string.header_share_event);
							}
							subject = subject + title;
							content = subject + "\n\n" ;
							
							// The link is the web site base plus the current path with a locale
							// query, followed by a blank line.
							content += DataUtil.webSite + path + "?__locale=" + LocaleUtil.getWebSiteLocale(locale) + "\n\n";

							if(activityName.contains("ProductPart")){
								ProductPartDAO partDAO = new ProductPartDAO(db, locale);
								cursor = partDAO.getPartNo(title);
								// Only part pages append the overview, read from the first row for
								// this part number, with HTML tags stripped by the regex.
								if(cursor.getCount() > 0){
									cursor.moveToFirst();
									String overview = cursor.getString(cursor.getColumnIndex("OVERVIEW"));
									if(overview != null){
										// strip HTML tags
										overview = overview.replaceAll("<[^>]+>", "");
										content += overview;
									}
									// Keeps the text at 216 characters: a 250-character text
									// becomes its first 213 characters plus "...". Text from other
									// pages is sent untruncated.
									if(content.length() > 216){
										content = content.substring(0, 213) + "...";
									}
								}
							}
							
							Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
							shareIntent.putExtra(Intent.EXTRA_TEXT,content);
							shareIntent.setType("text/plain");
							activity.startActivity(shareIntent);
						}
					}catch(Exception e){
						Log.e("Header_Share", e.toString());
					}finally{
						// The cursor is closed here even if the lookup or the share intent throws.
						if(cursor != null){
							cursor.close();
						}
					}
				}else if(view.getId() == R.id.img_show_header_menu){
					// The show and hide icons toggle between the logo row and the menu row.
					header_logo.setVisibility(View.GONE);
					header_menu.setVisibility(View.VISIBLE);
				}else if(view.getId() == R.id.img_functionBar_hide_menu){
					header_logo.setVisibility(View.VISIBLE);
					header_menu.setVisibility(View.GONE);
				}else if(view.getId() == R.id.img_functionBar_remove){
					Bundle bun = activity.getIntent().getBundleExtra("data");
					// The host's "data" bundle is passed through unchanged to RemoveFavorite.
					intent = new Intent(activity,RemoveFavorite.class);
					intent.putExtra("data", bun);
				}
				
				// Branches that only change views, or that have already finished the host, leave
				// intent null, so nothing is started.
				if(intent != null){
					activity.startActivity(intent);
				}
			}catch(Exception e){
				Log.e("Header_ClickListener_onClick",e.toString());
			}finally{
				db.close();
			}
		}
		
	}
	
}
