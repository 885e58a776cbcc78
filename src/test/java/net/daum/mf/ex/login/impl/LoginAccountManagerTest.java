package net.daum.mf.ex.login.impl;

import static net.daum.mf.ex.login.impl.LoginTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import net.daum.android.daum.LoginAccountService;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.impl.LoginTestSupport.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The package and account broadcasts: once the companion app lost the simple account that is
 * logged in, its auth cookie goes 5 seconds after the last event.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountManagerTest {
	private Application app;

	@Before
	public void setUp() {
		app = LoginTestSupport.installCompanion();
		LoginTestSupport.start();
		Recorder recorder = new Recorder();
		LoginExManager.getInstance().newLoginUiHelper(recorder).startLogin("alice", "wonderland", true, true);
		waitFor(recorder, "success:0");
		// The companion app drops the account on its own.
		app.getSharedPreferences(LoginAccountService.ACCOUNTS, 0).edit().clear().commit();
	}

	private void send(String action, String packageName) {
		Intent intent = new Intent(action);
		if (packageName != null) {
			intent.setData(Uri.fromParts("package", packageName, null));
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
	}

	@Test
	public void removingTheCompanionAppLogsItsSimpleAccountOut() {
		send(Intent.ACTION_PACKAGE_REMOVED, "other.app");
		settle();
		assertTrue(LoginCookieUtils.isLoggedIn());

		send(Intent.ACTION_PACKAGE_REMOVED, LoginTestSupport.COMPANION);
		assertTrue(LoginCookieUtils.isLoggedIn());
		send(Intent.ACTION_PACKAGE_REMOVED, LoginTestSupport.COMPANION);
		assertTrue(LoginCookieUtils.isLoggedIn());
		settle();
		assertFalse(LoginCookieUtils.isLoggedIn());
	}

	@Test
	public void reinstallingTheCompanionAppKeepsTheLogin() {
		send(Intent.ACTION_PACKAGE_REMOVED, LoginTestSupport.COMPANION);
		send(Intent.ACTION_PACKAGE_ADDED, LoginTestSupport.COMPANION);
		settle();
		assertTrue(LoginCookieUtils.isLoggedIn());
	}

	@Test
	public void changedAccountsLogTheLostSimpleAccountOut() {
		send(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION, null);
		settle();
		assertFalse(LoginCookieUtils.isLoggedIn());
	}
}
