/*
 * Walks LoginUtil.isSimpleLoginAvailable through its results: 1 while the companion package is
 * absent, 2 once it is installed without the login service, 0 when the service is also present,
 * and 9 when the package's last update time lies in the future.
 */
package net.daum.mf.ex.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import net.daum.mf.ex.login.impl.LoginAccountServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

	@Test
	public void simpleLoginNeedsTheCompanionAppWithItsServiceAndASaneClock() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(1, LoginUtil.isSimpleLoginAvailable(app));

		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = LoginAccountServiceClient.SERVICE_PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// One second in the past, an update time that passes the clock check.
		info.lastUpdateTime = System.currentTimeMillis() - 1000;
		pm.installPackage(info);
		assertEquals(2, LoginUtil.isSimpleLoginAvailable(app));

		pm.addServiceIfNotPresent(LoginAccountServiceClient.getServiceIntent().getComponent());
		assertEquals(0, LoginUtil.isSimpleLoginAvailable(app));

		// One day (86,400,000 ms) ahead of the device clock, which the method reports as 9.
		info.lastUpdateTime = System.currentTimeMillis() + 86400000L;
		pm.installPackage(info);
		assertEquals(9, LoginUtil.isSimpleLoginAvailable(app));
	}
}
