/*
 * Runs requests for one login screen and reports each to that screen's listener with an action
 * number: 0 for login and migration, 1 for logout, 3 for removing a simple account. Each task gets
 * this object as its listener, so its result comes back through authenticationSucceeded or
 * authenticationFailed, which forward the stored action. Logout needs no task and reports at once.
 * Only the latest task is kept, and cancelTask reaches only that one.
 */
package net.daum.mf.ex.login.impl;

import java.util.List;

import net.daum.mf.common.task.AsyncTask;
import net.daum.mf.ex.login.LoginUiHelper;
import net.daum.mf.ex.login.LoginUiHelperListener;
import net.daum.mf.ex.login.impl.tasks.LoginAsyncTask;
import net.daum.mf.ex.login.impl.tasks.LoginByPwdAsyncTask;
import net.daum.mf.ex.login.impl.tasks.RemoveAccountAsyncTask;
import net.daum.mf.login.LoginClient;
import net.daum.mf.login.LoginClientListener;
import net.daum.mf.login.LoginClientResult;

/**
 * Runs one request of a login screen and reports it, with the action started, to that screen
 * only (not through NativeManager's listeners).
 */
public class LoginUiHelperImpl implements LoginUiHelper, LoginClientListener {
	private final LoginUiHelperListener _listener;
	private AsyncTask<String, Void, LoginClientResult> _task;
	private int _action;

	public LoginUiHelperImpl(LoginUiHelperListener listener) {
		_listener = listener;
	}

	@Override
	public void startLogin(String id, String pwd, boolean autoLogin, boolean simpleLogin) {
		start(0, new LoginByPwdAsyncTask(client(), NativeManager.newAccount(id, autoLogin, simpleLogin), pwd, this));
	}

	@Override
	public void startAddSimpleLoginAccount(String id, String pwd) {
		// Adding a simple account is a password login with auto and simple login both on, which
		// stores the account as type 2.
		startLogin(id, pwd, true, true);
	}

	/**
	 * Logs in with the stored token of the account; a tap of the user counts as a manual login.
	 */
	public void startLogin(LoginAccount account) {
		start(0, LoginAsyncTask.newLoginAsyncTaskWithLoginAccount(client(), this, account, false, null));
	}

	public void startRemoveSimpleAccount(String daumId) {
		start(3, new RemoveAccountAsyncTask(client(), this, daumId));
	}

	public void startLogout() {
		NativeManager.logout();
		_listener.onSuccess(1);
	}

	/**
	 * Turns the chosen old-format accounts into simple accounts with a new token each and drops
	 * the others.
	 */
	public void startMigratoin(List<String> daumIds) {
		start(0, new MigrationTask(client(), this, daumIds));
	}

	@Override
	public void cancelTask() {
		if (_task != null) {
			_task.cancel(true);
		}
	}

	private void start(int action, AsyncTask<String, Void, LoginClientResult> task) {
		// Set before execute because the callbacks read it; a second start while a task runs
		// overwrites both fields, so the earlier task's result would carry the new action.
		_action = action;
		_task = task;
		task.execute();
	}

	private static LoginClient client() {
		return NativeManager.getInstance().getLoginClient();
	}

	@Override
	public void authenticationSucceeded(LoginClientResult result) {
		_listener.onSuccess(_action);
	}

	@Override
	public void authenticationFailed(LoginClientResult result) {
		// The stored action replaces the result's own, and a null result becomes error code 2 with
		// the retry message.
		result = NativeManager.relabel(result, _action);
		_listener.onFailure(_action, result.getErrorCode(), result.getErrorMessage());
	}

	private static final class MigrationTask extends AsyncTask<String, Void, LoginClientResult> {
		private final LoginClient _client;
		private final LoginClientListener _resultListener;
		private final List<String> _daumIds;

		MigrationTask(LoginClient client, LoginClientListener listener, List<String> daumIds) {
			_client = client;
			_resultListener = listener;
			_daumIds = daumIds;
		}

		@Override
		protected LoginClientResult doInBackground(String... params) {
			LoginAccountManager lam = LoginAccountManager.getInstance();
			LoginClientResult failure = null;
			// Every old account is visited: unchosen ones are removed, and chosen ones request a
			// new token with their stored password and are added with it.
			for (LoginAccount account : lam.getOldLoginAccounts()) {
				if (!_daumIds.contains(account.daumId)) {
					lam.removeSimpleAccount(account);
					continue;
				}
				try {
					LoginClientResult result = _client.requestToken(account.daumId, lam.getPasswordFromAccount(account), true);
					if (result.getErrorCode() == 0) {
						lam.addAccount(account, result.getToken());
					} else {
						// A later failure overwrites an earlier one, so only the last is reported;
						// accounts that succeeded stay added.
						failure = result;
					}
				} catch (Exception e) {
					failure = NativeManager.relabel(null, 0);
				}
			}
			return failure;
		}

		@Override
		protected void onPostExecute(LoginClientResult failure) {
			if (failure == null) {
				// No failure, including the case of no old accounts at all, reports success with a
				// null result.
				_resultListener.authenticationSucceeded(null);
			} else {
				_resultListener.authenticationFailed(failure);
			}
		}
	}
}
