/*
 * Shows a login form that collects an id and password, lets the user set the auto-login and
 * simple-login options, and passes the credentials to a LoginUiHelper from LoginExManager, which
 * reports back through onSuccess or onFailure. The fragment arguments, read in onCreateView,
 * choose the mode. An AccountAuthenticatorResponse among them turns on add-account mode and is
 * answered when login succeeds. Each onResume checks the simple-login checkbox again through
 * LoginUtil.isSimpleLoginAvailable and, when that returns 0, through a loader that looks for
 * old-format accounts; its result swaps the checkbox listener. A built-in keypad image can also
 * slide in and push the form down. The host activity must implement LoginStatusChangedCallbacks.
 */
package net.daum.mf.ex.login.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import net.daum.mf.ex.R;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginUiHelper;
import net.daum.mf.ex.login.LoginUiHelperListener;
import net.daum.mf.ex.login.LoginUtil;
import net.daum.mf.ex.login.impl.LoginAccount;
import net.daum.mf.ex.login.impl.LoginAccountManager;
import net.daum.mf.ex.login.impl.LoginAccountServiceClient;
import net.daum.mf.ex.login.impl.LoginExListenerHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Is the click handler for every button and label, the listener the LoginUiHelper reports results
 * to, and the callback target of the old-account loader.
 */
public class LoginFormFragment extends Fragment implements View.OnClickListener, LoginUiHelperListener, LoaderManager.LoaderCallbacks<List<LoginAccount>> {

    /** 디버그 출력 여부 */
    private static boolean DEBUG = false;

    /** 키보드 애니메이션 시간 */
    static private final int ANIMATION_DURATION_KEYBOARD = 400;
    /**
     * Keypad types passed to showVirtualKeyboard; KEYPAD_NONE only closes the keypad.
     */
    static private final int KEYPAD_NONE = 0;
    static private final int KEYPAD = 1;
    static private final int SPECIAL_KEYPAD = 2;
    /**
     * Id of the old-account loader. The loader is destroyed once it finishes, so a later
     * startOldAccountCheckLoader finds no loader and starts a fresh check.
     */
    static private final int LOADER_ID_CHECK_OLD_ACCOUNT = 1001;

    /**
     * Placeholder so that _callbacks is never null before onAttach or after onDetach; its method
     * does nothing.
     */
    private static LoginStatusChangedCallbacks sDummyCallbacks = new LoginStatusChangedCallbacks() {
        @Override
        public void onLoginStatusChanged() {

        }
    };

    /**
     * Argument keys read by loadConfigFromBundle; when a boolean key is missing the flag is false,
     * and when a string key is missing the field is null.
     */
    public static final String EXTRA_SIMPLE_LOGIN = "extra.is_simple_account";
    public static final String EXTRA_DIRECT_LOGIN = "extra.direct_login";
    public static final String EXTRA_CONVERT_TO_SIMPLE_ACCOUNT = "extra.convert_simple_account";
    /** 아이디/비밀번호가 틀려서 재시도하기 위해 계정 관리창 띄우는 경우 */
    public static final String EXTRA_INCORRECT_ACCOUNT_RETRY = "extra.incorrect_account_retry";
    /**
     * Reason text, shown either inline or in a dialog depending on the mode (see
     * setLoginReasonDesc).
     */
    public static final String EXTRA_REASON = "extra.reason";
    /**
     * An id to prefill; when present, the password field gets focus instead of the id field.
     */
    public static final String EXTRA_LOGIN_ID = "extra.login_id";

    /**
     * Pages opened in BrowserActivity from the join and find-account buttons.
     */
    public static final String FIND_ID_URL = "https://accounts.example/finduser/mb/findid.do";
    public static final String FIND_PASSWORD_URL = "https://accounts.example/finduser/mb/findpw.do";
    public static final String JOIN_URL = "https://accounts.example/joinuser/mb/mobileid.do";

    /**
     * Argument key for an optional ResultReceiver that is notified on success.
     */
    public static final String RESULTRECEIVER = "login.result.receiver";

    /**
     * Makes sure the auto-login notice is shown at most once per fragment instance; it is set
     * before the user answers, so declining does not bring the notice back.
     */
    private Boolean _autoLoginCheckShown = false;
    private LoginUiHelper _loginUiHelper = null;
    private Button _loginBtn;
    private EditText _loginIdEdit;
    private EditText _loginPasswordEdit;
    private CheckBox _simpleLoginCheck;
    private CheckBox _autoLoginCheck;

    /**
     * Convert mode: hides the option checkboxes, locks the id field, shows the reason inline and,
     * when old accounts exist, blocks login.
     */
    private boolean mConverToSimpleAccount;
    /**
     * May be null; it is only used in onSuccess.
     */
    private ResultReceiver mLoginResultReceiver;

    // alert dialog for login
    private AlertDialog mAlertDialog;

    private Log log = LogFactory.getLog(LoginFormFragment.class);

    /** Virtual Keypad 상태 (키패드 안열림:0, 일반키패드:1, 특수키패드:2) */
    private int virtualKeypadStatus = KEYPAD_NONE;
    /**
     * Id captured by startLogin; onSuccess reports it as the account name.
     */
    private String _daumId;
    private LoginStatusChangedCallbacks _callbacks = sDummyCallbacks;
    /**
     * True exactly when the arguments held an AccountAuthenticatorResponse when they were loaded.
     */
    private boolean _addSimpleAccountMode;
    private String _reason;
    /**
     * Set to null after onResult in onSuccess, so the authenticator request is answered only once.
     */
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
    private TextView _loginReasonDesc;
    /**
     * Created in onCreate and used to post the checkbox update from onLoadFinished.
     */
    private Handler mHandler;
    private String _loginId;
    /**
     * Stays null until onAttach; showInputMethod and hideInputMethod both check for this.
     */
    private InputMethodManager mInputMethodManager;
    /** 기존 페메계정의 보유상태 */
    private boolean mHasOldAccount = false;
    private View _titleBar;
    private TextView _titleTextView;
    /**
     * Retry mode: like convert mode it hides the options and locks the id field, but the reason is
     * shown in a dialog.
     */
    private boolean mIncorrectAccountRetry;
    /**
     * Only matters in retry mode without convert: there, doStartLogin uses it as the simple-login
     * flag instead of the checkbox.
     */
    private boolean mIsSimpleAccount;
    /**
     * Container of the auto-login and simple-login options; it is hidden in add, convert and retry
     * modes.
     */
    private ViewGroup _optionCheckBoxes;

    /**
     * Asks the user to start the package named by LoginAccountServiceClient.SERVICE_PACKAGE; only
     * the positive button is handled here.
     */
    private void showUpdateNeedDialog() {
        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login, R.string.mf_mlex_need_to_start_daumapp, android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(LoginAccountServiceClient.SERVICE_PACKAGE);
                    // The launched app opens in a new task, separate from this login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because it is created in onCreate on the main thread, runnables posted to it run on the
        // UI thread.
        mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 화면이 뜰 때 소프트키패드를 보이게 한다.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Gives the host window a fixed solid background color.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ebebeb")));
        // Attached Activity 가 LoginStatusChangedCallbacks 를 구현하고 있는지 확인
        if (!(activity instanceof LoginStatusChangedCallbacks)) {
            // Fails at attach time when the host cannot receive onLoginStatusChanged, instead of
            // failing later when the callback fires.
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
        _callbacks = (LoginStatusChangedCallbacks) activity;
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Late results after detach then reach the placeholder instead of the old activity.
        _callbacks = sDummyCallbacks;
        // _loginBtn is null if no view was ever created; hideInputMethod returns early on null.
        hideInputMethod(_loginBtn);
        // Closes any open dialog so it does not outlive the detached screen.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds the returned view.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login_form, container,
                false);
        Bundle args = getArguments();
        // Must run before the title, reason and option setup below, since they read the mode flags
        // it sets; it reads from the arguments, so the fragment needs them to be set.
        loadConfigFromBundle(args);

        // 타이틀바
        _titleBar = rootView.findViewById(R.id.mf_mlex_custom_title_bar);
        _titleTextView = (TextView) rootView.findViewById(R.id.mf_mlex_custom_title_bar_title);
        if (_addSimpleAccountMode) {
            _titleTextView.setText(getString(R.string.mf_mlex_add_simple_account_title));
        } else {
            _titleTextView.setText(getString(R.string.mf_mlex_login));
        }
        _titleTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mf_mlex_img_login_ci), null, null, null);
        // 로그인 사유
        _loginReasonDesc = (TextView) rootView.findViewById(R.id.mf_mlex_login_desc);
        // Uses _loginReasonDesc, which is assigned just above, and the mode flags from
        // loadConfigFromBundle.
        setLoginReasonDesc(_reason);

        _loginBtn = (Button) rootView.findViewById(R.id.mf_mlex_login_btn);
        // All clickable views in this form are sent to onClick, which dispatches on the view id.
        _loginBtn.setOnClickListener(this);
        // 회원가입 링크
        rootView.findViewById(R.id.mf_mlex_regi_btn).setOnClickListener(this);
        // 계정찾기
        rootView.findViewById(R.id.mf_mlex_find_id_btn).setOnClickListener(this);
        rootView.findViewById(R.id.mf_mlex_find_pw_btn).setOnClickListener(this);
        rootView.findViewById(R.id.mf_mlex_show_keyboard_button).setOnClickListener(this);
        rootView.findViewById(R.id.mf_mlex_show_special_keyboard_button).setOnClickListener(this);
        _autoLoginCheck = (CheckBox) rootView.findViewById(R.id.mf_mlex_autologin_check);
        // The click goes to a branch of onClick that does nothing; the real work on this box is
        // done by the checked-change listener.
        _autoLoginCheck.setOnClickListener(this);
        _autoLoginCheck.setOnCheckedChangeListener(_autoLoginCheckedChangeListener);
        _simpleLoginCheck = (CheckBox) rootView.findViewById(R.id.mf_mlex_simplelogin_check);
        // This listener may later be swapped by updateLoginCheckState or
        // updateSimpleLoginCheckboxStatus.
        _simpleLoginCheck.setOnCheckedChangeListener(_simpleLoginCheckedChangeListener);
        // Tapping a label toggles its checkbox, which fires the same checked-change listeners as
        // tapping the box itself.
        rootView.findViewById(R.id.mf_mlex_autologin_check_label).setOnClickListener(this);
        rootView.findViewById(R.id.mf_mlex_simplelogin_check_label).setOnClickListener(this);

        // 아이디 입력창
        _loginIdEdit = (EditText) rootView.findViewById(R.id.mf_mlex_login_id);
        ImageView removeIdButton = (ImageView) rootView.findViewById(R.id.mf_mlex_login_id_remove);
        removeIdButton.setOnClickListener(this);
        // Shows the clear button only while the field has text.
        _loginIdEdit.addTextChangedListener(new LoginTextWatcher(removeIdButton));
        // Clears the password when the id is changed between focus-in and focus-out.
        _loginIdEdit.setOnFocusChangeListener(_loginIdOnFocusChangeListener);

        // 암호 입력창
        _loginPasswordEdit = (EditText) rootView.findViewById(R.id.mf_mlex_login_password);
        ImageView removePasswordButton = (ImageView) rootView.findViewById(R.id.mf_mlex_login_password_remove);
        removePasswordButton.setOnClickListener(this);
        _loginPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 로그인 하기.
        _loginPasswordEdit.setOnEditorActionListener(_loginPasswordOnEditorActionListener);
        _loginPasswordEdit.addTextChangedListener(new LoginTextWatcher(removePasswordButton));

        // Passing this fragment makes it the target of getLoginActivity, onSuccess and onFailure.
        _loginUiHelper = LoginExManager.getInstance().newLoginUiHelper(this);
        _optionCheckBoxes = (ViewGroup) rootView.findViewById(R.id.optionCheckBoxes);

        // When an id is prefilled, the user types the password next, so that field gets focus and
        // the keyboard.
        if (!TextUtils.isEmpty(_loginId)) {
            _loginIdEdit.setText(_loginId);
            showInputMethod(_loginPasswordEdit);
            _loginPasswordEdit.setCursorVisible(true);
        } else {
            showInputMethod(_loginIdEdit);
            _loginIdEdit.setCursorVisible(true);
        }
        // 자동로그인 체크는 기본값이 true
        _autoLoginCheck.setChecked(true);

        // In add, convert and retry modes the options are hidden, so doStartLogin decides the
        // simple-login flag from the mode flags and not from the checkbox.
        if (_addSimpleAccountMode || mConverToSimpleAccount || mIncorrectAccountRetry) {
            _optionCheckBoxes.setVisibility(View.GONE);
            if (_addSimpleAccountMode) {
                _loginBtn.setText(R.string.add_simple_login);
            } else {
                _loginBtn.setText(R.string.mf_mlex_login);
            }
        }
        // In convert and retry modes the id is fixed, so both the field and its clear button are
        // disabled.
        if (mConverToSimpleAccount || mIncorrectAccountRetry) {
            _loginIdEdit.setEnabled(false);
            removeIdButton.setVisibility(View.GONE);
        }

        // The Next key moves focus to the password; any other action returns false so the default
        // handling still runs.
        _loginIdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    _loginPasswordEdit.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        return rootView;
    }

    /** 300ms 후에 edittext 에 포커스 줌 */
    private void showInputMethod(final View v) {
        // Runs on the view's queue after 300 ms and does nothing if the input method manager was
        // never set.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInputMethodManager != null) {
                    v.requestFocus();
                    mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 300);
    }

    private void hideInputMethod(View v) {
        if (mInputMethodManager == null || v == null) {
            return;
        }

        // Older than API 11 hides with flags 0; newer versions use HIDE_NOT_ALWAYS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); //강제 소프트 키보드 해제
        } else {
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loadConfigFromBundle(Bundle args) {
        // Must come first, because _addSimpleAccountMode is derived from the response it stores.
        handleAccountAuthenticatorResponse(args);
        mLoginResultReceiver = args.getParcelable(RESULTRECEIVER);
        _addSimpleAccountMode = mAccountAuthenticatorResponse != null;

        // Missing keys default to false; _reason and _loginId stay null when they are absent.
        mConverToSimpleAccount = args.getBoolean(EXTRA_CONVERT_TO_SIMPLE_ACCOUNT, false);
        mIncorrectAccountRetry = args.getBoolean(EXTRA_INCORRECT_ACCOUNT_RETRY, false);
        mIsSimpleAccount = args.getBoolean(EXTRA_SIMPLE_LOGIN, false);
        _reason = args.getString(EXTRA_REASON);
        _loginId = args.getString(EXTRA_LOGIN_ID);

        // These lines only print when DEBUG is true.
        debug("_addSimpleAccountMode = " + _addSimpleAccountMode);
        debug("_convertToSimpleAccount = " + mConverToSimpleAccount);
        debug("_incorrectAccountRetry = " + mIncorrectAccountRetry);
        debug("_isSimpleAccount = " + mIsSimpleAccount);
        debug("_loginId = " + _loginId);
        debug("_reason = " + _reason);
    }

    private void handleAccountAuthenticatorResponse(Bundle args) {
        // When AccountManager started this login, the response is passed under its standard key.
        mAccountAuthenticatorResponse = args.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (mAccountAuthenticatorResponse != null) {
            // 다음으로 인증절차를 계속 진행한다.
            LoginExManager.getInstance().initialize(getActivity().getApplicationContext(), "DaumApps");
            mAccountAuthenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public Loader<List<LoginAccount>> onCreateLoader(int id, Bundle bundle) {
        // Only the old-account loader is known; any other id gets null.
        switch (id) {
        case LOADER_ID_CHECK_OLD_ACCOUNT:
            // loadInBackground returns the old-format accounts from LoginAccountManager.
            return new AsyncLoader<List<LoginAccount>>(getActivity()) {
                @Override
                public List<LoginAccount> loadInBackground() {
                    LoginAccountManager lam = LoginAccountManager.getInstance();
                    return lam.getOldLoginAccounts();
                }

            };
        default:
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<List<LoginAccount>> listLoader, List<LoginAccount> loginAccounts) {
        // An empty list gives false. The checkbox update is posted through mHandler so it runs
        // after this callback returns. Destroying the loader lets the next resume run the check
        // again: for example, if old accounts are removed while the user is away, the next
        // onResume starts a new loader and passes false.
        final boolean hasOldAccount = loginAccounts.size() > 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateLoginCheckState(hasOldAccount);
            }
        });
        getLoaderManager().destroyLoader(LOADER_ID_CHECK_OLD_ACCOUNT);
    }

    @Override
    public void onLoaderReset(Loader<List<LoginAccount>> listLoader) {

    }

    /**
     * Puts the simple-login checkbox into a state that matches whether old-format accounts exist.
     */
    private void updateLoginCheckState(boolean hasOldAccount) {
        if (hasOldAccount) { // 기존의 구조체 데이터가 있음. 최신버전의 페메 설치권유.
            // Unchecking first lets the current listener see the change; then the start listener
            // is installed so that any later check opens the update dialog instead.
            _simpleLoginCheck.setChecked(false);
            _simpleLoginCheck.setOnCheckedChangeListener(_onClickDaumAppStartListener);
            // In convert and add modes login is blocked while old accounts exist, so the dialog is
            // shown right away.
            if (mConverToSimpleAccount || _addSimpleAccountMode) {
                showUpdateNeedDialog();
            }
            mHasOldAccount = true;
        } else {// 기존의 구조체 데이터가 없음.

            // 기존의 데이터가 있었다가 지워졌을때만 처리한다.
            if (mHasOldAccount) {
                _callbacks.onLoginStatusChanged();
            }

            // The normal listener is restored before checking the box, so checking it also forces
            // auto-login on.
            _simpleLoginCheck.setOnCheckedChangeListener(_simpleLoginCheckedChangeListener);
            _simpleLoginCheck.setChecked(true);
            mHasOldAccount = false;
        }
    }

    private void updateSimpleLoginCheckboxStatus() {
        // A return of 0 leads to the old-account loader; any other value makes the checkbox a
        // trigger for the install or update prompts.
        if (LoginUtil.isSimpleLoginAvailable(getActivity()) == 0) {
            _simpleLoginCheck.setChecked(false);
            startOldAccountCheckLoader();
        } else { // 최신버전의 페메를 설치해야함.
            _simpleLoginCheck.setChecked(false);
            _simpleLoginCheck.setOnCheckedChangeListener(_onClickDaumAppSuggestListener);
        }
    }

    /**
     * Keeps the rule that simple login needs auto-login: checking simple also checks auto.
     */
    CompoundButton.OnCheckedChangeListener _simpleLoginCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (_simpleLoginCheck.isChecked() && !_autoLoginCheck.isChecked()) {
                _autoLoginCheck.setChecked(true);
            }
        }
    };

    /**
     * The other half of the rule: unchecking auto also unchecks simple. For example, unchecking
     * auto while simple is on unchecks simple, whose listener then finds nothing to do.
     */
    CompoundButton.OnCheckedChangeListener _autoLoginCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!_autoLoginCheck.isChecked()) {
                _simpleLoginCheck.setChecked(false);
            }
        }
    };

    /**
     * Asks for availability again each time the box changes. Codes 1 and 2 offer install or update
     * through _onInstallOrUpdateListener, and 9 shows the system-time message. Any other code,
     * such as 0 after an install, runs updateSimpleLoginCheckboxStatus again so the loader can
     * decide.
     */
    CompoundButton.OnCheckedChangeListener _onClickDaumAppSuggestListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int reason = LoginUtil.isSimpleLoginAvailable(getActivity());
            switch (reason) {
            case 1:
                mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login, R.string.mf_mlex_need_to_install_continue, android.R.string.yes, android.R.string.no, _onInstallOrUpdateListener);
                break;
            case 2:
                mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login, R.string.mf_mlex_need_to_update_continue, android.R.string.yes, android.R.string.no, _onInstallOrUpdateListener);
                break;
            case 9:
                // 단말기 시간 이상. 에러 메시지 표출.
                mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.check_system_time);
                break;
            default:
                updateSimpleLoginCheckboxStatus();
                break;
            }
            buttonView.setChecked(false);// 토글되지 못하도록 한다.
        }
    };

    /**
     * Acts only when the box becomes checked: it shows the update dialog and unchecks the box
     * again.
     */
    CompoundButton.OnCheckedChangeListener _onClickDaumAppStartListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                showUpdateNeedDialog();
                buttonView.setChecked(false);// 토글되지 못하도록 한다.
            }
        }
    };

    /**
     * On the positive button it opens a market details URI with ACTION_VIEW in a new task.
     */
    DialogInterface.OnClickListener _onInstallOrUpdateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.daum"));
                marketLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(marketLaunch);
                dialog.dismiss();
            }
        }
    };

    /**
     * 이전 형식의 계정이 존재하는지 확인하는 Loader 를 실행한다.
     */
    private void startOldAccountCheckLoader() {
        // Only starts the loader when none exists; onLoadFinished destroys it, so repeated resumes
        // each start one check.
        Loader<List<LoginAccount>> loader = getLoaderManager().getLoader(LOADER_ID_CHECK_OLD_ACCOUNT);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_ID_CHECK_OLD_ACCOUNT, null, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment is shown again, for example after returning from an install
        // or update.
        updateSimpleLoginCheckboxStatus();
    }

    /**
     * Empty or null hides the text. Add and convert modes show the reason inline; other modes hide
     * the inline text and show the reason in a dialog.
     */
    private void setLoginReasonDesc(String reason) {
        if (!TextUtils.isEmpty(reason)) {
            if (_addSimpleAccountMode || mConverToSimpleAccount) {
                _loginReasonDesc.setText(reason);
                _loginReasonDesc.setVisibility(View.VISIBLE);
            } else {
                _loginReasonDesc.setVisibility(View.GONE);
                mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), reason);
            }
        } else {
            _loginReasonDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view.
        int id = v.getId();
        if (id == R.id.mf_mlex_login_btn) {
            startLogin();
        } else if (id == R.id.mf_mlex_regi_btn) {
            startBrowserActivity(JOIN_URL);
        } else if (id == R.id.mf_mlex_find_id_btn) {
            startBrowserActivity(FIND_ID_URL);
        } else if (id == R.id.mf_mlex_find_pw_btn) {
            startBrowserActivity(FIND_PASSWORD_URL);
        } else if (id == R.id.mf_mlex_autologin_check) {

        } else if (id == R.id.mf_mlex_show_keyboard_button) {
            showVirtualKeyboard(KEYPAD);
        } else if (id == R.id.mf_mlex_show_special_keyboard_button) {
            showVirtualKeyboard(SPECIAL_KEYPAD);
        } else if (id == R.id.mf_mlex_custom_title_bar_left) {

        } else if (id == R.id.mf_mlex_login_id_remove) {
            // Clears only when there is text, and the text watcher then hides the clear button.
            Editable text = _loginIdEdit.getText();
            if (text != null && !TextUtils.isEmpty(text.toString())) {
                _loginIdEdit.setText(null);
            }
        } else if (id == R.id.mf_mlex_login_password_remove) {
            Editable text = _loginPasswordEdit.getText();
            if (text != null && !TextUtils.isEmpty(text.toString())) {
                _loginPasswordEdit.setText(null);
            }
        } else if (id == R.id.mf_mlex_autologin_check_label) {
            // Toggling fires the checked-change listeners, so the rule that simple login needs
            // auto-login still applies.
            _autoLoginCheck.toggle();
        } else if (id == R.id.mf_mlex_simplelogin_check_label) {
            _simpleLoginCheck.toggle();
        }
    }

    /** OnFocus 이벤트 핸들러 - 아이디가 변경되면 비밀번호를 초기화한다. */
    private View.OnFocusChangeListener _loginIdOnFocusChangeListener = new View.OnFocusChangeListener() {
        // Id saved when the field gains focus and compared when it loses focus.
        private String previousId;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == _loginIdEdit) {
                String currentId = _loginIdEdit.getText().toString();
                if (hasFocus) {// 포커스 인
                    previousId = currentId;
                } else { // 포커스 아웃
                    // For example, focus in with "abc" and out with "abd" clears the password.
                    // When the saved id was empty, as on first entry, nothing is cleared.
                    if (!previousId.equals("") && !previousId.equals(currentId)) {
                        _loginPasswordEdit.setText("");
                    }
                }
            }
        }
    };

    private TextView.OnEditorActionListener _loginPasswordOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // The Done key on the password field starts login, the same as the login button.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                startLogin();
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Turns on the icon of the chosen button and turns off the other. If the keypad is visible,
     * pressing the same type closes it and pressing the other type only swaps the image; if it is
     * hidden, it sets the image and opens. virtualKeypadStatus always stores the type last asked
     * for, even after a close, but whether to open or close is decided by visibility. For example,
     * pressing KEYPAD while SPECIAL is shown swaps the image and sets the status to 1.
     */
    public void showVirtualKeyboard(int keypadType) {
        final View view = getView();
        final View keyboard = view.findViewById(R.id.mf_mlex_virtual_keyboard);
        final ImageView keypadImage = (ImageView) view.findViewById(R.id.mf_mlex_keypad_image);

        TextView showKeyBoardButton = (TextView) view.findViewById(R.id.mf_mlex_show_keyboard_button);
        TextView showSpecialKeyBoardButton = (TextView) view.findViewById(R.id.mf_mlex_show_special_keyboard_button);

        if (keypadType == KEYPAD) {
            showKeyBoardButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.mf_mlex_ico_arr_keypad_on), null);
            showSpecialKeyBoardButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.mf_mlex_ico_arr_keypad), null);
            if (keyboard.getVisibility() == View.VISIBLE) {
                if (virtualKeypadStatus == keypadType) {
                    _closeVirtualKeypad();
                } else {
                    keypadImage.setImageResource(R.drawable.mf_mlex_btn_keypad_spel);
                }
            } else {
                keypadImage.setImageResource(R.drawable.mf_mlex_btn_keypad_spel);
                _openVirtualKeypad();
            }
        } else if (keypadType == SPECIAL_KEYPAD) {
            showKeyBoardButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.mf_mlex_ico_arr_keypad), null);
            showSpecialKeyBoardButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.mf_mlex_ico_arr_keypad_on), null);
            if (keyboard.getVisibility() == View.VISIBLE) {
                if (virtualKeypadStatus == keypadType) {
                    _closeVirtualKeypad();
                } else {
                    keypadImage.setImageResource(R.drawable.mf_mlex_img_keypad_special);
                }
            } else {
                keypadImage.setImageResource(R.drawable.mf_mlex_img_keypad_special);
                _openVirtualKeypad();
            }
        } else if (keypadType == KEYPAD_NONE) {
            _closeVirtualKeypad();
        }

        virtualKeypadStatus = keypadType;

    }

    /**
     * Slides the keypad out and sets both button icons back to off.
     */
    private void _closeVirtualKeypad() {
        final View main = getView();
        final View keyboard = main.findViewById(R.id.mf_mlex_virtual_keyboard);
        final View layout = main.findViewById(R.id.mf_mlex_login_layout);

        startCloseAnimation(keyboard, layout);

        TextView showKeyBoardButton = (TextView) main.findViewById(R.id.mf_mlex_show_keyboard_button);
        TextView showSpecialKeyBoardButton = (TextView) main.findViewById(R.id.mf_mlex_show_special_keyboard_button);

        showKeyBoardButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.mf_mlex_ico_arr_keypad), null);
        showSpecialKeyBoardButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.mf_mlex_ico_arr_keypad), null);

    }

    /**
     * The layout already has topMargin 0, but it is drawn shifted down by (keyboardHeight -
     * titleBarHeight) and slides back. For example, with 500 and 100 it starts 400 px lower, where
     * the open state left it.
     */
    private void startCloseAnimation(final View keyboard, final View layout) {
        int titleBarHeight = _titleBar.getHeight();
        final int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.virtual_keyboard_height);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, keyboardHeight - titleBarHeight, 0);
        translateAnimation.setDuration(ANIMATION_DURATION_KEYBOARD);

        layout.setAnimation(translateAnimation);
        // The slide-up animation is set before the view is hidden by GONE.
        keyboard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.mf_mlex_slide_up));
        keyboard.setVisibility(View.GONE);
        LinearLayout.LayoutParams bottom = (LinearLayout.LayoutParams) layout.getLayoutParams();
        bottom.topMargin = 0;
        layout.requestLayout();
    }

    /**
     * Sets the animations first, then makes the keypad visible.
     */
    private void _openVirtualKeypad() {
        final View view = getView();
        final View keyboard = view.findViewById(R.id.mf_mlex_virtual_keyboard);
        final View layout = view.findViewById(R.id.mf_mlex_login_layout);

        startOpenAnimation(keyboard, layout);

        keyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the form down by keyboardHeight - titleBarHeight. A TranslateAnimation does not move
     * the view's layout, so when it ends the same amount is set as topMargin, which keeps the form
     * in place.
     */
    private void startOpenAnimation(final View keyboard, final View layout) {
        final int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.virtual_keyboard_height);
        final int titleBarHeight = _titleBar.getHeight();
        TranslateAnimation translateAninnation = new TranslateAnimation(0, 0, 0, keyboardHeight - titleBarHeight);
        translateAninnation.setDuration(ANIMATION_DURATION_KEYBOARD);
        translateAninnation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Created inside an animation callback on the UI thread; the margin change runs 10
                // ms after the animation ends.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams bottom = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        bottom.topMargin = keyboardHeight - titleBarHeight;
                        layout.requestLayout();
                    }
                }, 10);
            }

        });
        keyboard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.mf_mlex_slide_down));
        layout.setAnimation(translateAninnation);
    }

    /**
     * 입력된 아이디와 비밀번호를 가지고 로그인을 시작한다.
     * <p>
     * 아이디와 비밀번호가 빈값일 경우 사용자 알림문구 출력하고, 로그인을 진행하지 않는다.
     */
    private void startLogin() {
        // Stored in a field so that onSuccess can report it as the account name.
        _daumId = _loginIdEdit.getText().toString();
        final String password = _loginPasswordEdit.getText().toString();
        final boolean isAutoLogin = _autoLoginCheck.isChecked();
        // getTrimmedLength treats an entry of only whitespace, such as "  ", as empty.
        if (TextUtils.getTrimmedLength(_daumId) <= 0 || TextUtils.getTrimmedLength(password) <= 0) {
            mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_account_edit_text_empty_notification);
        } else if (mHasOldAccount && (mConverToSimpleAccount || _addSimpleAccountMode)) {// show dialog

            showUpdateNeedDialog();
        } else {
            Activity activity = getActivity();
            // A result after the activity has gone would have nothing to show on.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // 자동로그인 안내는 한번만 띄운다.
            if (!_autoLoginCheckShown && _autoLoginCheck.isChecked() && !_addSimpleAccountMode && !mConverToSimpleAccount && !mIncorrectAccountRetry) {
                _autoLoginCheckShown = true;
                mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_title_info, R.string.mf_mlex_auto_login_alert, android.R.string.yes, android.R.string.no,
                /* 버튼 클릭 이벤트 처리 */
                new DialogInterface.OnClickListener() {
                    /* 긍정 버튼 클릭 시 */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Uses the password and auto-login values captured when the login
                            // started, not the current field values.
                            doStartLogin(password, isAutoLogin);
                        }
                    }
                });
            } else {
                doStartLogin(password, isAutoLogin);
            }
        }
    }

    private void doStartLogin(String password, boolean isAutoLogin) {
        // Cancelling the loading indicator also cancels the running login task.
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                _loginUiHelper.cancelTask();
            }
        };
        // Add mode calls its own helper method, which takes no auto-login or simple-login flags.
        if (_addSimpleAccountMode) {
            LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
            loadingIndicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_message), true, cancelListener);
            _loginUiHelper.startAddSimpleLoginAccount(_daumId, password);
        } else {
            LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
            loadingIndicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_message), true, cancelListener);
            // In convert mode this is true; in retry mode it is mIsSimpleAccount; in normal mode
            // the checkbox replaces it below.
            boolean isSimpleLogin = _addSimpleAccountMode || mIsSimpleAccount || mConverToSimpleAccount;
            if (!_addSimpleAccountMode && !mConverToSimpleAccount && !mIncorrectAccountRetry) {
                isSimpleLogin = _simpleLoginCheck.isChecked();
            }
            // A non-zero availability code turns simple login off. For example, a checked box with
            // a return of 2 logs in with isSimpleLogin false.
            if (isSimpleLogin) {
                if (LoginUtil.isSimpleLoginAvailable(getActivity()) != 0) {
                    isSimpleLogin = false;
                }
            }
            log.debug("startLogin with isAutoLogin = " + isAutoLogin + " isSimpleLogin = " + isSimpleLogin);
            _loginUiHelper.startLogin(_daumId, password, isAutoLogin, isSimpleLogin);
        }
    }

    private void startBrowserActivity(String url) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        // The page to open is passed under the extra key "URL".
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * 로그인시작시 자신을 호출한 액티비티를 반환한다.
     *
     * @return Activity 로그인을 호출한 Activity를 반환한다.
     */
    @Override
    public Activity getLoginActivity() {
        // Returns null once the fragment is detached.
        return getActivity();
    }

    /**
     * 액티비티를 종료한다.
     *
     * @param isOk : 로그인 성공실패 여부
     */
    private void finishActivity(boolean isOk) {
        final Activity activity = getActivity();
        if (activity != null) {
            // The host activity always closes after a result is set here; isOk only picks the
            // result code.
            activity.setResult(isOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        }

    }

    /**
     * 로그인에 성공한때 호출되는 콜백 메소드
     *
     * @param actionType : 로그인 액션 타입
     */
    @Override
    public void onSuccess(int actionType) {
        // Does nothing once the activity is gone or finishing.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
        loadingIndicator.stopLoadingIndicator(getActivity());
        if (mLoginResultReceiver != null) {
            Bundle b = new Bundle();
            // The optional receiver gets CALLBACK_LOGIN_SUCCESS with an empty bundle on success.
            mLoginResultReceiver.send(LoginExListenerHelper.CALLBACK_LOGIN_SUCCESS, b);
        }

        Intent data = new Intent();
        // The authenticator gets the account name captured in _daumId and the account type from
        // LoginAccountManager, and the field is cleared after onResult.
        if (mAccountAuthenticatorResponse != null) {
            data.putExtra(AccountManager.KEY_ACCOUNT_NAME, _daumId);
            data.putExtra(AccountManager.KEY_ACCOUNT_TYPE, LoginAccountManager.ACCOUNT_TYPE);
            if (mAccountAuthenticatorResponse != null) {
                mAccountAuthenticatorResponse.onResult(data.getExtras());
                mAccountAuthenticatorResponse = null;
            }
        } else {
            data.putExtra("URL", "");
        }
        // Closes the host activity with RESULT_OK after every success this method handles.
        finishActivity(true);
    }

    /**
     * 로그인에 실패하였을때 호출되는 함수
     *
     * @param actionType : 로그인 액션 타입
     * @param errCode : 실패코드
     * @param errMsg : 실패메시지
     */
    @Override
    public void onFailure(int actionType, int errCode, String errMsg) {
        // The indicator is stopped and the error message is shown, and the form stays open so the
        // user can try again.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
        loadingIndicator.stopLoadingIndicator(getActivity());
        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), errMsg);
    }

    /** 입력창에 변화가 있을때 삭제 버튼의 표시 여부를 처리 */
    static class LoginTextWatcher implements TextWatcher {
        /**
         * A weak reference, so this watcher does not keep the clear button reachable.
         */
        WeakReference<ImageView> removeButtonRef;

        public LoginTextWatcher(ImageView removeButton) {
            this.removeButtonRef = new WeakReference<ImageView>(removeButton);
        }

        @Override
        public void afterTextChanged(Editable s) {
            ImageView removeButton = removeButtonRef.get();
            // Null or empty text hides the clear button, and anything else shows it; a cleared
            // reference is skipped.
            if (s == null || TextUtils.isEmpty(s.toString())) {
                if (removeButton != null) {
                    removeButton.setVisibility(View.GONE);
                }
            } else {
                if (removeButton != null) {
                    removeButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * No-op implementation of {@link Animation.AnimationListener}.
     */
    class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * Every callback does nothing; startOpenAnimation overrides only onAnimationEnd.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Writes to the Android log under the tag "SimpleLogin", and only while DEBUG is true.
     */
    private void debug(String message) {
        if (DEBUG) {
            android.util.Log.d("SimpleLogin", message);
        }
    }
}
