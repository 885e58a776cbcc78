/*
 * Logs in with an id and password in the background. On success it stores the account with its new
 * token and marks it as last logged in. It also applies and syncs any returned cookies and writes
 * that id's cookie store. Whatever the code, the outcome is rewrapped as a CustomLoginResult and
 * passed to the listener. A thrown exception reaches the listener as a failure carrying null.
 */
package net.daum.mf.ex.login.impl.tasks;

import android.util.Log;
import android.webkit.CookieSyncManager;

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

import org.apache.http.Header;

public class LoginByPwdAsyncTask extends AsyncTask<String, Void, LoginClientResult> {
    private static final String TAG = "LoginByPwdAsyncTask";
    private LoginAccount _account;
    LoginClientListener _listener;
    LoginClient _loginClient;
    private String _pwd;

    public LoginByPwdAsyncTask(LoginClient loginClient, LoginAccount account, String pwd, LoginClientListener listener) {
        this._loginClient = loginClient;
        this._listener = listener;
        this._account = account;
        this._pwd = pwd;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        Log.d(TAG, "LoginByPwdAsyncTask doInBackground");
        try {
            // The third argument is true only when accountType is 2.
            LoginClientResult loginResult = this._loginClient.requestToken(this._account.daumId, this._pwd, this._account.accountType == 2);
            if (loginResult.getErrorCode() == 0) {
                String authToken = loginResult.getToken();
                LoginAccountManager lam = LoginAccountManager.getInstance();
                lam.addAccount(this._account, authToken);
                lam.setLastLoginAccount(this._account, authToken);
                List<Header> headerList = loginResult.getLoginCookies();
                if (headerList != null) {
                    LoginCookieUtils.setLoginCookies(headerList);
                    NativeManager.getInstance().setCookieList(headerList);
                    // The sync runs only when cookies arrived. The cookie store write below runs
                    // on every success.
                    CookieSyncManager.getInstance().sync();
                }
                DaumCookieStore.writeDaumCookieStore(this._account.daumId);
            }
            // Rewrapping fixes the action at 0 and drops the cookies, because CustomLoginResult
            // returns none. Failures are wrapped too and keep their code and message.
            return new CustomLoginResult(0, loginResult.getDaumId(), loginResult.getToken(), loginResult.getErrorCode(), loginResult.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(LoginClientResult loginResult) {
        Log.d(TAG, "LoginByPwdAsyncTask onPostExecute loginResult = " + loginResult);
        if (loginResult != null) {
            Log.d(TAG, "reason = " + loginResult.getErrorMessage());
        }
        if (loginResult != null) {
            if (loginResult.getErrorCode() == 0) {
                this._listener.authenticationSucceeded(loginResult);
            } else {
                this._listener.authenticationFailed(loginResult);
            }
        } else {
            // Unlike the other tasks, a null result still reaches the listener, as a failure with
            // no result object.
            this._listener.authenticationFailed(null);
        }
        super.onPostExecute(loginResult);
    }
}
