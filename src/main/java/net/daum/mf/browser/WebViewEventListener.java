package net.daum.mf.browser;

/**
 * Kept for the deprecated BrowserView.getWebViewEventListner/setWebViewEventListner.
 */
public interface WebViewEventListener {
}
