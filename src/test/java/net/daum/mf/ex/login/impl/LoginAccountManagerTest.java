/*
 * Before each test, the login goes through the login UI helper and then the companion app's stored
 * accounts are cleared, so the logged-in simple account no longer exists on the companion side.
 * Each test sends package or account-change broadcasts and advances the main looper in fake time
 * to see whether the auth cookie survives. Every broadcast is followed by 4 seconds of idle time
 * and settle adds 5 more, which makes the logout delay measurable. The last test checks that
 * hasSimpleAccount returns instead of blocking when the service cannot be bound.
 */
package net.daum.mf.ex.login.impl;

import static net.daum.mf.ex.login.impl.LoginTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.time.Duration;

import net.daum.android.daum.LoginAccountService;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.impl.LoginTestSupport.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The package and account broadcasts: once the companion app lost the simple account that is
 * logged in, its auth cookie goes 5 seconds after the last event. And the bounded wait for the
 * login account service.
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
		// Four seconds is shorter than the logout delay, so a single send never logs out before
		// settle runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
	}

	private void disconnect() {
		shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
	}

	@Test
	public void removingTheCompanionAppLogsItsSimpleAccountOut() {
		send(Intent.ACTION_PACKAGE_REMOVED, "other.app");
		// A removal of an unrelated package is ignored even after the full delay has passed.
		settle();
		assertTrue(LoginCookieUtils.isLoggedIn());

		send(Intent.ACTION_PACKAGE_REMOVED, LoginTestSupport.COMPANION);
		assertTrue(LoginCookieUtils.isLoggedIn());
		// After this second removal, 8 seconds have passed since the first one but only 4 since
		// the last, and the login is still present, so each event restarts the delay.
		send(Intent.ACTION_PACKAGE_REMOVED, LoginTestSupport.COMPANION);
		assertTrue(LoginCookieUtils.isLoggedIn());
		settle();
		// The cookie removal is waited for instead of being asserted immediately after settle.
		LoginTestSupport.until("logged out", () -> !LoginCookieUtils.isLoggedIn());
		assertFalse(LoginCookieUtils.isLoggedIn());
	}

	@Test
	public void reinstallingTheCompanionAppKeepsTheLogin() {
		send(Intent.ACTION_PACKAGE_REMOVED, LoginTestSupport.COMPANION);
		// The re-add arrives 4 seconds into the removal's delay and keeps the login, which is
		// still present 9 seconds later.
		send(Intent.ACTION_PACKAGE_ADDED, LoginTestSupport.COMPANION);
		settle();
		assertTrue(LoginCookieUtils.isLoggedIn());
	}

	@Test
	public void changedAccountsLogTheLostSimpleAccountOut() {
		send(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION, null);
		settle();
		LoginTestSupport.until("logged out", () -> !LoginCookieUtils.isLoggedIn());
		assertFalse(LoginCookieUtils.isLoggedIn());
	}

	@Test
	public void anAccountChangeWhileDisconnectedKeepsAnAccountTheServiceStillHas() {
		// alice is put back into the companion's store, so the service still has the account when
		// the manager reconnects.
		app.getSharedPreferences(LoginAccountService.ACCOUNTS, 0).edit().putString("alice", "token").commit();
		int sdk = Build.VERSION.SDK_INT;
		// Below API 29 the service connects through the main thread.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
		try {
			disconnect();
			send(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION, null);
			settle();
			// Reads the private _connected flag to wait until the manager is bound to the service
			// again.
			LoginTestSupport.until("reconnected", () -> ReflectionHelpers.<Boolean>getField(LoginAccountManager.getInstance(), "_connected"));
		} finally {
			// SDK_INT is a static field shared with every other test, so it is restored in
			// finally.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertTrue(LoginCookieUtils.isLoggedIn());
	}

	@Test
	public void waitingForAServiceThatCannotBindEnds() throws InterruptedException {
		// An unbindable component makes binding fail, so hasSimpleAccount cannot get a connection.
		shadowOf(app).declareComponentUnbindable(
				new ComponentName(LoginTestSupport.COMPANION, LoginAccountServiceClient.SERVICE_CLASS));
		disconnect();
		// This thread interrupts itself first, so its wait must end at once, within the one-second
		// join below.
		Thread interrupted = new Thread(() -> {
			Thread.currentThread().interrupt();
			LoginAccountManager.getInstance().hasSimpleAccount("alice");
		});
		Thread waiting = new Thread(() -> LoginAccountManager.getInstance().hasSimpleAccount("alice"));
		interrupted.start();
		waiting.start();
		interrupted.join(1000);
		assertFalse(interrupted.isAlive());
		// The caller that is not interrupted must give up on its own within ten seconds.
		waiting.join(10000);
		assertFalse(waiting.isAlive());
	}
}
