/*
 * Tests MainActivity, which shows a ViewPager of panel screenshots, an info text and an apply
 * button. If a launcher resolves the IMPORT action, apply sends it this package's name and
 * homepack id. If none resolves, apply shows a dialog whose OK button opens the launcher's store
 * page with a referrer.
 */
package net.daum.buzz.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A launcher must declare this action in an intent filter for apply to send the homepack
	 * instead of opening the dialog.
	 */
	private static final String IMPORT = "com.quabevik.aqua.launcher.home.intent.action.IMPORT_HOMEPACK_APK";

	private Activity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void showsEachPanelScreenshotTheTextAndTheApplyButton() {
		Activity activity = start();
		ViewPager pages = (ViewPager)activity.findViewById(R.id.pages);
		// Two pages, one per panel of the homepack.
		assertEquals(2, pages.getAdapter().getCount());
		Bitmap first = ((BitmapDrawable)((ImageView)pages.getChildAt(0)).getDrawable()).getBitmap();
		// The corner pixel of the first page matches the first screenshot asset, which shows each
		// page displays its decoded bitmap.
		assertEquals(0xff3366cc, first.getPixel(0, 0));
		assertEquals(activity.getString(R.string.press_apply_button), ((TextView)activity.findViewById(R.id.info)).getText().toString());
		assertEquals(activity.getString(R.string.apply), ((TextView)activity.findViewById(R.id.apply_button)).getText().toString());
	}

	@Test
	public void applySendsTheHomepackToAnInstalledLauncher() {
		Activity activity = start();
		ComponentName launcher = new ComponentName("com.quabevik.aqua.launcher", "com.quabevik.aqua.launcher.Home");
		// Registering both the activity and an IMPORT filter lets the package manager resolve the
		// action, so apply takes the send path.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, new IntentFilter(IMPORT));

		activity.findViewById(R.id.apply_button).performClick();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(IMPORT, sent.getAction());
		assertEquals("net.daum.buzz.black", sent.getStringExtra("packageName"));
		assertEquals("black", sent.getStringExtra("homepackId"));
	}

	@Test
	public void applyWithoutLauncherOffersTheStoreWithTheReferrer() {
		Activity activity = start();
		// No launcher is registered in this test, so apply falls back to the dialog.
		activity.findViewById(R.id.apply_button).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.ask_install_buzzlauncher),
				((TextView)dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_ok_button).performClick();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		// The user data is encoded twice, the utm separators once.
		assertEquals("market://details?id=com.quabevik.aqua.launcher&referrer=utm_source%3Dhomepack_play"
				+ "%26utm_medium%3Dapply_button%26utm_content%3Dhomepack_packagename%253Dnet.daum.buzz.black"
				+ "%2526homepack%253Dblack", sent.getDataString());
		// The OK button also closes the dialog.
		assertTrue(!dialog.isShowing());
	}
}
