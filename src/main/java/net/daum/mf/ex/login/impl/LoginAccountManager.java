package net.daum.mf.ex.login.impl;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.ex.login.LoginUtil;
import net.daum.mf.ex.login.util.SharedPreferenceUtil;
import net.daum.mf.ex.login.util.Throttle;

/**
 * Manages login accounts and the connection to the login account service.
 */
public final class LoginAccountManager implements LoginAccountServiceClient.Callbacks {

	private LoginAccountServiceClient _loginServiceClient;

	private static final String PREFERENCES_LOGIN = "net.daum.mf.ex.login";
	private static final String KEY_LOGIN_LAST_LOGIN_TYPE = "net.daum.mf.ex.login.lastLoginType";
	private static final String KEY_LOGIN_LAST_LOGIN_DAUM_ID = "net.daum.mf.ex.login.lastLoginDaumId";
	protected static final int SERVICE_STARTUP_MAX_TRY = 5;
	/** How long waitConnected waits for the service to connect. */
	private static final long SERVICE_CONNECT_TIMEOUT = 5000L;

	public final static String ACCOUNT_TYPE = "net.daum.android.account";

	private AccountRelatedBroadcastReceiver _authPackageChangeReceiver;

	private Context _context;

	private boolean _waitingToBind = false;
	private boolean _connected = false;
	private final Object _waitServiceLock = new Object();

	private Handler _serviceHandler;
	private Throttle _throttlePackageRemoval;
	private Throttle _throttleServiceReconnect;

	
	private boolean _initialized = false;

	/** simple singleton **/
	static LoginAccountManager sInstance;
	
	public static final ArrayList<LoginAccount> EMPTY_ACCOUNTS = new ArrayList<LoginAccount>();

	private boolean DEBUG = false;

	private LoginAccountManager() {

	}

	public synchronized static LoginAccountManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginAccountManager();
		}
		return sInstance;
	}

	public boolean isWaitingService() {
		synchronized (this) {
			return _waitingToBind;
		}
	}

	public void debug(String msg) {
		if (DEBUG) {
			Log.d("SimpleLogin", msg);
		}
	}

	/**
	 * Registers the package/account receiver and binds to the login account service.
	 * The context must be the application context.
	 * 
	 * @param context
	 */
	public void initialize(Context context) {
		// Only the first call has any effect; later calls are ignored until uninitialize resets
		// the flag.
		if (!_initialized) {
			if (context == null) {
				throw new IllegalArgumentException("context should not be null");
			}
			if (!(context instanceof Application)) {
				throw new IllegalArgumentException(
						"context must be application context = " + context);
			}
			this._context = context;

			_authPackageChangeReceiver = new AccountRelatedBroadcastReceiver();

			IntentFilter intents = new IntentFilter();
			intents.addAction(Intent.ACTION_PACKAGE_ADDED);
			intents.addAction(Intent.ACTION_PACKAGE_CHANGED);
			intents.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intents.addAction(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);

			context.registerReceiver(_authPackageChangeReceiver, intents);
			// Package events carry package: data, which only a filter with that scheme matches; the
			// copy with the scheme takes them, the first filter keeps LOGIN_ACCOUNTS_CHANGED.
			IntentFilter packageIntents = new IntentFilter(intents);
			packageIntents.addDataScheme("package");
			context.registerReceiver(_authPackageChangeReceiver, packageIntents);

			if (_loginServiceClient == null) {
				_loginServiceClient = new LoginAccountServiceClient(_context,
						this);
			}
			// True means a bind is pending, so waitConnected and the retry thread do not start
			// another one.
			_waitingToBind = _loginServiceClient.bindToLoginAccountService();

			loadLastLoginInfo();
			// The handler uses the calling thread's looper, so initialize must run on a thread
			// that has one; both throttles post their tasks there.
			_serviceHandler = new Handler(Looper.myLooper());
			_throttlePackageRemoval = new Throttle(_serviceHandler,
					mCleanLastLoginInfoTask, 5000L);
			_throttleServiceReconnect = new Throttle(_serviceHandler,
					mServiceReconnectTask);
			_initialized = true;
		}
	}

	/**
	 * Unbinds from the service and unregisters the receiver.
	 */
	public void uninitialize() {
		// The client is kept, so a later initialize reuses it instead of creating a new one.
		_loginServiceClient.unbindService();
		_initialized = false;
		if (_authPackageChangeReceiver != null) {
			_context.unregisterReceiver(_authPackageChangeReceiver);
			_authPackageChangeReceiver = null;
		}
	}

	/**
	 * Reads the last login info stored in the shared preferences.
	 * @return
	 */
	private synchronized LoginAccount loadLastLoginInfo() {

		// Returns null when there is no context yet or no stored id.
		LoginAccount accountInfo = null;

		if (_context != null) {
			SharedPreferences sp = SharedPreferenceUtil.getSharedPref(_context, PREFERENCES_LOGIN);
			final int accountType = sp.getInt(KEY_LOGIN_LAST_LOGIN_TYPE, 0);
			final String lastLoginDaumId = sp.getString(KEY_LOGIN_LAST_LOGIN_DAUM_ID, "");

			debug("loadLastLoginInfo lastLoginDaumId = " + lastLoginDaumId);

			if (!TextUtils.isEmpty(lastLoginDaumId)) {
				accountInfo = new LoginAccount();
				accountInfo.daumId = lastLoginDaumId;
				accountInfo.accountType = accountType;
			}
		}

		return accountInfo;
	}

	/**
	 * Returns the most recently logged in account.
	 * @return
	 */
	public LoginAccount getLastLoginAccount() {
		return loadLastLoginInfo();
	}

	/**
	 * Removes the stored token of the last login account and resets its type.
	 */
	public void clearLastLoginInfo() {
		debug("clearLastLoginInfo");
		// Only the type is reset to 0 and the id is written back, so getLastLoginAccount still
		// returns this account afterwards.
		LoginAccount loginInfo = loadLastLoginInfo();

		if (loginInfo != null) {
			if (!loginInfo.isSimpleAccount()) {
				LoginKeychainManager loginKeychainManager = new LoginKeychainManager(_context, loginInfo.daumId);
				loginKeychainManager.removeToken();
			}
			debug("clearLastLoginInfo 1");

			SharedPreferences sp = SharedPreferenceUtil.getSharedPref(_context, PREFERENCES_LOGIN);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(KEY_LOGIN_LAST_LOGIN_TYPE, 0);
			editor.putString(KEY_LOGIN_LAST_LOGIN_DAUM_ID, loginInfo.daumId);

			editor.commit();

			LoginCookieUtils.removeAuthCookie();
		}
	}

	/**
	 * Stores the login account info and, for non-simple accounts, its token.
	 * 
	 * @param loginAccount
	 * @param token
	 */
	public boolean setLastLoginAccount(LoginAccount loginAccount, String token) {

		SharedPreferences sp = SharedPreferenceUtil.getSharedPref(_context, PREFERENCES_LOGIN);
		SharedPreferences.Editor editor = sp.edit();
		// For non-simple accounts the token goes to the keychain before the preferences are
		// committed. The result is always true.
		editor.putInt(KEY_LOGIN_LAST_LOGIN_TYPE, loginAccount.accountType);
		editor.putString(KEY_LOGIN_LAST_LOGIN_DAUM_ID, loginAccount.daumId);

		if (!loginAccount.isSimpleAccount()) {
			LoginKeychainManager loginKeychainManager = new LoginKeychainManager(_context, loginAccount.daumId);
			loginKeychainManager.setToken(token);
		}

		editor.commit();

		return true;
	}

	/**
	 * Returns the token of the account: from the keychain for types 0 and 1,
	 * from the login account service for simple accounts (type 2).
	 * @param loginAccount
	 * @return
	 */
	public String getTokenFromAccount(LoginAccount loginAccount) {
		// A null account gives "", while an account type other than 0, 1 or 2 gives null. Type 2
		// may block in waitConnected.
		String token = null;
		if (loginAccount == null) {
			token = "";
		} else if (loginAccount.accountType == 0 
				|| loginAccount.accountType == 1) {
			LoginKeychainManager loginKeychainManager = new LoginKeychainManager(_context, loginAccount.daumId);
			token = loginKeychainManager.getToken();
		} else if (loginAccount.accountType == 2) {
			token = getTokenFromSimpleAccount(loginAccount);
		}
		return token;
	}

	public boolean isTokenValid(LoginAccount account) {
		return !TextUtils.isEmpty(getTokenFromAccount(account));
	}

	private String getTokenFromSimpleAccount(LoginAccount loginAccount) {
		return waitConnected() ? _loginServiceClient.getToken(loginAccount.daumId)
				: null;
	}




	public String getPasswordFromAccount(LoginAccount loginAccount) {
		String password = null;
		if (loginAccount.accountType == 0 
				|| loginAccount.accountType == 1) {
			LoginKeychainManager loginKeychainManager = new LoginKeychainManager(_context, loginAccount.daumId);
			password = loginKeychainManager.getPassword();
		} else if(loginAccount.accountType == 2) {
			password = getSimpleAccountPassword(loginAccount);
		}
		return password;
	}

	/**
	 * Re-stores the account with its current token, switching its type to
	 * 1 when auto login is enabled and to 0 otherwise.
	 * 
	 * @param loginAccount
	 * @param autoLogin
	 */
	public void updateAccount(LoginAccount loginAccount, boolean autoLogin) {

		// The token is read before the type changes, because where it is read from depends on the
		// current type. A type 2 account is read from the service and then stored as type 0 or 1
		// through the keychain.
		String token = getTokenFromAccount(loginAccount);
		if (autoLogin) {
			loginAccount.accountType = 1;
		} else {
			loginAccount.accountType = 0;
		}
		
		LoginAccountManager.getInstance().addAccount(loginAccount, token);

	}

	/**
	 * Returns the password of a simple account from the login account service.
	 * @param loginAccount
	 * @return
	 */
	private String getSimpleAccountPassword(LoginAccount loginAccount) {
		return waitConnected() ? _loginServiceClient.getPassword(loginAccount.daumId) : "";
	}

	public boolean addAccount(LoginAccount loginAccount,
			String token) {
		// Type 2 goes to the login account service; every other type goes to the preferences and
		// the keychain.
		return loginAccount.accountType == 2 
		? addSimpleAccount(loginAccount, token) : setLastLoginAccount(loginAccount, token);
	}

	public boolean updateToken(LoginAccount loginAccount, String token) {
		return loginAccount.accountType == 2 ? updateSimpleAccountToken(
				loginAccount, token) : setLastLoginAccount(loginAccount, token);
	}

	private boolean updateSimpleAccountToken(LoginAccount loginAccount,
			String token) {
		return waitConnected() ? _loginServiceClient.updateToken(loginAccount.daumId,
				token) : false;
	}

	private boolean addSimpleAccount(LoginAccount loginAccount, String token) {
		return waitConnected() ? _loginServiceClient
				.addAccount(loginAccount.daumId, token) : false;
	}

	public LoginAccount getAccount(String loginId) {

		// The stored last login takes precedence over the service, and loginId must not be null.
		LoginAccount lastAccount = getLastLoginAccount();

		LoginAccount account = null;

		if (lastAccount != null && loginId.equals(lastAccount.daumId)) {
			account = lastAccount;
		} else {
			account = getSimpleAccount(loginId);
		}

		return account;

	}

	public LoginAccount getSimpleAccount(String loginId) {
		LoginAccount account = null;
		if (waitConnected()
				&& _loginServiceClient.hasAccount(loginId)) {
			account = new LoginAccount();
			account.accountType = 2;
			account.daumId = loginId;
		}
		return account;
	}


	public boolean hasSimpleAccount(String loginId) {
		return waitConnected()
				&& _loginServiceClient.hasAccount(loginId);
	}

	public boolean removeSimpleAccount(LoginAccount account) {
		if (waitConnected()) {
			return _loginServiceClient.removeAccount(account.daumId);
		}

		return false;
	}

	/**
	 * An empty or missing list returns the shared EMPTY_ACCOUNTS instance, which callers must not
	 * modify.
	 */
	public List<LoginAccount> getSimpleLoginAccounts() {
		if (waitConnected()) {
			List<String> accounts = _loginServiceClient.getAccounts();
			if (accounts != null && !accounts.isEmpty()) {
				ArrayList<LoginAccount> loginAccounts = new ArrayList<LoginAccount>();

				for (String id : accounts) {
					LoginAccount accountInfo = new LoginAccount();
					accountInfo.daumId = id;
					accountInfo.accountType = 2;
					loginAccounts.add(accountInfo);
				}
				return loginAccounts;
			} else {
				return EMPTY_ACCOUNTS;
			}
		} else {
			return EMPTY_ACCOUNTS;
		}
	}

	public List<LoginAccount> getOldLoginAccounts() {
		if (waitConnected()) {
			List<String> accounts = _loginServiceClient.getOldAccounts();
			if (accounts != null && !accounts.isEmpty()) {
				ArrayList<LoginAccount> loginAccounts = new ArrayList<LoginAccount>();

				for (String id : accounts) {
					LoginAccount accountInfo = new LoginAccount();
					accountInfo.daumId = id;
					accountInfo.accountType = 2;
					loginAccounts.add(accountInfo);
				}
				return loginAccounts;
			} else {
				return EMPTY_ACCOUNTS;
			}
		} else {
			return EMPTY_ACCOUNTS;
		}
	}

	/**
	 * Blocks until the login account service is connected, binding to it if needed, for at most
	 * SERVICE_CONNECT_TIMEOUT ms. Returns false when simple login is not available, when the
	 * service does not connect in time, or when the waiting thread is interrupted.
	 */
	public boolean waitConnected() {
		// Returns false when LoginUtil.isSimpleLoginAvailable gives a nonzero result, after the
		// timeout, or on an interrupt (the thread's interrupt flag is set again).
		if (!_loginServiceClient.isConnected()) {
			int res = LoginUtil.isSimpleLoginAvailable(_context);
			if (res == 0) {
				debug("not connected to service. wait.... ");
				synchronized (_waitServiceLock) {
					// Starts a bind only if none is pending and no connection was reported; under
					// the lock, so concurrent callers do not bind twice.
					if (!_connected && !_waitingToBind) {
						_waitingToBind = _loginServiceClient
								.bindToLoginAccountService();
					}
					// Polls every 100 ms and is woken early by onConnected.
					long waited = 0;
					while (!_loginServiceClient.isConnected() && waited < SERVICE_CONNECT_TIMEOUT) {
						try {
							_waitServiceLock.wait(100);
							waited += 100;
							debug("not connected to service. wait.... thread id = "
									+ Thread.currentThread().getId());
						} catch (InterruptedException e) {
							debug("_waitServiceLock.wait is interrupted!");
							Thread.currentThread().interrupt();
							return false;
						}
					}
					return _loginServiceClient.isConnected();
				}
			} else {
				return false;
			}

		}
		return true;
	}

	// //////////////////////////////////////////////////////////////////////////
	// LoginServiceClient callbacks
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public void onConnected() {
		// This runs under the same lock as the wait loop, so notifyAll wakes every blocked
		// waitConnected caller.
		synchronized (_waitServiceLock) {
			debug("LoginServiceClient onConnected");
			_connected = true;
			_waitingToBind = false;
			_waitServiceLock.notifyAll();
		}
	}

	@Override
	public void onDisconnected() {
		debug("LoginServiceClient onDisconnected");
		// Clearing _waitingToBind here lets waitConnected and the retry thread bind again.
		_connected = false;
		_waitingToBind = false;
	}

	private void startBindLoginAccountService() {
		new Thread(new Runnable() {
			// The count belongs to this thread, so each reconnect event allows up to
			// SERVICE_STARTUP_MAX_TRY (5) binds spaced 1000 ms apart.
			int count = 0;

			@Override
			public void run() {
				while (true) {
					// Stops as soon as a bind is pending or a connection was reported, or after
					// the fifth attempt.
					if (count < SERVICE_STARTUP_MAX_TRY && !_waitingToBind && !_connected) {
						debug("trying to bind to service again!");
						// Checked again under waitConnected's lock, so the two do not both bind.
						synchronized (_waitServiceLock) {
							if (!_waitingToBind && !_connected) {
								_waitingToBind = _loginServiceClient
										.bindToLoginAccountService();
							}
						}
						count++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
			}
		}).start();
	}

	// //////////////////////////////////////////////////////////////////////////
	// manage the connection
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Reacts to package and account changes by scheduling a service reconnect
	 * and a cleanup of the last login info.
	 */
	class AccountRelatedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			debug("AccountRelatedBroadcastReceiver onReceive " + action);

			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
					|| Intent.ACTION_PACKAGE_REMOVED.equals(action)
					|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				// Package events matter only for the net.daum.android.daum package; events for
				// other packages are ignored.
				if (intent.getData() != null
						&& LoginAccountServiceClient.SERVICE_PACKAGE.equals(intent.getData()
								.getSchemeSpecificPart())) {
					_throttleServiceReconnect.onEvent();
					if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
						_throttlePackageRemoval.onEvent();
					} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
						// Cancels any cleanup still pending from an earlier removal, so a remove
						// followed by an add does not clear the cookie.
						_throttlePackageRemoval.cancel();
					}
				}
			} else if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
				_throttlePackageRemoval.onEvent();
				_throttleServiceReconnect.onEvent();
			}
		}
	}

	Runnable mCleanLastLoginInfoTask = new Runnable() {
		public void run() {
			// Stops a pending reconnect, because getSimpleAccount below binds through
			// waitConnected on its own.
			_throttleServiceReconnect.cancel();
			debug("CleanLastLoginInfoTask");
			// The check runs on its own thread: waitConnected blocks, and below API 29 the
			// connection callback it waits for comes on this (main) thread.
			new Thread(new Runnable() {
				public void run() {
					LoginAccount lastAccount = getLastLoginAccount();
					if (lastAccount != null) {
						// The auth cookie is removed only when the last account is simple and the
						// service no longer has it or does not connect.
						if (lastAccount.isSimpleAccount() && getSimpleAccount(lastAccount.daumId) == null) {
							LoginCookieUtils.removeAuthCookie();
						}
					}
				}
			}).start();
		}
	};

	Runnable mServiceReconnectTask = new Runnable() {
		public void run() {
			debug("ServiceReconnectTask");
			startBindLoginAccountService();
		}
	};



}
