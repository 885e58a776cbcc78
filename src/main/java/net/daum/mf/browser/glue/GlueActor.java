package net.daum.mf.browser.glue;

import android.app.Activity;

import net.daum.mf.browser.BrowserView;
import net.daum.mf.browser.scheme.SchemeActorRequest;

/**
 * Handles one glue namespace. GlueSchemeActor creates an instance per request by reflection, so a
 * subclass must be public, static and have a public no-argument constructor.
 */
public abstract class GlueActor {
	private GlueSchemeActor glueManager;

	public GlueActor() {
	}

	public void setGlueManager(GlueSchemeActor manager) {
		this.glueManager = manager;
	}

	/**
	 * The owner; call its didActorFinish(this) when the work is done.
	 */
	public GlueSchemeActor getGlueManager() {
		return glueManager;
	}

	/**
	 * Runs the request. 2 means "not supported": the owner then calls the page's onError callback.
	 * Any other value means handled.
	 */
	public abstract int excuteWithBrowserView(Activity act, BrowserView browserView, SchemeActorRequest req)
			throws Exception;

	/**
	 * Releases resources and cancels pending work when the actor is replaced or finished.
	 */
	public void purge() {
	}
}
