/*
 * Robolectric tests that drive AndroidWebviewActivity through URLs and intents and check what it
 * does in reply. They cover key-value storage requests answered by JavaScript callbacks, dial and
 * payment links handed off as intents, and push alias and lifecycle calls read back from the
 * JPushInterface log. They also cover back-button handling, including a leave confirmation for
 * application forms. Each test starts its own activity and compares the URLs, started intents and
 * shadow state that come back.
 */
package com.ixnelor.jh.salesperson;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixnelor.jh.salesperson.activity.AndroidWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {

	/**
	 * Ends in "?" so a command can be appended as the query, e.g. PAGE + "getval&key=name" gives
	 * "...main.html?getval&key=name".
	 */
	private static final String PAGE = "http://portal.example/sales/main.html?";

	@Test
	public void keyValueStore() throws Exception {
		Activity activity = Start.launch();
		assertEquals("javascript:setvalback(true)", Start.navigate(activity, PAGE + "setval&key=name&value=Ann"));
		assertEquals("Ann", SApplication.sp.getString("name", null));
		assertEquals("javascript:getvalback(true,'Ann')", Start.navigate(activity, PAGE + "getval&key=name"));
		assertEquals("javascript:delvalback(true)", Start.navigate(activity, PAGE + "delval&key=name"));
		// After delval the same key is expected to come back as an empty string inside the
		// callback, not as a failure.
		assertEquals("javascript:getvalback(true,'')", Start.navigate(activity, PAGE + "getval&key=name"));
		// Once the view has been at another host, the same getval URL is expected back unchanged
		// instead of a getvalback callback.
		Start.navigate(activity, "http://other.example/");
		assertEquals("http://other.example/", Start.navigate(activity, PAGE + "getval&key=name"));
	}

	@Test
	public void callAliasPayAndLinks() throws Exception {
		Activity activity = Start.launch();
		Start.navigate(activity, "tel:10086");
		// Intents are compared through toUri(0) because Intent does not override equals.
		assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).toUri(0), Start.started(activity).toUri(0));
		Start.navigate(activity, PAGE + "jgreg&uid=u42");
		// The JPush calls are only logged under the tag JPushInterface, so the log shows that
		// alias u42 was set with sequence 1.
		assertTrue(ShadowLog.getLogsForTag("JPushInterface").toString().contains("setAlias 1 u42"));
		Start.navigate(activity, "weixin://wap/pay?prepayid=9");
		assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://wap/pay?prepayid=9")).toUri(0), Start.started(activity).toUri(0));
		assertEquals("http://portal.example/hotel.html", Start.navigate(activity, "http://portal.example/hotel.html"));
		// The Referer header is expected to hold only the scheme and host of the page, without its
		// path.
		assertEquals("http://portal.example", shadowOf(Start.webView(activity)).getLastAdditionalHttpHeaders().get("Referer"));
		// A tbopen link is expected to leave the page at hotel.html.
		assertEquals("http://portal.example/hotel.html", Start.navigate(activity, "tbopen://item"));
	}

	@Test
	public void pushedPageBackAndLeaving() {
		ActivityController<AndroidWebviewActivity> controller = Robolectric.buildActivity(AndroidWebviewActivity.class).setup();
		WebView webView = Start.webView(controller.get());
		// setup() has already run the activity through create, start and resume, so this delivers
		// the page extra as a later intent.
		controller.newIntent(new Intent().putExtra("page", "orders"));
		assertEquals("javascript:jpush('page','orders')", shadowOf(webView).getLastLoadedUrl());
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		// Destroying the activity is expected to destroy the WebView and to stop push.
		controller.destroy();
		assertTrue(shadowOf(webView).wasDestroyCalled());
		assertTrue(ShadowLog.getLogsForTag("JPushInterface").toString().contains("stopPush"));

		// With is_apply set, back must ask for confirmation rather than finish. The activity is
		// expected to finish only after the positive button is clicked and Start.idle() has run.
		Activity apply = Start.open(AndroidWebviewActivity.class, new Intent().putExtra("is_apply", true));
		apply.onBackPressed();
		assertFalse(apply.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Leave the application form?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(apply.isFinishing());
	}
}
