/*
 * Lets the user narrow one product family by picking allowed values for each of its condition
 * columns, then opens ProductPart with those choices. onCreate reads the "data" bundle and, only
 * when it is present, builds the header, wires the filter button and fills the list through
 * setParametricList. setParametricList also sets familyName from the bundle's PATH, so the
 * condition dialog and the filter button depend on it having run first. The shared map
 * columnCondition, keyed by table column name, holds the chosen values: DialogListener writes it
 * when OK is pressed, and setParametricList reads it to show each row's selection joined by
 * commas.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.db.SelectionGuideDAO;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;

/**
 * 
 * <p>互動式選型頁面</p>
 */
public class Parametric extends Activity {
	
	// --------- data member ---------
	//資源物件(取得字串用)
	Resources res;
	//存在bundle中的資料
	Bundle bun;
	//系列名稱
	String familyName;
	//上層TITLE
	String title;
	//header所需元素
	ArrayList<String> headerBtn = new ArrayList<String>();
	//ListView畫面上其中一列的高度
	int itemHeight;
	//選型條件欄位
	public HashMap<String, TreeSet<String>> columnCondition = new HashMap<String, TreeSet<String>>();
	//對話視窗選項用
	String options[];
	//Sqlite物件
	SQLiteDatabase db;
	//條件列表
	ListView conditionList;
	//選型按鈕
	Button filterBtn;
	//選型按鈕用Layout
	RelativeLayout filterLayout;

	// --------- Override method ---------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call in processFilterBtn or
		// processConditionList, or those lookups return null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parametric);

		//取得資源物件
		res = getResources();
		
		//取得ListView上列的高度
		itemHeight = Double
				.valueOf(Util.getDeviceSize(this).get("height")
						* ImageUtil.list_item_height_scale).intValue();

		// Only the home button is requested for this page's header.
		headerBtn.add("home");
		// The bundle comes from the caller under the key "data"; ProductFamily's
		// FamilyItemListener puts PATH and TITLE in it.
		bun = getIntent().getBundleExtra("data");

		// 如果上頁將要顯示的內容放在Bundle裡
		if (bun != null) {
			// With no bundle nothing below runs, so the list stays empty and the filter button
			// gets no listener.
			title = bun.getString("TITLE");
			// The Header is built only for what its constructor does to this activity; no
			// reference to it is kept.
			new Header(this, title, headerBtn);
			//流程按鈕做事用
			this.processFilterBtn();
			//列表做事用
			this.processConditionList();
		}
	}

	// --------- Self define method ---------
	/**
	 * 流程按鈕進行操作
	 */
	public void processFilterBtn() {
		//取得流程按鈕元件
		filterLayout = (RelativeLayout) findViewById(R.id.layout_parametric_filter);
		// Gives the filter bar the same height as one list row; when the view has no layout params
		// yet, its height is left as it is.
		ViewGroup.LayoutParams p = filterLayout.getLayoutParams();
		if (p != null) {
			p.height = itemHeight;
			filterLayout.setLayoutParams(p);
		}
		filterBtn = (Button) findViewById(R.id.btn_parametric_filter);
		//設置OnClick監聽物件
		filterBtn.setOnClickListener(new FilterBtnListener());
	}

	/**
	 * 列表進行操作
	 */
	public void processConditionList() {
		//取得選型條件元件
		conditionList = (ListView) findViewById(R.id.parametric_list);
		//設置列配接器
		setParametricList();
		//設置OnClick監聽物件
		conditionList.setOnItemClickListener(new ConditionListener());
	}

//--------- Listener ---------
	/**
	 * <p>設定選型項目的按鈕的監聯事件</p>
	 * <pre>
	 * 開啟選項對話框</pre>
	 */
	public class ConditionListener implements AdapterView.OnItemClickListener {
		/**
		 * 點擊物件後，做這件事
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 跟資料庫要欄位資料
			SQLiteDatabase db = DBHelper.getDataBase(Parametric.this);
			// Rows are the HashMaps that setParametricList builds; any other item type is ignored
			// and no dialog opens.
			if (parent.getItemAtPosition(position) instanceof HashMap) {

				// 跟配接器要要顯示的文字資料
				HashMap data = (HashMap) parent.getItemAtPosition(position);
				if (data != null) {

					//顯示欄位名稱(ex. Package)
					String title = data.get("TITLE").toString();
					//資料庫裡的欄位名稱(ex. PACKAGE)
					String tableColumnName = data.get("TABLE_COLUMN").toString();
					try {
						// 跟資料庫要該欄位的所有資料
						SelectionGuideDAO dao = new SelectionGuideDAO(db);
						// Gets the candidate values of this column for the current family;
						// familyName must already have been set by setParametricList.
						ArrayList<String> optionList = dao.getConditions(
								tableColumnName, familyName);
						// A column with no values gives zero-length arrays, so the dialog opens
						// with no choices.
						int originalLength = optionList.size();
						options = optionList.toArray(new String[originalLength]);

						//從columnCondition找有沒有資料，有的話利用defaultCondition指定熱對話框上，哪些選項有哪些沒有(true vs false)
						
						//找選項有幾個打勾幾個沒打勾
						boolean defaultCondition[] = new boolean[originalLength];
						
						//找這個欄位再columnCondition裡對應的值
						TreeSet<String> conditions = columnCondition
								.get(tableColumnName);
						
						//若有找到便設定選項為有(true vs false)
						if (conditions != null) {
							// Marks as checked each option already stored for this column; with no
							// stored set, every entry stays false. For example, options {A, B, C}
							// with a stored set {B} give {false, true, false}.
							for (int i = 0; i < options.length; i++) {
								defaultCondition[i] = conditions
										.contains(options[i]);
							}
						}

						// 依欄位數量生成相同長度的boolean陣列值，來當AlertDialog畫面出來時，依據此陣列值決定那些該打勾
						AlertDialog.Builder dialog = new AlertDialog.Builder(Parametric.this);
						dialog.setTitle(title); // 顯示表頭表尾
						
						// No item listener is needed, because the dialog's ListView keeps the
						// checked state and DialogListener reads it back when a button is pressed.
						dialog.setMultiChoiceItems(options, defaultCondition,
								null);

						// One listener serves both buttons and tells them apart by the which
						// argument; it carries the column name so the result goes under the right
						// key.
						DialogListener dialogListener = new DialogListener(
								tableColumnName);
						
						//設定取消按鈕，並且加入監聽器
						dialog.setNegativeButton(res.getString(R.string.parametric_filter_cancel), dialogListener);
						
						//設定確認按鈕，並且加入監聽器
						dialog.setPositiveButton(res.getString(R.string.parametric_filter_ok), dialogListener);
						//show AlertDialog
						dialog.show(); // 把dialog顯示出來
					} catch (Exception e) {
						// Any failure, including one from the DAO, is only logged and no dialog is
						// shown.
						Log.e("Parametric_ConditionListener_onItemClick", e.toString());
					} finally {
						// Runs whether or not the query threw, releasing the database handle
						// opened at the top of this method.
						db.close();
					}
				}
			}
		}
	}

	/**
	 * <p>對話窗勾選後，所要進行的事件</p>
	 * <pre>
	 * 決定哪些文字要重繪，與重新整理資料</pre>
	 */
	public class DialogListener implements DialogInterface.OnClickListener {

		//資料庫對應到的欄位名稱(ex. PACKAGE)
		String tableColumnName;
		//按對話窗裡的選項整理到這來(用這是才是，columnCondition是紀錄選擇在哪)
		TreeSet<String> checkedConditions = new TreeSet<String>();

		//child 個體才需要建構子來紀錄該欄位名稱(因為要一path與這條件進資料庫找資料)
		public DialogListener(String tableColumnName) {
			// This key is used in columnCondition when OK is pressed.
			this.tableColumnName = tableColumnName;
		}

		/**
		 * 如果有時做什麼事件
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//取得對話窗口
			AlertDialog alertDialog = (AlertDialog) dialog;
			//取得選項視圖
			ListView listView = alertDialog.getListView();
			//取得選項狀態，目前被選之位置與項目
			SparseBooleanArray sparseArray = listView
					.getCheckedItemPositions();
			
			//取得選項視圖上共有幾個項目
			int listCount = listView.getAdapter().getCount();
			
			//依據項目使用之配接器內容取出字串，並把被打勾的項目整理到tmpCondition
			if (sparseArray != null) {
				// Positions run over the dialog adapter's full count; get(i) returns false for
				// positions that are unchecked or absent from the array.
				for (int i = 0; i < listCount; i++) {
					if (sparseArray.get(i)) {
						// The item text is the option string itself, and the TreeSet keeps the
						// values sorted and free of duplicates.
						checkedConditions.add(listView.getAdapter()
								.getItem(i).toString());
					}
				}
			}
			
			/*
			 * 點結束按鈕時，才會把當前狀態紀錄起來
			 * 
			 * 點確認時
			 * 1. 依據是否有值使選項打勾
			 * 2. 重繪選項列
			 * 
			 * 點取消時
			 * 1. 什麼都不做
			 */
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// OK with nothing checked removes the column's entry, so its row shows an empty
				// condition and the column is not sent to ProductPart. Cancel leaves the map as it
				// was, though the list is still rebuilt.
				if (checkedConditions.size() > 0) {
					// Each dialog gets a new DialogListener, so the stored set is never shared
					// with another column's entry.
					columnCondition.put(tableColumnName, checkedConditions);
				} else {
					columnCondition.remove(tableColumnName);
				}
			}
			
			//設定選型條件清單的格式，並重繪
			setParametricList();
			
		}
	}

	/**
	 * <p>篩選結果</p>
	 * <pre>
	 * 進入篩選後選項產品</pre>
	 */
	public class FilterBtnListener implements View.OnClickListener {

		/**
		 * 點擊物件後，做這件事
		 */
		@Override
		public void onClick(View v) {
			//帶著選型條件進入產品頁面
			Intent intent = new Intent(Parametric.this, ProductPart.class);
			// ProductPart gets the family, the page title and the type marker PARAMETRIC in the
			// bundle, plus the condition map as a separate extra.
			Bundle bun = new Bundle();
			bun.putString("FAMILY_NAME", familyName);
			bun.putString("TITLE", title);
			bun.putString("INTENT_TYPE", "PARAMETRIC");
			intent.putExtra("data", bun);
			// A HashMap of TreeSets is Serializable, so the map travels as a serializable extra
			// under COLUMN_CONDITION.
			intent.putExtra("COLUMN_CONDITION", columnCondition);
			startActivity(intent);
			// After the next page starts, the same conditions and locale are passed to
			// getFilterResult, and the cursor is closed without its rows being read here.
			Cursor cursor = null;

			// 跟資料庫要資料
			SQLiteDatabase db = DBHelper.getDataBase(Parametric.this);
			try {
				SelectionGuideDAO dao = new SelectionGuideDAO(db);
				cursor = dao.getFilterResult(columnCondition, familyName,
						new LocaleUtil(Parametric.this).getLocale());
			} catch (Exception e) {
				Log.e("Parametric_FilterBtnListener_onClick", e.toString());
			} finally {
				// Runs even when the query throws; the cursor is still null if getFilterResult
				// failed, which the check below handles.
				db.close();
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * <p>選型條件清單配接器</p>
	 * <pre>
	 * 設定選型條件清單的格式</pre>
	 */
	public class ParametricAdapter extends SimpleAdapter {
		
		//LayoutInflater將我們寫好的xml layout，轉換成View
		LayoutInflater inflater = getLayoutInflater();
		
		/**
		 * 建構子用來設定配接器內容
		 * @param context 頁面
		 * @param selected 選型條件陣列
		 * @param resource 列的layout id
		 * @param from 配接器來源資料的key
		 * @param to 對應的View id
		 */
		public ParametricAdapter(Context context,
				ArrayList<HashMap<String, String>> selected, int resource,
				String[] from, int[] to) {
			// The data list, row layout and from/to keys go straight to SimpleAdapter; getView
			// below fills the rows itself.
			super(context, selected, resource, from, to);
		}

		/**
		 * 用以設定條件列表列的樣子
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Stays null when the item is not a HashMap.
			View view = null;
			//確認目前條件列表上是大家期望的內容
			if (getItem(position) instanceof HashMap) {
				HashMap data = (HashMap) getItem(position);
				if (data != null) {
					//當配接器沒有舊的可以用ㄝ，需要重建
					if (convertView == null) {
						// Inflated without attaching to the parent so that the ListView can add
						// the row itself, while layout params still come from the parent.
						view = inflater.inflate(R.layout.parametric_list_item,
								parent, false);
					} else {
						// Recycled rows are reused as they are, because both texts are overwritten
						// below and no stale values remain.
						view = convertView;
					}
					//如果可以正常設定View就開始設定
					if (view != null) {
						
						//設定列的高度
						ViewGroup.LayoutParams p = view.getLayoutParams();
						if (p != null) {
							// Row height matches the filter bar's height, since both use
							// itemHeight.
							p.height = itemHeight;
							view.setLayoutParams(p);
						}
						//視圖有哪些物件一一設定與修改預設值，選型名字
						TextView info = (TextView) view.findViewById(R.id.textview_parametric_list_title);
						info.setText(data.get("TITLE").toString());
						
						//選項內容，中間會用",";若沒有就是空白
						info = (TextView) view.findViewById(R.id.textview_parametric_list_condition);
						// CONDITION is always present, as an empty string when nothing is chosen,
						// so toString never meets a missing value for rows built by
						// setParametricList.
						info.setText(data.get("CONDITION").toString());
					}
				}
			}
			return view;
		}
	}

	/**
	 * <p>依據欄位名稱與串接到資料庫確認選項有那些結果</p>
	 * <pre>
	 * 決定哪些按鈕要做事，可以重複呼叫，以重刷新</pre>
	 */
	public void setParametricList() {
		//開始連線資料庫
		db = DBHelper.getDataBase(this);
		
		//用以儲存ListView上對應之row的資料
		ArrayList<HashMap<String, String>> parametric_list_data = new ArrayList<HashMap<String, String>>();
		try {
			SelectionGuideDAO dao = new SelectionGuideDAO(db);
			// The family title is read in the US locale whatever the device's locale; that value
			// is what getConditionColumns, getConditions and the filter intent receive.
			NavDAO navDao = new NavDAO(db, Locale.US);
			// Needs bun to be non-null; onCreate calls this only inside its bun check, and
			// DialogListener can only run after that.
			familyName = navDao.getTitle(bun.getString("PATH"));
			
			/*
			 * 依據familyName回傳 SHOW_COLUMN,TABLE_COLUMN之列表
			 * columnList[0] = {SHOW_COLUMN=>'',TABLE_COLUMN=>''}
			 * columnList[n] = {SHOW_COLUMN=>'',TABLE_COLUMN=>''}
			 * 
			 * 會決定parametric_list中，第一欄呈現名字的內容與之後篩選用的欄位資訊
			 *  
			 */
			ArrayList<HashMap<String, String>> columnList = dao
					.getConditionColumns(familyName);
			
			// One list row is made per condition column, in the order the DAO returns them.
			for (HashMap<String, String> columnListMember : columnList) {
				//parametric_list中，show_column用來顯示該欄位的名稱
				String show_column = columnListMember.get("SHOW_COLUMN");
				//table_column主要讓之後篩選用
				String table_column = columnListMember.get("TABLE_COLUMN");
				
				//data用來存放parametric_list中，每一列所需之資訊
				HashMap<String, String> data = new HashMap<String, String>();

				//show_column儲存該欄位顯示的方式
				data.put("TITLE", show_column);
				
				//table_column之後會拿來查對應的值用的
				data.put("TABLE_COLUMN", table_column);

				// 把選擇的條件集合串起來，並放在該欄位下，用以設定選項
				String conditionText = "";
				//columnCondition 紀錄 table_column => {之後點選是所選擇的所有欄位值}
				TreeSet<String> treeSet = columnCondition.get(table_column);
				//如果 table_column 找到對應的columnCondition值會合併字串，用ˋ,ˊ當分隔符號
				if (treeSet != null) {
					// The TreeSet yields sorted values, each with a leading comma; for example
					// {LQFP, QFN} becomes ",LQFP,QFN".
					for (String condition : treeSet) {
						conditionText += "," + condition;
					}
				}
				// Strips the first comma, so ",LQFP,QFN" shows as "LQFP,QFN"; with no selection
				// the row gets an empty string.
				if (conditionText.length() > 0) {
					//是那要解析所選之選型選項內容，所以須去掉第一個分隔符號
					data.put("CONDITION", conditionText.substring(1));
				} else {
					data.put("CONDITION", "");
				}
				//把columnList某一的內容加到parametric_list_data中，代表就是一列item資料
				parametric_list_data.add(data);
			}

			int rid = R.layout.parametric_list_item;
			
			//設定SimpleAdapter當配接器要轉換資料格式用
			String[] from = new String[] { "TITLE", "CONDITION" };
			// These key and view pairs match what getView sets by hand.
			int[] to = new int[] { R.id.textview_parametric_list_title,
					R.id.textview_parametric_list_condition };
			
			/*
			 * 用配接器方式設定ListView視圖上的內容
			 * 
			 * 1. 參數1表示與資料來源頁面(因為資料來源在 Parametric)
			 * 2. 參數2為配接器要轉換資料格式用
			 * 3. 參數3表示列要使用的layout
			 * 4. 參數4、5為ListView上需要的field名與對應的View id
			 */
			ParametricAdapter adapter = new ParametricAdapter(this,
					parametric_list_data, rid, from, to);
			// Setting a new adapter on each call is what redraws the list after a dialog closes.
			conditionList.setAdapter(adapter);
		} catch (Exception e) {
			// On failure the list keeps whatever adapter it had before.
			Log.e("Parametric_setParametricList", e.toString());
		} finally {
			//結束連線資料庫
			db.close();
		}
	}
}
