/*
 * Takes SimpleLoginMigrationActivity through a migration. Two old accounts are stored in the
 * companion, and the list starts with both ticked. Unticking the last ticked row is refused with a
 * dialog. Confirming the partial choice migrates only the ticked account, empties the old store
 * and finishes with RESULT_OK.
 */
package net.daum.mf.ex.login.ui;

import static net.daum.mf.ex.login.ui.LoginScreens.answerYes;
import static net.daum.mf.ex.login.ui.LoginScreens.dialogMessage;
import static net.daum.mf.ex.login.ui.LoginScreens.putAccount;
import static net.daum.mf.ex.login.ui.LoginScreens.text;
import static net.daum.mf.ex.login.impl.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.List;

import net.daum.android.daum.LoginAccountService;
import net.daum.mf.ex.R;
import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleLoginMigrationFragmentTest {

    @Test
    public void listsOldAccountsTickedKeepsOneTickedAndMigratesTheTickedOnes() {
        LoginTestSupport.installCompanion();
        LoginTestSupport.start();
        putAccount(LoginAccountService.OLD_ACCOUNTS, "bob", "builder");
        putAccount(LoginAccountService.OLD_ACCOUNTS, "tester", "secret1");
        Activity screen = Robolectric.buildActivity(SimpleLoginMigrationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The rows appear only after loading, so the test waits for two child views and two
        // checked items.
        until("both ticked", () -> list.getChildCount() == 2 && list.getCheckedItemCount() == 2);

        // Row 0 is "bob"; unticking it leaves "tester" as the only ticked row.
        list.getChildAt(0).performClick();
        assertFalse(list.isItemChecked(0));
        // Unticking the last ticked row brings up the at-least-one dialog and leaves the row
        // ticked.
        list.getChildAt(1).performClick();
        assertEquals(text(R.string.mf_mlex_migration_at_least_one_account), dialogMessage());
        assertTrue(list.isItemChecked(1));

        // Because not every account is ticked, the button asks first, and migration starts only on
        // yes.
        screen.findViewById(R.id.migration_btn).performClick();
        assertEquals(text(R.string.migration_question_not_all_item_selected), dialogMessage());
        answerYes();
        until("finished", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        LoginAccountManager lam = LoginAccountManager.getInstance();
        // The unticked "bob" is dropped from the old store without becoming a simple account; only
        // "tester" remains.
        assertTrue(lam.getOldLoginAccounts().isEmpty());
        List<LoginAccount> simple = lam.getSimpleLoginAccounts();
        assertEquals(1, simple.size());
        assertEquals("tester", simple.get(0).daumId);
    }
}
