/*
 * Exercises LoginActivity through its views under Robolectric. The first test runs without the
 * companion and takes the form through a blank password, a wrong password confirmed at the
 * auto-login prompt, and the right one. It reads each reply from the latest alert dialog and from
 * the result receiver passed in the intent. The others check that the auto and simple checkboxes
 * are tied, that the clear buttons empty and hide, that the keypad switches images, and that the
 * join and find links start BrowserActivity with their URLs.
 */
package net.daum.mf.ex.login.ui;

import static net.daum.mf.ex.login.ui.LoginScreens.answerYes;
import static net.daum.mf.ex.login.ui.LoginScreens.dialogMessage;
import static net.daum.mf.ex.login.ui.LoginScreens.text;
import static net.daum.mf.ex.login.impl.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Arrays;

import net.daum.mf.ex.R;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.impl.LoginTestSupport;
import net.daum.mf.ex.login.ui.LoginScreens.Codes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * setup takes the activity through create, start and resume, so its views exist before any
     * click.
     */
    private static Activity loginScreen(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, String id, String password) {
        ((EditText) screen.findViewById(R.id.mf_mlex_login_id)).setText(id);
        ((EditText) screen.findViewById(R.id.mf_mlex_login_password)).setText(password);
    }

    @Test
    public void onlyTheRightIdAndPasswordLogIn() {
        // No companion is installed here, unlike the second test.
        LoginTestSupport.start();
        Codes receiver = new Codes();
        // The receiver travels under the extra the activity reports to, recording each result code
        // so the single 0 after login can be checked.
        Activity screen = loginScreen(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("login.result.receiver", receiver));
        View loginButton = screen.findViewById(R.id.mf_mlex_login_btn);

        // A password of one space counts as empty, so the empty-field notice shows instead of a
        // login attempt.
        type(screen, "tester", " ");
        loginButton.performClick();
        assertEquals(text(R.string.mf_mlex_account_edit_text_empty_notification), dialogMessage());

        type(screen, "tester", "wrong");
        loginButton.performClick();
        // With a real password the auto-login alert comes first, since auto login starts ticked;
        // answering yes starts the login.
        assertEquals(text(R.string.mf_mlex_auto_login_alert), dialogMessage());
        answerYes();
        // The login finishes off the main thread, so the test idles until the latest dialog
        // carries the wrong id or password message.
        until("the stand-in's message", () -> "아이디 또는 비밀번호가 올바르지 않습니다.".equals(dialogMessage()));
        // A failed login keeps the screen open and the library logged out.
        assertFalse(screen.isFinishing());
        assertFalse(LoginExManager.getInstance().getLoginStatus().isLoggedIn());

        ShadowAlertDialog.reset();
        type(screen, "tester", "secret1");
        loginButton.performClick();
        // Success finishes the activity with RESULT_OK, sends the receiver a single 0, and logs in
        // "tester".
        until("finished", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList(0), receiver.codes);
        assertTrue(LoginExManager.getInstance().getLoginStatus().isLoggedIn());
        assertEquals("tester", LoginExManager.getInstance().getLoginStatus().getLoginId());
    }

    @Test
    public void clearButtonsCheckBoxesAndKeypads() {
        LoginTestSupport.installCompanion();
        // With the companion present, simple login is ticked only once the activity has checked
        // for it, hence the wait before reading the boxes.
        LoginTestSupport.start();
        Activity screen = loginScreen(new Intent());
        CheckBox auto = screen.findViewById(R.id.mf_mlex_autologin_check);
        CheckBox simple = screen.findViewById(R.id.mf_mlex_simplelogin_check);
        until("simple login offered", simple::isChecked);
        assertTrue(auto.isChecked());
        // Clicking the auto box clears the simple box too, and the simple label ticks both again,
        // so in these steps simple login never stays on without auto login.
        auto.performClick();
        assertFalse(simple.isChecked());
        screen.findViewById(R.id.mf_mlex_simplelogin_check_label).performClick();
        assertTrue(simple.isChecked() && auto.isChecked());

        type(screen, "tester", "secret1");
        View clearId = screen.findViewById(R.id.mf_mlex_login_id_remove);
        // The id clear button is visible while the field has text and goes away once the field is
        // emptied.
        assertEquals(View.VISIBLE, clearId.getVisibility());
        clearId.performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.mf_mlex_login_id)).getText().toString());
        assertEquals(View.GONE, clearId.getVisibility());
        screen.findViewById(R.id.mf_mlex_login_password_remove).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.mf_mlex_login_password)).getText().toString());

        View keyboard = screen.findViewById(R.id.mf_mlex_virtual_keyboard);
        ImageView keypad = screen.findViewById(R.id.mf_mlex_keypad_image);
        // The keyboard button shows the keypad with its default image. The special button swaps in
        // the special image, and a second press hides the keyboard.
        screen.findViewById(R.id.mf_mlex_show_keyboard_button).performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(R.drawable.mf_mlex_btn_keypad_spel, shadowOf(keypad.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.mf_mlex_show_special_keyboard_button).performClick();
        assertEquals(R.drawable.mf_mlex_img_keypad_special, shadowOf(keypad.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.mf_mlex_show_special_keyboard_button).performClick();
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void joinAndFindLinksOpenTheBrowser() {
        LoginTestSupport.start();
        Activity screen = loginScreen(new Intent());
        // Parallel arrays: index i pairs a link button with the URL it must pass.
        int[] links = { R.id.mf_mlex_regi_btn, R.id.mf_mlex_find_id_btn, R.id.mf_mlex_find_pw_btn };
        String[] urls = { LoginFormFragment.JOIN_URL, LoginFormFragment.FIND_ID_URL, LoginFormFragment.FIND_PASSWORD_URL };
        for (int i = 0; i < links.length; i++) {
            screen.findViewById(links[i]).performClick();
            // getNextStartedActivity consumes the intent, so each round reads the one its own
            // click started.
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("URL"));
        }
    }
}
