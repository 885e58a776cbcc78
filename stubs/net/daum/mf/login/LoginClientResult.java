// Stand-in for the sign-in client library (net.daum.mf.login), which can't be had here: the answer
// to one sign-in request.
package net.daum.mf.login;

import java.util.List;

import org.apache.http.Header;

public interface LoginClientResult {
    /** The Set-Cookie headers of a successful sign-in, or null. */
    List<Header> getLoginCookies();

    /** 0 login, 1 logout, 2 auto login, 3 remove a simple account. */
    int getLoginAction();

    /** 0 on success; 3 for a wrong password or an unknown token. */
    int getErrorCode();

    String getDaumId();

    String getToken();

    /** A message the user can read, or null on success. */
    String getErrorMessage();
}
