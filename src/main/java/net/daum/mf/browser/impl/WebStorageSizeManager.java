package net.daum.mf.browser.impl;

import android.content.Context;
import android.webkit.WebStorage;

/**
 * Grants pages storage quota up to one cap for all origins together. Every request is answered
 * exactly once, or the page's storage request would stall.
 */
public class WebStorageSizeManager {
	/** Storage all pages may use together. */
	static final long GLOBAL_LIMIT = 10 * 1024 * 1024;

	public WebStorageSizeManager() {
	}

	public void onExceededDatabaseQuota(Context ctx, String url, String databaseIdentifier, long currentQuota,
			long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		quotaUpdater.updateQuota(totalUsedQuota + estimatedSize <= GLOBAL_LIMIT ? currentQuota + estimatedSize
				: currentQuota);
	}

	public void onReachedMaxAppCacheSize(Context ctx, long spaceNeeded, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		quotaUpdater.updateQuota(spaceNeeded + totalUsedQuota <= GLOBAL_LIMIT ? spaceNeeded + totalUsedQuota
				: totalUsedQuota);
	}
}
