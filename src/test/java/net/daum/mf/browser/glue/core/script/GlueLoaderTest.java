/*
 * Drives GlueLoader, the JavaScript bridge object of a BrowserView, through a shadowed WebView.
 * setTarget loads the URL in the view, hands it to an outside activity, or does nothing, and each
 * time the dg_a_id parameter is stripped. load wraps the bundled loader script in a call to the
 * named callback. flush runs queued commands such as loading a registered module. A plugin command
 * answers through a callback only after browser plugin support is switched on in
 * BrowserSettingsManager, a shared setting that is switched off again at the end.
 */
package net.daum.mf.browser.glue.core.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.util.Scanner;

import net.daum.mf.browser.BrowserSettingsManager;
import net.daum.mf.browser.BrowserView;
import net.daum.mf.browser.glue.GlueModuleInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GlueLoaderTest {

	/**
	 * Plugin class for the "echo" action: it receives the command's options and params and returns
	 * the params' text field, which comes back as the callback value.
	 */
	public static class EchoPlugin {
		public Object echo(JSONObject options, JSONObject params) {
			return params.optString("text");
		}
	}

	/** Targets, the loader script, module loading and plugin commands. */
	@Test
	public void glueBridge() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrowserView browser = new BrowserView(activity);
		ShadowWebView web = shadowOf(browser.getWebView());
		GlueLoader loader = browser.getDaumGlueLoaderJavascriptInterface();

		// "_self" loads the URL in this view. The expected URL keeps the "?" but loses dg_a_id=g1.
		loader.setTarget("_self", "g1", "null", "null", "http://promo.example/list?dg_a_id=g1");
		assertEquals("http://promo.example/list?", web.getLastLoadedUrl());
		// "_browser" starts an ACTION_VIEW activity through the main looper, so the looper must
		// idle before the intent can be seen.
		loader.setTarget("_browser", "g2", "null", "null", "http://promo.example/out?dg_a_id=g2");
		shadowOf(Looper.getMainLooper()).idle();
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://promo.example/out?", outside.getDataString());
		// With target "null" and "detail" as the third argument nothing is loaded, so the last URL
		// is still the one from "_self".
		loader.setTarget("null", "g3", "detail", "null", "http://promo.example/none?dg_a_id=g3");
		assertEquals("http://promo.example/list?", web.getLastLoadedUrl());

		GlueLoader.addModule(new GlueModuleInfo() {
			@Override
			public String getId() {
				return "test.echo";
			}

			@Override
			public String getJavascriptFilename() {
				// The module reuses the loader script file, so its expected text can be read once
				// from the assets below and matched in both load results.
				return GlueLoader.LOADER_NAME;
			}

			@Override
			public String getBrowserPluginClassName() {
				return EchoPlugin.class.getName();
			}
		}, null);
		InputStream in = activity.getAssets().open("glue_core_script/daum.g.loader.js");
		// The \A delimiter makes Scanner return the whole stream as a single token.
		String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();

		loader.load("onGlueReady");
		assertEquals("javascript:(function () {\n   var valueObject = \n" + script + ";\n\n  onGlueReady(valueObject);\n})();",
				web.getLastLoadedUrl());

		loader.flush("[{\"commandId\":\"3\",\"module\":\"daum.g.loader\",\"action\":\"loadModule\","
				+ "\"params\":{\"moduleName\":\"test.echo\"}}]");
		String module = web.getLastLoadedUrl();
		assertTrue(module.startsWith("javascript:(function () {   var command = _daumGlue._commands[3];"));
		assertTrue(module.contains(script) && module.contains("_daumGlue._execCommandCallback('3', valueObject, true);"));

		String echo = "[{\"commandId\":\"4\",\"module\":\"test.echo\",\"action\":\"echo\",\"params\":{\"text\":\"hi\"}}]";
		// Without plugin support the echo command produces no callback, so the last loaded URL
		// stays the page itself.
		browser.loadUrl("http://promo.example/list");
		loader.flush(echo);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://promo.example/list", web.getLastLoadedUrl());

		BrowserSettingsManager.getInstance().setUsingBrowserPluginSupport(true);
		try {
			browser.loadUrl("http://promo.example/list");
			loader.flush(echo);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("javascript:_daumGlue._execCommandCallback('4', \"hi\", true);", web.getLastLoadedUrl());
		} finally {
			BrowserSettingsManager.getInstance().setUsingBrowserPluginSupport(false);
		}
	}
}
