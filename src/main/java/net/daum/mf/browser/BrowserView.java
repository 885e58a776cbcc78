/*
 * Hosts one WebViewEx and an optional horizontal loading bar inside a RelativeLayout, installs
 * default clients, and forwards lifecycle, navigation and script calls to the web view. From
 * KitKat on it also scrolls itself vertically between minus the web view's title bar height and 0.
 * onInterceptTouchEvent decides when to take a vertical drag, onTouchEvent moves the view or
 * passes the event to the web view, and computeScroll plays back flings from the Scroller. The web
 * view exists only after initializeBrowserView runs, which the two-argument constructor can defer.
 * Many methods check internalWebView for null, but some (sendJavascript, getScrollRange,
 * getVisibleTitleHeight) need it set. BrowserView instances can also form a parent/child tree.
 */
package net.daum.mf.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import net.daum.mf.browser.glue.core.script.GlueLoader;
import net.daum.mf.browser.scheme.SchemeManager;
import net.daum.mf.browser.scheme.plugin.PluginManager;
import net.daum.mf.common.graphics.DipUtils;
import net.daum.mf.common.lang.reflect.MethodInvoker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BrowserView extends RelativeLayout {

	private static final Log log = LogFactory.getLog(BrowserView.class);

	/**
	 * Stays null until the first initializeBrowserView, which assigns a random UUID string.
	 */
	private String browserViewID;
	private ProgressBar loadingProgressBar;
	private BrowserViewClient browserViewClient;
	protected WebViewClient webViewClient;
	protected WebChromeClient chromeClient;
	protected DownloadListener downloadListener;
	/**
	 * Read only in addLoadingProgressBar, so changing it after initialization neither adds nor
	 * removes the bar; set to false if creating the bar throws.
	 */
	private boolean builtInLoadingControl = true;
	/**
	 * Drawable resource id; 0 or less means unset, and getProgressDrawable then falls back to
	 * BrowserSettingsManager.
	 */
	private int progressDrawable;
	/**
	 * Stored here and put on the web view only by sendToForeground; sendToBackground removes it
	 * from the web view but keeps this field.
	 */
	private View.OnCreateContextMenuListener contextMenuListener;
	private PhoneGapAdapter phoneGapAdapter;
	/**
	 * 0 means not yet known; getWebViewScale fills it lazily from the web view.
	 */
	private float webViewScale;
	private GlueLoader daumGlueLoaderJavascriptInterface;
	private boolean foregroundState = true;
	private boolean loadingState = false;
	private boolean canZoomInOut;
	private Vector<BrowserView> childBrowsers;
	private BrowserView parentBrowser;
	private boolean initialized = false;
	/**
	 * Set only by destroy when a web view existed; loadUrl and the script-injecting methods skip
	 * their work once it is true.
	 */
	private boolean isDestroy;
	protected WebViewEx internalWebView;
	protected PluginManager browserPluginManager = null;

	public static final int SUPPORT_SDK_VERSION_EMBEDDED_VIEW_FOR_JELLYBEAN = 16;
	/**
	 * Used only for flings; its positions are offsets added to flingStartY.
	 */
	private Scroller mScroller;
	private float mLastMotionY;
	private float mLastMotionX;
	private VelocityTracker mVelocityTracker;
	int mTouchSlop;
	/**
	 * True once ACTION_UP starts a fling; computeScroll applies Scroller positions only while it
	 * is set, and ACTION_DOWN clears it.
	 */
	private boolean fling;
	private int flingStartY;
	/**
	 * Tracks whether a move went to the web view; in the title-bar branch of onInterceptTouchEvent
	 * it makes any later move count as a drag, whatever the slop.
	 */
	private boolean mIsBeigDraggedInWebView;
	/**
	 * Once true, onInterceptTouchEvent returns true for every move at once, so the rest of the
	 * gesture comes to onTouchEvent.
	 */
	private boolean mIsBeingDragged;

	public BrowserView(Context context) {
		this(context, true);
	}

	/**
	 * With initsize false no web view is created; callers must run initializeBrowserView before
	 * any method that needs internalWebView.
	 */
	public BrowserView(Context context, boolean initsize) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		browserViewID = null;
		// Must run before any touch event, because both touch methods call abortScrollAnimation,
		// which dereferences mScroller.
		initScrollView();
		if (initsize) {
			initializeBrowserView(context);
		} else {
			log.info("Remember that must call intializeBrowserView method.");
		}
	}

	private void initScrollView() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Deprecated
	public void intializeBrowserView(Context context) {
		initializeBrowserView(context);
	}

	/**
	 * Below KitKat, or before initialization, it never intercepts. If the web view is scrolled
	 * down while this view sits at or below rest, or there is no embedded title bar, it only
	 * records state and lets the web view scroll. Otherwise it intercepts a move whose vertical
	 * travel since ACTION_DOWN beats both the touch slop and the horizontal travel. Example with
	 * slop 16: down at y=300, move to y=330 with x unchanged gives yDiff 30, so the drag is taken.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		if (internalWebView != null) {
			float y = ev.getY();
			int sy = getScrollY();
			final int action = ev.getAction();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if ((internalWebView.getScrollY() > 0 && sy >= 0) || !internalWebView.hasEmbededTitleBar()) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mLastMotionY = y;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mIsBeigDraggedInWebView = false;
						break;
					case MotionEvent.ACTION_MOVE:
						mIsBeigDraggedInWebView = true;
						// This branch updates mLastMotionY on every move, while the branch below
						// keeps the ACTION_DOWN position, so there yDiff measures total travel.
						mLastMotionY = y;
						break;
					}
					abortScrollAnimation();
				} else {
					if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
						return true;
					}
					float x = ev.getX();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mLastMotionY = y;
						mLastMotionX = x;
						fling = false;
						mIsBeigDraggedInWebView = false;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mIsBeingDragged = false;
						mIsBeigDraggedInWebView = false;
						abortScrollAnimation();
						break;
					case MotionEvent.ACTION_MOVE:
						final int xDiff = (int) Math.abs(x - mLastMotionX);
						final int yDiff = (int) Math.abs(y - mLastMotionY);
						if (mIsBeigDraggedInWebView || (yDiff > mTouchSlop && yDiff > xDiff)) {
							// At scroll 0 with the finger moving up, the gesture stays with the
							// web view and mIsBeingDragged is left unchanged.
							if (sy == 0 && y - mLastMotionY < 0) {
								return intercepted;
							}
							mIsBeingDragged = true;
						} else {
							abortScrollAnimation();
						}
						break;
					}
					intercepted = mIsBeingDragged;
				}
			}
		}
		return intercepted;
	}

	private void abortScrollAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	/**
	 * An ACTION_DOWN with edge flags is ignored and returns false. A move subtracts the finger
	 * travel from the scroll position and clamps it to [-titleBarHeight, 0]. At either limit the
	 * event also goes to the web view. Example with a title bar of 100 and scrollY -40: a finger
	 * moving down 30 gives newsy -70, so the view scrolls by -30. Moving down 80 gives -120, which
	 * pins the view at -100 and forwards the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consume = false;
		if (internalWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			} else if (internalWebView.hasEmbededTitleBar()) {
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				}
				mVelocityTracker.addMovement(ev);
				final int action = ev.getAction();
				final float y = ev.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionY = y;
					fling = false;
					abortScrollAnimation();
					consume = true;
					break;

				case MotionEvent.ACTION_MOVE:
					int deltaY = (int) (mLastMotionY - y);
					mLastMotionY = y;
					int newsy = getScrollY() + deltaY;
					if (newsy <= -internalWebView.getTitleBarHeight()) {
						scrollTo(getScrollX(), -internalWebView.getTitleBarHeight());
						consume = internalWebView.onTouchEvent(ev);
						break;
					} else if (newsy >= 0) {
						scrollTo(getScrollX(), 0);
						consume = internalWebView.onTouchEvent(ev);
						break;
					} else if (internalWebView.getScrollY() > 0 && getScrollY() >= 0) {
						consume = internalWebView.onTouchEvent(ev);
						break;
					} else {
						scrollBy(0, deltaY);
					}
					consume = true;
					break;
				case MotionEvent.ACTION_UP:
					mIsBeingDragged = false;
					final VelocityTracker velocityTracker = mVelocityTracker;
					// 1000 gives the velocity in pixels per second.
					velocityTracker.computeCurrentVelocity(1000);
					int initialVelocity = (int) velocityTracker.getYVelocity();

					if ((Math.abs(initialVelocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity())) {
						fling = true;
						flingStartY = getScrollY();
						// The velocity is negated and the offset is bounded to 0..height/2. A
						// finger moving down therefore gives no offset, and an upward fling adds a
						// positive offset to flingStartY.
						mScroller.fling(0, 0, 0, -initialVelocity, 0, 0, 0, getHeight() / 2);
						int finaly = mScroller.getFinalY();
						// If the projected offset passes the title bar height, the web view
						// content flings too, so the motion carries on past the title bar.
						if (finaly > internalWebView.getTitleBarHeight()) {
							internalWebView.flingScroll(0, -initialVelocity);
						}
					}
					consume = true;
					// The tracker is recycled per gesture, and the next event obtains a fresh one.
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					break;
				default:
					consume = true;
					break;
				}
			}
		}
		return consume;
	}

	/**
	 * Scaled content height, floored, minus the height inside the padding, never below 0. Example:
	 * content 2000 at scale 1.5 gives 3000; a height of 800 with no padding gives 2200.
	 */
	public int getScrollRange() {
		return (int) Math.max(0, FloatMath.floor((internalWebView.getContentHeight() * getWebViewScale()))
				- (getHeight() - getPaddingBottom() - getPaddingTop()));
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (mScroller.computeScrollOffset()) {
				if (fling) {
					int y = flingStartY + mScroller.getCurrY();
					if (y <= 0) {
						setScrollY(y);
					} else {
						setScrollY(0);
					}
					// awakenScrollBars returns true when it has already invalidated; otherwise the
					// next frame is requested here, which calls computeScroll again until
					// computeScrollOffset returns false.
					if (!awakenScrollBars()) {
						postInvalidateOnAnimation();
					}
				}
			}
		}
	}

	/**
	 * Runs its body once per instance. Clients set before this call are kept, because their
	 * setters store the fields while internalWebView is null. The web view is added before the
	 * progress bar, so the bar, added later, draws over it. The script interface is registered
	 * last because it needs the web view.
	 */
	public void initializeBrowserView(Context context) {
		if (!this.initialized) {
			this.initialized = true;
			if (browserViewID == null)
				browserViewID = UUID.randomUUID().toString();

			this.internalWebView = createInternalWebView(context);
			BrowserSettingsManager.getInstance().update(context.getApplicationContext(), internalWebView.getSettings());

			setDefaultWebChromeClient();
			setDefaultWebViewClient();
			setDefaultFileDownloadListener(context);
			setDefaultBrowserViewClient();
			addView(this.internalWebView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			addLoadingProgressBar(context);
			initializeBrowserJavascriptInterface(context);
		}
	}

	/**
	 * Overrides must return a WebViewEx, because createInternalWebView casts the result.
	 */
	protected WebView createWebView(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new KitKatWebView(context) : new WebViewEx(context);
	}

	public GlueLoader getDaumGlueLoaderJavascriptInterface() {
		return daumGlueLoaderJavascriptInterface;
	}

	/**
	 * Registers at most one loader; after removeBrowserJavascriptInterface clears the field, a new
	 * call registers a fresh one.
	 */
	public void initializeBrowserJavascriptInterface(Context context) {
		if (this.internalWebView != null && this.daumGlueLoaderJavascriptInterface == null) {
			this.daumGlueLoaderJavascriptInterface = new GlueLoader(context, this);
			this.internalWebView.addJavascriptInterface(this.daumGlueLoaderJavascriptInterface, daumGlueLoaderJavascriptInterface.getInterfaceName());
		}
	}

	public void removeBrowserJavascriptInterface() {
		// removeJavascriptInterface exists only from Honeycomb on; on older releases only the
		// loader is reset.
		if (this.internalWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && daumGlueLoaderJavascriptInterface != null) {
			this.internalWebView.removeJavascriptInterface(daumGlueLoaderJavascriptInterface.getInterfaceName());
		}
		resetDaumGlueJsInterface();
	}

	/**
	 * Pairs onResume with onPause so the web view and its timers are resumed or paused once. It
	 * stays false while there is no web view, so each onResume before initialization starts only
	 * cookie sync.
	 */
	private boolean startJsTimer;

	public void onResume() {
		if (!startJsTimer) {
			CookieSyncManager.getInstance().startSync();
			if (this.internalWebView != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					this.internalWebView.onResume();
				} else {
					// WebView.onResume is public API only from Honeycomb on, so older releases
					// reach it through MethodInvoker.
					MethodInvoker.invokeMethod(WebView.class, this.internalWebView, "onResume");
				}
				// resumeTimers and pauseTimers act on every WebView in the process, not just this
				// one.
				this.internalWebView.resumeTimers();
				startJsTimer = true;
			}
		}
	}

	public void onPause() {
		if (startJsTimer) {
			CookieSyncManager.getInstance().stopSync();
			if (this.internalWebView != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					this.internalWebView.onPause();
				} else {
					MethodInvoker.invokeMethod(WebView.class, this.internalWebView, "onPause");
				}
				this.internalWebView.pauseTimers();
				startJsTimer = false;
			}
		}
		// Runs even when the timers were already paused.
		hideCustomViewIfVisible();
	}

	/**
	 * Returns true whenever a custom view was showing, even if hiding it threw a
	 * NullPointerException, which is only logged.
	 */
	public boolean hideCustomViewIfVisible() {
		boolean consumed = false;
		if (isVisibleCustomView()) {
			try {
				this.chromeClient.onHideCustomView();
			} catch (NullPointerException e) {
				log.error(null, e);
			}
			consumed = true;
		}
		return consumed;
	}

	/**
	 * Closes a custom view first, then steps back in history; false lets the caller handle the
	 * back key.
	 */
	public boolean onBackPressed() {
		boolean consumed = false;
		if (this.internalWebView != null) {
			if (isVisibleCustomView()) {
				this.chromeClient.onHideCustomView();
				consumed = true;
			} else if (this.internalWebView.canGoBack()) {
				this.internalWebView.goBack();
				consumed = true;
			}
		}
		return consumed;
	}

	/**
	 * Only a BaseWebChromeClient gets the result; any other chrome client leaves it unconsumed.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
		boolean consumed = false;
		if (this.chromeClient instanceof BaseWebChromeClient) {
			BaseWebChromeClient browserChromeClient = (BaseWebChromeClient) this.chromeClient;
			consumed = browserChromeClient.onActivityResult(requestCode, resultCode, intent);
		}
		return consumed;
	}

	public boolean isForeground() {
		return foregroundState;
	}

	public void setForeground(boolean fg) {
		if (fg) {
			sendToForeground();
		} else {
			sendToBackground();
		}
	}

	public void sendToBackground() {
		foregroundState = false;
		onPause();
		if (this.internalWebView != null) {
			this.internalWebView.setOnCreateContextMenuListener(null);
		}
	}

	public void sendToForeground() {
		foregroundState = true;
		onResume();
		if (contextMenuListener != null && this.internalWebView != null) {
			this.internalWebView.setOnCreateContextMenuListener(contextMenuListener);
		}
	}

	/**
	 * Takes effect on the web view at the next sendToForeground.
	 */
	public void setContextMenuListener(View.OnCreateContextMenuListener listener) {
		if (contextMenuListener != listener) {
			contextMenuListener = listener;
		}
	}

	public WebView getWebView() {
		return this.internalWebView;
	}

	public String getBrowserViewID() {
		return browserViewID;
	}

	public BrowserViewClient getBrowserViewClient() {
		return browserViewClient;
	}

	public void setBrowserViewClient(BrowserViewClient client) {
		this.browserViewClient = client;
		if (this.internalWebView != null) {
			this.internalWebView.setBrowserViewClient(client);
		}
	}

	public android.webkit.WebChromeClient getChromeClient() {
		return this.chromeClient;
	}

	public void setWebChromeClient(android.webkit.WebChromeClient client) {
		if (this.chromeClient == null || !this.chromeClient.equals(client)) {
			this.chromeClient = client;
			if (this.internalWebView != null) {
				this.internalWebView.setWebChromeClient(this.chromeClient);
			}
		}
	}

	public android.webkit.WebViewClient getWebViewClient() {
		return this.webViewClient;
	}

	public void setWebViewClient(android.webkit.WebViewClient client) {
		if (this.webViewClient != client) {
			this.webViewClient = client;
			if (this.internalWebView != null) {
				this.internalWebView.setWebViewClient(client);
			}
		}
	}

	public DownloadListener getDownloadListener() {
		return this.downloadListener;
	}

	public void setDownloadListener(DownloadListener listener) {
		if (this.downloadListener != listener) {
			this.downloadListener = listener;
			if (this.internalWebView != null) {
				this.internalWebView.setDownloadListener(downloadListener);
			}
		}
	}

	public void selectText() {
		BrowserUtils.selectText(this.internalWebView);
	}

	public void sharePage() {
		if (this.internalWebView != null) {
			BrowserUtils.sharePage(getContext(), this.internalWebView.getTitle(), this.internalWebView.getUrl());
		}
	}

	public void gotoTop() {
		if (internalWebView != null) {
			internalWebView.loadUrl("javascript:window.scrollTo(0,0);");
		}
	}

	public boolean isLoading() {
		return this.loadingState;
	}

	/**
	 * Package-private; isLoading reports only what other code in this package sets here.
	 */
	void setLoading(boolean state) {
		loadingState = state;
	}

	public void reload() {
		if (this.internalWebView != null) {
			this.internalWebView.reload();
		}
	}

	public void stopLoading() {
		if (this.internalWebView != null) {
			this.internalWebView.stopLoading();
		}
	}

	public boolean goForward() {
		if (this.internalWebView != null && this.internalWebView.canGoForward()) {
			this.internalWebView.goForward();
			return true;
		}
		return false;
	}

	public boolean goBack() {
		if (this.internalWebView != null && this.internalWebView.canGoBack()) {
			this.internalWebView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * The script interface is removed before the web view is destroyed. Scheme actors are finished
	 * even if the view was never initialized, and in that case isDestroy stays false.
	 */
	public void destroy() {
		if (this.internalWebView != null) {
			removeBrowserJavascriptInterface();
			this.internalWebView.destroy();
			this.isDestroy = true;
		}
		SchemeManager.getInstance().finishAllSchemeActorInBrowserView(this);
	}

	public boolean isDestroy() {
		return this.isDestroy;
	}

	public void loadUrl(String url) {
		loadUrl(url, null);
	}

	/**
	 * The plugin manager is set up before the destroyed and uninitialized checks, so it runs on
	 * every call.
	 */
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		initBrowserPlugin(url);
		if (this.internalWebView != null && !this.isDestroy) {
			try {
				if (additionalHttpHeaders == null) {
					this.internalWebView.loadUrl(url);
				} else {
					this.internalWebView.loadUrl(url, additionalHttpHeaders);
				}
			} catch (NullPointerException e) {
				log.error(null, e);
			}
		}
	}

	/**
	 * A PluginManager is created only when the context is an Activity; later loads reinitialize
	 * the existing one.
	 */
	public void initBrowserPlugin(String url) {
		if (BrowserSettingsManager.getInstance().usingBrowserPluginSupport()) {
			if (browserPluginManager == null) {
				if (getContext() instanceof Activity) {
					this.browserPluginManager = new PluginManager(this, (Activity) getContext());
				}
			} else {
				browserPluginManager.reinit();
			}
		}
	}

	public void sendJavascript(String statement) {
		// The statement is spliced verbatim into a javascript: URL, and setTimeout 0 defers it
		// until the current script task ends; this needs an initialized web view.
		this.internalWebView.loadUrl("javascript:window.setTimeout(function() { " + statement + " }, 0);");
	}

	@Deprecated
	public void setEmbeddedTitleBar(View v) {
		if (this.internalWebView != null) {
			MethodInvoker.invokeMethod(WebView.class, this.internalWebView, "setEmbeddedTitleBar", new Class[] { View.class }, v);
		}
	}

	public boolean isBuiltInLoadingControl() {
		return builtInLoadingControl;
	}

	public void setBuiltInLoadingControl(boolean enableBuiltInLoadingControl) {
		if (builtInLoadingControl != enableBuiltInLoadingControl) {
			builtInLoadingControl = enableBuiltInLoadingControl;
		}
	}

	public ProgressBar getBuiltInLoadingControl() {
		return loadingProgressBar;
	}

	/**
	 * Once a positive id is cached, later settings changes are not read again.
	 */
	public int getProgressDrawable() {
		if (this.progressDrawable <= 0) {
			this.progressDrawable = BrowserSettingsManager.getInstance().getProgressDrawable();
		}
		return this.progressDrawable;
	}

	/**
	 * Ids of 0 or less are ignored. If the bar is not built yet, the id is only stored, and
	 * addLoadingProgressBar applies it when it runs. mutate keeps the alpha of 200 (out of 255)
	 * from changing drawables shared through the resources.
	 */
	public void setProgressDrawable(int d) {
		if (progressDrawable != d) {
			if (d > 0) {
				progressDrawable = d;
				if (loadingProgressBar != null) {
					loadingProgressBar.setProgressDrawable(this.getContext().getResources().getDrawable(d));
					loadingProgressBar.getProgressDrawable().mutate().setAlpha(200);
				}
			}
		}
	}

	public boolean isVisibleCustomView() {
		boolean visible = false;
		if (this.chromeClient instanceof BaseWebChromeClient) {
			BaseWebChromeClient bwcc = (BaseWebChromeClient) this.chromeClient;
			visible = bwcc.isCustomViewShowing();
		}
		return visible;
	}

	public void freeMemory() {
		if (this.internalWebView != null) {
			// From KitKat on, WebView.freeMemory is deprecated, so it is called through reflection
			// there.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				this.internalWebView.freeMemory();
			} else {
				MethodInvoker.invokeMethod(WebView.class, this.internalWebView, "freeMemory");
			}
		}
	}

	public void setParentBrowser(BrowserView parent) {
		this.parentBrowser = parent;
	}

	public BrowserView getParentBrowser() {
		return this.parentBrowser;
	}

	/**
	 * The Vector allows duplicates; adding the same child twice lists it twice.
	 */
	public void addChildBrowser(BrowserView child) {
		if (childBrowsers == null) {
			childBrowsers = new Vector<BrowserView>();
		}
		childBrowsers.add(child);
		child.setParentBrowser(this);
	}

	public Vector<BrowserView> getChildBrowsers() {
		return this.childBrowsers;
	}

	/**
	 * Unlinks the children from this view and removes this view from its parent's list. This
	 * view's own child list and its parentBrowser reference are kept.
	 */
	public void removeFromTree() {
		if (childBrowsers != null) {
			for (BrowserView child : childBrowsers) {
				child.setParentBrowser(null);
			}
		}
		if (this.parentBrowser != null) {
			this.parentBrowser.childBrowsers.remove(this);
		}
	}

	/**
	 * Needs an initialized web view.
	 */
	public int getVisibleTitleHeight() {
		return this.internalWebView.getVisibleTitleHeightImpl();
	}

	public boolean isFullVisibleTitleBar() {
		return getVisibleTitleHeight() == this.internalWebView.getTitleBarHeight();
	}

	public PluginManager getPluginManager() {
		return browserPluginManager;
	}

	/**
	 * Wraps window.addEventListener and removeEventListener. A 'devicemotion' listener (any letter
	 * case) switches the daumShakeSensor bridge on or off and is registered under
	 * '_gluedevicemotion'; every other event name passes straight through.
	 */
	public void handleEventListenerMethods() {
		if (this.internalWebView != null && !this.isDestroy) {
			this.internalWebView
					.loadUrl("javascript:(function () { var beforeGlueAddEventListener = window.addEventListener; var beforeGlueRemoveEventListener = window.removeEventListener; window.addEventListener = function(n, c, b) {    if ((typeof n) == 'string' && n.toLowerCase() == 'devicemotion') {        daumShakeSensor.activateMotionSensor();        beforeGlueAddEventListener('_gluedevicemotion', c, b);    } else {        beforeGlueAddEventListener(n, c, b);    } }; window.removeEventListener = function(n, c, b) {    if ((typeof n) == 'string' && n.toLowerCase() == 'devicemotion') {        daumShakeSensor.deactivateMotionSensor();        beforeGlueRemoveEventListener('_gluedevicemotion', c, b);    } else {        beforeGlueRemoveEventListener(n, c, b);    } }; })();");
		}
	}

	/**
	 * Collects the meta tags whose property starts with dg: into a JSON object and hands it back
	 * through prompt, which a WebChromeClient receives in onJsPrompt with message getDaumGlueMeta.
	 */
	public void requestDaumGlueMeta() {
		if (this.internalWebView != null && !this.isDestroy) {
			this.internalWebView
					.loadUrl("javascript:(function () {\n   var metaList = document.getElementsByTagName('meta'), values = {};\n   for (var i = 0;i < metaList.length;i++) {\n       var meta = metaList[i];\n       var p = meta.getAttribute('property'), c = meta.getAttribute('content');\n       if (p && c && /^dg:/.test(p)) values[p] = c;\n   }\n   prompt('getDaumGlueMeta', 'daumglue:'+JSON.stringify(values));\n})();");
		}
	}

	/* PhoneGap */

	private static class PhoneGapAdapter {
		private WebViewClient webViewClient;
		private android.webkit.WebChromeClient webChromeClient;

		public PhoneGapAdapter(WebViewClient viewClient, android.webkit.WebChromeClient chromeClient) {
			this.webViewClient = viewClient;
			this.webChromeClient = chromeClient;
		}

		public WebViewClient getWebViewClient() {
			return this.webViewClient;
		}

		public android.webkit.WebChromeClient getWebChromeClient() {
			return this.webChromeClient;
		}
	}

	/**
	 * The PhoneGap pair is only stored and returned by the getters below, which give null until
	 * setPhoneGap runs; nothing here installs it on the web view.
	 */
	private void setPhoneGapAdapter(PhoneGapAdapter adapter) {
		this.phoneGapAdapter = adapter;
	}

	public android.webkit.WebChromeClient getPhoneGapWebChromeClient() {
		return this.phoneGapAdapter != null ? this.phoneGapAdapter.getWebChromeClient() : null;
	}

	public WebViewClient getPhoneGapWebViewClient() {
		return this.phoneGapAdapter != null ? this.phoneGapAdapter.getWebViewClient() : null;
	}

	public void setPhoneGap(WebViewClient webViewClient, WebChromeClient webChromeClient) {
		this.setPhoneGapAdapter(new PhoneGapAdapter(webViewClient, webChromeClient));
	}

	/**
	 * Kept for callers; always returns null, and the setter below ignores its argument.
	 */
	@Deprecated
	public WebViewEventListener getWebViewEventListner() {
		return null;
	}

	@Deprecated
	public void setWebViewEventListner(WebViewEventListener listener) {
	}

	public void setWebViewScale(float scale) {
		webViewScale = scale;
	}

	/**
	 * Caches the web view's scale on first use and does not refresh it on later zooms unless
	 * setWebViewScale is called; it stays 0 before initialization. getScrollRange depends on it.
	 */
	public float getWebViewScale() {
		if (this.internalWebView != null) {
			if(webViewScale == 0){
				this.webViewScale = this.internalWebView.getScale();
			}
		}
		return webViewScale;
	}

	/* private methods */

	private void addLoadingProgressBar(Context context) {
		// The bar starts hidden with a range of 0 to 100. Any exception while building it turns
		// builtInLoadingControl off and is logged, so initialization goes on without a bar.
		if (builtInLoadingControl) {
			try {
				loadingProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
				loadingProgressBar.setId(android.R.id.progress);
				loadingProgressBar.setIndeterminate(false);
				loadingProgressBar.setBackgroundDrawable(null);
				if (this.progressDrawable > 0) {
					loadingProgressBar.setProgressDrawable(getResources().getDrawable(this.progressDrawable));
					loadingProgressBar.getProgressDrawable().mutate().setAlpha(200);
				}
				loadingProgressBar.setMax(100);
				loadingProgressBar.setVisibility(View.GONE);
				addView(loadingProgressBar, LayoutParams.FILL_PARENT, DipUtils.fromHighDensityPixel(10));
			} catch (Exception e) {
				setBuiltInLoadingControl(false);
				log.error(null, e);
			}
		}
	}

	/**
	 * Uses the android.R content id and overlay scrollbars that fade; setMapTrackballToArrowKeys
	 * is deprecated from Jelly Bean MR1 on, so it is applied only below that.
	 */
	private WebViewEx createInternalWebView(Context context) {
		WebViewEx w = (WebViewEx) createWebView(context);
		w.setId(android.R.id.content);
		w.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		w.setScrollbarFadingEnabled(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			w.setMapTrackballToArrowKeys(false);
		}
		w.setVerticalScrollbarOverlay(true);
		w.setHorizontalScrollbarOverlay(true);

		return w;
	}

	/**
	 * Like the three setters below, this keeps a client assigned before initialization and creates
	 * a default only when none was set.
	 */
	private void setDefaultBrowserViewClient() {
		if (this.browserViewClient == null)
			this.browserViewClient = new BrowserViewClient();
		setBrowserViewClient(this.browserViewClient);
	}

	private void setDefaultFileDownloadListener(Context context) {
		if (this.downloadListener == null)
			this.downloadListener = new BaseFileDownloadListener(context);
		this.internalWebView.setDownloadListener(this.downloadListener);
	}

	private void setDefaultWebViewClient() {
		if (this.webViewClient == null)
			this.webViewClient = new BaseWebViewClient(this);
		this.internalWebView.setWebViewClient(this.webViewClient);
	}

	private void setDefaultWebChromeClient() {
		if (this.chromeClient == null)
			this.chromeClient = new BaseWebChromeClient(this);
		this.internalWebView.setWebChromeClient(this.chromeClient);
	}

	/**
	 * Resets the loader before dropping it, so a later initializeBrowserJavascriptInterface
	 * registers a new instance.
	 */
	private void resetDaumGlueJsInterface() {
		if (this.daumGlueLoaderJavascriptInterface != null) {
			this.daumGlueLoaderJavascriptInterface.reset();
			this.daumGlueLoaderJavascriptInterface = null;
		}
	}

}
