/*
 * Shows the login information screen: the current login ID, a button that logs out or logs in, and
 * a list of saved simple-login accounts that can be switched to or removed. A loader reads the
 * accounts off the main thread. onLoadFinished posts the result to a Handler, and
 * buildUiFromResult then filters the list, sets the labels and starts setupLogoutBtn, whose
 * background token check decides what the button does. Login, logout, switching and removal each
 * go through a new LoginUiHelperImpl that reports back to onSuccess or onFailure. Those stop the
 * loading indicator, notify the host activity's callbacks or finish it, and forward the action to
 * an optional ResultReceiver. Direct login and conversion to a simple account open LoginActivity
 * for a result, which onActivityResult handles by request code.
 */
package net.daum.mf.ex.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.daum.mf.ex.R;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginStatus;
import net.daum.mf.ex.login.LoginUiHelperListener;
import net.daum.mf.ex.login.LoginUtil;
import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginCookieUtils;
import net.daum.mf.ex.login.impl.LoginExListenerHelper;
import net.daum.mf.ex.login.impl.LoginUiHelperImpl;

/**
 * Serves both as its own loader callbacks and as the LoginUiHelperListener for every
 * LoginUiHelperImpl it creates. Account loading and login results therefore both arrive on this
 * fragment, and most of them end in buildUiFromResult or a callback to the host.
 */
public class SimpleListLoggedInFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LoginAccount>>, LoginUiHelperListener {
    private static final String TAG = "SimpleListLoggedInFragment";

    /**
     * Request codes for startActivityForResult, which onActivityResult uses to tell results apart.
     * The incorrect-account retry in onFailure also uses REQUEST_DIRECT_LOGIN, so a retry that
     * succeeds is handled exactly like a direct login.
     */
    protected static final int REQUEST_DIRECT_LOGIN = 0x464;
    protected static final int REQUEST_CONVERT_TO_SIMPLE = 0x465;

    private TextView _simpleLoginAccoutLabel;
    private ViewGroup _bottomSection;
    private Button _directLoginBtn;
    private TextView _simpleLoginDesc;
    private TextView _loginLabel;
    private TextView _convertToSimple;

    private TextView _titleView;
    private Button _leftBtn;
    private Button _logoutBtn;
    private ColorStateList _logoutTextColors;
    private Drawable _logoutBackground;
    private ListView _list;
    /**
     * Set in onViewCreated. When it is false the footer is never inflated, so _bottomSection,
     * _directLoginBtn and _simpleLoginDesc stay null, and each use of them is guarded by this flag
     * or by a null check.
     */
    private boolean _simpleLoginAvailable;
    /**
     * Read from the arguments and may be null. When it is null, actions are simply not forwarded.
     */
    private ResultReceiver _loginResultReceiver;
    /**
     * Written on each login attempt so that onFailure can prefill the retry screen with the ID
     * that failed and with whether it was a simple account.
     */
    private String _lastTryingLoginId;
    private boolean _lastTryingAccountIsSimpleAccount;
    private TextView _lastLoginId;
    private SimpleAccountAdapter _accountAdapter;
    private Handler _handler;
    /**
     * Read from the arguments in onCreateView. When true, a successful login finishes the host
     * activity with RESULT_OK instead of only notifying the callbacks.
     */
    private boolean _finishAfterLogin;

    /**
     * Holds the last dialog opened by any of the show methods. onDetach dismisses it, and
     * showRemoveSimpleLoginAccountDialog checks it so it will not open a second dialog over one
     * that is still showing.
     */
    private AlertDialog mAlertDialog;
    private AlertDialog _removeSimpleAccountDialog;

    /**
     * No-op callbacks used before attach and after detach, so calls to
     * _callbacks.onLoginStatusChanged never need a null check.
     */
    private static LoginStatusChangedCallbacks sDummyCallbacks = new LoginStatusChangedCallbacks() {
        @Override
        public void onLoginStatusChanged() {
        }
    };
    private LoginStatusChangedCallbacks _callbacks = sDummyCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so the runnables posted in onLoadFinished run there too.
        _handler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Id 0 is the only loader this fragment uses; onResume restarts the same id to reload.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time if the host does not implement the callbacks, rather than at the
        // first status change.
        if (!(activity instanceof LoginStatusChangedCallbacks)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }

        _callbacks = (LoginStatusChangedCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Going back to the no-op callbacks keeps late helper results from reaching a departed
        // activity. The open dialog is dismissed so it does not outlive the attachment.
        _callbacks = sDummyCallbacks;
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Fills the list from loaded accounts and refreshes the labels. It returns early when detached
     * because getResources and getString below need an attached activity. It must run after
     * onViewCreated, since it uses _accountAdapter and _list, which are created there.
     */
    public void buildUiFromResult(List<LoginAccount> result) {
        if (getActivity() == null) {
            return;
        }

        // Only a simple-account login supplies an ID to hide from the list. With a normal login
        // nothing is filtered out.
        String currentLoginId = "";
        LoginStatus loginStatus = LoginExManager.getInstance().getLoginStatus();
        if (loginStatus.isSimpleAccount()) {
            currentLoginId = loginStatus.getLoginId();
        }

        // Clearing first makes each reload replace the rows instead of appending. For example,
        // loading accounts a, b and c while logged in as simple account b leaves rows a and c.
        _accountAdapter.clear();
        for (LoginAccount account : result) {
            if (!account.daumId.equals(currentLoginId)) {
                _accountAdapter.add(account);
            }
        }

        // The status is read again just before it is logged and used for the labels.
        loginStatus = LoginExManager.getInstance().getLoginStatus();

        Log.d(TAG, "loginStatus.getLoginId " + loginStatus.getLoginId() + " loginStatus.isSimpleAccount " + loginStatus.isSimpleAccount());

        // The second argument uses result.size, not the adapter count. For a normal login the two
        // are equal because nothing was filtered; for a simple login the description ignores this
        // argument.
        updateLabelByAccountType(loginStatus.isSimpleAccount(), result.size() > 0);

        // The header label and the extra top padding appear only when at least one account is left
        // in the list. Otherwise the label is gone and the top padding is 0, while the other three
        // sides are kept.
        if (_accountAdapter.getCount() != 0) {
            _simpleLoginAccoutLabel.setVisibility(View.VISIBLE);
            _list.setPadding(_list.getPaddingLeft(),
                    getResources().getDimensionPixelSize(R.dimen.simpleaccount_list_padding_top),
                    _list.getPaddingRight(), _list.getPaddingBottom());
        } else {
            _simpleLoginAccoutLabel.setVisibility(View.GONE);
            _list.setPadding(_list.getPaddingLeft(), 0, _list.getPaddingRight(), _list.getPaddingBottom());
        }

        _accountAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_simple_login_with_logined, container,
                false);

        // getArguments must not be null here or at the EXTRA_FINISH_AFTER_LOGIN read below, so the
        // fragment has to be created with an arguments bundle.
        _loginResultReceiver = getArguments().getParcelable(LoginFormFragment.RESULTRECEIVER); // Optional
        _titleView = (TextView) rootView.findViewById(R.id.mf_mlex_custom_title_bar_title);
        _leftBtn = (Button) rootView.findViewById(R.id.mf_mlex_custom_title_bar_left);

        _leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        _leftBtn.setVisibility(View.GONE);

        _titleView.setText(getString(R.string.mf_mlex_login_info));

        LoginStatus loginStatus = LoginExManager.getInstance().getLoginStatus();
        _lastLoginId = (TextView) rootView.findViewById(R.id.loginId);

        _loginLabel = (TextView) rootView.findViewById(R.id.loginLabel);
        _convertToSimple = (TextView) rootView.findViewById(R.id.convertToSimple);
        // The ID shown is taken once when the view is created; reloads in buildUiFromResult do not
        // change it.
        _lastLoginId.setText(loginStatus.getLoginId());

        _logoutBtn = (Button) rootView.findViewById(R.id.logout);
        // The layout's look of the button, which setupLogoutBtn gives back once logged in.
        _logoutTextColors = _logoutBtn.getTextColors();
        _logoutBackground = _logoutBtn.getBackground();

        // Styles the button as a login button right away when logged out. setupLogoutBtn later
        // runs its own check and sets the style and listener again either way.
        if (!loginStatus.isLoggedIn()) {
            _logoutBtn.setText(R.string.mf_mlex_login);
            _logoutBtn.setTextColor(Color.WHITE);
            _logoutBtn.setBackgroundResource(R.drawable.mf_mlex_btn_login);

            _logoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the last logged-in account without a loading indicator. Its ID and
                    // type are recorded so a failure can reopen LoginActivity prefilled with them.
                    LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(SimpleListLoggedInFragment.this);
                    LoginAccount currentAccount = LoginAccountManager.getInstance().getLastLoginAccount();
                    loginHelper.startLogin(currentAccount);
                    _lastTryingLoginId = currentAccount.daumId;
                    _lastTryingAccountIsSimpleAccount = currentAccount.isSimpleAccount();
                }
            });
        }

        _simpleLoginAccoutLabel = (TextView) rootView.findViewById(R.id.simpleLoginAccoutLabel);
        _simpleLoginAccoutLabel.setVisibility(View.GONE);

        _finishAfterLogin = getArguments().getBoolean(SimpleLoginActivity.EXTRA_FINISH_AFTER_LOGIN);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called after super.onViewCreated, so ListFragment has already found its list in the
        // inflated view.
        _list = getListView();

        // use ListView
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A row tap asks for confirmation before logging in as that account.
                LoginAccount targetAccount = _accountAdapter.getItem(position);
                showLoginAccountChangeDialog(targetAccount);
            }

        });

        // The code treats a result of 0 from isSimpleLoginAvailable as available. Only then is the
        // footer added, holding the direct-login button and the description.
        _simpleLoginAvailable = LoginUtil.isSimpleLoginAvailable(getActivity()) == 0;
        if (_simpleLoginAvailable) {
            _bottomSection = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(
                    R.layout.footer_add_simple_login, null);
            _list.addFooterView(_bottomSection);

            _directLoginBtn = (Button) _bottomSection.findViewById(R.id.direct_login_account);
            _directLoginBtn.setOnClickListener(_directLoginListener);

            _simpleLoginDesc = (TextView) _bottomSection.findViewById(R.id.simplelogin_desc);
        }

        // The footer is added before setAdapter, which older ListView versions require for header
        // and footer views.
        _accountAdapter = new SimpleAccountAdapter(getActivity(), R.layout.mf_mlex_login_item);
        _list.setAdapter(_accountAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarting the loader on each resume reloads the accounts, so changes made in
        // LoginActivity appear on return. It also re-enables the direct-login button that was
        // disabled when it was tapped.
        getLoaderManager().restartLoader(0, null, this);

        if (_directLoginBtn != null) {
            _directLoginBtn.setEnabled(true);
        }
    }

    /**
     * Sets the description, the convert link and the login label for the account type. For a
     * simple login the convert link is hidden. For a normal login it is shown only when simple
     * login is available, and the description depends on whether any account was loaded. Ends by
     * starting setupLogoutBtn, so each reload also rechecks the button.
     */
    private void updateLabelByAccountType(boolean isSimpleAccount, boolean isSimpleAccountExists) {
        if (isSimpleAccount) {
            if (_simpleLoginAvailable) {
                _simpleLoginDesc.setText(getString(R.string.mf_mlex_simplelogin_desc_has_simple));
            }
            _convertToSimple.setVisibility(View.GONE);
            _loginLabel.setText(getString(R.string.mf_mlex_login_label_simple));
        } else {

            if (_simpleLoginAvailable) {
                if (isSimpleAccountExists) {
                    _simpleLoginDesc.setText(getString(R.string.mf_mlex_simplelogin_desc_has_simple));
                } else {
                    _simpleLoginDesc.setText(getString(R.string.mf_mlex_simplelogin_desc_when_normal_with_no_simple));
                }
                _convertToSimple.setVisibility(View.VISIBLE);
                _convertToSimple.setOnClickListener(_convertToSimpleListener);
            } else {
                _convertToSimple.setVisibility(View.GONE);
            }
            _loginLabel.setText(getString(R.string.mf_mlex_login_label_normal));
        }
        setupLogoutBtn();
    }

    /**
     * Checks the token off the main thread, then sets the label and button on the main thread in
     * onPostExecute. Each call starts a new task, so reloads that come close together can each
     * update the button in turn.
     */
    private void setupLogoutBtn() {
        new AsyncTask<Void, Void, Boolean>() {
            private LoginAccount _currentAccount;

            @Override
            protected Boolean doInBackground(Void... params) {
                // The check fails only for an auto-login account whose token isTokenValid rejects;
                // every other account counts as valid.
                LoginAccountManager lam = LoginAccountManager.getInstance();
                _currentAccount = lam.getLastLoginAccount();
                if (_currentAccount.isAutoLogin() && !lam.isTokenValid(_currentAccount)) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean isTokenValid) {

                // Logout is offered only when the token check passes and the cookies also show a
                // login. Otherwise the button becomes a login button, even if the login status
                // says logged in.
                if (isTokenValid && LoginCookieUtils.isLoggedIn()) { // 로그인 상태
                    if (_currentAccount.isSimpleAccount()) {
                        _loginLabel.setText(R.string.mf_mlex_login_label_simple);
                    } else {
                        _loginLabel.setText(R.string.mf_mlex_login_label_normal);
                    }
                    _logoutBtn.setText(R.string.mf_mlex_logout);
                    _logoutBtn.setTextColor(_logoutTextColors);
                    _logoutBtn.setBackgroundDrawable(_logoutBackground);
                    _logoutBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is read again at click time, so the dialog matches the
                            // account type when the button is pressed, not when it was set up.
                            LoginStatus loginStatus = LoginExManager.getInstance().getLoginStatus();
                            if (loginStatus.isSimpleAccount()) {
                                showSimpleAccountLogoutDialog();
                            } else {
                                showNormalAccountLogoutDialog();
                            }
                        }
                    });
                } else { // 로그아웃

                    _logoutBtn.setText(R.string.mf_mlex_login);
                    _logoutBtn.setTextColor(Color.WHITE);
                    _logoutBtn.setBackgroundResource(R.drawable.mf_mlex_btn_login);

                    _loginLabel.setText(R.string.mf_mlex_current_connected_id);

                    _logoutBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the logged-out listener set in onCreateView, this one shows a
                            // loading indicator; cancelling it calls cancelTask on the same helper
                            // that started the login.
                            LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(SimpleListLoggedInFragment.this);

                            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    loginHelper.cancelTask();
                                }
                            };

                            LoadingIndicator indicator = LoadingIndicator.getInstance();
                            indicator.startLoadingIndicator(getActivity(), null,
                                    getResources().getString(R.string.mf_mlex_login_message), false, cancelListener);

                            LoginAccount currentAccount = LoginAccountManager.getInstance().getLastLoginAccount();
                            loginHelper.startLogin(currentAccount);
                            _lastTryingLoginId = currentAccount.daumId;
                            _lastTryingAccountIsSimpleAccount = currentAccount.isSimpleAccount();
                        }
                    });
                }
                super.onPostExecute(isTokenValid);
            }

        }.execute();
    }

    /**
     * Does nothing if already detached. Otherwise it returns RESULT_OK or RESULT_CANCELED to
     * whoever started the host activity, then closes it.
     */
    private void finishActivity(boolean success) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled direct login or conversion leaves the screen as
        // it is. Both successful paths forward action 0 to the receiver, the same as onSuccess
        // with action 0.
        if (requestCode == REQUEST_DIRECT_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                if (_finishAfterLogin) {
                    finishActivity(true);
                } else {
                    _callbacks.onLoginStatusChanged();
                }
                deliverActionToResultReceiver(0);
            }
        } else if (requestCode == REQUEST_CONVERT_TO_SIMPLE) {
            if (resultCode == Activity.RESULT_OK) {
                _callbacks.onLoginStatusChanged();
                deliverActionToResultReceiver(0);
            }
        }

        // Called for every request code, so the base class still sees results that this fragment
        // has handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader<List<LoginAccount>> onCreateLoader(int index, Bundle args) {
        // AsyncLoader comes from outside this file; only loadInBackground is overridden here.
        return new AsyncLoader<List<LoginAccount>>(getActivity()) {
            @Override
            public List<LoginAccount> loadInBackground() {
                LoginAccountManager lam = LoginAccountManager.getInstance();
                List<LoginAccount> oldAccounts = lam.getOldLoginAccounts();
                // If any old login accounts exist, an empty list is returned and no simple
                // accounts are shown.
                if (oldAccounts.size() > 0) {
                    return LoginAccountManager.EMPTY_ACCOUNTS;
                }

                return lam.getSimpleLoginAccounts();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<LoginAccount>> loader, final List<LoginAccount> result) {
        // Defers the UI update from the loader callback to a later turn of the main thread's
        // queue. buildUiFromResult checks attachment again when it finally runs.
        _handler.post(new Runnable() {

            @Override
            public void run() {
                buildUiFromResult(result);
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<List<LoginAccount>> loader) {

    }

    @Override
    public Activity getLoginActivity() {
        // Gives the helper the host activity, which is null while detached.
        return getActivity();
    }

    @Override
    public void onSuccess(int action) {
        Log.d(TAG, "onSuccess action = " + action);

        Activity activity = getActivity();
        // Results that arrive after detach or while the activity is finishing are dropped: the
        // indicator is not stopped and the receiver is not told.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LoadingIndicator indicator = LoadingIndicator.getInstance();
        indicator.stopLoadingIndicator(getActivity());

        // Branches on the action code. 0 finishes or notifies depending on _finishAfterLogin, 1
        // always finishes with RESULT_OK, 2 changes nothing, and 3 notifies the callbacks. Any
        // code, including ones not listed, is then forwarded to the receiver.
        if (action == 0) {
            if (_finishAfterLogin) {
                finishActivity(true);
            } else {
                _callbacks.onLoginStatusChanged();
            }
        } else if (action == 1) {
            finishActivity(true);
        } else if (action == 2) {
            // Do nothing
        } else if (action == 3) {
            _callbacks.onLoginStatusChanged();
        }
        deliverActionToResultReceiver(action);
    }

    /**
     * Maps the action through LoginExListenerHelper.getCallbackId before sending. A
     * RuntimeException thrown during the send is logged and not rethrown, so the caller's flow
     * carries on.
     */
    private void deliverActionToResultReceiver(int action) {
        try {
            if (_loginResultReceiver != null) {
                _loginResultReceiver.send(LoginExListenerHelper.getCallbackId(action), null);
            }
        } catch (RuntimeException exception) {
            Log.d(TAG, "Can't deliver action to result receiver");
        }
    }

    @Override
    public void onFailure(int action, int errCode, String errMsg) {
        Log.d(TAG, "onFailure action = " + action);

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LoadingIndicator indicator = LoadingIndicator.getInstance();
        indicator.stopLoadingIndicator(getActivity());

        // Error codes 5 and 6 only show errMsg in a dialog. Any other code reopens LoginActivity
        // in retry mode with the last tried ID and account type, and that result returns as
        // REQUEST_DIRECT_LOGIN.
        if (errCode == 5 || errCode == 6) {
            AlertDialogUtils.showSimpleAlertDialog(getActivity(), errMsg);
        } else {
            Intent alertIntent = new Intent(getActivity(), LoginActivity.class);
            alertIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            alertIntent.putExtra(LoginFormFragment.EXTRA_INCORRECT_ACCOUNT_RETRY, true);
            alertIntent.putExtra(LoginFormFragment.EXTRA_LOGIN_ID, _lastTryingLoginId);
            alertIntent.putExtra(LoginFormFragment.EXTRA_SIMPLE_LOGIN, _lastTryingAccountIsSimpleAccount);
            alertIntent.putExtra(LoginFormFragment.EXTRA_REASON, getString(R.string.mf_mlex_incorrect_account_desc));
            startActivityForResult(alertIntent, REQUEST_DIRECT_LOGIN);
        }
    }

    /**
     * Asks the user to confirm logout for a simple account. On yes it shows a cancellable
     * indicator, tells the receiver that logout is starting, then starts the logout, whose outcome
     * arrives in onSuccess or onFailure.
     */
    private void showSimpleAccountLogoutDialog() {
        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_logout_title,
                R.string.mf_mlex_logout_question_simple, android.R.string.yes, android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(SimpleListLoggedInFragment.this);

                            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    loginHelper.cancelTask();
                                }
                            };

                            LoadingIndicator indicator = LoadingIndicator.getInstance();
                            indicator.startLoadingIndicator(getActivity(), null,
                                    getResources().getString(R.string.mf_mlex_logout_message), false, cancelListener);

                            // The receiver gets CALLBACK_LOGOUT_START before logout starts, rather
                            // than a value mapped through getCallbackId.
                            if (_loginResultReceiver != null) {
                                _loginResultReceiver.send(LoginExListenerHelper.CALLBACK_LOGOUT_START, null);
                            }
                            loginHelper.startLogout();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as showSimpleAccountLogoutDialog, including the receiver notice before
     * the logout starts; only the question text differs.
     */
    private void showNormalAccountLogoutDialog() {
        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_logout_title,
                R.string.mf_mlex_logout_question_normal, android.R.string.yes, android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(SimpleListLoggedInFragment.this);

                            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    loginHelper.cancelTask();
                                }
                            };

                            LoadingIndicator indicator = LoadingIndicator.getInstance();
                            indicator.startLoadingIndicator(getActivity(), null,
                                    getResources().getString(R.string.mf_mlex_logout_message), false, cancelListener);

                            if (_loginResultReceiver != null) {
                                _loginResultReceiver.send(LoginExListenerHelper.CALLBACK_LOGOUT_START, null);
                            }
                            loginHelper.startLogout();
                        }
                    }
                });
    }

    /**
     * Array adapter over the listed accounts. It passes resource 0 to the base class and inflates
     * mResource itself in getView, so the base class never creates row views.
     */
    private class SimpleAccountAdapter extends ArrayAdapter<LoginAccount> {
        private LayoutInflater mInflater;
        private int mResource;

        public SimpleAccountAdapter(Context context, int rsc) {
            super(context, 0);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mResource = rsc;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Reuses a recycled row and its ViewHolder when one is given, which avoids inflating
            // and calling findViewById again.
            if (convertView == null) {
                view = mInflater.inflate(mResource, parent, false);
                holder = new ViewHolder();
                holder._name = (TextView) view.findViewById(R.id.id);
                holder._remove = (ImageButton) view.findViewById(R.id.remove);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            updateView(holder, position);

            return view;
        }

        private void updateView(ViewHolder holder, int position) {
            LoginAccount account = getItem(position);
            holder._name.setText(account.daumId);

            // Stores the position as the remove button's tag for mRemoveAccountItemClickListner to
            // read. It is rewritten on every bind because recycled rows change position.
            holder._remove.setTag(position);
            holder._remove.setOnClickListener(mRemoveAccountItemClickListner);
            // A focusable button inside a row stops the ListView from getting row clicks, so the
            // button is made non-focusable.
            holder._remove.setFocusable(false);
        }

        class ViewHolder {
            TextView _name;
            ImageButton _remove;
        }
    }

    protected void showRemoveSimpleLoginAccountDialog(final LoginAccount account) {
        // Ignores the request while another dialog from this fragment is showing, so repeated taps
        // do not stack dialogs.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }

        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(),
                R.string.mf_mlex_remove_simple_login_account_title,
                R.string.mf_mlex_remove_simple_login_account_question, android.R.string.yes, android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Skips the removal if the fragment was detached while the dialog was
                        // open. No cancel listener is passed, so the removal cannot be cancelled
                        // from the indicator.
                        if (which == DialogInterface.BUTTON_POSITIVE && !isDetached()) {
                            LoadingIndicator indicator = LoadingIndicator.getInstance();
                            indicator.startLoadingIndicator(getActivity(), null,
                                    getResources().getString(R.string.mf_mlex_remove_simpmle_login_account_progress),
                                    false, null);

                            LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(SimpleListLoggedInFragment.this);
                            loginHelper.startRemoveSimpleAccount(account.daumId);
                        }
                    }
                });
    }

    public View.OnClickListener mRemoveAccountItemClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // updateView always sets this tag to an Integer position, so the cast holds for every
            // remove button in the list.
            int position = (Integer) v.getTag();
            final LoginAccount account = _accountAdapter.getItem(position);
            showRemoveSimpleLoginAccountDialog(account);
        }
    };

    /**
     * Asks the user to confirm a switch to the tapped account, then logs in with it. The account
     * is recorded as simple because the list only holds what getSimpleLoginAccounts returned.
     */
    private void showLoginAccountChangeDialog(final LoginAccount targetAccount) {
        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(),
                getString(R.string.mf_mlex_change_account_title),
                getString(R.string.mf_mlex_login_question_simple, targetAccount.daumId), android.R.string.yes,
                android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE && !isDetached()) {
                            LoadingIndicator indicator = LoadingIndicator.getInstance();
                            indicator.startLoadingIndicator(getActivity(), null,
                                    getResources().getString(R.string.mf_mlex_login_change_message), false, null);

                            LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(SimpleListLoggedInFragment.this);
                            loginHelper.startLogin(targetAccount);
                            _lastTryingLoginId = targetAccount.daumId;
                            _lastTryingAccountIsSimpleAccount = true;
                        }
                    }
                });
    }

    /**
     * Opens LoginActivity for a plain login. The button stays disabled until onResume enables it
     * again, so a double tap cannot start it twice.
     */
    View.OnClickListener _directLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(loginIntent, REQUEST_DIRECT_LOGIN);
            if (_directLoginBtn != null) {
                _directLoginBtn.setEnabled(false);
            }
        }
    };

    /**
     * Opens LoginActivity in convert-to-simple mode with the current login ID; its result returns
     * as REQUEST_CONVERT_TO_SIMPLE.
     */
    View.OnClickListener _convertToSimpleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            loginIntent.putExtra(LoginFormFragment.EXTRA_REASON, getString(R.string.convert_to_simple_account));
            loginIntent.putExtra(LoginFormFragment.EXTRA_CONVERT_TO_SIMPLE_ACCOUNT, true);
            loginIntent.putExtra(LoginFormFragment.EXTRA_REASON, getString(R.string.mf_mlex_add_simple_login_desc));

            LoginStatus loginStatus = LoginExManager.getInstance().getLoginStatus();

            loginIntent.putExtra(LoginFormFragment.EXTRA_LOGIN_ID, loginStatus.getLoginId());
            startActivityForResult(loginIntent, REQUEST_CONVERT_TO_SIMPLE);
        }
    };
}
