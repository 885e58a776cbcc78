/*
 * Carries one login outcome that the tasks in this package build themselves: an action code, an
 * id, a token, a numeric result and a message, each returned unchanged by the matching
 * LoginClientResult getter.
 */
package net.daum.mf.ex.login.impl.tasks;

import java.util.List;

import net.daum.mf.login.LoginClientResult;

import org.apache.http.Header;

class CustomLoginResult implements LoginClientResult {
    private int _action;
    String _id;
    int _result;
    private String _resultMsg;
    String _token;

    @Override
    public List<Header> getLoginCookies() {
        // Always null. The tasks apply cookie headers from the login client's own result before
        // they wrap it here.
        return null;
    }

    public CustomLoginResult(int action, String id, String token, int result, String resultMsg) {
        this._action = action;
        this._id = id;
        this._token = token;
        this._result = result;
        this._resultMsg = resultMsg;
    }

    @Override
    public int getLoginAction() {
        return this._action;
    }

    @Override
    public int getErrorCode() {
        return this._result;
    }

    @Override
    public String getDaumId() {
        return this._id;
    }

    @Override
    public String getToken() {
        return this._token;
    }

    @Override
    public String getErrorMessage() {
        return this._resultMsg;
    }
}
