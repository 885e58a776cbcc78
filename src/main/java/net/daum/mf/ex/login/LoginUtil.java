package net.daum.mf.ex.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import net.daum.mf.ex.login.impl.LoginAccountServiceClient;

public class LoginUtil {

	/**
	 * Tells whether simple login can be used: 0 yes, so the login account service can be bound;
	 * 1 the companion app is not installed; 2 it is too old to hold the service; 9 the device
	 * clock is behind the app's last update.
	 */
	public static int isSimpleLoginAvailable(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(LoginAccountServiceClient.SERVICE_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
		if (pm.resolveService(LoginAccountServiceClient.getServiceIntent(), 0) == null) {
			return 2;
		}
		if (System.currentTimeMillis() < info.lastUpdateTime) {
			return 9;
		}
		return 0;
	}
}
