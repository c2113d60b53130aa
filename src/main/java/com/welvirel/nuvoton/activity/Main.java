package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Program name : Main
 * Description  : 	This class is the controller of main page.
 * Input  : Button
 * Output : Move to other activity
 */
public class Main extends Activity {
	
	public Button btn_product,btn_news,btn_about,btn_fav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ArrayList<String> headerBtn = new ArrayList<String>();
		headerBtn.add("setup");
		new Header(this, "Main",headerBtn);
		
		processButton();
	}
	
	/**
	 * Process main page buttons.
	 * Scale main page buttons by device screen.
	 */
	public void processButton() {
		HashMap<String, Integer> deviceSize = Util.getDeviceSize(this);
		// Both sizes are scaled from the screen width, never the height, so the buttons keep their
		// aspect ratio on any screen orientation or resolution.
		int width = Double.valueOf(deviceSize.get("width")*ImageUtil.main_btn_scale_width).intValue();
		int height = Double.valueOf(deviceSize.get("width")*ImageUtil.main_btn_scale_height).intValue();
		
		// One listener instance is shared by all four buttons; onClick tells them apart by view
		// id.
		ClickListener cl = new ClickListener ();
		
		btn_product = (Button)findViewById(R.id.btn_main_product);
		ImageUtil.setButtonSize(btn_product, cl, width, height);
		
		btn_news = (Button)findViewById(R.id.btn_main_news);
		ImageUtil.setButtonSize(btn_news, cl, width, height);
		
		btn_fav = (Button)findViewById(R.id.btn_main_fav);
		ImageUtil.setButtonSize(btn_fav, cl, width, height);
		
		btn_about = (Button)findViewById(R.id.btn_main_about);
		ImageUtil.setButtonSize(btn_about, cl, width, height);		
	}
	
	/**
	 * ClickListener handles buttons click function.
	 * When user clicks buttons will move to next activity.
	 * 
	 */
	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Intent stays null for any view id not listed below, so this listener must only be
			// attached to the four main buttons.
			Intent intent = null;
			
			if(view.getId()==R.id.btn_main_product){
				intent = new Intent(Main.this,ProductFamily.class);
				
			}else if(view.getId()==R.id.btn_main_news){
				intent = new Intent(Main.this,NewsList.class);
				
			}else if(view.getId()==R.id.btn_main_about){
				intent = new Intent(Main.this,AboutNuvoton.class);
				
			}else if(view.getId()==R.id.btn_main_fav){
				intent = new Intent(Main.this,MainFavorite.class);
				
			}
			startActivity(intent);
			
		}
		
	}
	
	/**
	 * Ask for confirmation before exiting the app on back key.
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 try{
			 	 Resources res = getResources();
			 
				 AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
				 adBuilder.setTitle("Acme Parts");
				 adBuilder.setMessage(res.getString(R.string.exit_app));
				 // Cancelable, so pressing back again or tapping outside closes the dialog without
				 // exiting.
				 adBuilder.setCancelable(true);
				 adBuilder.setPositiveButton(res.getString(R.string.parametric_filter_ok), new DialogInterface.OnClickListener() {				        
				     public void onClick(DialogInterface dialog, int which) { 
				    	 Util.exit(Main.this);
				     }
				     
				 });
				 // A null listener on the negative button simply dismisses the dialog.
				 adBuilder.setNegativeButton(res.getString(R.string.parametric_filter_cancel),null);
				 
				 adBuilder.show();
						
			 }catch(Exception e){
				 Log.e("Main_onKeyDown_Error", e.toString());
			 }
		}
		
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
