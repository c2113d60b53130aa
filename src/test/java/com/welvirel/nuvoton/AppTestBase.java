package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ListView;

import com.welvirel.nuvoton.activity.Download;
import com.welvirel.nuvoton.activity.Logo;
import com.welvirel.nuvoton.db.DBHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import site.StandInSite;

/** Runs each test against the stand-in site, with helpers to go through the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * editableSite replaces this field, so tests must read it after that call instead of keeping
	 * the first instance.
	 */
	protected StandInSite site = new StandInSite(new File("stubs/site"));
	private File copy;

	@Before
	public void startSite() throws Exception {
		// The site is served at the address in this system property, and the tests compare intents
		// against the same property.
		site.start(System.getProperty("nuvoton.webSite"));
	}

	@After
	public void stopSite() {
		site.stop();
		// DBHelper.db is static and outlives the test, so it is closed and cleared to keep one
		// test's database out of the next.
		if (DBHelper.db != null && DBHelper.db.isOpen()) {
			DBHelper.db.close();
		}
		DBHelper.db = null;
		if (copy != null) {
			try (Stream<Path> files = Files.walk(copy.toPath())) {
				// Reverse order deletes files before their folders, because a folder must be empty
				// before it can be deleted.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Serves a copy of the stand-in's data that a test may change, and returns its folder; being
	 * made now, the copy is newer than any data downloaded before.
	 */
	public File editableSite() throws Exception {
		// Without this pause the copy could share a timestamp with the earlier download and not
		// count as newer.
		Thread.sleep(10);
		copy = Files.createTempDirectory("site").toFile();
		Path from = new File("stubs/site").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// Walk yields each folder before its contents, so copying a folder creates it
				// empty before its files arrive.
				Files.copy(f, copy.toPath().resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The old server stops first so the new one can take the same address.
		site.stop();
		site = new StandInSite(copy);
		site.start(System.getProperty("nuvoton.webSite"));
		return copy;
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Thirty seconds in all, checked every 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling first lets callbacks posted by the app's threads run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The activity that the given one started last, waited for. */
	public static Intent next(Activity activity) throws Exception {
		// Peek leaves the intent in place and get then removes it, so each started activity is
		// returned once.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	public static Intent next(Activity activity, Class<?> expected) throws Exception {
		Intent intent = next(activity);
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	public static Intent data(String... keysAndValues) {
		Bundle bun = new Bundle();
		// Arguments alternate key, value; an odd count ends with an ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			bun.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		// The screens read their arguments from one bundle under the key "data".
		return new Intent().putExtra("data", bun);
	}

	/** The tables that a download of English fills. */
	public static final String[] EN_TABLES = { "ABOUT_NUVOTON_EN_US", "NAVIGATION_EN_US", "NEWS_EN_US", "EVENT_EN_US",
			"PRODUCT_PARTS_EN_US", "APPLICATION_EN_US", "IMAGES_EN_US", "NUVOTON_SELECTION_GUIDE_MAIN", "SG_AC100" };

	/** The first start: Logo, then the English download, until Download opens Logo again. */
	public static Download firstStart() throws Exception {
		// Logo must start Download, and the download ends by starting Logo again.
		Download download = open(Download.class, next(open(Logo.class), Download.class));
		completes(download);
		return download;
	}

	/** Waits until a download opens Logo again, with its progress at 100 %. */
	public static void completes(Download download) throws Exception {
		next(download, Logo.class);
		// The percentage is polled as well, since it may not read 100% yet when Logo starts.
		waitFor(() -> ((TextView) download.findViewById(R.id.textview_download_percent)).getText().toString().equals("100%"));
	}

	/** Clicks a view and runs what the click posted. */
	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Goes through the adapter, so rows beyond the laid-out ones are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(row(list, i), id));
		}
		return texts;
	}

	/** The HTML the app put in a web view. */
	public static String html(Activity activity, int id) {
		// Only the last HTML loaded with a base URL shows here.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	public static View row(ListView list, int position) {
		// Lays out the rows so the adapter's views exist before one is read.
		shadowOf(list).populateItems();
		return list.getAdapter().getView(position, null, list);
	}

	public static void clickRow(ListView list, int position) {
		shadowOf(list).populateItems();
		// Uses the laid-out child at the same index as the position.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}
}
