/*
 * Runs a token-based login in the background and reports the outcome when done. doInBackground
 * finds the account, either given directly or looked up by id, and prefers its stored token over
 * the saved one. It then calls the login client. On code 0 it stores the newly issued token, marks
 * the account as last logged in and applies any returned cookies. Codes 3, 4 and 7 may clear the
 * stored token. onPostExecute then sends a non-null result to the listener, choosing the method by
 * error code.
 */
package net.daum.mf.ex.login.impl.tasks;

import android.text.TextUtils;

import java.util.List;

import net.daum.mf.common.task.AsyncTask;
import net.daum.mf.ex.login.impl.DaumCookieStore;
import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginCookieUtils;
import net.daum.mf.ex.login.impl.NativeManager;
import net.daum.mf.login.LoginClient;
import net.daum.mf.login.LoginClientListener;
import net.daum.mf.login.LoginClientResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;

public final class LoginAsyncTask extends AsyncTask<String, Void, LoginClientResult> {
    private static final Log log = LogFactory.getLog(LoginAsyncTask.class);
    private LoginAccount _account;
    private boolean _autoLogin;
    private String _daumId;
    private LoginClientListener _listener;
    private LoginClient _loginClient;
    private String _token;

    /**
     * Builds a task that looks the account up by this id when it runs.
     */
    public static LoginAsyncTask newLoginAsyncTaskWithDaumId(LoginClient loginClient, LoginClientListener listener, String id, boolean autoLogin, String savedToken) {
        return new LoginAsyncTask(loginClient, listener, id, null, autoLogin, savedToken);
    }

    /**
     * Builds a task with the account already in hand, so the lookup by id is skipped.
     */
    public static LoginAsyncTask newLoginAsyncTaskWithLoginAccount(LoginClient loginClient, LoginClientListener listener, LoginAccount loginAccount, boolean autoLogin, String savedToken) {
        return new LoginAsyncTask(loginClient, listener, null, loginAccount, autoLogin, savedToken);
    }

    private LoginAsyncTask(LoginClient loginClient, LoginClientListener listener, String daumId, LoginAccount account, boolean autoLogin, String savedToken) {
        this._loginClient = loginClient;
        this._listener = listener;
        this._autoLogin = autoLogin;
        this._token = savedToken;
        this._daumId = daumId;
        this._account = account;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginClientResult result = null;
        LoginAccountManager lam = LoginAccountManager.getInstance();
        LoginAccount loginAccount = this._account != null ? this._account : lam.getAccount(this._daumId);
        String token = lam.getTokenFromAccount(loginAccount);
        // A login (auto or manual) with no stored account fails at once with error code 2,
        // without contacting the login client.
        if (loginAccount == null) {
            result = new CustomLoginResult(0, this._daumId, "", 2, "다시 시도해 주시기 바랍니다.");
        } else {
            // The account's stored token wins. The savedToken given at construction is used only
            // when the stored one is null or empty.
            if (TextUtils.isEmpty(token)) {
                token = this._token;
            }
            LoginAccount lastAccount = lam.getLastLoginAccount();
            // A manual login first clears the cookie store of the previously logged-in account. An
            // auto login leaves that store as it is.
            if (!this._autoLogin && lastAccount != null) {
                DaumCookieStore.clearDaumCookieStore(lastAccount.daumId);
            }
            try {
                // Any exception from login or the bookkeeping below turns the result into null,
                // and onPostExecute then tells no listener.
                result = this._loginClient.login(loginAccount.daumId, token);
                int resultCode = result.getErrorCode();
                if (resultCode == 0) {
                    log.info("LOGIN_ERROR_CODE_OK new token received");
                    // Both the account's token and the last-login record get the token from this
                    // reply, not the token that was sent.
                    lam.updateToken(loginAccount, result.getToken());
                    lam.setLastLoginAccount(loginAccount, result.getToken());
                    List<Header> headerList = result.getLoginCookies();
                    // Cookies are optional in the reply. When present, the same list goes to both
                    // LoginCookieUtils and NativeManager.
                    if (headerList != null) {
                        LoginCookieUtils.setLoginCookies(headerList);
                        NativeManager.getInstance().setCookieList(headerList);
                    }
                } else if (isErrorNeedToBeResetToken(resultCode)) {
                    log.info("error result = " + resultCode);
                    // The stored token is wiped only when all three hold: this is an auto login, a
                    // non-empty token was sent, and the account allows auto login. For example,
                    // code 4 on a manual login keeps the token.
                    if (this._autoLogin && !TextUtils.isEmpty(token) && loginAccount.isAutoLogin()) {
                        log.info("autologin failed errorCode = " + resultCode + " user id == " + loginAccount.daumId + " accountType = " + loginAccount.accountType);
                        lam.updateToken(loginAccount, "");
                    }
                } else {
                    log.info("autologin failed errorCode = " + resultCode + " user id == " + loginAccount.daumId + " accountType = " + loginAccount.accountType);
                }
            } catch (Exception e) {
                log.error("Unknown exception while login", e);
                result = null;
            }
        }
        return result;
    }

    /**
     * Only these three codes can reset the stored token. Every other non-zero code is just logged.
     */
    private boolean isErrorNeedToBeResetToken(int resultCode) {
        return resultCode == 3 || resultCode == 4 || resultCode == 7;
    }

    @Override
    protected void onPostExecute(LoginClientResult loginResult) {
        // A null result from a thrown exception calls neither listener method.
        if (loginResult != null) {
            if (loginResult.getErrorCode() == 0) {
                this._listener.authenticationSucceeded(loginResult);
            } else {
                this._listener.authenticationFailed(loginResult);
            }
        }
        super.onPostExecute(loginResult);
    }
}
