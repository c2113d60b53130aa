package com.welvirel.nuvoton.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * The double fields are ratios used elsewhere in the app. The setters in this class take final
 * sizes in pixels, or the LayoutParams constants.
 */
public class ImageUtil {
	
	/** Tablet function button resizing **/
	//MainPage tablet mode button scale for width and height
	public static double main_btn_scale_width = 0.42;
	public static double main_btn_scale_height = 0.28;
	
	//Detail Page header button size scale
	public static double header_btn_scale = 0.12;
	public static double header_logo_width_scale = 0.5;
	public static double header_btn_back_height_scale = 0.04;
	public static double header_btn_back_width_scale = 0.17;
	
	//Sub-Application List item button(Part No./Parametric button) scale
	public static double list_btn_scale = 0.09;
	
	//Favorite "Remove" ImageButton scale
	public static double fav_remove_btn_scale = 0.10;
	public static double fav_remove_layout_scale = 0.5;
	
	//Settings page resolution
	//tablet settings button scale
	public static double setup_button_width_scale = 0.35;
	public static double setup_button_height_scale = 0.06;
	
	//tablet settings layout scale
	public static double setup_layout_height_scale = 0.08;

	//tablet DetailPage detail/news/event/aboutnuvoton button scale
	public static double detail_page_btn_width_scale = 0.45;
	public static double detail_page_btn_height_scale = 0.04;

	//tablet DetailPage related news/event list item height scale
	public static double list_item_height_scale = 0.09;

	//tablet PartNoList, SelectSubApplication header and items scale
	public static double family_list_parametric_btn_height_scale = 0.06;

	/**
	 * Passing a null listener keeps the view's existing one. The size is applied only if the view
	 * already has layout params.
	 */
	public static void setImageViewSize(ImageView imgView, View.OnClickListener cl, int width, int height){
		if(cl != null)imgView.setOnClickListener(cl);

		ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();
		if(imgParams != null){
			imgParams.width = width;
			imgParams.height = height;
		}
		imgView.setLayoutParams(imgParams);
	}

	/**
	 * Same as setImageViewSize, and it also centres the button's content.
	 */
	public static void setButtonSize(Button button, View.OnClickListener cl,int width, int height){
		if(cl != null)button.setOnClickListener(cl);

		ViewGroup.LayoutParams btnParams = button.getLayoutParams();
		if(btnParams != null){
			btnParams.width = width;
			btnParams.height = height;
		}
		button.setLayoutParams(btnParams);
		button.setGravity(Gravity.CENTER);
	}

	/**
	 * The height always equals the given width, so the result is always square.
	 */
	public static void setListViewBtnSize(ImageView imgView, View.OnClickListener cl, int width){
		if(cl != null) imgView.setOnClickListener(cl);

		ViewGroup.LayoutParams imgParams = imgView.getLayoutParams();

		//list item button is a square, both width and height have same value.
		if(imgParams != null){
			imgParams.width = width;
			imgParams.height = width;
		}
		
		imgView.setLayoutParams(imgParams);
	}
}
