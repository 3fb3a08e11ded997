/*
 * Harness that boots the app under Robolectric the way the launcher would. It also holds helpers
 * the other tests share: opening screens, finding the web view, simulating page navigation,
 * draining or polling the main looper, collecting upload answers and seeding the media store.
 * navigate hands a URL to the web view's client as if the page had followed a link, and reports
 * what the view loaded in response. started skips permission-request intents so callers see the
 * screen the app really opened.
 */
package com.ixnelor.jh.salesperson;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The host: starts the app as Android would; each line of standard input is a URL that the portal page navigates to. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		// Sends the app's log output to standard output so an interactive run shows it.
		ShadowLog.stream = System.out;
		Activity activity = launch();
		System.out.println("page: " + shadowOf(webView(activity)).getLastLoadedUrl());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Blank lines are skipped; after each navigation, every activity start it caused is
		// printed and consumed.
		for (String line; (line = in.readLine()) != null; ) {
			if (line.trim().isEmpty()) continue;
			System.out.println("page: " + navigate(activity, line.trim()));
			for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) System.out.println("started: " + i);
		}
	}

	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Uses the package's launch intent, so the activity the manifest marks as the entry is
		// opened with that same intent attached.
		return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup drives create, start, post-create, resume and visible in order, so the screen is
		// fully shown on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static WebView webView(Activity activity) {
		return activity.findViewById(R.id.base_webview_wv);
	}

	public static String navigate(Activity activity, String url) {
		WebView view = webView(activity);
		String page = view.getUrl();
		// The client decides whether the app handles the URL itself; idle then runs any work it
		// posted.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		idle();
		String loaded = shadowOf(view).getLastLoadedUrl();
		if (loaded.startsWith("javascript:")) shadowOf(view).pushEntryToHistory(page); // a script keeps its page
		return loaded;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The recursion drops any run of permission requests and returns null when nothing else
		// was started.
		return intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) ? started(activity) : intent;
	}

	public static void runUntil(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times with real 10 ms sleeps, about five seconds. Background threads can
		// finish between looper drains; the assertion fails if the condition still does not hold.
		for (int i = 0; i < 500 && !done.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		Assert.assertTrue(done.call());
	}

	public static Set<String> uploadAnswers(WebView webView, int count) throws Exception {
		Set<String> answers = new HashSet<>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs one main-looper task at a time so each loaded URL is seen before the next one
		// replaces it. It stops after 1000 steps or once count distinct upload answers are
		// collected.
		for (int i = 0; i < 1000 && answers.size() < count; i++) {
			if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
			String url = shadowOf(webView).getLastLoadedUrl();
			if (url.startsWith("javascript:fileuploadback")) answers.add(url);
		}
		return answers;
	}

	/** A media store file holding its own name. */
	public static void addMedia(Uri collection, String name) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		// The store assigns the file path on insert; reading it back shows where to write the
		// bytes.
		Cursor cursor = resolver.query(resolver.insert(collection, values), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		// The parent folder may not exist yet in a fresh test environment.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), file.getName().getBytes());
	}
}
