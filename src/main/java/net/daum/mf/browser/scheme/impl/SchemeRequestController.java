package net.daum.mf.browser.scheme.impl;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import net.daum.mf.browser.BrowserView;
import net.daum.mf.browser.scheme.SchemeActor;
import net.daum.mf.browser.scheme.SchemeActorRequest;
import net.daum.mf.browser.scheme.SchemeManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 웹뷰 url loading 컨트롤 부분 확장 클래스
 * 
 */
public final class SchemeRequestController {
	private static final Log log = LogFactory.getLog(SchemeRequestController.class);

	/**
	 * 등록한 Scheme Plugin 으로 Scheme Plugin 을 실행시킨다. Scheme Plugin 으로 반영된 URL
	 * 을 Loading 했는지 여부에 대한 값을 반환하며 실제 Loading 하는 것이 아니라 Plugin 을 실행시키는 역할만 수행한다.
	 * 
	 * @param activity
	 * @param browser
	 * @param url
	 * @return 해당 url loading 이 override 되었는지에 대한 여부
	 */
	@Deprecated
	public boolean isUrlLoadingOverrided(Activity activity, BrowserView browser,
			String url) {

		return isUrlLoadingOverridden(activity, browser, url);
	}

	/**
	 * 등록한 Scheme Plugin 으로 Scheme Plugin 을 실행시킨다. Scheme Plugin 으로 반영된 URL
	 * 을 Loading 했는지 여부에 대한 값을 반환하며 실제 Loading 하는 것이 아니라 Plugin 을 실행시키는 역할만 수행한다.
	 * 
	 * @param activity
	 * @param browser
	 * @param url
	 * @return 해당 url loading 이 override 되었는지에 대한 여부
	 */
	public static boolean isUrlLoadingOverridden(Activity activity,
			BrowserView browser, String url) {
		boolean override = false;

		// 어떤 스킴인지에 따라 SchemeManager 에 맞는 SchemeActor 를 요청함

		Uri uri = Uri.parse(url);

		// Uri keeps the scheme as written and the registry lookup is case-sensitive, so only the
		// exact registered spelling is handled; a relative URL has no scheme and falls through.
		String scheme = uri.getScheme();
		// 스킴이 등록된 스킴이면 실행
		if (TextUtils.isEmpty(scheme) == false
				&& SchemeManager.getInstance().isRegisteredScheme(scheme)) {

			SchemeActor actor = null;

			try {
				actor = SchemeManager.getInstance().createActor(scheme, browser);
			} catch (InstantiationException e) {
				log.error(null, e);
			} catch (IllegalAccessException e) {
				log.error(null, e);
			}

			// A failed creation leaves override false, so the page load goes on normally. The
			// actor receives the full URL, not only the scheme.
			if (actor != null) {
				SchemeActorRequest req = new SchemeActorRequest(url);

				override = actor.executeWithBrowserView(activity, browser, req);
			}
		}

		return override;
	}
}
