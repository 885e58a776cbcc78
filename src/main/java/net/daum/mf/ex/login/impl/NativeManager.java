package net.daum.mf.ex.login.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.ex.login.AutoLoginListener;
import net.daum.mf.ex.login.impl.tasks.LoginAsyncTask;
import net.daum.mf.ex.login.impl.tasks.LoginByPwdAsyncTask;
import net.daum.mf.login.AccountFileLoginClient;
import net.daum.mf.login.LoginClient;
import net.daum.mf.login.LoginClientListener;
import net.daum.mf.login.LoginClientResult;

import org.apache.http.Header;

/**
 * Owns the sign-in client, runs one login, auto login or logout at a time and hands each result
 * to every registered listener, on the main thread.
 */
public class NativeManager {
	static final String MSG_RETRY = "다시 시도해 주시기 바랍니다.";

	static NativeManager sInstance;

	private Context _context;
	private LoginClient _loginClient;
	private final List<LoginClientListener> _listeners = new ArrayList<LoginClientListener>();
	private boolean _busy;
	private List<Header> _cookieList;

	private NativeManager() {
	}

	public static synchronized NativeManager getInstance() {
		if (sInstance == null) {
			sInstance = new NativeManager();
		}
		return sInstance;
	}

	/**
	 * Called by LoginExManager.initialize; name names the calling app to the sign-in service,
	 * which its stand-in does not need.
	 */
	public void initialize(Context appContext, String name) {
		_context = appContext;
		if (_loginClient == null) {
			_loginClient = new AccountFileLoginClient();
		}
	}

	Context getContext() {
		return _context;
	}

	LoginClient getLoginClient() {
		return _loginClient;
	}

	public synchronized void addListener(LoginClientListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public synchronized void removeListener(LoginClientListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Starts a token login of the account, reported as action 2; false while another request
	 * runs, whose result the caller then hears.
	 */
	public boolean startAutoLogin(AutoLoginListener listener, LoginAccount account) {
		if (_busy) {
			return false;
		}
		_busy = true;
		LoginAsyncTask.newLoginAsyncTaskWithLoginAccount(_loginClient, new Dispatcher(2), account, true, null).execute();
		return true;
	}

	public boolean startAutoLogin(AutoLoginListener listener, String id) {
		if (_busy) {
			return false;
		}
		_busy = true;
		LoginAsyncTask.newLoginAsyncTaskWithDaumId(_loginClient, new Dispatcher(2), id, true, null).execute();
		return true;
	}

	public boolean startLogin(String id, String pwd, boolean autoLogin, boolean simpleLogin) {
		if (_busy) {
			return false;
		}
		_busy = true;
		new LoginByPwdAsyncTask(_loginClient, newAccount(id, autoLogin, simpleLogin), pwd, new Dispatcher(-1)).execute();
		return true;
	}

	/**
	 * The account a password login keeps: type 2 for a simple account, else 1 with auto login
	 * and 0 without.
	 */
	static LoginAccount newAccount(String id, boolean autoLogin, boolean simpleLogin) {
		LoginAccount account = new LoginAccount();
		account.daumId = id;
		account.accountType = simpleLogin ? 2 : (autoLogin ? 1 : 0);
		return account;
	}

	/**
	 * Logs out here (the sign-in service keeps no session) and reports action 1.
	 */
	public void startLogout() {
		LoginAccount last = LoginAccountManager.getInstance().getLastLoginAccount();
		logout();
		dispatch(new Result(1, last == null ? null : last.daumId, null, 0, null), true);
	}

	/**
	 * Drops the auth cookie and the token of a normal account; simple accounts stay in the
	 * login account service.
	 */
	static void logout() {
		LoginAccountManager.getInstance().clearLastLoginInfo();
		getInstance().setCookieList(null);
	}

	/**
	 * Keeps a copy of the Set-Cookie headers of the last login.
	 */
	public synchronized void setCookieList(List<Header> cookieList) {
		_cookieList = cookieList == null ? null : new ArrayList<Header>(cookieList);
	}

	private void dispatch(LoginClientResult result, boolean succeeded) {
		List<LoginClientListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<LoginClientListener>(_listeners);
		}
		for (LoginClientListener listener : listeners) {
			if (succeeded) {
				listener.authenticationSucceeded(result);
			} else {
				listener.authenticationFailed(result);
			}
		}
	}

	/**
	 * Receives a task's result, labels it with the action started (-1 keeps the task's own) and
	 * replaces a missing result with a failure.
	 */
	private final class Dispatcher implements LoginClientListener {
		private final int _action;

		Dispatcher(int action) {
			_action = action;
		}

		@Override
		public void authenticationSucceeded(LoginClientResult result) {
			_busy = false;
			dispatch(relabel(result, _action), true);
		}

		@Override
		public void authenticationFailed(LoginClientResult result) {
			_busy = false;
			dispatch(relabel(result, _action), false);
		}
	}

	static LoginClientResult relabel(LoginClientResult r, int action) {
		if (r == null) {
			return new Result(action < 0 ? 0 : action, null, null, 2, MSG_RETRY);
		}
		return new Result(action < 0 ? r.getLoginAction() : action, r.getDaumId(), r.getToken(), r.getErrorCode(),
				r.getErrorMessage());
	}

	static final class Result implements LoginClientResult {
		private final int _action;
		private final String _daumId;
		private final String _token;
		private final int _errorCode;
		private final String _errorMessage;

		Result(int action, String daumId, String token, int errorCode, String errorMessage) {
			_action = action;
			_daumId = daumId;
			_token = token;
			_errorCode = errorCode;
			_errorMessage = errorMessage;
		}

		@Override
		public List<Header> getLoginCookies() {
			return null;
		}

		@Override
		public int getLoginAction() {
			return _action;
		}

		@Override
		public int getErrorCode() {
			return _errorCode;
		}

		@Override
		public String getDaumId() {
			return _daumId;
		}

		@Override
		public String getToken() {
			return _token;
		}

		@Override
		public String getErrorMessage() {
			return _errorMessage;
		}
	}
}
