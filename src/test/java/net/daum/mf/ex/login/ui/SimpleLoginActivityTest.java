/*
 * Checks which fragment SimpleLoginActivity puts under SINGLE_PANE in each state. It shows the
 * login form without the companion, with a companion holding no accounts, or with old accounts
 * still present. It shows the simple account list once the old accounts are gone, and the
 * logged-in list when the intent says a user is logged in.
 */
package net.daum.mf.ex.login.ui;

import static net.daum.mf.ex.login.ui.LoginScreens.logIn;
import static net.daum.mf.ex.login.ui.LoginScreens.putAccount;
import static net.daum.mf.ex.login.ui.LoginScreens.putSimpleAccount;
import static net.daum.mf.ex.login.impl.LoginTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import net.daum.android.daum.LoginAccountService;
import net.daum.mf.ex.login.impl.LoginTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleLoginActivityTest {

    /**
     * Each call builds a new activity, so it reads the state as it is now; the fragment can appear
     * after setup returns, hence the wait.
     */
    private static Fragment shownBy(boolean currentLoggedIn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleLoginActivity.class)
                .putExtra(SimpleLoginActivity.EXTRA_CURRENT_LOGGED_IN, currentLoggedIn);
        final FragmentActivity screen = Robolectric.buildActivity(SimpleLoginActivity.class, intent).setup().get();
        until("a fragment", () -> screen.getSupportFragmentManager().findFragmentByTag(SimpleLoginActivity.SINGLE_PANE) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(SimpleLoginActivity.SINGLE_PANE);
    }

    @Test
    public void withoutTheCompanionAppItShowsTheLoginForm() {
        LoginTestSupport.start();
        assertTrue(shownBy(false) instanceof LoginFormFragment);
    }

    @Test
    public void picksTheAccountListOnlyWithoutOldAccountsAndTheLoggedInListWhenLoggedIn() throws Exception {
        LoginTestSupport.installCompanion();
        LoginTestSupport.start();
        assertTrue(shownBy(false) instanceof LoginFormFragment);
        putSimpleAccount("alice", "wonderland");
        putAccount(LoginAccountService.OLD_ACCOUNTS, "bob", "builder");
        // A simple account alone is not enough: the remaining old account keeps the form on
        // screen.
        assertTrue(shownBy(false) instanceof LoginFormFragment);

        // Clearing the companion's old-account store leaves only "alice", so the list replaces the
        // form.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoginAccountService.OLD_ACCOUNTS,
                Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(shownBy(false) instanceof SimpleListFragment);

        // The library is logged in and the intent flag is set, and together they give the
        // logged-in list.
        logIn("tester", "secret1", true, false);
        assertTrue(shownBy(true) instanceof SimpleListLoggedInFragment);
    }
}
