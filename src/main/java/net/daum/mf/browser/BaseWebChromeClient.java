/*
 * Adapts WebView chrome callbacks to a BrowserView host. It shows a fullscreen container for HTML5
 * custom views and drives a built-in progress bar and cookie sync as pages load. It also routes
 * popup windows, storage quotas, file choosers, geolocation prompts, console messages and JS
 * prompts. Many callbacks decline or return early when browser.isForeground() is false. The
 * custom-view fields are set together in onShowCustomView and cleared in onHideCustomView, while
 * the file-chooser fields live until the host forwards the activity result to onActivityResult.
 */
package net.daum.mf.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

import net.daum.mf.browser.impl.UploadHandler;
import net.daum.mf.browser.impl.WebStorageSizeManager;
import net.daum.mf.common.graphics.DipUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebChromeClient extends WebChromeClient {
	private static final Log log = LogFactory.getLog(BaseWebChromeClient.class);

	/**
	 * The host view through which every callback reads context, foreground state and settings; the
	 * constructor rejects null.
	 */
	private BrowserView browser;

	public BaseWebChromeClient(BrowserView browser) {
		this.browser = browser;
		if (browser == null) {
			throw new IllegalArgumentException("browser is null");
		}
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		log.debug("getDefaultVideoPoster");
		// A resource id of zero or below means no poster is configured and the platform default is
		// used; otherwise the resource is decoded from the browser's resources on every call.
		int res = BrowserSettingsManager.getInstance().getVideoPoster();
		return res <= 0 ? super.getDefaultVideoPoster() : BitmapFactory.decodeResource(browser.getResources(), res);
	}

	@Override
	public View getVideoLoadingProgressView() {
		log.debug("getVideoLoadingProgressView");
		// While the host is not in the foreground the caller gets null instead of a view.
		if (!browser.isForeground()) {
			return null;
		}
		LinearLayout loadingProgressView;
		Context context = browser.getContext();
		loadingProgressView = new LinearLayout(context);
		loadingProgressView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingProgressView.setLayoutParams(params);
		loadingProgressView.setGravity(Gravity.CENTER);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setId(android.R.id.progress);
		loadingProgressView.addView(progressBar, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView text = new TextView(context);
		// The 8 is converted by DipUtils before use as top padding, which separates the label from
		// the spinner.
		text.setPadding(0, DipUtils.fromHighDensityPixel(8), 0, 0);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setText("동영상 로드 중...");
		text.setTextColor(Color.WHITE);
		loadingProgressView.addView(text, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return loadingProgressView;
	}

	/**
	 * A non-null mCustomView marks a custom view as showing, and isCustomViewShowing reports
	 * exactly this.
	 */
	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		log.debug("onShowCustomView");
		// Delegates to the three-argument overload with the activity's current requested
		// orientation; the cast assumes the browser's context is an Activity.
		Activity activity = (Activity) browser.getContext();
		if (activity != null) {
			onShowCustomView(view, activity.getRequestedOrientation(), callback);
		}
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		log.debug("onShowCustomView-API(14)");
		if (!browser.isForeground()) {
			return;
		}

		// If a custom view is already up and the browser reports it visible, the new view is
		// refused at once by telling its callback it was hidden, and the current one stays.
		if (mCustomView != null && browser.isVisibleCustomView()) {
			callback.onCustomViewHidden();
			return;
		}
		Activity activity = (Activity) browser.getContext();
		Window window = activity.getWindow();
		FrameLayout decor = (FrameLayout) window.getDecorView();
		// The container is added straight to the window's decor view at full size, so it covers
		// the whole activity; the WebView is then made INVISIBLE rather than GONE, so it keeps its
		// layout space.
		mFullscreenContainer = new FullscreenHolder(activity);
		mFullscreenContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		decor.addView(mFullscreenContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mCustomView = view;
		setFullscreen(window, true);
		browser.getWebView().setVisibility(View.INVISIBLE);
		mCustomViewCallback = callback;
	}

	public boolean isCustomViewShowing() {
		return mCustomView != null;
	}

	@Override
	public void onHideCustomView() {
		log.info("onHideCustomView");
		// The WebView is made visible even when no custom view is tracked, so a stray hide call
		// still restores it.
		browser.getWebView().setVisibility(View.VISIBLE);
		if (mCustomView != null) {
			try {
				Activity activity = (Activity) browser.getContext();
				Window window = activity.getWindow();
				// Fullscreen is cleared before mCustomView is nulled so that setFullscreen resets
				// system UI visibility on the custom view rather than on the content view.
				setFullscreen(window, false);
				FrameLayout decor = (FrameLayout) window.getDecorView();
				decor.removeView(mFullscreenContainer);
				mFullscreenContainer = null;
				mCustomView = null;
				// On KitKat and later the stored callback is only dropped; on older releases it is
				// invoked. If an IllegalStateException or NullPointerException is thrown partway,
				// it is logged and the fields after that step keep their values.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mCustomViewCallback = null;
				} else {
					mCustomViewCallback.onCustomViewHidden();
				}
			} catch (IllegalStateException e) {
				log.error(null, e);
			} catch (NullPointerException e) {
				log.error(null, e);
			}
		}
	}

	/**
	 * Black full-window holder for the custom view; onTouchEvent returns true so touches the child
	 * does not consume stop here instead of reaching views beneath.
	 */
	private static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}

	private FullscreenHolder mFullscreenContainer;

	@SuppressLint("InlinedApi")
	protected void setFullscreen(Window window, boolean enabled) {

		WindowManager.LayoutParams winParams = window.getAttributes();
		// Both flags are set or cleared together as one mask, and clearing ANDs with the
		// complement so other window flags stay untouched.
		final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		if (enabled) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~(bits);

			// On ICS and later, leaving fullscreen also resets system UI visibility: on the custom
			// view if one is tracked, otherwise on the android.R.id.content view found through the
			// browser.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				if (mCustomView != null) {
					mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				} else {
					View contentView = browser.findViewById(android.R.id.content);
					if (contentView != null) {
						contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		}
		// The changed attributes take effect only once they are written back with setAttributes.
		window.setAttributes(winParams);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress drives the bar only when the browser owns a built-in loading control; at 100
		// CookieSyncManager is flushed so cookies from the finished load reach storage.
		if (browser.isBuiltInLoadingControl())
			updateLoadingProgressBar(newProgress);
		if (newProgress == 100) {
			CookieSyncManager.getInstance().sync();
		}
		makeFixedHeaderViewIfNeeded(view, newProgress);
	}

	/**
	 * On KitKat and later, once a page reaches 100 and isFixedTitleBar() is false, a KitKatWebView
	 * is asked one second later to build its fixed title bar. The delayed task checks again that
	 * the activity is not finishing and the browser not destroyed, since either may happen during
	 * the wait.
	 */
	private void makeFixedHeaderViewIfNeeded(final WebView view, final int newProgress) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (newProgress == 100 && !BrowserSettingsManager.getInstance().isFixedTitleBar()) {
				if (view instanceof KitKatWebView) {
					browser.postDelayed(new Runnable() {

						@Override
						public void run() {
							Activity activity = (Activity) view.getContext();
							if (!activity.isFinishing() && !browser.isDestroy()) {
								KitKatWebView kitKatWebView = (KitKatWebView) view;
								kitKatWebView.makeFixedTitleBarIfNeeded(browser);
							}
						}
					}, 1000);
				}
			}
		}
	}

	private void updateLoadingProgressBar(int newProgress) {
		ProgressBar progressBar = browser.getBuiltInLoadingControl();
		if (progressBar != null) {
			// At 100 the bar is hidden without setting progress. Below 100 it is re-shown only if
			// it was GONE and the host is in the foreground, but the value is always updated; for
			// example, 40 in the background sets progress 40 on a bar that stays GONE.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (browser.isForeground() && progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);

				}
				progressBar.setProgress(newProgress);
			}
		}
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
		boolean createSuccess = false;
		log.debug("onCreateWindow");
		// Popups are refused in the background. With a user gesture, the BrowserViewClient may
		// supply a BrowserView; null refuses the window, and a view other than this browser is
		// registered as a child before its WebView is set on the transport. Without a user gesture
		// true is returned and resultMsg is not sent.
		if (!browser.isForeground()) {
			return createSuccess;
		}
		if (userGesture) {
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			BrowserViewClient browserViewClient = browser.getBrowserViewClient();
			if (browserViewClient != null) {
				BrowserView newBrowser = browserViewClient.onCreateBrowserView(view, transport);
				if (newBrowser == null) {
					return createSuccess;
				} else if (!newBrowser.equals(browser)) {
					browser.addChildBrowser(newBrowser);
				}
				transport.setWebView(newBrowser.getWebView());
			}
			resultMsg.sendToTarget();
			createSuccess = true;
		} else {
			createSuccess = true;
		}
		return createSuccess;
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
			long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// Both quota callbacks pass straight to the WebStorageSizeManager from the settings
		// singleton, together with the browser's context and quotaUpdater.
		BrowserSettingsManager settingsManager = BrowserSettingsManager.getInstance();
		WebStorageSizeManager webStorageSizeManager = settingsManager.getWebStorageSizeManager();
		webStorageSizeManager.onExceededDatabaseQuota(browser.getContext(), url, databaseIdentifier, currentQuota,
				estimatedSize, totalUsedQuota, quotaUpdater);
	}

	@Override
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		BrowserSettingsManager settingsManager = BrowserSettingsManager.getInstance();
		WebStorageSizeManager webStorageSizeManager = settingsManager.getWebStorageSizeManager();
		webStorageSizeManager.onReachedMaxAppCacheSize(browser.getContext(), spaceNeeded, totalUsedQuota, quotaUpdater);
	}

	/**
	 * uploadMessage belongs to the one-argument chooser and uploadHandler to the two- and
	 * three-argument ones; onActivityResult clears both.
	 */
	private ValueCallback<Uri> uploadMessage;
	private UploadHandler uploadHandler;

	public void openFileChooser(ValueCallback<Uri> uploadMessage) {
		log.debug("openFileChooser");
		if (!browser.isForeground()) {
			// In the background the callback gets null at once, so the page's request still
			// completes.
			uploadMessage.onReceiveValue(null);
			return;
		}
		// A second request made while one is pending is ignored. The first callback stays stored
		// until onActivityResult receives request code FILE_SELECTED.
		if (this.uploadMessage != null) {
			return;
		}
		this.uploadMessage = uploadMessage;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		Activity activity = (Activity) browser.getContext();
		// The request code must match the case handled in onActivityResult.
		activity.startActivityForResult(Intent.createChooser(i, "업로드할 파일 선택"), UploadHandler.FILE_SELECTED);
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
		log.debug("openFileChooser for ICS");
		if (!browser.isForeground()) {
			uploadFile.onReceiveValue(null);
			return;
		}
		// Each call replaces any earlier UploadHandler, unlike the one-argument form, which
		// ignores a second request; only the newest handler gets the next FILE_SELECTED result.
		uploadHandler = new UploadHandler((Activity) browser.getContext());
		uploadHandler.openFileChooser(uploadFile, acceptType);
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {// jellybean
		log.debug("openFileChooser for jellybean");
		if (!browser.isForeground()) {
			uploadFile.onReceiveValue(null);
			return;
		}
		uploadHandler = new UploadHandler((Activity) browser.getContext());
		uploadHandler.openFileChooser(uploadFile, acceptType, capture);
	}

	/**
	 * Returns true only if a stored chooser received the result; any other request code leaves
	 * both fields untouched and returns false.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		log.debug("onActivityResult");
		boolean receviedValue = false;
		switch (requestCode) {
		case UploadHandler.FILE_SELECTED:
			// uploadHandler takes precedence over uploadMessage. Both are cleared after every
			// FILE_SELECTED result so that the next chooser can open.
			if (uploadHandler != null) {
				uploadHandler.onResult(resultCode, data);
				receviedValue = true;
			} else if (uploadMessage != null) {
				// A cancelled pick, or one with no data, is passed on as null so the pending
				// request still completes.
				Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
				uploadMessage.onReceiveValue(uri);
				receviedValue = true;
			}
			uploadMessage = null;
			uploadHandler = null;
			break;
		}
		return receviedValue;
	}

	/**
	 * At most one geolocation prompt is tracked; a new request or a hide call dismisses the old
	 * one and drops the reference.
	 */
	private AlertDialog geolocationPromptDialog;

	@Override
	public void onGeolocationPermissionsHidePrompt() {
		log.info("onGeolocationPermissionsHidePrompt");
		if (geolocationPromptDialog != null) {
			if (geolocationPromptDialog.isShowing()) {
				geolocationPromptDialog.dismiss();
			}
			geolocationPromptDialog = null;
		}
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		log.info("onGeolocationPermissionsShowPrompt");
		if (geolocationPromptDialog != null) {
			if (geolocationPromptDialog.isShowing()) {
				geolocationPromptDialog.dismiss();
			}
			geolocationPromptDialog = null;
		}

		Context context = browser.getContext();
		Uri uri = Uri.parse(origin);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(String.format("%s(이)가 현재 위치 정보를 사용하고자 합니다.",
				"http".equals(uri.getScheme()) ? origin.substring(7) : origin));
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Approval grants with retain set to true, so WebView remembers the choice for
					// this origin; denying and cancelling both refuse without retaining.
					callback.invoke(origin, true, true);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					callback.invoke(origin, false, false);
					break;
				}
			}
		};
		builder.setNegativeButton("취소", clickListener);
		builder.setPositiveButton("승인", clickListener);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				callback.invoke(origin, false, false);
			}
		});
		geolocationPromptDialog = builder.create();
		geolocationPromptDialog.show();
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Each message is mapped by level onto the commons-logging log, and true is returned so
		// WebView treats it as handled.
		String message = "Console: " + consoleMessage.message() + " " + consoleMessage.sourceId() + ":"
				+ consoleMessage.lineNumber();
		switch (consoleMessage.messageLevel()) {
		case TIP:
			log.trace(message);
			break;
		case LOG:
			log.info(message);
			break;
		case WARNING:
			log.fatal(message);
			break;
		case ERROR:
			log.error(message);
			break;
		case DEBUG:
			log.debug(message);
			break;
		}
		return true;
	}

	@Override
	@Deprecated
	public void onConsoleMessage(String consoleMessage, int lineNumber, String sourceID) {
		// This form carries no level, so every message goes to info.
		String message = "Console: " + consoleMessage + " " + sourceID + ":" + lineNumber;
		log.info(message);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		boolean jsPrompt = false;

		if (browser == null) {
			jsPrompt = super.onJsPrompt(view, url, message, defaultValue, result);
		} else {
			// A PhoneGap chrome client, when set, receives every prompt. Otherwise only a prompt
			// whose message is "getDaumGlueMeta" and whose default value starts with "daumglue:"
			// is handled here; all others get the default handling.
			WebChromeClient chromClient = browser.getPhoneGapWebChromeClient();
			if (chromClient != null) {
				jsPrompt = chromClient.onJsPrompt(view, url, message, defaultValue, result);
			} else {
				if (defaultValue != null && defaultValue.startsWith("daumglue:") && message != null
						&& message.equals("getDaumGlueMeta")) {
					String JSONString = "daumglue:";
					// The prefix is stripped and the rest is parsed as a JSON object whose values
					// are read as strings; for example, daumglue:{"a":"1"} yields {a=1}. A failure
					// is logged and leaves the map with whatever entries were read before it.
					JSONString = defaultValue.substring(JSONString.length());
					log.debug("daumglue json : " + JSONString);
					HashMap<String, String> map = new HashMap<String, String>();

					try {
						JSONObject metaObject = new JSONObject(JSONString);
						Iterator<?> it = metaObject.keys();
						while (it.hasNext()) {
							String key = (String) it.next();
							String value = metaObject.getString(key);
							map.put(key, value);
						}
					} catch (JSONException e) {
						log.error("json error : " + e);
					} catch (ClassCastException e) {
						log.error("casting error : " + e);
					} catch (Exception e) {
						log.error("error : " + e);
					}
					BrowserViewClient client = browser.getBrowserViewClient();
					if (client != null) {
						// An empty map, from an empty object or a failure before any entry, is
						// reported to the client as null.
						if (map.size() > 0) {
							client.onDaumGlueMetaReceived(map);
						} else {
							client.onDaumGlueMetaReceived(null);
						}
					}
					// The prompt is cancelled so the page's prompt() call returns null, and true
					// tells WebView that no dialog is needed.
					result.cancel();
					jsPrompt = true;
				} else {
					jsPrompt = super.onJsPrompt(view, url, message, defaultValue, result);
				}
			}
		}
		return jsPrompt;
	}
}
