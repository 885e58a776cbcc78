/*
 * Drives LoginExImpl and the shared LoginAccountManager through a Recorder listener whose events
 * are strings such as "autoFail:3:" followed by a message. The tests cover login with an id and
 * password, auto-login from a stored token or from credentials, logout with its confirm dialog,
 * switching an account between the normal and auto-login types, and launching the login screens.
 * Asynchronous results are awaited with waitFor on an expected event. LoginAccountManager keeps
 * the last account and its token between calls.
 */
package net.daum.mf.ex.login.impl;

import static net.daum.mf.ex.login.impl.LoginTestSupport.activity;
import static net.daum.mf.ex.login.impl.LoginTestSupport.status;
import static net.daum.mf.ex.login.impl.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.Arrays;

import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginFormOptions;
import net.daum.mf.ex.login.impl.LoginTestSupport.Recorder;
import net.daum.mf.ex.login.impl.tasks.LoginAsyncTask;
import net.daum.mf.ex.login.ui.LoginActivity;
import net.daum.mf.ex.login.ui.SimpleLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginExImplTest {
	private final Recorder recorder = new Recorder();
	private final LoginExImpl loginEx = new LoginExImpl();
	private LoginAccountManager lam;

	@Before
	public void setUp() {
		LoginTestSupport.start();
		lam = LoginAccountManager.getInstance();
	}

	/**
	 * Waits for success and then clears the events, so later assertions see only their own
	 * callbacks.
	 */
	private void login(String id, String pwd, boolean autoLogin) {
		LoginExManager.getInstance().newLoginUiHelper(recorder).startLogin(id, pwd, autoLogin, false);
		waitFor(recorder, "success:0");
		recorder.events.clear();
	}

	@Test
	public void loginWithIdAndPasswordStoresAccountTokenAndCookie() {
		login("tester", "secret1", true);
		assertTrue(status().isLoggedIn());
		assertTrue(status().isAutoLogin());
		assertEquals("tester", status().getLoginId());
		assertTrue(LoginCookieUtils.isLoggedIn());
		assertTrue(lam.isTokenValid(lam.getLastLoginAccount()));

		// Wrong credentials fail with code 3 and leave the stored login id unchanged.
		loginEx.startAutoLogin(recorder, "bob", "wrong");
		waitFor(recorder, "autoFail:3:아이디 또는 비밀번호가 올바르지 않습니다.");
		assertEquals("tester", status().getLoginId());

		loginEx.startAutoLogin(recorder, "bob", "builder");
		waitFor(recorder, "autoSuccess");
		// autoStart is reported before the result.
		assertEquals("autoStart", recorder.events.get(0));
		assertEquals("bob", status().getLoginId());
	}

	@Test
	public void autoLoginUsesTheStoredTokenAndWipesARejectedOne() {
		// With no stored account, auto-login fails at once with code 2 and no asynchronous step,
		// so the event list is checked directly without waiting.
		loginEx.startAutoLogin(recorder);
		assertEquals(Arrays.asList("autoFail:2:다시 시도해 주시기 바랍니다."), recorder.events);
		recorder.events.clear();

		login("tester", "secret1", true);
		// Only the cookie is dropped; the stored token lets auto-login restore the session.
		LoginCookieUtils.removeAuthCookie();
		assertFalse(status().isLoggedIn());
		loginEx.startAutoLogin(recorder);
		waitFor(recorder, "autoSuccess");
		assertTrue(status().isLoggedIn());

		recorder.events.clear();
		loginEx.startAutoLogin(recorder, "tester");
		waitFor(recorder, "autoSuccess");

		// Replacing the stored token with a value that is rejected makes auto-login fail with code
		// 3, and the token is no longer valid afterwards.
		lam.setLastLoginAccount(lam.getLastLoginAccount(), "forged");
		recorder.events.clear();
		loginEx.startAutoLogin(recorder, "tester");
		waitFor(recorder, "autoFail:3:로그인 정보가 만료되었습니다. 다시 로그인해 주세요.");
		assertFalse(lam.isTokenValid(lam.getLastLoginAccount()));
	}

	@Test
	public void aManualLoginByAnIdWithoutAccountFails() {
		// The task is built directly for the id "nobody", for which no account is stored, and is
		// expected to fail with codes 0 and 2.
		LoginAsyncTask.newLoginAsyncTaskWithDaumId(NativeManager.getInstance().getLoginClient(),
				new LoginUiHelperImpl(recorder), "nobody", false, null).execute();
		waitFor(recorder, "failure:0:2:다시 시도해 주시기 바랍니다.");
	}

	@Test
	public void logoutAfterConfirmDropsCookieAndToken() {
		Activity activity = activity();
		login("tester", "secret1", true);
		loginEx.startLogout(activity, recorder);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the positive button confirms the logout, and the main looper is idled so the
		// callbacks arrive.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("logoutStart", "logoutSuccess"), recorder.events);
		assertFalse(LoginCookieUtils.isLoggedIn());
		assertFalse(status().isLoggedIn());
		assertFalse(lam.isTokenValid(lam.getLastLoginAccount()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A second logout while already logged out reports success at once without a new dialog,
		// so the count of shown dialogs stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		recorder.events.clear();
		loginEx.startLogout(activity, recorder);
		assertEquals(Arrays.asList("logoutSuccess"), recorder.events);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		recorder.events.clear();
		loginEx.startAutoLogin(recorder, "bob", "wrong");
		waitFor(recorder, "autoFail:3:아이디 또는 비밀번호가 올바르지 않습니다.");
		// After the logout, a failing credential login still reports autoStart before its failure.
		assertEquals(Arrays.asList("autoStart", "autoFail:3:아이디 또는 비밀번호가 올바르지 않습니다."), recorder.events);
	}

	@Test
	public void changeAutoLoginModeSwitchesNormalAccountsOnly() {
		// With nobody logged in there is no account to switch.
		assertFalse(loginEx.changeAutoLoginMode(true));
		login("tester", "secret1", true);
		assertTrue(loginEx.changeAutoLoginMode(false));
		// Switching to false gives accountType 0 and switching to true gives 1, and the token
		// stays valid across both switches.
		assertEquals(0, lam.getLastLoginAccount().accountType);
		assertTrue(loginEx.changeAutoLoginMode(true));
		assertEquals(1, lam.getLastLoginAccount().accountType);
		assertTrue(lam.isTokenValid(lam.getLastLoginAccount()));

		LoginAccount simple = new LoginAccount();
		simple.daumId = "alice";
		// An account of type 2 is refused by changeAutoLoginMode and keeps its type.
		simple.accountType = 2;
		lam.setLastLoginAccount(simple, null);
		assertFalse(loginEx.changeAutoLoginMode(false));
		assertEquals(2, lam.getLastLoginAccount().accountType);
	}

	@Test
	public void loginScreensStartWithExtrasAndReportThroughTheReceiver() throws InterruptedException {
		Activity activity = activity();
		loginEx.startLoginActivity(activity, recorder, "tester");
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("tester", intent.getStringExtra("extra.login_id"));
		assertTrue(intent.getParcelableExtra("LoginExOptions") instanceof LoginFormOptions);
		ResultReceiver receiver = intent.getParcelableExtra("login.result.receiver");
		// Result code 0 sent through the receiver is reported as loginSuccess.
		receiver.send(0, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("loginSuccess"), recorder.events);

		loginEx.startSimpleLoginActivity(activity, recorder, true);
		// Started immediately after the previous login screen, the simple login screen is not
		// launched; after the one-second sleep below it is.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		Thread.sleep(1000);
		loginEx.startSimpleLoginActivity(activity, recorder, true);
		intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SimpleLoginActivity.class.getName(), intent.getComponent().getClassName());
		// Nobody is logged in, so current_logged_in is false, and finish_after_login is true, as
		// passed.
		assertFalse(intent.getBooleanExtra("extra.current_logged_in", true));
		assertTrue(intent.getBooleanExtra("extra.finish_after_login", false));
		receiver = intent.getParcelableExtra("login.result.receiver");
		// Result code 1 from the simple login screen is reported as logoutStart, after the earlier
		// loginSuccess.
		receiver.send(1, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("loginSuccess", "logoutStart"), recorder.events);
	}
}
