/*
 * Tests the logged-in pane of SimpleLoginActivity. setUp saves "alice" as a simple account and
 * logs "tester" in as a normal account. It then opens the activity with EXTRA_CURRENT_LOGGED_IN
 * and waits until the pane shows "tester" with the normal label. Tests log out, switch to the
 * listed account after a confirmation, or convert the normal account. Conversion builds
 * LoginActivity from the intent the pane started, then hands its RESULT_OK back to the pane, which
 * shows "tester" as simple.
 */
package net.daum.mf.ex.login.ui;

import static net.daum.mf.ex.login.ui.LoginScreens.answerYes;
import static net.daum.mf.ex.login.ui.LoginScreens.dialogMessage;
import static net.daum.mf.ex.login.ui.LoginScreens.logIn;
import static net.daum.mf.ex.login.ui.LoginScreens.putSimpleAccount;
import static net.daum.mf.ex.login.ui.LoginScreens.text;
import static net.daum.mf.ex.login.impl.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.daum.mf.ex.R;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginStatus;
import net.daum.mf.ex.login.impl.LoginTestSupport;
import net.daum.mf.ex.login.ui.LoginScreens.Codes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The logged-in screen of SimpleLoginActivity: tester logged in with a normal account, alice
 * listed as a simple-login account.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleListLoggedInFragmentTest {
    private final Codes receiver = new Codes();
    private FragmentActivity screen;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.installCompanion();
        LoginTestSupport.start();
        putSimpleAccount("alice", "wonderland");
        // Auto login on and simple login off make "tester" a normal account, which decides the
        // label and questions the pane uses.
        logIn("tester", "secret1", true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleLoginActivity.class)
                .putExtra(SimpleLoginActivity.EXTRA_CURRENT_LOGGED_IN, true)
                .putExtra("login.result.receiver", receiver);
        screen = Robolectric.buildActivity(SimpleLoginActivity.class, intent).setup().get();
        // Waiting here means every test starts with the pane fully shown.
        shows("tester", R.string.mf_mlex_login_label_normal);
    }

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    /** Waits for the id, its label and the logout button of the screen shown. */
    private void shows(final String id, final int label) {
        // All parts are checked together because the fragment can exist before its texts are set;
        // the null check on loginId keeps view() from being read before the layout is there.
        until(id + " shown", () -> {
            Object shown = screen.getSupportFragmentManager().findFragmentByTag(SimpleLoginActivity.SINGLE_PANE);
            return shown instanceof SimpleListLoggedInFragment && screen.findViewById(R.id.loginId) != null
                    && id.equals(view(R.id.loginId).getText().toString())
                    && text(label).equals(view(R.id.loginLabel).getText().toString())
                    && text(R.string.mf_mlex_logout).equals(view(R.id.logout).getText().toString());
        });
    }

    @Test
    public void logoutAsksAndLogsOut() {
        view(R.id.logout).performClick();
        // The question is the normal-account variant because "tester" is not a simple account.
        assertEquals(text(R.string.mf_mlex_logout_question_normal), dialogMessage());
        answerYes();
        until("finished", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Logout sends two codes, 1 and then 2, unlike the single 0 a login sends.
        assertEquals(Arrays.asList(1, 2), receiver.codes);
        assertFalse(LoginExManager.getInstance().getLoginStatus().isLoggedIn());
    }

    @Test
    public void switchesToAnotherListedAccount() {
        ListView list = screen.findViewById(android.R.id.list);
        // A count of 2 is alice's row plus one more item; row 0 is alice.
        until("alice listed", () -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);
        // The confirmation names the account through the string's format argument.
        assertEquals(text(R.string.mf_mlex_login_question_simple, "alice"), dialogMessage());
        answerYes();
        // The pane stays in place and now shows "alice" with the simple label; the receiver gets a
        // single 0.
        shows("alice", R.string.mf_mlex_login_label_simple);
        assertTrue(LoginExManager.getInstance().getLoginStatus().isLoggedIn());
        assertEquals(Arrays.asList(0), receiver.codes);
    }

    @Test
    public void convertsTheNormalAccountToASimpleOne() {
        view(R.id.convertToSimple).performClick();
        // The test builds the form from the very intent the pane started, so its extras decide how
        // the form opens.
        Intent convert = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity form = Robolectric.buildActivity(LoginActivity.class, convert).setup().get();
        EditText id = form.findViewById(R.id.mf_mlex_login_id);
        assertEquals("tester", id.getText().toString());
        // The id is filled with "tester" and locked, so only the password can be entered.
        assertFalse(id.isEnabled());
        ((EditText) form.findViewById(R.id.mf_mlex_login_password)).setText("secret1");
        form.findViewById(R.id.mf_mlex_login_btn).performClick();
        until("converted", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The form was built separately, so its result reaches the pane's activity only when
        // delivered by hand with the same intent.
        shadowOf(screen).receiveResult(convert, Activity.RESULT_OK, null);
        shows("tester", R.string.mf_mlex_login_label_simple);
        LoginStatus status = LoginExManager.getInstance().getLoginStatus();
        assertTrue(status.isLoggedIn() && status.isSimpleAccount());
    }
}
