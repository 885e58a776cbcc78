/*
 * Drives simple login end to end against the companion's LoginAccountService, reading the stored
 * accounts through LoginAccountManager. One test logs in saving a simple account. It logs in again
 * from that account after dropping the auth cookie, then removes it and expects the expired-login
 * failure. The other migrates one of two old accounts and checks that the other is dropped.
 */
package net.daum.mf.ex.login.impl;

import static net.daum.mf.ex.login.impl.LoginTestSupport.status;
import static net.daum.mf.ex.login.impl.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daum.android.daum.LoginAccountService;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.impl.LoginTestSupport.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Simple login with the companion app's login account service installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleLoginTest {
	private final Recorder recorder = new Recorder();
	private Application app;
	private LoginAccountManager lam;

	@Before
	public void setUp() {
		// installCompanion comes before start, as its own doc asks.
		app = LoginTestSupport.installCompanion();
		LoginTestSupport.start();
		lam = LoginAccountManager.getInstance();
	}

	/**
	 * Reduces accounts to their ids, keeping order, so lists compare directly with Arrays.asList.
	 */
	private static List<String> ids(List<LoginAccount> accounts) {
		List<String> ids = new ArrayList<String>();
		for (LoginAccount account : accounts) {
			ids.add(account.daumId);
		}
		return ids;
	}

	@Test
	public void simpleAccountsAreListedLoggedInWithAndRemoved() {
		// The two flags are auto login and simple login, as LoginScreens.logIn names them, so this
		// login also saves "alice" as a simple account.
		LoginExManager.getInstance().newLoginUiHelper(recorder).startLogin("alice", "wonderland", true, true);
		waitFor(recorder, "success:0");
		assertEquals(Arrays.asList("alice"), ids(lam.getSimpleLoginAccounts()));
		assertTrue(status().isSimpleAccount());
		// With a simple account logged in, asking to turn auto login off returns false.
		assertFalse(new LoginExImpl().changeAutoLoginMode(false));

		// Dropping the auth cookie first means the next login has to succeed from the saved
		// account alone.
		LoginCookieUtils.removeAuthCookie();
		// Cleared so waitFor sees the second "success:0", not the one left from the first login.
		recorder.events.clear();
		LoginAccount account = lam.getSimpleLoginAccounts().get(0);
		new LoginUiHelperImpl(recorder).startLogin(account);
		waitFor(recorder, "success:0");
		assertTrue(status().isLoggedIn());

		new LoginUiHelperImpl(recorder).startRemoveSimpleAccount("alice");
		waitFor(recorder, "success:3");
		assertTrue(lam.getSimpleLoginAccounts().isEmpty());
		// The LoginAccount object still held from before removal now fails with action 0, error
		// code 3 and the expired-login message.
		new LoginUiHelperImpl(recorder).startLogin(account);
		waitFor(recorder, "failure:0:3:로그인 정보가 만료되었습니다. 다시 로그인해 주세요.");
	}

	@Test
	public void chosenOldAccountsBecomeSimpleAccountsAndTheOthersGo() {
		app.getSharedPreferences(LoginAccountService.OLD_ACCOUNTS, Context.MODE_PRIVATE).edit()
				.putString("bob", "builder").putString("tester", "secret1").commit();
		assertEquals(Arrays.asList("bob", "tester"), ids(lam.getOldLoginAccounts()));

		// Only "bob" is chosen; the checks below show "tester" leaves the old store without
		// becoming a simple account.
		new LoginUiHelperImpl(recorder).startMigratoin(new ArrayList<String>(Arrays.asList("bob")));
		waitFor(recorder, "success:0");
		assertTrue(lam.getOldLoginAccounts().isEmpty());
		assertEquals(Arrays.asList("bob"), ids(lam.getSimpleLoginAccounts()));
		// The migrated account holds a token the manager accepts as valid.
		assertTrue(lam.isTokenValid(lam.getSimpleAccount("bob")));
	}
}
