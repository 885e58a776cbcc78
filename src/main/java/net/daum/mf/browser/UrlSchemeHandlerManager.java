/*
 * Holds one shared, ordered list of URL handlers and routes a URL to the first handler that
 * accepts it. The first processUrlHandler call loads the two default handlers. Loading clears the
 * list, so handlers added through addHandlerClass before then are dropped unless
 * loadDefaultHandlers was called first.
 */
package net.daum.mf.browser;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class UrlSchemeHandlerManager {
    private static final Log log = LogFactory.getLog(UrlSchemeHandlerManager.class);
    
    private volatile static UrlSchemeHandlerManager instance = null;
    
    public static UrlSchemeHandlerManager getInstance() {
        if (instance == null) {
            synchronized (UrlSchemeHandlerManager.class) {
                if (instance == null) {
                    instance = new UrlSchemeHandlerManager();
                }
            }
        }
        
        return instance;
    }
    
	private ArrayList<UrlSchemeHandler> handlerList = new ArrayList<UrlSchemeHandler>();
	
	private boolean defaultListLoaded = false;
	
	private UrlSchemeHandlerManager() {
	}
	
	/**
	 * Handlers are asked in insertion order; a null scheme, or no match, gives null.
	 */
	private synchronized UrlSchemeHandler getUrlHandler(Uri uri) {
		String scheme = uri.getScheme();
		UrlSchemeHandler handler = null;
		
		if (scheme != null) {
			int i, n;
			boolean bFound = false;
			n = handlerList.size();
			for (i = 0 ; i < n ; i++) {
				handler = handlerList.get(i);
				if (handler.canHandleUrl(uri)) {
					bFound = true;
					break;
				}
			}
			// Without this, the last handler tried would be returned even though it declined.
			if (!bFound) {
				handler = null;
			}
		}
		return handler;
	}
	
	public synchronized void loadDefaultHandlers() {
		handlerList.clear();
		handlerList.add(new UrlSchemeHandler.AppleAppsDownloadPageUrlHandler());
		handlerList.add(new UrlSchemeHandler.AndroidMarketPageUrlHandler());
		defaultListLoaded = true;
	}
	
	public synchronized boolean addHandlerClass(Class<? extends UrlSchemeHandler> cls) {
		boolean ok = false;
		try {
			// The class needs an accessible no-argument constructor; failures are logged and give
			// false.
			UrlSchemeHandler handler = cls.newInstance();
			if (handler != null) {
				handlerList.add(handler);
				ok = true;
			} else {
				log.error("instantation error");
			}
		} catch (InstantiationException e) {
			log.error("instantation error", e);
		} catch (IllegalAccessException e) {
			log.error("illegal access error", e);
		}
		return ok;
	}
	
	boolean processUrlHandler(Activity activity, WebView webView, String url, String lastUrl) {
		if (!defaultListLoaded) {
			loadDefaultHandlers();
		}
		
		Uri httpUri = Uri.parse(url);
		
		boolean processed = false;
		
		UrlSchemeHandler handler = getUrlHandler(httpUri);
		// False comes back when no handler matches or the chosen handler declines the URL.
		if (handler != null) {
			processed = handler.handleUrl(activity, webView, httpUri);
		}
		
		return processed;
	}
}
