/*
 * Tests the account list SimpleLoginActivity shows when the companion holds simple accounts and no
 * old ones. setUp installs the companion and resets the library. It stores "alice" with a token
 * the sign-in client issued and "bob" with a value it never issued, then opens the activity set to
 * finish after login. Tests wait on list(rows) until the list fragment shows one row per account
 * plus a footer. They then tap a row, the remove button or the footer, and check the result, the
 * receiver's codes, the login status or the next started activity.
 */
package net.daum.mf.ex.login.ui;

import static net.daum.mf.ex.login.ui.LoginScreens.answerYes;
import static net.daum.mf.ex.login.ui.LoginScreens.dialogMessage;
import static net.daum.mf.ex.login.ui.LoginScreens.putAccount;
import static net.daum.mf.ex.login.ui.LoginScreens.putSimpleAccount;
import static net.daum.mf.ex.login.ui.LoginScreens.text;
import static net.daum.mf.ex.login.impl.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.Arrays;

import net.daum.android.daum.LoginAccountService;
import net.daum.mf.ex.R;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginStatus;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginTestSupport;
import net.daum.mf.ex.login.ui.LoginScreens.Codes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account list of SimpleLoginActivity: alice with a token the sign-in service issued, bob with
 * one it never issued.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleListFragmentTest {
    private final Codes receiver = new Codes();
    private FragmentActivity screen;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.installCompanion();
        LoginTestSupport.start();
        putSimpleAccount("alice", "wonderland");
        putAccount(LoginAccountService.ACCOUNTS, "bob", "forged");
        // EXTRA_FINISH_AFTER_LOGIN makes a successful login end the activity, which the first test
        // waits for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleLoginActivity.class)
                .putExtra(SimpleLoginActivity.EXTRA_FINISH_AFTER_LOGIN, true)
                .putExtra("login.result.receiver", receiver);
        screen = Robolectric.buildActivity(SimpleLoginActivity.class, intent).setup().get();
    }

    /** The list of the account list shown, once it holds its rows and footer. */
    private ListView list(final int rows) {
        // The fragment and its rows are not ready right after setup, so the wait checks the tag, a
        // created view and a count of rows + 1; for 2 accounts that means 3 items, the last being
        // the footer.
        until("the account list", () -> {
            Object shown = screen.getSupportFragmentManager().findFragmentByTag(SimpleLoginActivity.SINGLE_PANE);
            return shown instanceof SimpleListFragment && ((SimpleListFragment) shown).getView() != null
                    && ((SimpleListFragment) shown).getListView().getCount() == rows + 1;
        });
        return screen.findViewById(android.R.id.list);
    }

    @Test
    public void tappingAnAccountLogsInWithItAndFinishes() {
        // Row 0 is "alice", whose token works, so the activity logs her in as a simple account,
        // sends 0 and finishes with RESULT_OK.
        list(2).performItemClick(null, 0, 0);
        until("finished", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList(0), receiver.codes);
        LoginStatus status = LoginExManager.getInstance().getLoginStatus();
        assertTrue(status.isLoggedIn() && status.isSimpleAccount());
        assertEquals("alice", status.getLoginId());
    }

    @Test
    public void aRejectedTokenOpensTheLoginScreenToRetryThatId() {
        // Row 1 is "bob", whose token is refused. The activity opens LoginActivity for a result
        // with his id, the retry flag and the incorrect-account text as its reason.
        list(2).performItemClick(null, 1, 1);
        until("the login screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent retry = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("bob", retry.getStringExtra("extra.login_id"));
        assertTrue(retry.getBooleanExtra("extra.incorrect_account_retry", false));
        assertEquals(text(R.string.mf_mlex_incorrect_account_desc), retry.getStringExtra("extra.reason"));
    }

    @Test
    public void aListWithoutArgumentsStillShowsItsView() {
        // Created with no arguments at all, yet it still builds its view.
        SimpleListFragment bare = new SimpleListFragment();
        // commitNow attaches it synchronously, so getView can be checked on the next line.
        screen.getSupportFragmentManager().beginTransaction().add(R.id.root_container, bare).commitNow();
        assertNotNull(bare.getView());
    }

    @Test
    public void removeAsksAndRemovesAndTheFooterOpensTheLoginScreen() {
        ListView list = list(2);
        // getView builds a fresh row for position 0, "alice", to reach its remove button without
        // depending on which rows are laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.remove).performClick();
        assertEquals(text(R.string.mf_mlex_remove_simple_login_account_question), dialogMessage());
        answerYes();
        // Confirming removes "alice", so the wait now expects one account row plus the footer.
        list = list(1);
        assertEquals("bob", LoginAccountManager.getInstance().getSimpleLoginAccounts().get(0).daumId);

        // With one account, position 1 is the footer; its direct-login button opens LoginActivity
        // for a result.
        list.getAdapter().getView(1, null, list).findViewById(R.id.login_direct).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
