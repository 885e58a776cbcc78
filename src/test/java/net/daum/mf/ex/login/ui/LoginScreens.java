package net.daum.mf.ex.login.ui;

import static net.daum.mf.ex.login.impl.LoginTestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.daum.LoginAccountService;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginUiHelperListener;
import net.daum.mf.login.AccountFileLoginClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the screens' tests share: bounded waits for the background tasks, the dialog shown last,
 * and a receiver that records the codes a screen sends.
 */
final class LoginScreens {

    static String text(int res, Object... args) {
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    static String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Presses the positive button of the dialog shown last. */
    static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts an account into one of the companion app's stores (LoginAccountService). */
    static void putAccount(String store, String id, String secret) {
        RuntimeEnvironment.getApplication().getSharedPreferences(store, Context.MODE_PRIVATE).edit()
                .putString(id, secret).commit();
    }

    /** Gives the companion app a simple-login account with a token the sign-in stand-in issued. */
    static void putSimpleAccount(String id, String password) throws Exception {
        putAccount(LoginAccountService.ACCOUNTS, id,
                new AccountFileLoginClient().requestToken(id, password, true).getToken());
    }

    /** Logs in through the library, as the login form does. */
    static void logIn(String id, String password, boolean autoLogin, boolean simpleLogin) {
        final List<Integer> done = new ArrayList<Integer>();
        LoginExManager.getInstance().newLoginUiHelper(new LoginUiHelperListener() {
            @Override
            public Activity getLoginActivity() {
                return null;
            }

            @Override
            public void onSuccess(int action) {
                done.add(action);
            }

            @Override
            public void onFailure(int action, int errCode, String errMsg) {
                done.add(-errCode);
            }
        }).startLogin(id, password, autoLogin, simpleLogin);
        until("logged in", () -> done.contains(0));
    }

    static final class Codes extends ResultReceiver {
        final List<Integer> codes = new ArrayList<Integer>();

        Codes() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
        }
    }

    private LoginScreens() {
    }
}
