/*
 * Removes a stored account in the background. It asks the login client to delete the account's
 * token, drops the account locally, and reports success as action 3 with code 0. A thrown
 * exception leaves the result null, and the listener then hears nothing.
 */
package net.daum.mf.ex.login.impl.tasks;

import android.text.TextUtils;

import net.daum.mf.common.task.AsyncTask;
import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.login.LoginClient;
import net.daum.mf.login.LoginClientListener;
import net.daum.mf.login.LoginClientResult;

public class RemoveAccountAsyncTask extends AsyncTask<String, Void, LoginClientResult> {
    private String _id;
    LoginClientListener _listener;
    LoginClient _loginClient;

    public RemoveAccountAsyncTask(LoginClient loginClient, LoginClientListener listener, String id) {
        this._loginClient = loginClient;
        this._listener = listener;
        this._id = id;
    }

    @Override
    protected LoginClientResult doInBackground(String... params) {
        LoginClientResult result = null;
        LoginAccountManager lam = LoginAccountManager.getInstance();
        try {
            LoginAccount account = lam.getSimpleAccount(this._id);
            String token = lam.getTokenFromAccount(account);
            if (TextUtils.isEmpty(token)) {
                // A fixed placeholder is sent when no token is stored, so the delete request still
                // carries a non-empty token.
                token = "invalid token";
            }
            this._loginClient.deleteToken(this._id, token);
            // Local removal runs only after deleteToken returns. If deleteToken throws, the
            // account stays stored.
            lam.removeSimpleAccount(account);
            result = new CustomLoginResult(3, this._id, "", 0, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(LoginClientResult loginResult) {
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
