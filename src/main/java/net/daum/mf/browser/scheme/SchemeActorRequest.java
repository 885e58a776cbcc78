package net.daum.mf.browser.scheme;

import android.net.Uri;

/**
 * A scheme URL such as "daumglue://namespace/action?onError=cb".
 */
public class SchemeActorRequest {
	private final Uri uri;

	public SchemeActorRequest(String url) {
		this.uri = Uri.parse(url);
	}

	/**
	 * The authority ("namespace" above), as written; null for an opaque URL.
	 */
	public String getNamespace() {
		return uri.getAuthority();
	}

	/**
	 * The decoded query parameter, or null when absent or the URL is opaque.
	 */
	public String getParam(String name) {
		try {
			return uri.getQueryParameter(name);
		} catch (UnsupportedOperationException e) {
			return null;
		}
	}
}
