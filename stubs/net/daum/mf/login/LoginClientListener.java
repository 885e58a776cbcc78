// Stand-in for the sign-in client library (net.daum.mf.login), which can't be had here: the
// callbacks that hear the end of a sign-in request.
package net.daum.mf.login;

public interface LoginClientListener {
    void authenticationSucceeded(LoginClientResult result);

    /** The result may be null when the request broke off. */
    void authenticationFailed(LoginClientResult result);
}
