/*
 * Lists the old login accounts, loaded in the background from
 * `LoginAccountManager.getOldLoginAccounts`, as a multi-choice list with every row checked at
 * first, and migrates the checked accounts. The migrate button, or "continue" in the offline
 * dialog, passes the checked `daumId`s to `LoginUiHelperImpl.startMigratoin`. This fragment is
 * that helper's listener, and `onSuccess` or `onFailure` stops the loading indicator and finishes
 * the activity. The row click listener keeps at least one account checked, and the button is
 * enabled only while some row is checked. The instance is retained, so the adapter and loader
 * outlive view recreation.
 */
package net.daum.mf.ex.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.ex.R;
import net.daum.mf.ex.login.LoginUiHelperListener;
import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginUiHelperImpl;
import net.daum.mf.ex.login.impl.Utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleLoginMigrationFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<LoginAccount>>,
        LoginUiHelperListener {
    private static final int LOADER_ID = 5511;
    /**
     * Bundle key under which `onSaveInstanceState` writes the `daumId`s of the checked rows.
     */
    private static final String STATE_CHECKED_IDS = "state.checked_ids";
    private ListView _list;
    /**
     * Created in `onCreate`, so its posts run on the main thread's queue.
     */
    private Handler _handler;
    private SimpleAccountAdapter _accountAdapter;
    private Button _migrationBtn;
    private Log log = LogFactory.getLog(SimpleLoginMigrationFragment.class);
    /**
     * Recorded by `startMigration`; when true the activity finishes with `RESULT_CANCELED` instead
     * of `RESULT_OK`.
     */
    private boolean _ignoreAll;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept across activity recreation, so `_accountAdapter` and `_handler` survive while the
        // views are rebuilt.
        setRetainInstance(true);

        LoaderManager lm = getLoaderManager();
        Loader<Object> loader = lm.getLoader(LOADER_ID);
        // Reuses a running or finished loader instead of loading the accounts again.
        if (loader == null) {
            lm.initLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_simple_login_migration,
                container, false);
        _list = (ListView) rootView.findViewById(
                R.id.list);
        // Checking is done by `_rowClickListener` on each row view, not by this listener.
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });

        // Created only once because the instance is retained; the rebuilt list reattaches the same
        // filled adapter.
        if (_accountAdapter == null) {
            _accountAdapter = new SimpleAccountAdapter(getActivity(),
                    R.layout.mf_mlex_legacy_login_item);
        }

        // Multiple choice makes `getCheckedItemPositions` track each checked row.
        _list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        _list.setAdapter(_accountAdapter);

        _migrationBtn = (Button) rootView.findViewById(R.id.migration_btn);
        _migrationBtn.setOnClickListener(mMigrationBtnListener);

        // Offered on every view creation while offline.
        showNetworkErrorDialog();

        return rootView;
    }

    /**
     * Returns true and shows the dialog when offline, false when connected; "continue" starts
     * migrating the checked accounts without a progress indicator.
     */
    private boolean showNetworkErrorDialog() {
        boolean hasError = false;
        if (!Utils.isNetworkConnected(getActivity())) {
            hasError = true;
            AlertDialogUtils.showSimpleAlertDialog(getActivity(),
                    R.string.mf_mlex_no_network_title,
                    R.string.mf_mlex_no_network_question,
                    R.string.mf_mlex_continue, android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                startMigration(false, false);
                            }
                        }
                    }
            );
        }
        return hasError;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList(STATE_CHECKED_IDS, getCheckedAccounts());
    }

    View.OnClickListener mMigrationBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialogOrStartMigratoin();
        }
    };

    /**
     * Offline, only the network dialog appears. Otherwise, with 3 accounts and 2 checked, a
     * confirmation is asked first; with all 3 checked, migration starts at once.
     */
    private void showDialogOrStartMigratoin() {
        if (!showNetworkErrorDialog()) {
            int checkedItemCount = getCheckedItemCount();
            log.debug("checkedItemCount = " + checkedItemCount);
            if (checkedItemCount < _accountAdapter.getCount()) {
                AlertDialogUtils.showSimpleAlertDialog(
                        getActivity(),
                        R.string.mf_mlex_simple_login,
                        R.string.migration_question_not_all_item_selected,
                        android.R.string.yes,
                        android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    startMigration(false, true);
                                }
                            }
                        }
                );
            } else {
                startMigration(false, true);
            }
        }
    }

    /**
     * Builds the list of checked `daumId`s, or an empty list when `ignoreAll` is true, and picks
     * the indicator text from `ignoreAll`. The outcome comes back through `onSuccess` or
     * `onFailure`.
     */
    private void startMigration(boolean ignoreAll, boolean withProgressDialog) {
        SparseBooleanArray items = _list.getCheckedItemPositions();
        ArrayList<String> daumIds = new ArrayList<String>();
        if (!ignoreAll) {
            for (int i = 0; i < _accountAdapter.getCount(); i++) {
                // Positions never checked read as false.
                if (items.get(i)) {
                    LoginAccount acc = _accountAdapter.getItem(i);
                    daumIds.add(acc.daumId);
                }
            }
        }
        _ignoreAll = ignoreAll;
        if (withProgressDialog) {
            if (!ignoreAll) {
                LoadingIndicator indicator = LoadingIndicator.getInstance();
                indicator.startLoadingIndicator(
                        getActivity(),
                        null,
                        getResources().getString(
                                R.string.migration_progress),
                        false, null
                );
            } else {
                LoadingIndicator indicator = LoadingIndicator.getInstance();
                indicator.startLoadingIndicator(
                        getActivity(),
                        null,
                        getResources().getString(
                                R.string.mf_mlex_logout_message),
                        false, null
                );
            }
        }

        LoginUiHelperImpl loginHelper = new LoginUiHelperImpl(this);
        loginHelper.startMigratoin(daumIds);
    }

    @Override
    public Loader<List<LoginAccount>> onCreateLoader(int id, Bundle data) {
        return new AsyncLoader<List<LoginAccount>>(getActivity()) {
            @Override
            public List<LoginAccount> loadInBackground() {
                LoginAccountManager lam = LoginAccountManager.getInstance();
                return lam.getOldLoginAccounts();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<LoginAccount>> loader, final List<LoginAccount> accounts) {
        // Defers the rebuild to a later main-thread message instead of doing it inside the loader
        // callback.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                buildUiFromResult(accounts);
            }
        });
    }

    /**
     * Does nothing once detached, otherwise refills the adapter, checks every row and refreshes
     * the button.
     */
    private void buildUiFromResult(List<LoginAccount> accounts) {
        if (getActivity() == null) {
            return;
        }

        log.debug("buildUiFromResult");
        _accountAdapter.clear();
        for (LoginAccount account : accounts) {
            _accountAdapter.add(account);
        }
        _accountAdapter.notifyDataSetChanged();

        // Every account starts checked, so migrating without changes includes all of them.
        for (int i = 0; i < accounts.size(); i++) {
            _list.setItemChecked(i
                    , true);
        }
        _accountAdapter.notifyDataSetChanged();
        updateMigrationBtnState();
    }

    @Override
    public void onLoaderReset(Loader<List<LoginAccount>> loader) {
    }

    /**
     * Counts only positions inside the adapter's range, so stale checks beyond the current list
     * are ignored.
     */
    private int getCheckedItemCount() {
        SparseBooleanArray items = _list.getCheckedItemPositions();
        int checkedItemCount = 0;
        for (int i = 0; i < _accountAdapter.getCount(); i++) {
            if (items.get(i)) {
                checkedItemCount++;
            }
        }
        return checkedItemCount;
    }

    private ArrayList<String> getCheckedAccounts() {
        ArrayList<String> accounts = new ArrayList<String>();
        SparseBooleanArray items = _list.getCheckedItemPositions();
        for (int i = 0; i < _accountAdapter.getCount(); i++) {
            if (items.get(i)) {
                LoginAccount account = (LoginAccount) _list.getItemAtPosition(i);
                accounts.add(account.daumId);
            }
        }
        return accounts;
    }

    private void updateMigrationBtnState() {
        int checkedItemCount = getCheckedItemCount();
        log.debug("checkedItemCount  = " + checkedItemCount);
        // Disabled at zero checked rows; the row listener normally prevents reaching zero.
        if (checkedItemCount == 0) {
            _migrationBtn.setEnabled(false);

        } else {
            _migrationBtn.setEnabled(true);

        }
    }

    @Override
    public Activity getLoginActivity() {
        return getActivity();
    }

    /**
     * A true value gives `RESULT_OK`, and the activity is finished either way.
     */
    private void finishActivity(boolean success) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Ignored once the activity is gone or finishing; otherwise stops the indicator and finishes.
     */
    @Override
    public void onSuccess(int action) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingIndicator indicator = LoadingIndicator.getInstance();
        indicator.stopLoadingIndicator(getActivity());
        finishActivity(!_ignoreAll);
    }

    /**
     * Ends the same way as success: the result code depends only on `_ignoreAll`, not on the
     * error.
     */
    @Override
    public void onFailure(int action, int errCode, String errMsg) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingIndicator indicator = LoadingIndicator.getInstance();
        indicator.stopLoadingIndicator(getActivity());

        finishActivity(!_ignoreAll);
    }

    /**
     * The item layout's root must be a `CheckedTextView`, since `getView` casts it. Resource 0
     * goes to the superclass because `getView` inflates `mResource` itself.
     */
    private class SimpleAccountAdapter extends ArrayAdapter<LoginAccount> {

        private LayoutInflater mInflater;
        private int mResource;

        public SimpleAccountAdapter(Context context, int resId) {
            super(context, 0);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mResource = resId;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // New views get a holder in their tag, and recycled views reuse it.
            if (convertView == null) {
                view = mInflater.inflate(mResource, parent, false);
                holder = new ViewHolder();
                holder._name = (CheckedTextView) view;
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
            // Stores the row position for `_rowClickListener`, because it is shared by all rows.
            holder._name.setTag(R.id.tag1, position);
            holder._name.setOnClickListener(_rowClickListener);
        }

        /**
         * Clicking a checked row when it is the only one checked shows an alert instead of
         * unchecking it; with 2 checked, the click unchecks it. Otherwise it flips the row at the
         * stored position and refreshes the button.
         */
        private View.OnClickListener _rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView check = (CheckedTextView) v;
                if (check.isChecked() && getCheckedItemCount() <= 1) {
                    AlertDialogUtils.showSimpleAlertDialog(
                            getActivity(),
                            getActivity().getString(
                                    R.string.mf_mlex_migration_at_least_one_account)
                    );
                } else {
                    Integer position = (Integer) v.getTag(R.id.tag1);
                    _list.setItemChecked(position, !check.isChecked());
                    updateMigrationBtnState();
                }
            }
        };

        class ViewHolder {
            CheckedTextView _name;
        }
    }
}
