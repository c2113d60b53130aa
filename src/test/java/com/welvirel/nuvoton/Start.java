package com.welvirel.nuvoton;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.welvirel.nuvoton.activity.Advertisement;
import com.welvirel.nuvoton.activity.Download;
import com.welvirel.nuvoton.activity.Logo;
import com.welvirel.nuvoton.activity.Main;
import com.welvirel.nuvoton.db.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does, on the stand-in site: the launcher Logo, then every screen it
 * opens in turn (the ad is skipped) until Main; then a later start. Run: mvn -q test -Dtest=Start
 */
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("First start:");
		run();
		for (String table : EN_TABLES) {
			// Prints how many rows the first start left in each English table.
			Cursor c = DBHelper.getDataBase(RuntimeEnvironment.getApplication()).rawQuery("SELECT COUNT(*) FROM " + table, null);
			c.moveToFirst();
			System.out.println("  table " + table + ": " + c.getInt(0) + " rows");
			c.close();
		}
		System.out.println("Later start:");
		run();
	}

	/** Opens Logo and follows the screens it starts until Main. */
	static void run() throws Exception {
		Activity screen = open(Logo.class);
		System.out.println("  Logo");
		// The loop ends only on Main, so a screen that starts nothing stops the run in next.
		while (!(screen instanceof Main)) {
			Intent intent = next(screen);
			// The target is read from the intent, so a new screen in the chain needs no change
			// here.
			Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = open(target, intent);
			System.out.println("  " + target.getSimpleName());
			if (screen instanceof Download) {
				completes((Download) screen);
				System.out.println("    progress 100%");
				// After a finished download the chain goes on from a newly opened Logo.
				screen = open(Logo.class);
				System.out.println("  Logo");
			} else if (screen instanceof Advertisement) {
				// Skipping the ad is what starts the next screen.
				tap(screen.findViewById(R.id.img_ad_skip));
			}
		}
	}
}
