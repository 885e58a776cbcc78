package net.daum.mf.browser.scheme.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.HashMap;

import net.daum.mf.browser.BrowserView;
import net.daum.mf.common.lang.reflect.MethodInvoker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

/**
 * Runs the page's glue commands on native plugins. A plugin is the class registered for a service
 * (module id) with addService: public, with a public no-argument constructor, and one public
 * method per action, taking (JSONObject options, JSONObject params) and returning the value for
 * the page (null reports failure). One instance per service is kept until the next page.
 */
public class PluginManager {
	private static final Log log = LogFactory.getLog(PluginManager.class);

	private static final HashMap<String, String> services = new HashMap<String, String>();

	private final BrowserView browser;
	private final Activity activity;
	private final HashMap<String, Object> plugins = new HashMap<String, Object>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PluginManager(BrowserView browser, Activity activity) {
		this.browser = browser;
		this.activity = activity;
	}

	/**
	 * Registers the plugin class of a service for every manager; a null class name is skipped.
	 */
	public static void addService(String serviceId, String className) {
		if (serviceId == null || className == null) {
			return;
		}
		synchronized (services) {
			services.put(serviceId, className);
		}
	}

	/**
	 * A new page starts with new plugin instances.
	 */
	public void reinit() {
		synchronized (plugins) {
			plugins.clear();
		}
	}

	/**
	 * Runs the action and answers the page with _daumGlue._execCommandCallback on the main thread
	 * (this is called on the JavaScript bridge thread). An unknown service or action answers false.
	 */
	public void exec(String service, String action, String callbackId, JSONObject options, JSONObject params,
			boolean async) {
		Object plugin = getPlugin(service);
		Object result = null;
		if (plugin != null) {
			result = MethodInvoker.invokeMethod(plugin.getClass(), plugin, action,
					new Class<?>[] { JSONObject.class, JSONObject.class }, options, params);
		}
		String value = result instanceof String ? JSONObject.quote((String) result) : String.valueOf(JSONObject.wrap(result));
		final String script = String.format("javascript:_daumGlue._execCommandCallback('%s', %s, %s);", callbackId,
				value, result != null);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				WebView webView = browser.getWebView();
				if (webView != null && !browser.isDestroy() && !activity.isFinishing()) {
					webView.loadUrl(script);
				}
			}
		});
	}

	private Object getPlugin(String service) {
		String className;
		synchronized (services) {
			className = services.get(service);
		}
		if (className == null) {
			return null;
		}
		synchronized (plugins) {
			Object plugin = plugins.get(service);
			if (plugin == null) {
				try {
					plugin = Class.forName(className).newInstance();
					plugins.put(service, plugin);
				} catch (Exception e) {
					log.error("cannot create plugin " + className, e);
				}
			}
			return plugin;
		}
	}
}
