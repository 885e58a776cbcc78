/*
 * Tests the start of MainApplication, which Robolectric creates before each test. It checks that
 * the app configures MobileBrowserLibrary and completes push registration against a local
 * ApiServer that serves stub files from stubs/apiserver. One server is started before all tests in
 * the class and stopped after them.
 */
package net.daum.buzz.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

import net.daum.buzz.black.service.GCMIntentService;
import net.daum.mf.browser.MobileBrowserLibrary;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ApiServer(new File("stubs/apiserver")).start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app start sets up the browser library and registers for push on the API server. */
	@Test
	public void appStartInitializesBrowserAndRegistersForPush() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MainApplication);
		// The name and version are read from the library singleton that the app set up at start.
		assertEquals("black", MobileBrowserLibrary.getInstance().getAppName());
		assertEquals("1.0", MobileBrowserLibrary.getInstance().getAppVersionName());
		// CookieSyncManager.getInstance throws IllegalStateException unless createInstance ran
		// first, so this line checks that the app start created it.
		CookieSyncManager.getInstance();

		// The push service's answer reaches GCMReceiver, which starts GCMIntentService.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric records started services but does not run them, so the service is built here
		// and handleIntent runs its work on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();

		String registrationId = GCMRegistrar.getRegistrationId(app);
		// The registration id kept by GCMRegistrar must be among the tokens the stub server
		// received, and the registrar must have marked it as sent.
		assertTrue(server.getTokens().contains(registrationId));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}
}
