/*
 * Downloads content records from the web API into the local SQLite database, and provides the
 * HTTP, image and list helpers that loading needs. Each insert method asks LastModifyDAO whether
 * its section has newer data for the web locale; if so, it downloads and writes the data and
 * stores the current time in milliseconds as the section's last-modify date. Most insert methods
 * parse the response with getWebPageContent and write through a DAO, while insertSelectionGuide
 * runs the response as SQL. All insert methods except insertNav wrap this in a transaction that is
 * marked successful only after the date is written, and all of them log failures rather than throw
 * them.
 */
package com.welvirel.nuvoton.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ListView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.AboutDAO;
import com.welvirel.nuvoton.db.ApplicationDAO;
import com.welvirel.nuvoton.db.EventDAO;
import com.welvirel.nuvoton.db.ImageDAO;
import com.welvirel.nuvoton.db.LastModifyDAO;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.db.NewsDAO;
import com.welvirel.nuvoton.db.ProductPartDAO;
import com.welvirel.nuvoton.list.AboutNuvotonItem;
import com.welvirel.nuvoton.list.ApplicationItem;
import com.welvirel.nuvoton.list.EventItem;
import com.welvirel.nuvoton.list.ListViewAdapter;
import com.welvirel.nuvoton.list.NavItem;
import com.welvirel.nuvoton.list.NewsItem;
import com.welvirel.nuvoton.list.ProductPartItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class DataUtil {
	/**
	 * The system property can replace the base URL. Every endpoint below is built from it once,
	 * when the class loads, so assigning webSite later does not change them.
	 */
	public static String webSite = System.getProperty("nuvoton.webSite", "https://www.vendor.example/hq");
	
	public static String aboutNuvotonApi = webSite+"/app/about_nuvoton.html";
	public static String newsApi = webSite+"/app/news.html";
	public static String eventApi = webSite+"/app/event.html";
	public static String navigationApi = webSite+"/app/navigation.html";
	public static String productPartApi = webSite+"/app/partNO.html";
	public static String subApplicationApi = webSite+"/app/application.html";
	public static String lastModifyApi = webSite+"/app/last_update.html";
	public static String adApi = webSite+"/app/ad.html";
	public static String selectionGuideApi = webSite+"/app/selectionGuide.html";
	
	/**
	 * Every instance method uses this handle, and the DAOs each method creates are given the same
	 * handle, so the transactions begun here are on the database they write to.
	 */
	private SQLiteDatabase db;
	public DataUtil(SQLiteDatabase db) {
		this.db = db;
	}
	
    /* Read web page contents as BufferedReader then convert to StringBuilder
	   Returns a JSON ArrayList; a failed request or a malformed record throws, so that callers keep their data. */
	public ArrayList<JSONObject> getWebPageContent(String target) throws Exception {		
		ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();		
		try {
			StringBuilder content = new StringBuilder();
			String line = null;
			// openUrlConnection returns null when the status is 400 or above or the connection
			// fails; turning that into an exception makes the insert methods skip
			// setTransactionSuccessful.
			BufferedReader brd = openUrlConnection(target);
			if(brd == null)
				throw new IOException("No response from " + target);
			while ((line = brd.readLine()) != null)  // Read until nothing to read.
				if (line.trim().length() > 0)
					content.append(line);
			brd.close();
			if (content.toString().trim().length() > 0)  // Make sure it is not empty.
			{	
					for (String jsonStr: content.toString().split("%next")) {  // Records are separated by "%next".
						// This skips the empty piece left by a response that begins with %next and
						// any piece made only of whitespace; a piece that is not valid JSON makes
						// the constructor throw JSONException.
						if(jsonStr.trim().length() > 0){
							JSONObject jsonObj = new JSONObject(jsonStr);
							jsonList.add(jsonObj);
						}
					}
			}
		} catch (Exception ex) {
			Log.e("DataUtil_getWebPageContent", "Target:" +target+ ",Error:" + ex.toString());
			// The error is logged and then rethrown so the caller can abandon its work, whereas an
			// empty response returns an empty list without throwing.
			throw ex;
		}
		return jsonList;
	}

	/* 3 database tables involved in processing.	
	   The first table "LastModifyDAO" stores the date of last table modification.
	   This first table helps to see whether there exist updated data, and then renew the other tables.
	   The second table "AboutDAO" stores the textual data, and the third table "ImageDAO" stores image contents. */
	public void insertAllAboutData(Locale useLocale) {
		String webSiteLocale = LocaleUtil.getWebSiteLocale(useLocale);
		String columnName = "AboutNuvoton";
		AboutDAO aboutNuvotonDAO = new AboutDAO(db, useLocale);
		LastModifyDAO lastModifyDAO = new LastModifyDAO(db);
		ImageDAO imageDAO = new ImageDAO(db, useLocale);
		
		// Use a transaction to make sure consistency of the processing result.
		// When an exception is thrown the transaction is not set successful and the tables keep their original content.
		db.beginTransaction();
		try {
			// First table
			if (lastModifyDAO.hasUpdateData(columnName, webSiteLocale)) {				
				// The web locale is URL-encoded because it is sent as a query value.
				String nuvotonAPI = aboutNuvotonApi + "?__locale=" + URLEncoder.encode(webSiteLocale, "UTF-8");
				ArrayList<JSONObject> jsonList = getWebPageContent(nuvotonAPI);		
				
			    // Second table: Store extracted data into the local SQLite database
				if (jsonList.size() > 0) {
					aboutNuvotonDAO.createTable();
					
					// A single item object serves every record; all three of its fields are set
					// before each insert, so no value is carried over from the previous record.
					AboutNuvotonItem aboutNuvotonItem = new AboutNuvotonItem();
					for (JSONObject jsonObj : jsonList) {
						// getString throws JSONException when a key is missing, and that one
						// exception aborts and rolls back the whole section.
						String title = jsonObj.getString("title");
						String content = jsonObj.getString("content");
						String category = jsonObj.getString("category");
						String imgSrc = jsonObj.getString("imgSrc");

						// A record whose category already exists is not inserted again, but its
						// images are still downloaded and stored below.
						if (!aboutNuvotonDAO.isExistItem(category)) {
							aboutNuvotonItem.setCategory(category);
							aboutNuvotonItem.setTitle(title);
							aboutNuvotonItem.setContent(content);
							aboutNuvotonDAO.insert(aboutNuvotonItem);
						}
					
						if (imgSrc.length() > 0) {
							// imgSrc is a list of image URLs separated by semicolons, and each
							// image is stored under the category with its index as text, so
							// "a.png;b.png" stores images "0" and "1".
							String[] imgsURL = imgSrc.split(";");
							for(int i=0;i<imgsURL.length;i++){
								String imgURL = imgsURL[i];
								// getImageData throws on any download error, so a single failed
								// image rolls back the whole section, text rows included.
								byte[] imgData = getImageData(imgURL);
								imageDAO.insertImage(category, imgData, Integer.toString(i));
							}
						}
					}
				}
				
				// The date of last table modification is updated at this point.
				lastModifyDAO.updateLastModifyDate(columnName,Long.toString(new Date().getTime()),webSiteLocale);
				// The transaction sets successful. This prevents rollback, but the table data are not committed.
				db.setTransactionSuccessful();
			}
		
		} catch (Exception ex) {
			Log.e("DataUtil_getAllAboutNuvoton",ex.toString());
		}
		
		// Commit two tables and finish all transaction involved in processing.
		// If the transaction does not set successful, rollback will go back to the time before beginTransaction(). 
		db.endTransaction();
	}

	/**
	 * Follows the same steps as insertAllAboutData without images; records are keyed by category,
	 * and the JSON key "startDate" is stored as the release date.
	 */
	public void insertAllNewsData(Locale useLocale) {
		String columnName = "News";
		String webSiteLocale = LocaleUtil.getWebSiteLocale(useLocale);	
		NewsDAO newsDAO = new NewsDAO(db,useLocale);
		LastModifyDAO lastModifyDAO = new LastModifyDAO(db);
		
		db.beginTransaction();
		try{
			if(lastModifyDAO.hasUpdateData(columnName, webSiteLocale)){
				String nuvotonAPI = newsApi + "?__locale=" + URLEncoder.encode(webSiteLocale, "UTF-8");
				ArrayList<JSONObject> jsonList = getWebPageContent(nuvotonAPI);
				
				if (jsonList.size() > 0) {
					newsDAO.createTable();
					
					NewsItem newsItem = new NewsItem();
					for (JSONObject jsonObj : jsonList) {
						String title = jsonObj.getString("title");
						String content = jsonObj.getString("content");
						String desc = jsonObj.getString("description");
						String category = jsonObj.getString("category");
						String releaseDate = jsonObj.getString("startDate");
						String path = jsonObj.getString("path");
						// A category that is already stored is skipped, so repeated categories
						// keep their first record.
						if (!newsDAO.isExistItem(category)) {
							newsItem.setTitle(title);
							newsItem.setCategory(category);
							newsItem.setContent(content);
							newsItem.setDesc(desc);
							newsItem.setPath(path);
							newsItem.setReleaseDate(releaseDate);
							newsDAO.insert(newsItem);
						}
					}
				}
				
				lastModifyDAO.updateLastModifyDate(columnName,Long.toString(new Date().getTime()),webSiteLocale);
				db.setTransactionSuccessful();
			}
		}catch(Exception ex){
			Log.e("DataUtil_getAllNewsData",ex.toString());
		}
		
		db.endTransaction();
	}

	
	/**
	 * Follows the same transaction pattern, but every record is inserted with no existence check,
	 * so a category that appears twice in the response is inserted twice.
	 */
	public void insertAllEventData(Locale useLocale) {
		String columnName = "Event";
		String webSiteLocale = LocaleUtil.getWebSiteLocale(useLocale);
		EventDAO eventDAO = new EventDAO(db,useLocale);
		LastModifyDAO lastModifyDAO = new LastModifyDAO(db);
		
		db.beginTransaction();
		try{
			if(lastModifyDAO.hasUpdateData(columnName, webSiteLocale)){	
				String nuvotonAPI = eventApi+"?__locale="+URLEncoder.encode(webSiteLocale,"UTF-8");
				ArrayList<JSONObject> jsonList = getWebPageContent(nuvotonAPI);
									
				if(jsonList.size() > 0){				
					eventDAO.createTable();				
					
					// The item object is reused across records, and all nine of its fields are set
					// before each insert.
					EventItem eventItem = new EventItem();		
						for(JSONObject jsonObj : jsonList){
							String category = jsonObj.getString("category");
							String title = jsonObj.getString("title");	
							String desc = jsonObj.getString("description");	
							String location = jsonObj.getString("location");
							String booth = jsonObj.getString("booth");
							String content = jsonObj.getString("content");
							String path = jsonObj.getString("path");
							String startDate = jsonObj.getString("startDate");
							String endDate = jsonObj.getString("endDate");

							eventItem.setTitle(title);
							eventItem.setCategory(category);
							eventItem.setDescription(desc);
							eventItem.setLocation(location);
							eventItem.setBooth(booth);
							eventItem.setContent(content);
							eventItem.setPath(path);
							eventItem.setStartDate(startDate);
							eventItem.setEndDate(endDate);

							eventDAO.insert(eventItem);
						}
				}
		        lastModifyDAO.updateLastModifyDate(columnName,Long.toString(new Date().getTime()),webSiteLocale);
		        db.setTransactionSuccessful();
			}
		}
		catch (Exception ex) {
			Log.e("DataUtil_getAllEventData",ex.toString());
		}			
		db.endTransaction();    
	}

	/**
	 * Records here are keyed by path, not category; a path that isExist already finds is skipped,
	 * and the path and parent path are stored so the parts form a tree.
	 */
	public void insertAllPart(Locale useLocale) {
		String columnName = "PartNo";
		String webSiteLocale = LocaleUtil.getWebSiteLocale(useLocale);
		ProductPartDAO productPartDAO = new ProductPartDAO(db,useLocale);
		LastModifyDAO lastModifyDAO = new LastModifyDAO(db);
		
		db.beginTransaction();
		try {	
			if (lastModifyDAO.hasUpdateData(columnName, webSiteLocale)) {
				String nuvotonAPI = productPartApi + "?__locale=" + URLEncoder.encode(webSiteLocale, "UTF-8");
				ArrayList<JSONObject> jsonList = getWebPageContent(nuvotonAPI);
			
				if (jsonList.size() > 0) {	
					productPartDAO.createTable();					
				
					ProductPartItem partItem = new ProductPartItem();
					for (JSONObject jsonObj : jsonList) {
						String path = jsonObj.getString("path");
						String parentPath = jsonObj.getString("parentPath");
						String partNo = jsonObj.getString("partNo");
						String overview = jsonObj.getString("overview");
						String desc = jsonObj.getString("description");
						String datasheetPath = jsonObj.getString("datasheetPath");
						String datasheetSize = jsonObj.getString("datasheetSize");
					
						if (!productPartDAO.isExist(path)) {
							partItem.setPartNo(partNo);
							partItem.setPath(path);
							partItem.setParentPath(parentPath);
							partItem.setOverview(overview);
							partItem.setDesc(desc);
							partItem.setDatasheetPath(datasheetPath);
							partItem.setDatasheetSize(datasheetSize);
							productPartDAO.insert(partItem);
						}
					}
				}
				lastModifyDAO.updateLastModifyDate(columnName,Long.toString(new Date().getTime()),webSiteLocale);
				db.setTransactionSuccessful();
			}
		} catch (Exception ex) {
			Log.e("Util_getAllPart", ex.toString());
		}
			
		db.endTransaction();
	}

	/**
	 * Every record is inserted with no existence check. Its images are stored under the record's
	 * path rather than a category, with indexes "0", "1" and so on in list order.
	 */
	public void insertAllSubApplication(Locale useLocale){
		String columnName = "SubApp";	
		String webSiteLocale = LocaleUtil.getWebSiteLocale(useLocale);
		ApplicationDAO applicationDAO = new ApplicationDAO(db,useLocale);
		LastModifyDAO lastModifyDAO = new LastModifyDAO(db);
		ImageDAO imageDAO = new ImageDAO(db,useLocale);	
		
		db.beginTransaction();
		try{		
			if(lastModifyDAO.hasUpdateData(columnName, webSiteLocale)){
				String nuvotonAPI = subApplicationApi + "?__locale=" + URLEncoder.encode(webSiteLocale, "UTF-8");
				ArrayList<JSONObject> dataList = getWebPageContent(nuvotonAPI);		
			
				if (dataList.size() > 0) {		
					applicationDAO.createTable();
					
					ApplicationItem appItem = new ApplicationItem();
					for (JSONObject data : dataList) {
						String path = data.getString("path");
						String series = data.getString("series");
						String desc = data.getString("description");
						String overview = data.getString("overview");
						String imgSrc = data.getString("imgSrc");
								
						appItem.setPath(path);
						appItem.setSeries(series);
						appItem.setDesc(desc);
						appItem.setOverview(overview);
						applicationDAO.insert(appItem);
						
						if(imgSrc.length() > 0){
							String[] imgsURL = imgSrc.split(";");
							for(int i=0;i<imgsURL.length;i++){
								String imgURL = imgsURL[i];
								byte[] imgData = getImageData(imgURL);
								imageDAO.insertImage(path, imgData, Integer.toString(i));
							}
						}
					}
				}
		        lastModifyDAO.updateLastModifyDate(columnName,Long.toString(new Date().getTime()),webSiteLocale);
		        db.setTransactionSuccessful();		      
			}
		} catch (Exception ex) {
			Log.e("DataUtil_getAllSubApplication",ex.toString());
		}    
		
		db.endTransaction();
	}

	/**
	 * No transaction is begun here, so an exception partway through leaves the rows inserted
	 * before it in place and the last-modify date unchanged.
	 */
	public void insertNav(Locale useLocale) {
		String columnName = "Navigation";
		String webLocale = LocaleUtil.getWebSiteLocale(useLocale);
		NavDAO navDAO = new NavDAO(db, useLocale);
		LastModifyDAO lastModifyDAO = new LastModifyDAO(db);
		try {
			if (lastModifyDAO.hasUpdateData(columnName, webLocale)) {
				String nuvotonAPI = navigationApi + "?__locale=" + URLEncoder.encode(webLocale, "UTF-8");
				ArrayList<JSONObject> jsonList = getWebPageContent(nuvotonAPI);

				if (jsonList.size() > 0) {
					navDAO.createTable();
					// This logs the base endpoint without the locale query.
					Log.i("NavDAO_Api", navigationApi);
					NavItem navItem = new NavItem();
					for (JSONObject jsonObj : jsonList) {
						String path = jsonObj.getString("path");
						String parentPath = jsonObj.getString("parentPath");
						String title = jsonObj.getString("title");

						navItem.setPath(path);
						navItem.setParentPath(parentPath);
						navItem.setTitle(title);
						navDAO.insert(navItem);
					}
				}
				lastModifyDAO.updateLastModifyDate(columnName,Long.toString(new Date().getTime()),webLocale);
			}
		} catch (Exception ex) {
			Log.e("DataUtil_getNav",ex.toString());
		}
	}

	/**
	 * Always uses the web locale of Locale.US. The response is a series of SQL statements
	 * separated by ";", and they run in order inside one transaction.
	 */
	public void insertSelectionGuide(){		
		db.beginTransaction();
		try{
			String columnName = "SelectionGuide";
			String webSiteLocale = LocaleUtil.getWebSiteLocale(Locale.US);
			LastModifyDAO lastModifyDAO = new LastModifyDAO(db);
			if(lastModifyDAO.hasUpdateData(columnName, webSiteLocale)){	
				// If the request fails this reader is null, and readLine then throws an exception;
				// the catch below logs it, so the transaction rolls back.
				BufferedReader brd = openUrlConnection(selectionGuideApi);
				StringBuilder data = new StringBuilder();
				String line = null;
				// Lines are joined with no separator, so each statement must still be valid SQL
				// once its line breaks are removed.
				while((line = brd.readLine()) != null)
					data.append(line);
				brd.close();
								
				for(String sql:data.toString().split(";")){
					db.execSQL(sql);
				}		
				lastModifyDAO.updateLastModifyDate(columnName, Long.toString(new Date().getTime()),webSiteLocale);
				db.setTransactionSuccessful();
			}
		}catch(Exception ex){
			Log.e("DataUtil_getSelectionGuide",ex.toString());
		}
		
		db.endTransaction();
	}

	// Open a GET connection to the target and return a reader for the response, or null on failure
	public BufferedReader openUrlConnection(String target){	
		BufferedReader brd = null;
		try {	
			URL url = new URL(target);	 
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.setDoOutput(false);
			urlConn.setInstanceFollowRedirects(true);
			urlConn.setRequestProperty("Charset", "UTF-8");	
			urlConn.connect();
			
			// Any status below 400 counts as success and its body is read; the caller owns the
			// returned reader and must close it.
			if (urlConn.getResponseCode() < 400) {
				InputStream in = urlConn.getInputStream();
				brd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			}
			else{
				// The log tag is built from the target URL, and the value logged is the numeric
				// status.
				Log.e(target+"_RC",Integer.toString(urlConn.getResponseCode()));
			}
		} catch (Exception ex) {
			// The exception is logged and not thrown, so every failure reaches the caller as a
			// null return.
			ex.printStackTrace();
			Log.e("DataUtil_openUrlConnection", ex.toString());			
		}
		return brd;		
	}
	
	/**
	 * Returns an empty map when the request fails or yields no records; otherwise it reads only
	 * "adStatus" and "imgSrc" from the first record.
	 */
	public HashMap<String,String> getAdStatus(Locale useLocale){
		HashMap<String,String> adStatus = new HashMap<String,String>();
		String websiteLocale = LocaleUtil.getWebSiteLocale(useLocale);
		
		try{
			ArrayList<JSONObject> dataList = getWebPageContent(adApi + "?__locale=" + websiteLocale + "&checkAd=Y");
			if(dataList.size()>0){
				JSONObject adObj = dataList.get(0);
				adStatus.put("adStatus",adObj.getString("adStatus"));
				adStatus.put("imgSrc",adObj.getString("imgSrc"));
			}
		} catch(Exception ex){
			Log.e("DataUtil_getAdStatus",ex.toString());
		}
		
		return adStatus;
	}

	/**
	 * Each row the DAO returns for parentPath becomes a map with SERIAL_ID, TITLE and PATH, but
	 * only TITLE is bound to a view (R.id.text_content). On failure the error is logged and no
	 * adapter is set, and the cursor is closed in every case.
	 */
	public static void setNavListContent(ListView lv, String parentPath,Context context,NavDAO navDAO){
		Cursor cNavData = null;
		try{
			ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();	
			cNavData = navDAO.getAllChild(parentPath);
			while (cNavData.moveToNext()) {
				HashMap<String,String> data = new HashMap<String,String>();
				data.put("SERIAL_ID", cNavData.getString(cNavData.getColumnIndex("SERIAL_ID")));
				data.put("TITLE", cNavData.getString(cNavData.getColumnIndex("TITLE")));
				data.put("PATH", cNavData.getString(cNavData.getColumnIndex("PATH")));	
				listData.add(data);
			}
		    	    
			int viewId[] = new int[]{R.id.text_content};
			String viewKey[] = new String[]{"TITLE"};
			ListViewAdapter adapter = new ListViewAdapter(context,listData,R.layout.list_view_item,viewKey,viewId);
			lv.setAdapter(adapter);
		}catch(Exception ex){
			Log.e("DataUtil_setNavListView",ex.toString());
		}finally{
			if(cNavData != null){
				cNavData.close();
			}
		}
	}
	
    public byte[] getImageData(String imageURL) throws Exception {
		// 2056 is only the starting capacity, and the buffer grows as bytes are appended.
		ByteArrayBuffer byteBuffer = new ByteArrayBuffer(2056); // initialize an image data byte buffer storage
		try {
			URL url = new URL(imageURL);
			URLConnection conn = url.openConnection();			
			// Caching is turned off so that each call reads the image from the server.
			conn.setUseCaches(false);
			BufferedInputStream bufferIn = new BufferedInputStream(conn.getInputStream());
			// Read the image stream from the left most byte to the right most byte.
			for (int current; (current = bufferIn.read()) != -1;) {
				byteBuffer.append((byte) current);
			}
			bufferIn.close();
		} catch (Exception ex) {
			// A failed or cut-off download throws, so that no partial image is stored.
			Log.e("DataUtil_getImageData", ex.toString());
			throw ex;
		}
		// Returns every byte read from the stream, and an empty body gives a zero-length array.
		return byteBuffer.toByteArray();
	}
}
