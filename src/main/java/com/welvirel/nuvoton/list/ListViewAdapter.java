/*
 * Renders list rows from SimpleAdapter map data. Every row gets the same height, derived from the
 * screen size, and shows its item's TITLE entry in the text_content view.
 */
package com.welvirel.nuvoton.list;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * List view adapter
 */
public class ListViewAdapter extends SimpleAdapter {
	Activity activity;
	/**
	 * A fixed row height in pixels: device height times ImageUtil.list_item_height_scale, cut to
	 * an int. For example, a height of 1000 with a scale of 0.15 gives 150.
	 */
	int itemHeight = 0;
	/**
	 * The context must be an Activity, since it is cast here and its layout inflater is used in
	 * getView.
	 */
	public ListViewAdapter(Context context,
            List<HashMap<String,String>> data,
            int resource,
            String[] from,
            int[] to) {
		super(context, data, resource, from, to);
		activity=(Activity) context;
		
		//list item height
		itemHeight = Double.valueOf(Util.getDeviceSize(activity).get("height")*ImageUtil.list_item_height_scale).intValue();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			if(convertView == null) {
				view = activity.getLayoutInflater().inflate(R.layout.list_view_item, parent, false);
			} else {
				view = convertView;
			}
			
			if(view!=null) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				if(layoutParams!=null) {					
					// The height is set on every call, including for recycled views.
					layoutParams.height = itemHeight;
					view.setLayoutParams(layoutParams);
				}
				
				// Only the TITLE key is bound; this override does not call the superclass, so the
				// from/to mapping given to the constructor is not applied.
				if(getItem(position) instanceof HashMap<?,?>) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> data = (HashMap<String, Object>)getItem(position);
					if(data!=null) {
						TextView titleText=(TextView)view.findViewById(R.id.text_content);
						titleText.setText(data.get("TITLE").toString());
					}
				}
			}
		} catch (Exception e) {
			Log.e("ListViewAdapter_getView", e.toString());
		}
		
		return view;
	}
}
