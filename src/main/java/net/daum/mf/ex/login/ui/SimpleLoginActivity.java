/*
 * Shows one fragment in `R.id.root_container` under the tag `SINGLE_PANE`, chosen from the current
 * login status. `updateUI` shows the logged-in list when the status is auto-login or logged in.
 * Otherwise, if `LoginUtil.isSimpleLoginAvailable` returns 0, it starts a background account
 * check, and `onLoadFinished` then adds a `SimpleListFragment` or a `LoginFormFragment` through
 * `addSuitableFragment`; in every other case it adds a `LoginFormFragment` directly. `_isRestored`
 * keeps a fragment restored from saved state in place across the following `onStart`, and
 * `_paused` makes a late loader result be dropped.
 */
package net.daum.mf.ex.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Window;

import java.util.List;

import net.daum.mf.ex.R;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginStatus;
import net.daum.mf.ex.login.LoginUtil;
import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginCookieUtils;

public class SimpleLoginActivity extends FragmentActivity implements
        LoginStatusChangedCallbacks, LoaderManager.LoaderCallbacks<Boolean> {
    /**
     * Read once in `onCreate`; when false and the status reports logged in, the first
     * `updateUI(true)` removes the auth cookie and marks the status logged out.
     */
    public static final String EXTRA_CURRENT_LOGGED_IN =
            "extra.current_logged_in";
    /**
     * Not read here; like every extra it reaches the fragments through
     * `intentToFragmentArguments`.
     */
    public static final String EXTRA_FINISH_AFTER_LOGIN =
            "extra.finish_after_login";
    /**
     * Tag of the single visible fragment, used to find it again after recreation and in
     * `hasLoginFormFragment`.
     */
    public static final String SINGLE_PANE = "single_pane";
    /**
     * While a loader with this ID exists, `updateUI` does not start another check;
     * `onLoadFinished` destroys it so a later call can start a fresh one.
     */
    private static final int LOADER_CHECK_ACCOUNT = 9074;

    /**
     * Fragment added by the last transaction; it is removed in the same transaction that adds its
     * replacement.
     */
    private Fragment _fragment;
    /**
     * Set only when recreated from saved state, so the next `onStart` keeps the restored fragment
     * instead of rebuilding; cleared after that `onStart`.
     */
    private boolean _isRestored;
    private boolean _currentLoggedIn;
    /**
     * True from `onPause` until `onResume`; loader results arriving in this window are not
     * applied.
     */
    private boolean _paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_singlepane_empty);
        _currentLoggedIn = getIntent().getBooleanExtra(
                EXTRA_CURRENT_LOGGED_IN, false);
        if (savedInstanceState == null) {
            updateUI(true);
        } else {
            _fragment = getSupportFragmentManager().findFragmentByTag(
                    SINGLE_PANE);
            _isRestored = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        _paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a fresh start this runs right after `onCreate`'s `updateUI(true)`, so the UI is
        // evaluated twice, the second time without the sync check.
        if (!_isRestored) {
            updateUI(false);
        }
        _isRestored = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        _paused = true;
    }

    /**
     * Packs the intent's data URI under `"_uri"` plus all its extras; a null intent or one with
     * neither yields an empty bundle.
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }

        final Uri data = intent.getData();
        if (data != null) {
            arguments.putParcelable("_uri", data);
        }

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(intent.getExtras());
        }

        return arguments;
    }

    /**
     * Inverse of `intentToFragmentArguments`: `"_uri"` becomes the intent data and is removed from
     * the extras, so `{_uri: u, a: 1}` gives data `u` and extras `{a: 1}`.
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments == null) {
            return intent;
        }

        final Uri data = arguments.getParcelable("_uri");
        if (data != null) {
            intent.setData(data);
        }

        intent.putExtras(arguments);
        intent.removeExtra("_uri");
        return intent;
    }

    /**
     * Every path returns true; when the account check is started it returns before touching the
     * fragments, and the replacement comes from `onLoadFinished`.
     */
    private boolean updateUI(Boolean loginSyncCheck) {
        LoginStatus loginStatus =
                LoginExManager.getInstance().getLoginStatus();
        debug("SimpleLoginActivity loginId = " + loginStatus.getLoginId()
                + " isAutoLogin = " + loginStatus.isAutoLogin()
                + " isLoggedIn = " + loginStatus.isLoggedIn());
        // Example: intent says not logged in, status says logged in, check requested, so the
        // cookie is dropped and, unless auto-login is set, the login path below is taken.
        if (loginSyncCheck && loginStatus.isLoggedIn() && !_currentLoggedIn) {
            debug("SimpleLoginActivity isLoggedIn() && = !_currentLoggedIn");
            LoginCookieUtils.removeAuthCookie();
            loginStatus.setLoggedIn(false);
        }
        Fragment fragment;
        final Fragment oldFragment = _fragment;
        if (loginStatus.isAutoLogin() || loginStatus.isLoggedIn()) {
            fragment = new SimpleListLoggedInFragment();
        } else {
            if (LoginUtil.isSimpleLoginAvailable(this) == 0) {
                debug("SimpleLogin is available. ");

                final Loader<Object> loader =
                        getSupportLoaderManager().getLoader(
                                LOADER_CHECK_ACCOUNT);
                // Skips `initLoader` when a check is already pending, such as on the second call
                // during a fresh start.
                if (loader == null) {
                    getSupportLoaderManager().initLoader(LOADER_CHECK_ACCOUNT,
                            null, this);
                }
                return true;
            }
            fragment = new LoginFormFragment();
        }

        fragment.setArguments(intentToFragmentArguments(getIntent()));

        // An already attached login form is kept as is; `_fragment` is left unchanged in that
        // case.
        if (fragment instanceof LoginFormFragment && hasLoginFormFragment()) {
        } else {
            _fragment = fragment;
            FragmentTransaction ft =
                    getSupportFragmentManager().beginTransaction();
            if (oldFragment != null) {
                ft.remove(oldFragment);
            }
            ft.add(R.id.root_container, _fragment, SINGLE_PANE);
            // Allowed after the state is saved, so the change can be lost if the activity state
            // was already saved.
            ft.commitAllowingStateLoss();
        }
        return true;
    }

    /**
     * Asks the fragment manager rather than `_fragment`, so a form restored by the framework also
     * counts.
     */
    private boolean hasLoginFormFragment() {
        final Fragment f =
                getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
        return f instanceof LoginFormFragment;
    }

    private void debug(String msg) {
    }

    @Override
    public void onLoginStatusChanged() {
        updateUI(false);
    }

    @Override
    public void onBackPressed() {
        // Returns the launching intent as result data along with the cancel code.
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        Loader<Boolean> loader = null;
        if (id == LOADER_CHECK_ACCOUNT) {
            // True only when there is at least one simple-login account and the old-account list
            // is non-null and empty: 2 simple with 0 old gives true, 2 simple with 1 old gives
            // false.
            loader = new AsyncLoader<Boolean>(this) {
                @Override
                public Boolean loadInBackground() {
                    LoginAccountManager lam =
                            LoginAccountManager.getInstance();
                    List<LoginAccount> accounts =
                            lam.getSimpleLoginAccounts();
                    List<LoginAccount> oldAccounts = lam.getOldLoginAccounts();
                    if (accounts != null && accounts.size() > 0
                            && oldAccounts != null && oldAccounts.size() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Boolean> booleanLoader, Boolean result) {
        // Destroyed before use so `getLoader` returns null again and a later `updateUI` can start
        // a new check.
        getSupportLoaderManager().destroyLoader(LOADER_CHECK_ACCOUNT);
        debug("onLoaderFinished");
        // If finishing or paused, the result is dropped and the current fragment stays.
        if (!isFinishing() && !_paused) {
            addSuitableFragment(result);
        }
    }

    /**
     * Result true leads to the simple account list, false to the login form; returns whether a
     * transaction was committed.
     */
    private boolean addSuitableFragment(Boolean result) {
        boolean addLogin = false;
        Fragment fragment;
        if (result) {
            fragment = new SimpleListFragment();
        } else {
            fragment = new LoginFormFragment();
        }

        fragment.setArguments(intentToFragmentArguments(getIntent()));
        if (fragment instanceof LoginFormFragment && hasLoginFormFragment()) {
        } else {
            Fragment oldFragment = _fragment;
            _fragment = fragment;
            FragmentTransaction ft =
                    getSupportFragmentManager().beginTransaction();
            if (oldFragment != null) {
                ft.remove(oldFragment);
            }
            ft.add(R.id.root_container, _fragment, SINGLE_PANE);
            ft.commitAllowingStateLoss();
            addLogin = true;
        }
        return addLogin;
    }

    @Override
    public void onLoaderReset(Loader<Boolean> booleanLoader) {
    }
}
