/*
 * Initializes the mobile browser library and GCM at process start and finalizes the browser
 * library on terminate.
 */
package net.daum.buzz.black;

import android.app.Application;

import net.daum.buzz.black.service.GCMIntentService;
import net.daum.mf.browser.MobileBrowserLibrary;

public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		try {
			// Both share one try, so a browser failure skips GCM setup; errors are swallowed.
			MobileBrowserLibrary.getInstance().initializeLibrary(this, "black");
			GCMIntentService.initGcm(getApplicationContext(), BuildConfig.DEBUG);
		} catch (Exception ex) {
		}
	}

	
	@Override
	public void onTerminate() {
		MobileBrowserLibrary.getInstance().finalizeLibrary();
		super.onTerminate();
	}
	
}
