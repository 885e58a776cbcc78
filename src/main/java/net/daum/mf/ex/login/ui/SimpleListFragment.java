/*
 * Shows the stored simple-login accounts as a list. The user can log in with one, remove one, or
 * open the direct login screen from a footer button. Accounts reload through a loader on each
 * resume and are rebuilt into the adapter via the handler; an empty list tells the host activity.
 * Taps start work through LoginUiHelperImpl behind a cancellable loading indicator. onSuccess and
 * onFailure stop the indicator, then pass the action to an optional ResultReceiver and either
 * finish the activity, notify the host, open a retry screen or show an alert.
 */
package net.daum.mf.ex.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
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
import net.daum.mf.ex.login.LoginUiHelperListener;
import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginExListenerHelper;
import net.daum.mf.ex.login.impl.LoginUiHelperImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LoginAccount>>, LoginUiHelperListener {
    /**
     * Request code shared by the direct login screen and the retry screen opened on error code 3,
     * so both return through onActivityResult.
     */
    protected static final int REQUEST_DIRECT_LOGIN = 1234;
    private static final Log log = LogFactory.getLog(SimpleListFragment.class);
    /**
     * No-op callbacks used while detached, so _callbacks is never null.
     */
    private static LoginStatusChangedCallbacks sDummyCallbacks = new LoginStatusChangedCallbacks() {
        @Override
        public void onLoginStatusChanged() {
        }
    };
    private SimpleAccountAdapter _accountAdapter;
    /**
     * Holds the host activity from onAttach until onDetach, and the no-op instance the rest of the
     * time.
     */
    private LoginStatusChangedCallbacks _callbacks = sDummyCallbacks;
    private Button _directLoginBtn;
    private Handler _handler;
    /**
     * Id of the account last used for a login or removal. onFailure prefills the retry screen with
     * it.
     */
    private String _lastTryingDaumId;
    private Button _leftBtn;
    private ListView _list;
    private ResultReceiver _loginResultReceiver;
    private TextView _simpleLoginDesc;
    private TextView _titleView;
    /**
     * The removal confirm dialog. It is kept so a second one is not opened and so onDetach can
     * dismiss it.
     */
    private AlertDialog mAlertDialog;
    /**
     * When true, a successful login finishes the activity with RESULT_OK instead of notifying the
     * host.
     */
    boolean _finishAfterLogin = false;
    View.OnClickListener _directLoginBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent directLogin = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(directLogin, REQUEST_DIRECT_LOGIN);
        }
    };
    public View.OnClickListener mRemoveAccountItemClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position that updateView wrote on the button.
            int pos = (Integer) v.getTag();
            LoginAccount account = _accountAdapter.getItem(pos);
            showRemoveSimpleLoginAccountDialog(account);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it is bound to the main thread's looper and posts from
        // onLoadFinished run there.
        this._handler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof LoginStatusChangedCallbacks)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
        this._callbacks = (LoginStatusChangedCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Falling back to the no-op callbacks stops calls into a detached activity. An open dialog
        // is dismissed so it does not outlive its activity.
        this._callbacks = sDummyCallbacks;
        if (this.mAlertDialog != null && this.mAlertDialog.isShowing()) {
            this.mAlertDialog.dismiss();
        }
    }

    /**
     * Replaces the adapter contents with the loaded accounts. Nothing happens when no activity is
     * attached. A result with no accounts calls onLoginStatusChanged on the host.
     */
    public void buildUiFromResult(List<LoginAccount> result) {
        if (getActivity() != null) {
            this._accountAdapter.clear();
            for (LoginAccount account : result) {
                this._accountAdapter.add(account);
            }
            this._accountAdapter.notifyDataSetChanged();
            if (this._accountAdapter.getCount() == 0) {
                this._callbacks.onLoginStatusChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_simple_login, container, false);
        // The receiver, like the arguments, may be absent; deliverActionToResultReceiver skips
        // sending when it is null.
        this._loginResultReceiver = getArguments() == null ? null
                : getArguments().getParcelable(LoginFormFragment.RESULTRECEIVER);
        this._titleView = (TextView) rootView.findViewById(R.id.mf_mlex_custom_title_bar_title);
        this._leftBtn = (Button) rootView.findViewById(R.id.mf_mlex_custom_title_bar_left);
        this._leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(false);
            }
        });
        // Hidden at creation. Its listener would finish with RESULT_CANCELED if it were shown.
        this._leftBtn.setVisibility(View.GONE);
        this._titleView.setText(getString(R.string.mf_mlex_login));
        this._titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mf_mlex_img_login_ci), null, null, null);
        this._simpleLoginDesc = (TextView) rootView.findViewById(R.id.simplelogin_desc);
        this._simpleLoginDesc.setText(Html.fromHtml(getString(R.string.easy_login_desc)), TextView.BufferType.SPANNABLE);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as false.
            this._finishAfterLogin = args.getBoolean(SimpleLoginActivity.EXTRA_FINISH_AFTER_LOGIN);
        }
        log.debug("_finishAfterLogin = " + this._finishAfterLogin);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this._list = getListView();
        this._list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int pos, long id) {
                // A new helper is made for each tap. The cancel listener captures it, so
                // cancelling the indicator cancels this login only.
                final LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(SimpleListFragment.this);
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        loginHelper.cancelTask();
                    }
                };
                LoadingIndicator indicator = LoadingIndicator.getInstance();
                indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_message), true, cancelListener);
                LoginAccount account = _accountAdapter.getItem(pos);
                loginHelper.startLogin(account);
                // Remembered for the retry screen that error code 3 opens.
                _lastTryingDaumId = account.daumId;
            }
        });
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_direct_login, null);
        this._directLoginBtn = (Button) footer.findViewById(R.id.login_direct);
        this._directLoginBtn.setOnClickListener(this._directLoginBtnListener);
        // The footer is added before setAdapter, which older ListView versions require.
        this._list.addFooterView(footer);
        // Created here, before onActivityCreated starts the loader, so buildUiFromResult finds the
        // adapter set.
        this._accountAdapter = new SimpleAccountAdapter(getActivity(), R.layout.mf_mlex_login_item);
        this._list.setAdapter(this._accountAdapter);
    }

    @Override
    public void onResume() {
        // Restarting on every resume reloads the accounts each time the fragment comes back, for
        // example after the login screen closes.
        getLoaderManager().restartLoader(0, null, this);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is reported to the receiver as action 0.
        if (requestCode == REQUEST_DIRECT_LOGIN && resultCode == Activity.RESULT_OK) {
            // Same path as onSuccess with action 0: notify the receiver, then finish or notify the
            // host.
            deliverActionToResultReceiver(0);
            if (this._finishAfterLogin) {
                finishActivity(true);
            } else {
                this._callbacks.onLoginStatusChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader<List<LoginAccount>> onCreateLoader(int id, Bundle args) {
        return new AsyncLoader<List<LoginAccount>>(getActivity()) {
            @Override
            public List<LoginAccount> loadInBackground() {
                LoginAccountManager lam = LoginAccountManager.getInstance();
                return lam.getSimpleLoginAccounts();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<LoginAccount>> loader, final List<LoginAccount> result) {
        // The result is posted to the handler rather than applied in place, so the adapter change
        // runs in a later main-loop turn.
        this._handler.post(new Runnable() {
            @Override
            public void run() {
                buildUiFromResult(result);
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<List<LoginAccount>> loader) {
    }

    protected void showRemoveSimpleLoginAccountDialog(final LoginAccount account) {
        // While a dialog is on screen, another tap on remove opens nothing new.
        if (this.mAlertDialog == null || !this.mAlertDialog.isShowing()) {
            DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button starts removal. The negative button just closes the
                    // dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        doStartRemoveSimpleAccount(account);
                    }
                }
            };
            this.mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_remove_simple_login_account_title, R.string.mf_mlex_remove_simple_login_account_question, android.R.string.yes, android.R.string.no, callback);
        }
    }

    private void doStartRemoveSimpleAccount(LoginAccount account) {
        final LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(this);
        // Skipped when the fragment is no longer added, since getResources and the indicator need
        // a live activity.
        if (isAdded()) {
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginHelper.cancelTask();
                }
            };
            LoadingIndicator indicator = LoadingIndicator.getInstance();
            indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_remove_simpmle_login_account_progress), true, cancelListener);
            loginHelper.startRemoveSimpleAccount(account.daumId);
            this._lastTryingDaumId = account.daumId;
        }
    }

    @Override
    public Activity getLoginActivity() {
        return getActivity();
    }

    /**
     * true finishes with RESULT_OK and false with RESULT_CANCELED. Without an activity, nothing
     * happens.
     */
    private void finishActivity(boolean result) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    public void onSuccess(int action) {
        Activity activity = getActivity();
        // Callbacks arriving after the activity is gone or finishing are dropped, and the
        // indicator is left as it is.
        if (activity != null && !activity.isFinishing()) {
            LoadingIndicator indicator = LoadingIndicator.getInstance();
            indicator.stopLoadingIndicator(getActivity());
            deliverActionToResultReceiver(action);
            // Only action 0 can finish the activity. Other actions, and action 0 when finishing is
            // off, notify the host instead.
            if (this._finishAfterLogin && action == 0) {
                finishActivity(true);
            } else {
                this._callbacks.onLoginStatusChanged();
            }
        }
    }

    private void deliverActionToResultReceiver(int action) {
        try {
            if (this._loginResultReceiver != null) {
                // The action is mapped to a result code by LoginExListenerHelper and sent with no
                // extras. A RuntimeException from send is only logged.
                this._loginResultReceiver.send(LoginExListenerHelper.getCallbackId(action), null);
            }
        } catch (RuntimeException e) {
            log.debug("Can't deliver action to result receiver");
        }
    }

    @Override
    public void onFailure(int action, int errCode, String errMsg) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            LoadingIndicator indicator = LoadingIndicator.getInstance();
            indicator.stopLoadingIndicator(getActivity());
            // Error code 3 opens the login screen prefilled with the last tried id. It reuses
            // REQUEST_DIRECT_LOGIN, so a success there flows through onActivityResult.
            if (errCode == 3) {
                Intent addSimpleLogin = new Intent(getActivity(), LoginActivity.class);
                addSimpleLogin.putExtra(LoginFormFragment.EXTRA_LOGIN_ID, this._lastTryingDaumId);
                addSimpleLogin.putExtra(LoginFormFragment.EXTRA_REASON, getString(R.string.mf_mlex_incorrect_account_desc));
                addSimpleLogin.putExtra(LoginFormFragment.EXTRA_SIMPLE_LOGIN, true);
                addSimpleLogin.putExtra(LoginFormFragment.EXTRA_INCORRECT_ACCOUNT_RETRY, true);
                startActivityForResult(addSimpleLogin, REQUEST_DIRECT_LOGIN);
                return;
            }
            // Any other error code shows errMsg in a plain alert.
            AlertDialogUtils.showSimpleAlertDialog(getActivity(), errMsg);
        }
    }

    /**
     * Adapter for account rows. Each row shows the id and a remove button tagged with its row
     * position.
     */
    private class SimpleAccountAdapter extends ArrayAdapter<LoginAccount> {
        private LayoutInflater mInflater;
        private int mResource;

        public SimpleAccountAdapter(Context context, int rsc) {
            // Resource 0 is passed up because getView inflates mResource itself.
            super(context, 0);
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mResource = rsc;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row gets a ViewHolder stored in its tag, and a reused row
            // hands its holder back.
            if (convertView == null) {
                convertView = this.mInflater.inflate(this.mResource, parent, false);
                holder = new ViewHolder();
                holder._name = (TextView) convertView.findViewById(R.id.id);
                holder._remove = (ImageButton) convertView.findViewById(R.id.remove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            updateView(holder, position);
            return convertView;
        }

        class ViewHolder {
            TextView _name;
            ImageButton _remove;

            ViewHolder() {
            }
        }

        private void updateView(ViewHolder holder, int position) {
            LoginAccount account = getItem(position);
            holder._name.setText(account.daumId);
            // The position is rewritten on every bind, so a recycled button points at its current
            // row, not the row it was first made for.
            holder._remove.setTag(position);
            holder._remove.setOnClickListener(mRemoveAccountItemClickListner);
            // Not focusable, so the button does not take focus from the row and row taps still
            // reach the item click listener.
            holder._remove.setFocusable(false);
        }
    }
}
