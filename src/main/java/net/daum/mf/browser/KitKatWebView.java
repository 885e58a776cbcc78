/*
 * Keeps an embedded title bar in step with the scrolling of this web view inside its parent
 * BrowserView, which each method casts from getParent() and scrolls by the title bar height.
 * onTouchEvent sets the down flag, and onScrollChanged moves the parent only while no finger is
 * down. The bar is held in the shared tempTitleBar field. Its id is android.R.id.empty while fixed
 * and View.NO_ID while embedded, so the two make methods act only when that id changes.
 */
package net.daum.mf.browser;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * WebViewEx can display a web page to display the embed title bar
 */
public class KitKatWebView extends WebViewEx {
	/**
	 * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. Scroll adjustments are skipped while it is set.
	 */
	boolean down = false;
	public KitKatWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}
	public KitKatWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public KitKatWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public KitKatWebView(Context context) {
		super(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			down = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Reaching the top from below shows the bar by scrolling the parent up by its height. With
		// a height of 100, scrolling from t=30 to t=0 sets the parent to -100. Once the page is
		// more than 100 down, a parent still above 0 is reset to 0 to hide the bar.
		if (hasEmbededTitleBar() && !down) {
			BrowserView browserView = (BrowserView)getParent();
			if (t == 0 && oldt - t > 0) {
				browserView.setScrollY(-getTitleBarHeight());
			}
			if (t > getTitleBarHeight() && browserView.getScrollY() < 0) {
				browserView.setScrollY(0);
			}
		}
	}
	
	@Override
	protected void setEmbeddedTitleBarJellyBean(View v) {
		// addView throws IllegalStateException when the view already has a parent; that case is
		// logged and left as is.
		try {
			BrowserView browserView = (BrowserView)this.getParent();
			
			// Only a new or different view is swapped in, and the old one is removed from the
			// parent first.
			if (tempTitleBar == null || !tempTitleBar.equals(v)) {
				if (tempTitleBar != null) {
					browserView.removeView(tempTitleBar);
				}
				
				tempTitleBar = v;
				
				if (v != null) {
					tempTitleBar.setId(View.NO_ID);
					browserView.addView(tempTitleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
					RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					
					// The bar sits above the web view's top, and the negative parent scroll brings
					// it into sight.
					tempTitleBar.setY(-getTitleBarHeight());
					setLayoutParams(webViewLayoutParams);
					browserView.setScrollY(-getTitleBarHeight());
				} else {
					browserView.setScrollY(0);
				}
				
				tempTitleBar = v;
			}
		} catch (IllegalStateException e) {
			log.error(null, e);
		}
	}
	
	void makeFixedTitleBarIfNeeded(BrowserView browser) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasTitleBar()) {
			log.error("vertical " +  this.computeVerticalScrollRange() + "extent " +this.computeVerticalScrollExtent());
			// Equal range and extent means the page cannot scroll vertically, so the bar is fixed
			// above the content; otherwise it scrolls with it.
			if (this.computeVerticalScrollRange() == this.computeVerticalScrollExtent()) {
				this.makeFixedTitleBar(browser);
			} else {
				this.makeEmbededTitleBar(browser);
			}
		}
	}
	
	public void makeEmbededTitleBar(BrowserView browser) {
		try {
			if (tempTitleBar.getParent() != null && tempTitleBar.getId() == android.R.id.empty) {
				tempTitleBar.setId(View.NO_ID);
				RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				tempTitleBar.setY(-getTitleBarHeight());
				setLayoutParams(webViewLayoutParams);
				browser.setScrollY(-getTitleBarHeight());
				fixedTitlaBar = false;
			}
		} catch (Exception e) {
			log.error(null, e);
		}
	}
	
	public void makeFixedTitleBar(BrowserView browser) {
		try {
			// Skipped while the page can still zoom in. The BELOW rule lays the web view out under
			// the bar, so no negative offset is needed.
			if (tempTitleBar.getParent() != null && tempTitleBar.getId() != android.R.id.empty && !canZoomIn()) {
	     		tempTitleBar.setId(android.R.id.empty);
	     		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	     		webViewLayoutParams.addRule(RelativeLayout.BELOW, android.R.id.empty);
	     		this.setLayoutParams(webViewLayoutParams);
	     		tempTitleBar.setY(0);
	     		browser.setScrollY(0);
     			fixedTitlaBar = true;
			}
		} catch (Exception e) {
			log.error(null, e);
		}
	}
}
