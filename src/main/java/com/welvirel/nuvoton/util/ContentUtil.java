/*
 * Builds the HTML that a WebView shows for stored content. setWebViewImage reads the image blobs
 * stored for a path, re-encodes each one as a PNG data URI and puts it in place of a numbered
 * placeholder in the HTML. processWebView passes the HTML through htmlContent, which wraps it in a
 * div with a fixed font, colour and the given pixel size, then loads it with zoom controls turned
 * on.
 */
package com.welvirel.nuvoton.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.welvirel.nuvoton.db.ImageDAO;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class ContentUtil {
	
	public static String setWebViewImage(SQLiteDatabase db,Locale useLocale,String html,String path,float imgWidth){
		String imageContent = "";
		ImageDAO imageDAO = new ImageDAO(db, useLocale);
		Cursor imgCursor = imageDAO.getImages(path);
		try {
			// Each row's placeholder number is its cursor position plus one, so the first row
			// replaces %(imgPosition1) and the second replaces %(imgPosition2); a placeholder with
			// no matching row stays in the text as it is.
			if(imgCursor.getCount() > 0){
				while (imgCursor.moveToNext()) {
					byte[] image = imgCursor.getBlob(imgCursor.getColumnIndex("IMAGE_CONTENT"));
					Bitmap imgMap = BitmapFactory.decodeByteArray(image, 0, image.length);
					ByteArrayOutputStream bao = new ByteArrayOutputStream();

					// Quality 100 has no effect on PNG, which is lossless, so the data URI holds
					// the full decoded bitmap.
					imgMap.compress(Bitmap.CompressFormat.PNG, 100, bao);
					String varStr = "%(imgPosition" + Integer.toString(imgCursor.getPosition() + 1) + ")";

					imageContent = "<div style=\"text-align:center\"><img src=\"data:image/png;base64,"
							                   + Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT)
							                   + "\" width=\""+imgWidth+"\"/></div>";
					html = html.replace(varStr, imageContent);
				}			
			}
		} catch (Exception ex) {
			// A failure partway through stops the loop, and the HTML is returned with only the
			// replacements made before it.
			Log.e("ContentUtil_setWebViewImage",ex.toString());
		} finally {
			imgCursor.close();
		}
		
		return html;
	}
	//Setting Text Color and Add style
	public static String htmlContent(String htmlContent,String realContentHtmlFontSize){
		htmlContent = "<div style=\"font-size:"+realContentHtmlFontSize+"px;color:#535353;font-family:Arial,Verdana,'微軟正黑體','新細明體',serif\">" +
				   htmlContent +
				   "</div>";
		
		return htmlContent;
	}
	
	public static void processWebView(WebView webView,String html,String fontSize){
		webView.loadDataWithBaseURL(null,htmlContent(html,fontSize), "text/html", "utf-8",null);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
	}
}
