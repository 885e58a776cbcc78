package net.daum.mf.browser;

import android.webkit.WebView;

import java.util.Map;

/**
 * Callbacks from a BrowserView to the app. Subclass it and override what the app needs; the
 * defaults create no popups and keep the page's own glue target.
 */
public class BrowserViewClient {

	public BrowserViewClient() {
	}

	/**
	 * A page with a user gesture asks for a new window. Return the browser that shows it, or null
	 * to refuse the popup.
	 */
	public BrowserView onCreateBrowserView(WebView view, WebView.WebViewTransport transport) {
		return null;
	}

	/**
	 * The page's "dg:" meta tags (property to content), or null when none could be read.
	 */
	public void onDaumGlueMetaReceived(Map<String, String> meta) {
	}

	/**
	 * Decides where a glue link opens: null does nothing, "" or "_self" loads in this view,
	 * "_browser" opens an outside browser. Called on the JavaScript bridge thread.
	 */
	public String onNewTargetBrowserView(WebView webView, String url, String gid, String dgTarget, String href,
			String dgLink) {
		return dgTarget;
	}

	public void onScrollChanged(WebView view, int l, int t, int oldl, int oldt) {
	}
}
