/*
 * Tests BaseWebViewClient, the WebView client of BrowserView. It covers how
 * shouldOverrideUrlLoading routes market, store, intent:, glue-scheme and anchor links, and the
 * dialogs shown for load errors, HTTP auth and form resubmission. setUp builds a fresh
 * RecordingActivity and BrowserView for each test. tearDown undoes the scheme and actor
 * registrations that linkRouting adds to process-wide singletons, so other tests run without them.
 */
package net.daum.mf.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.browser.glue.GlueActor;
import net.daum.mf.browser.glue.GlueActorManager;
import net.daum.mf.browser.glue.GlueSchemeActor;
import net.daum.mf.browser.scheme.SchemeActorRequest;
import net.daum.mf.browser.scheme.SchemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewClientTest {
	private RecordingActivity activity;
	private BrowserView browser;
	private WebView view;
	private BaseWebViewClient client;

	/**
	 * A glue actor whose result the test sets through answer and which keeps the last request. The
	 * fields are static because the actor is registered by class, not by instance.
	 */
	public static class TestActor extends GlueActor {
		static int answer;
		static SchemeActorRequest request;

		@Override
		public int excuteWithBrowserView(Activity act, BrowserView browserView, SchemeActorRequest req) {
			request = req;
			// The client turns this code into its reaction: 0 lets the call pass, and 2 makes it
			// load the link's onError function with an error.
			return answer;
		}
	}

	/** Keeps the intent handed to startActivityIfNeeded, which Robolectric does not record. */
	public static class RecordingActivity extends Activity {
		Intent startedIfNeeded;

		@Override
		public boolean startActivityIfNeeded(Intent intent, int requestCode) {
			// Returning true tells the caller the activity was started.
			startedIfNeeded = intent;
			return true;
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
		browser = new BrowserView(activity);
		activity.setContentView(browser);
		view = browser.getWebView();
		client = (BaseWebViewClient) browser.getWebViewClient();
	}

	@After
	public void tearDown() {
		// Both managers are singletons that outlive a test. Without this cleanup, a registered
		// daumglue scheme would change link routing in later tests.
		SchemeManager.getInstance().unregisterScheme("daumglue");
		GlueActorManager.getInstance().removeGlueActorClass("coupon");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Each kind of link goes where it belongs. */
	@Test
	public void linkRouting() {
		// A market link starts an activity with the link as its data and returns true.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://market.android.com/details?id=com.example.game"));
		assertEquals("http://market.android.com/details?id=com.example.game", nextStarted().getDataString());

		assertTrue(client.shouldOverrideUrlLoading(view, "http://itunes.apple.com/kr/app/id12345"));
		// A store link for another platform shows an alert dialog instead of navigating.
		assertEquals("본 애플리케이션은 아이폰 전용이므로 설치 할 수 없습니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// While the scanner is not installed, the client opens a store search by the intent's
		// package.
		String intentLink = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
		assertTrue(client.shouldOverrideUrlLoading(view, intentLink));
		assertEquals("market://search?q=pname:com.example.scanner", nextStarted().getDataString());
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.example.scanner";
		scanner.activityInfo.name = "com.example.scanner.Scan";
		// Registering a resolver for the parsed intent (VIEW, the zxing data and the package)
		// makes it resolvable. The next call then takes the startActivityIfNeeded path, and the
		// shadow records no start.
		Intent scan = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zxing://scan/")).setPackage("com.example.scanner");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scan, scanner);
		// Installed: started in place, not searched.
		assertTrue(client.shouldOverrideUrlLoading(view, intentLink));
		assertNull(nextStarted());
		assertEquals("com.example.scanner", activity.startedIfNeeded.getPackage());
		// A selector in the link does not reach the started intent.
		assertTrue(client.shouldOverrideUrlLoading(view, "intent://scan/#Intent;scheme=zxing;SEL;package=com.example.scanner;end"));
		assertNull(activity.startedIfNeeded.getSelector());

		SchemeManager.getInstance().registerScheme("daumglue", GlueSchemeActor.class);
		GlueActorManager.getInstance().addGlueActorClass("coupon", TestActor.class);
		TestActor.answer = 0;
		// The link goes through GlueSchemeActor to the actor registered for "coupon", and its
		// query parameters reach the actor's request.
		assertTrue(client.shouldOverrideUrlLoading(view, "daumglue://coupon/save?id=5&onError=failed"));
		assertEquals("5", TestActor.request.getParam("id"));
		TestActor.answer = 2;
		// With result 2 the client loads a javascript: URL that calls the onError function named
		// in the link with a GlueApiError object carrying code 10005.
		assertTrue(client.shouldOverrideUrlLoading(view, "daumglue://coupon/save?id=6&onError=failed"));
		String error = shadowOf(view).getLastLoadedUrl();
		assertTrue(error, error.startsWith("javascript:failed({name:\"GlueApiError\"") && error.contains("code:10005"));

		// A dg_a_id parameter makes the client load a script that looks up the element with that
		// id instead of following the link.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://promo.example/list?dg_a_id=a7"));
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("document.getElementById(\"a7\")"));
		// A quote in the id stays inside the script's string.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://promo.example/list?dg_a_id=a'7"));
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("document.getElementById(\"a'7\")"));

		// Plain http and https links return false, so the WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://promo.example/list"));
		assertFalse(client.shouldOverrideUrlLoading(view, "https://promo.example/list"));
	}

	/** Load errors queue one dialog per code; HTTP auth proceeds with what was typed; resend only on OK. */
	@Test
	public void dialogs() {
		// Two errors share a code and one differs. The second error with the same code is dropped,
		// and the different one waits until the first dialog is dismissed.
		client.onReceivedError(view, WebViewClient.ERROR_FILE_NOT_FOUND, "missing", "http://promo.example/a");
		client.onReceivedError(view, WebViewClient.ERROR_FILE_NOT_FOUND, "missing", "http://promo.example/b");
		client.onReceivedError(view, WebViewClient.ERROR_UNKNOWN, "broken", "http://promo.example/c");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("파일 문제 발생", shadowOf(first).getTitle());
		first.dismiss();
		// Idling lets the queued dialog show after the dismissal.
		idle();
		assertEquals("broken", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		final String[] proceeded = new String[2];
		// With stored credentials declined, the client asks through a dialog.
		client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
			@Override
			public boolean useHttpAuthUsernamePassword() {
				return false;
			}

			@Override
			public void proceed(String username, String password) {
				proceeded[0] = username;
				proceeded[1] = password;
			}
		}, "promo.example", "members");
		AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
		// Child 0 of the dialog's view is the name field and child 1 the password field.
		ViewGroup fields = (ViewGroup) shadowOf(auth).getView();
		((EditText) fields.getChildAt(0)).setText("kim");
		((EditText) fields.getChildAt(1)).setText("secret");
		auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("kim", proceeded[0]);
		assertEquals("secret", proceeded[1]);

		final List<Integer> sent = new ArrayList<Integer>();
		Handler target = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		};
		// Negative sends the do-not-resend message (1) and positive sends the resend message (4).
		// The recorded [1, 4] shows each choice sends only its own message.
		client.onFormResubmission(view, Message.obtain(target, 1), Message.obtain(target, 2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		client.onFormResubmission(view, Message.obtain(target, 3), Message.obtain(target, 4));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of(1, 4), sent);
	}

	/** Connection-level errors (host, connect, URL, scheme, file, timeout) show no dialog. */
	@Test
	public void ignoredErrorCodesShowNoDialog() {
		int[] ignored = { WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_BAD_URL,
				WebViewClient.ERROR_UNSUPPORTED_SCHEME, WebViewClient.ERROR_FILE, WebViewClient.ERROR_TIMEOUT };
		for (int code : ignored) {
			client.onReceivedError(view, code, "error " + code, "http://promo.example/");
		}
		// A null latest dialog means none of these codes showed a dialog in this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// ERROR_AUTHENTICATION is not one of the ignored codes, so it shows a dialog with its
		// description as the message.
		client.onReceivedError(view, WebViewClient.ERROR_AUTHENTICATION, "auth", "http://promo.example/");
		assertEquals("auth", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
