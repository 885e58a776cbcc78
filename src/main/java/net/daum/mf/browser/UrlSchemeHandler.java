/*
 * Defines a two-step contract for intercepting a URL: canHandleUrl decides from the Uri alone,
 * then handleUrl acts on it and returns whether the URL was consumed. Two nested handlers cover
 * iTunes pages and Android Market pages.
 */
package net.daum.mf.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class UrlSchemeHandler {
	private static final Log log = LogFactory.getLog(UrlSchemeHandler.class);
	
	public static class AppleAppsDownloadPageUrlHandler extends UrlSchemeHandler {
		@Override
		public boolean canHandleUrl(Uri uri) {
			String host = null;
			boolean ok = false;
			
			// Only the http scheme matches, ignoring case; any host containing the iTunes host
			// string qualifies.
			ok = (uri.getScheme().compareToIgnoreCase("http") == 0);
			if (ok) {
				host = uri.getHost();
				ok = (host != null) && (host.contains("itunes.apple.com"));
			}
			
			return ok;
		}

		@Override
		public boolean handleUrl(Activity activity, WebView webView, Uri uri) {
			List<String> paths = uri.getPathSegments();
			for (String path : paths) {
				// A segment containing "app" shows a notice that the app is iPhone-only. With no
				// such segment, false is returned so the URL is not consumed.
				if (path.contains("app")) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
					alertBuilder.setMessage("본 애플리케이션은 아이폰 전용이므로 설치 할 수 없습니다.");
					alertBuilder.show();
					return true;
				}
			}
			return false;
		}
	}
	
	public static class AndroidMarketPageUrlHandler extends UrlSchemeHandler {
		private static final String MARKET_HOST_NAME = "market.android.com";
		private static final String MARKET_DETAIL_PATH = "/details";
		private static final String MARKET_SEARCH_PATH = "/search";
		
		@Override
		public boolean canHandleUrl(Uri uri) {
			String scheme = uri.getScheme();
			
			boolean ok = (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
			if (ok) {
				String host = uri.getHost();
				ok = (host != null) && (host.compareToIgnoreCase(MARKET_HOST_NAME) == 0);
				if (ok) {
					String path = uri.getPath();
					ok = (path != null);
					if (ok) {
						ok = false;
						// Only /details with an id parameter, or /search with a q parameter,
						// matches; any other path leaves ok false.
						if (path.compareToIgnoreCase(MARKET_DETAIL_PATH) == 0) {
							String query = uri.getQueryParameter("id");
							ok = (query != null);
						} else if (path.compareToIgnoreCase(MARKET_SEARCH_PATH) == 0) {
							String query = uri.getQueryParameter("q");
							ok = (query != null);
						}
					}
				}
			}
			
			return ok;
		}
		
		@Override
		public boolean handleUrl(Activity activity, WebView webView, Uri uri) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				log.error(null, e);
			}
			// True is returned even when no activity can open the URL, so it still counts as
			// handled.
			return true;
		}
	}
	
	public abstract boolean canHandleUrl(Uri uri);
	
	public abstract boolean handleUrl(Activity activity, WebView webView, Uri uri);
}
