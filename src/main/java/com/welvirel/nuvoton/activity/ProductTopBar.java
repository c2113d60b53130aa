/*
 * Wires a two-button bar, product and application, into another activity's layout. The
 * one-argument constructor finds the bar in the given activity, sets its height and attaches one
 * shared click listener to both buttons. Used that way it is a helper object, not a launched
 * screen; its own onCreate only sets a layout.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.Util;

public class ProductTopBar extends Activity {
	private Activity activity;
	public RelativeLayout layout_bar;
	public Button productBtn,applicationBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_top_bar);
	}
	public ProductTopBar() {
		
	}
	/**
	 * The given activity must already contain layout_product_top_bar and both buttons, or a lookup
	 * returns null and a later call on it throws.
	 */
	public ProductTopBar(Activity activity) {
		this.activity = activity;
		layout_bar = (RelativeLayout) activity
				.findViewById(R.id.layout_product_top_bar);

		ViewGroup.LayoutParams params = layout_bar.getLayoutParams();

		if (params != null) {
			// The height is the device height times list_item_height_scale, truncated to an int.
			params.height = Double.valueOf(
					Util.getDeviceSize(activity).get("height")
							* ImageUtil.list_item_height_scale).intValue();
			layout_bar.setLayoutParams(params);
		}

		processButton();

	}

	public void processButton() {
		ClickListener cl = new ClickListener();

		productBtn = (Button) activity
				.findViewById(R.id.btn_product_topbar_product);
		applicationBtn = (Button) activity
				.findViewById(R.id.btn_product_topbar_application);

		productBtn.setOnClickListener(cl);
		applicationBtn.setOnClickListener(cl);
	}

	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			// Any view other than the product button, including the application button, opens
			// MainApplication.
			if (v.getId() == R.id.btn_product_topbar_product) {
				 intent = new Intent(activity, ProductFamily.class);
			} else {
				 intent = new Intent(activity, MainApplication.class);
			}

			activity.startActivity(intent);
		}

	}
}
