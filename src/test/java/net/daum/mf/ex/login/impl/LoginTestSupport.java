/*
 * Shared setup for the login tests. installCompanion registers the companion package, and
 * Robolectric answers binds to its service with a real LoginAccountService. start clears the
 * library's singletons and initializes it. until and waitFor pump the main looper until background
 * work has reported. Tests that need the companion call installCompanion first and then start.
 * Recorder implements all three listener interfaces and appends one string per callback to a
 * single list, which waits and assertions read.
 */
package net.daum.mf.ex.login.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.daum.android.daum.LoginAccountService;
import net.daum.mf.ex.login.AutoLoginListener;
import net.daum.mf.ex.login.LoginExListener;
import net.daum.mf.ex.login.LoginExManager;
import net.daum.mf.ex.login.LoginStatus;
import net.daum.mf.ex.login.LoginUiHelperListener;

import org.robolectric.Robolectric;

/**
 * Starts the login library as an app would, with or without the companion app's stand-in, and
 * records what its listeners hear.
 */
public final class LoginTestSupport {
	/**
	 * Taken from LoginAccountServiceClient so the installed package and component carry the very
	 * names the client binds to.
	 */
	static final String COMPANION = LoginAccountServiceClient.SERVICE_PACKAGE;

	/** Installs the companion app with its login account service; then start(). */
	public static Application installCompanion() {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName(COMPANION, LoginAccountServiceClient.SERVICE_CLASS);
		// Robolectric answers bindService for this component with the binder of a
		// LoginAccountService built here, so the client talks to real service code in the same
		// process.
		shadowOf(app).setComponentNameAndServiceForBindService(service,
				Robolectric.setupService(LoginAccountService.class).onBind(null));
		PackageInfo info = new PackageInfo();
		info.packageName = COMPANION;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = COMPANION;
		// Both the package and its service entry are registered, so package-manager lookups find
		// the companion as well as binding to it.
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		return app;
	}

	/** Forgets the library's state of an earlier test and initializes it. */
	public static Application start() {
		Application app = RuntimeEnvironment.getApplication();
		// Nulling both singletons before initialize means it runs against new managers, not ones
		// left bound by an earlier test in the same JVM.
		LoginAccountManager.sInstance = null;
		NativeManager.sInstance = null;
		LoginExManager.getInstance().initialize(app, "test");
		return app;
	}

	static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static LoginStatus status() {
		return LoginExManager.getInstance().getLoginStatus();
	}

	/** Runs the main looper until the condition holds; bounded. */
	public static void until(String what, BooleanSupplier condition) {
		// At most 500 rounds of idling plus a 10 ms sleep, about 5 seconds, so background threads
		// have time to post their results to the main looper.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early; the assertion below still decides the outcome.
				break;
			}
		}
		// Checked once more after the loop, so a condition that turned true in the last round
		// passes, and the message names what never happened.
		assertTrue(what, condition.getAsBoolean());
	}

	/** Runs the main looper until the recorder heard the event; bounded. */
	static void waitFor(Recorder recorder, String event) {
		until(event + " not heard", () -> recorder.events.contains(event));
	}

	/**
	 * Failure strings carry their codes and message, so a test can wait for one exact failure,
	 * such as "failure:0:3:" followed by the message.
	 */
	static final class Recorder implements LoginExListener, AutoLoginListener, LoginUiHelperListener {
		final List<String> events = new ArrayList<String>();

		@Override
		public void onLoginSuccess(LoginStatus status) {
			events.add("loginSuccess");
		}

		@Override
		public void onLogoutStart(LoginStatus status) {
			events.add("logoutStart");
		}

		@Override
		public void onLogoutSuccess(LoginStatus status) {
			events.add("logoutSuccess");
		}

		@Override
		public void onLogoutFail(int errorCode, String errorMessage) {
			events.add("logoutFail:" + errorCode);
		}

		@Override
		public void onAutoLoginStart(LoginStatus status) {
			events.add("autoStart");
		}

		@Override
		public void onAutoLoginSuccess(LoginStatus status) {
			events.add("autoSuccess");
		}

		@Override
		public void onAutoLoginFail(int errorCode, String errorMessage) {
			events.add("autoFail:" + errorCode + ":" + errorMessage);
		}

		@Override
		public Activity getLoginActivity() {
			// No activity is offered to the helper that calls this listener.
			return null;
		}

		@Override
		public void onSuccess(int action) {
			// The action follows the receiver codes, so "success:0" marks a finished login and
			// "success:3" a removed simple account, which the tests wait for.
			events.add("success:" + action);
		}

		@Override
		public void onFailure(int action, int errCode, String errMsg) {
			events.add("failure:" + action + ":" + errCode + ":" + errMsg);
		}
	}

	private LoginTestSupport() {
	}
}
