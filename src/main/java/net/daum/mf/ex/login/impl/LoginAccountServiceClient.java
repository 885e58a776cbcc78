/*
 * Binds to a login account service in another package and wraps its remote calls.
 * bindToLoginAccountService only starts the bind; the system later calls onServiceConnected, which
 * stores the proxy in a volatile field and tells the Callbacks owner, while onServiceDisconnected
 * and onBindingDied clear it and tell the owner too. Each remote method reads the field once into
 * a local and answers null or false when unbound or on a RemoteException.
 */
package net.daum.mf.ex.login.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The client of the companion app's login account service. Calls block on the caller's thread
 * and answer null or false when the service is not connected or fails.
 */
public class LoginAccountServiceClient implements ServiceConnection {
	public static final String SERVICE_PACKAGE = "net.daum.android.daum";
	static final String SERVICE_CLASS = "net.daum.android.daum.LoginAccountService";

	interface Callbacks {
		void onConnected();

		void onDisconnected();
	}

	/**
	 * Connection events arrive here, not on the main thread, which LoginAccountManager.waitConnected
	 * may be blocking.
	 */
	private static final Executor CONNECTION_EXECUTOR = Executors.newSingleThreadExecutor();

	private final Context _context;
	private final Callbacks _callbacks;
	private volatile ILoginAccountService _service;

	LoginAccountServiceClient(Context appContext, Callbacks callbacks) {
		_context = appContext;
		_callbacks = callbacks;
	}

	/**
	 * The explicit intent that binds the login account service.
	 */
	public static Intent getServiceIntent() {
		return new Intent().setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
	}

	/**
	 * Starts a bind; true while it is pending.
	 */
	boolean bindToLoginAccountService() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// From Android 10 the executor overload delivers the connection callbacks on
				// CONNECTION_EXECUTOR; the older overload delivers them on the main thread.
				return _context.bindService(getServiceIntent(), Context.BIND_AUTO_CREATE, CONNECTION_EXECUTOR, this);
			}
			return _context.bindService(getServiceIntent(), this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			// A SecurityException, thrown when the app may not bind the service, reports the bind
			// as not started.
			return false;
		}
	}

	void unbindService() {
		// Cleared first so isConnected and the remote methods answer false or null at once, since
		// an explicit unbind is not followed by onServiceDisconnected.
		_service = null;
		try {
			// Unbinding when not bound throws IllegalArgumentException, which is swallowed so this
			// can be called more than once.
			_context.unbindService(this);
		} catch (IllegalArgumentException e) {
			// not bound
		}
	}

	boolean isConnected() {
		return _service != null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		_service = ILoginAccountService.Stub.asInterface(binder);
		// asInterface gives null for a null binder, so only a usable proxy is reported as
		// connected.
		if (_service != null) {
			_callbacks.onConnected();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		_service = null;
		_callbacks.onDisconnected();
	}

	@Override
	public void onBindingDied(ComponentName name) {
		onServiceDisconnected(name);
	}

	String getToken(String id) {
		// Read once so the null check and the call use the same proxy even if another thread
		// clears the field in between.
		ILoginAccountService service = _service;
		try {
			return service == null ? null : service.getToken(id);
		} catch (RemoteException e) {
			return null;
		}
	}

	String getPassword(String id) {
		ILoginAccountService service = _service;
		try {
			return service == null ? null : service.getPassword(id);
		} catch (RemoteException e) {
			return null;
		}
	}

	boolean updateToken(String id, String token) {
		ILoginAccountService service = _service;
		try {
			return service != null && service.updateToken(id, token);
		} catch (RemoteException e) {
			return false;
		}
	}

	boolean addAccount(String id, String token) {
		ILoginAccountService service = _service;
		try {
			return service != null && service.addAccount(id, token);
		} catch (RemoteException e) {
			return false;
		}
	}

	boolean hasAccount(String id) {
		ILoginAccountService service = _service;
		try {
			return service != null && service.hasAccount(id);
		} catch (RemoteException e) {
			return false;
		}
	}

	boolean removeAccount(String id) {
		ILoginAccountService service = _service;
		try {
			return service != null && service.removeAccount(id);
		} catch (RemoteException e) {
			return false;
		}
	}

	List<String> getAccounts() {
		ILoginAccountService service = _service;
		try {
			return service == null ? null : service.getAccounts();
		} catch (RemoteException e) {
			return null;
		}
	}

	List<String> getOldAccounts() {
		ILoginAccountService service = _service;
		try {
			return service == null ? null : service.getOldAccounts();
		} catch (RemoteException e) {
			return null;
		}
	}
}
