package net.daum.mf.browser.scheme;

import android.app.Activity;

import net.daum.mf.browser.BrowserView;

/**
 * Runs the URLs of one registered scheme in one BrowserView. SchemeManager creates it by reflection
 * (public no-argument constructor).
 */
public abstract class SchemeActor {
	private String scheme;
	private String browserViewId;

	public SchemeActor() {
	}

	/**
	 * @return true when the URL load is consumed
	 */
	public abstract boolean executeWithBrowserView(Activity act, BrowserView browserView, SchemeActorRequest req);

	/**
	 * True keeps the actor already made for the same view and scheme instead of finishing it and
	 * making a new one.
	 */
	public boolean isSingleUse() {
		return false;
	}

	public void onFinish() {
	}

	void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getScheme() {
		return scheme;
	}

	void setBrowserViewId(String id) {
		this.browserViewId = id;
	}

	public String getBrowserViewId() {
		return browserViewId;
	}
}
