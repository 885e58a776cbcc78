package net.daum.mf.browser;

import android.content.Context;
import android.webkit.WebSettings;

import net.daum.mf.browser.impl.WebStorageSizeManager;

/**
 * Library-wide browser settings, applied to every new WebView. Apart from plugin support, which a
 * library caller turns on, the defaults below are the values the browser runs with.
 */
public final class BrowserSettingsManager {
	private volatile static BrowserSettingsManager instance = null;

	public static BrowserSettingsManager getInstance() {
		if (instance == null) {
			synchronized (BrowserSettingsManager.class) {
				if (instance == null) {
					instance = new BrowserSettingsManager();
				}
			}
		}
		return instance;
	}

	private WebStorageSizeManager webStorageSizeManager;

	private volatile boolean usingBrowserPluginSupport = false;

	private BrowserSettingsManager() {
	}

	/**
	 * Drawable resource id of the video poster; 0 means none, so the platform default is used.
	 */
	public int getVideoPoster() {
		return 0;
	}

	public boolean isFixedTitleBar() {
		return false;
	}

	public synchronized WebStorageSizeManager getWebStorageSizeManager() {
		if (webStorageSizeManager == null) {
			webStorageSizeManager = new WebStorageSizeManager();
		}
		return webStorageSizeManager;
	}

	/**
	 * Opt-in, off by default: when true every BrowserView.loadUrl creates or resets the view's
	 * PluginManager.
	 */
	public boolean usingBrowserPluginSupport() {
		return usingBrowserPluginSupport;
	}

	public void setUsingBrowserPluginSupport(boolean usingBrowserPluginSupport) {
		this.usingBrowserPluginSupport = usingBrowserPluginSupport;
	}

	/**
	 * JavaScript must be on: the glue bridge and every "javascript:" load depend on it.
	 */
	public void update(Context appContext, WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
	}

	/**
	 * Drawable resource id of the loading bar; 0 keeps the platform's horizontal bar.
	 */
	public int getProgressDrawable() {
		return 0;
	}

	public boolean isUpdateVisitedHistory() {
		return false;
	}

	public boolean isDebugEnabled() {
		return false;
	}

	/**
	 * False lets the WebView cancel a load with an SSL error; true cancels it and shows a warning.
	 */
	public boolean isShowSecurityWarnings() {
		return false;
	}
}
