/*
 * Wires up a product/application tab bar that sits inside another activity's layout. The
 * one-argument constructor stores the host activity and scales the bar's height to a fraction of
 * the screen height. It then calls processButton, which finds the two buttons among the host's
 * views and gives both one shared listener. That listener opens ProductFamily for the product
 * button and MainApplication for any other button.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.HashMap;

public class ApplicationTopBar extends Activity {

	public  Button 			productBtn, applicationBtn;
	public  RelativeLayout 	layout_bar;
	private Activity		activity;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_top_bar);
	}
	
	// binds the top bar that is part of the given activity's layout
	public ApplicationTopBar(Activity activity) {
		this.activity		= activity;
		layout_bar 	= (RelativeLayout)activity.findViewById(R.id.layout_application_top_bar);
		Log.i("Application", Boolean.toString(layout_bar == null));

		// The height is only changed when the bar already has layout params; a 1920-pixel-high
		// screen, for example, gets 1920 times list_item_height_scale, cut to an int.
		ViewGroup.LayoutParams barLayoutParams = layout_bar.getLayoutParams();
		
		if(barLayoutParams != null)
		{
			HashMap<String, Integer> deviceSize = Util.getDeviceSize(activity);
			barLayoutParams.height = Double.valueOf(deviceSize.get("height") * ImageUtil.list_item_height_scale).intValue();
			layout_bar.setLayoutParams(barLayoutParams);
		}
		
		processButton();
	}
	
	public ApplicationTopBar() {
	}
	
	/**
	 * Reads the buttons through the activity field, so it relies on the one-argument constructor
	 * having set it.
	 */
	public void processButton()
	{
		ClickListener cl = new ClickListener();
		productBtn = (Button)activity.findViewById(R.id.btn_product_topbar_product);
		applicationBtn = (Button)activity.findViewById(R.id.btn_product_topbar_application);
		productBtn.setOnClickListener(cl);
		applicationBtn.setOnClickListener(cl);
	}
	
	public class ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent;
			
			if(v.getId() == R.id.btn_product_topbar_product) // the product button opens the product family page
				intent = new Intent(activity, ProductFamily.class);
			else
				intent = new Intent(activity, MainApplication.class);

			activity.startActivity(intent);
		}
	}
	
}
