// Stand-in for the sign-in client library (net.daum.mf.login), which can't be had here: the calls
// that the login library makes to the sign-in service. AccountFileLoginClient implements them.
package net.daum.mf.login;

public interface LoginClient {
    /** Signs in with a token that requestToken issued to this id. */
    LoginClientResult login(String daumId, String token) throws Exception;

    /** Checks the password and issues a new token. */
    LoginClientResult requestToken(String daumId, String password, boolean simpleAccount) throws Exception;

    /** Withdraws a token. */
    LoginClientResult deleteToken(String daumId, String token) throws Exception;
}
