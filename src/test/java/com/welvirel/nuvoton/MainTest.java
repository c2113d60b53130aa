/*
 * Checks the main screen and the shared header. Each of Main's four buttons must start its screen,
 * and Back must ask before exiting. On other screens the home, menu, back and setup buttons are
 * checked. The first test runs without a download; the second runs the first-start download before
 * opening ProductSeries with a bundle.
 */
package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvirel.nuvoton.activity.AboutNuvoton;
import com.welvirel.nuvoton.activity.Main;
import com.welvirel.nuvoton.activity.MainFavorite;
import com.welvirel.nuvoton.activity.NewsList;
import com.welvirel.nuvoton.activity.ProductFamily;
import com.welvirel.nuvoton.activity.ProductSeries;
import com.welvirel.nuvoton.activity.Setup;

import org.junit.Test;

/** Main with its header, and the header's buttons on the other screens. */
public class MainTest extends AppTestBase {

	@Test
	public void mainButtonsOpenTheirScreensAndBackAsksToExit() throws Exception {
		Main main = open(Main.class);
		// On Main the header hides Back and shows Setup, with the big logo visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_main_big_logo).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_functionBar_back).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_functionBar_setup).getVisibility());
		// Buttons and expected screens are paired by index, so both arrays must keep the same
		// length and order.
		int[] buttons = { R.id.btn_main_product, R.id.btn_main_news, R.id.btn_main_about, R.id.btn_main_fav };
		Class<?>[] screens = { ProductFamily.class, NewsList.class, AboutNuvoton.class, MainFavorite.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(main.findViewById(buttons[i]));
			next(main, screens[i]);
		}

		// Back is sent straight to onKeyDown. The dialog must show the exit string, and its
		// positive button is then pressed.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_app), org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString());
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void headerButtons() throws Exception {
		firstStart();
		ProductSeries series = open(ProductSeries.class, data("PATH", "/products/microcontrollers/ac100/", "TITLE", "AC100 Family"));
		assertEquals("AC100 Family", ((TextView) series.findViewById(R.id.textview_header_title)).getText().toString());
		tap(series.findViewById(R.id.img_functionBar_home));
		next(series, Main.class);

		// The menu button swaps the logo for the menu, and the hide button swaps them back.
		tap(series.findViewById(R.id.img_show_header_menu));
		assertEquals(View.GONE, series.findViewById(R.id.layout_header_logo).getVisibility());
		assertEquals(View.VISIBLE, series.findViewById(R.id.layout_header_menu).getVisibility());
		tap(series.findViewById(R.id.img_functionBar_hide_menu));
		assertEquals(View.VISIBLE, series.findViewById(R.id.layout_header_logo).getVisibility());
		assertEquals(View.GONE, series.findViewById(R.id.layout_header_menu).getVisibility());

		// On ProductSeries, Back finishes the screen rather than starting another.
		tap(series.findViewById(R.id.btn_functionBar_back));
		assertTrue(series.isFinishing());

		// the list screens named in Header go back to Main instead
		ProductFamily family = open(ProductFamily.class);
		tap(family.findViewById(R.id.btn_functionBar_back));
		next(family, Main.class);

		Main main = open(Main.class);
		// The setup icon shown on Main starts Setup.
		tap(main.findViewById(R.id.img_functionBar_setup));
		next(main, Setup.class);
	}
}
