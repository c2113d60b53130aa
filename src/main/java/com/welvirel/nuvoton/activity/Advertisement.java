/*
 * Shows a locale-specific advertisement page from the app's web site in a WebView, with a skip
 * image that leads to the Main screen. The page address is DataUtil.webSite plus
 * "/app/ad.html?__locale=" and the site locale string from LocaleUtil.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.HashMap;

public class Advertisement extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		
		LocaleUtil localeUtil = new LocaleUtil(this);
		String webSiteLocale = localeUtil.getWebSiteLocale();
		
		WebView adView = (WebView)findViewById(R.id.webview_ad);
		adView.loadUrl(DataUtil.webSite + "/app/ad.html?__locale=" + webSiteLocale);
		
		ImageView skipImg = (ImageView)findViewById(R.id.img_ad_skip);
		HashMap<String, Integer> deviceSize = Util.getDeviceSize(this);
		// The skip image is square: its side is the screen width times ImageUtil.list_btn_scale,
		// cut to an int, and the same value is used for the height.
		int imgWidth = Double.valueOf(deviceSize.get("width") * ImageUtil.list_btn_scale).intValue();
		int imgHeight = imgWidth;
		ImageUtil.setImageViewSize(skipImg, new SkipListener(), imgWidth, imgHeight);
	}

	public class SkipListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Advertisement.this, Main.class);
			startActivity(intent);
		}
		
	}
}
