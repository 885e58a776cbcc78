package net.daum.mf.ex.login.ui;

/**
 * Implemented by the activities that host the login fragments; a fragment calls it when the
 * login state changed and the host should show another screen.
 */
public interface LoginStatusChangedCallbacks {
    void onLoginStatusChanged();
}
