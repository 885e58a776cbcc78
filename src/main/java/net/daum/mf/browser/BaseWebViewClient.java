/*
 * Handles WebView callbacks for a BrowserView: page start and finish set the browser's loading
 * flag and are passed on to an optional PhoneGap client, and link clicks go through a chain of
 * handlers before being turned into Android intents. SSL errors, HTTP authentication and form
 * resubmission are shown as dialogs only when the browser is in the foreground; in the background
 * they are cancelled or declined. The resubmission messages, the current auth dialog and the start
 * time used for debug timing are kept in fields between calls. Load errors are queued and shown
 * one dialog at a time, and each dialog's dismiss listener shows the next one.
 */
package net.daum.mf.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.daum.mf.browser.glue.GlueActorManager;
import net.daum.mf.browser.glue.core.script.GlueLoader;
import net.daum.mf.browser.scheme.impl.SchemeRequestController;
import net.daum.mf.common.graphics.DipUtils;
import net.daum.mf.common.task.AsyncTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base WebViewClient 공통 기능.
 */
public class BaseWebViewClient extends WebViewClient {

	private final static Log log = LogFactory.getLog(BaseWebViewClient.class);

	private final static Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)" + // switch
			// on
			// case
			// insensitive
			// matching
			"((?:" + //
			"http|https|file" + // 구현된 스키마 handler 를 가진 스키마
			"):\\/\\/|(?:" + //
			"inline|data|about|content|javascript" + // built-in spec 의 스키마
			"):)(.*)");

	/**
	 * The view whose loading flag, scale, visibility, foreground state and PhoneGap client every
	 * callback reads or updates.
	 */
	private BrowserView browser;

	public BaseWebViewClient(BrowserView browser) {
		this.browser = browser;
	}

	// 방문 history 업데이트
	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		
		// When the setting is off, visits are not recorded at all.
		if (BrowserSettingsManager.getInstance().isUpdateVisitedHistory()) {

			log.debug("doUpdateVisitedHistory :" + url);

			// These are final so the anonymous background task can capture them.
			final ContentResolver cr = view.getContext().getContentResolver();
			final String newUrl = url;

			// 히스토리 저장
			new AsyncTask<Void, Void, Void>() {
				protected java.lang.Void doInBackground(Void... params) {
					try {
						// Runs on the AsyncTask worker; each exception is logged or swallowed so a
						// failed history write does not escape the task. The SQLite subclasses
						// must be caught before SQLiteException, because Java does not allow a
						// subclass catch after its superclass.
						android.provider.Browser.updateVisitedHistory(cr,
								newUrl, true);
					} catch (NullPointerException ex) {
						log.error(null, ex);
					} catch (SQLiteFullException ex) {
						log.error(null, ex);
					} catch (SQLiteDiskIOException ex) {
						log.error(null, ex);
					} catch (SQLiteDatabaseCorruptException ex) {
						log.error(null, ex);
					} catch (SQLiteException ex) {
						log.error(null, ex);
					} catch (Exception e) {
					}
					return null;
				};
			}.execute();

		}
	};
	
	// scale 설정 브라우저에 적용
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
		// Passes the new scale to the browser after the default handling.
		browser.setWebViewScale(newScale);
	};

	// 로딩 시작 시각 (debug 용)
	long startCurrentTimeMillis;

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		log.debug(String.format("onPageStarted %s", url));
		
		// 로딩시작 시간 체크
		if (BrowserSettingsManager.getInstance().isDebugEnabled()) {
			// The start time is recorded only in debug mode; showBrowserLoadingTime does nothing
			// while it is 0.
			startCurrentTimeMillis = System.currentTimeMillis();
		}
		
		// Set to true here and back to false in onPageFinished.
		browser.setLoading(true);

		// phonegap page started
		android.webkit.WebViewClient client = browser
				.getPhoneGapWebViewClient();
		if (client != null) {
			client.onPageStarted(view, url, favicon);
		}

		// 쿠키 동시성 설정 on
		CookieSyncManager.getInstance().resetSync();
	}

	public void onPageFinished(WebView view, String url) {
		log.debug(String.format("onPageFinished %s", url));
		browser.setLoading(false);
		
		// phonegap page finished
		android.webkit.WebViewClient client = browser
				.getPhoneGapWebViewClient();
		if (client != null) {
			client.onPageFinished(view, url);
			// 숨겨진 상태면 page 로딩이 끝나고 2초후에 화면에 표시
			if (browser.getVisibility() == View.INVISIBLE) {
				// A Handler on the main looper, so the visibility change runs on the UI thread
				// 2000 ms later. This happens only when a PhoneGap client exists and the browser
				// is INVISIBLE.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						browser.setVisibility(View.VISIBLE);
					}
				}, 2000);
			}
		}
		// Called whether or not a PhoneGap client exists.
		showBrowserLoadingTime(view);
	}
	
	private void showBrowserLoadingTime(WebView view) {
		if (BrowserSettingsManager.getInstance().isDebugEnabled()
				&& startCurrentTimeMillis != 0) {
			long endCurrentTimeMillis = System.currentTimeMillis();
			// Integer division truncates, so 2500 ms shows as 2 seconds and anything under 1000 ms
			// shows as 0.
			long seconds = (endCurrentTimeMillis - startCurrentTimeMillis) / 1000;
			Toast.makeText(view.getContext(),
					String.format("browser loading time : %d seconds", seconds),
					Toast.LENGTH_SHORT).show();
			log.debug(String.format("browser loading time : %d seconds",
					seconds));
			// Reset so that a second finish without a new start shows no toast.
			startCurrentTimeMillis = 0;
		}
	}

	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		// In the background the form is not resent and no dialog appears.
		if (!browser.isForeground()) {
			sendToTarget(dontResend);
		} else {
			// A dialog is already waiting for an answer, so the new request is declined at once
			// and the stored pair is left as it is.
			if (mDontResend != null) {
				log.warn("onFormResubmission should not be called again while dialog is still up");
				sendToTarget(dontResend);
				return;
			}
			// Each exit from the dialog sends one of these two messages and clears both fields.
			mDontResend = dontResend;
			mResend = resend;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setTitle(android.R.string.ok);
			builder.setMessage("보려는 페이지에 이미 제출된 데이터('POSTDATA')가 있습니다. 해당 데이터를 다시 보내면 페이지의 양식에서 수행한 작업(예: 검색 또는 온라인 구매)이 반복됩니다.");
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (mResend != null) {
								sendToTarget(mResend);
								mResend = null;
								mDontResend = null;
							}
						}
					});
			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (mDontResend != null) {
								sendToTarget(mDontResend);
								mResend = null;
								mDontResend = null;
							}
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					if (mDontResend != null) {
						// Cancelling the dialog (for example with the back key) acts like the
						// negative button and declines the resend.
						mDontResend.sendToTarget();
						mResend = null;
						mDontResend = null;
					}
				}
			});
			builder.show();
		}
	}

	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		boolean result = false;
		log.debug("shouldOverrideKeyEvent");
		if (browser.isForeground()) {
			// Returns false when in the background. In the foreground, KitKat and later use the
			// default answer, versions below Honeycomb return true, and Honeycomb up to KitKat
			// return false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				result = super.shouldOverrideKeyEvent(view, event);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		log.debug("onUnhandledKeyEvent");
		super.onUnhandledKeyEvent(view, event);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		log.debug(String.format("shouldOverrideUrlLoading %s", url));
		
		// The cast needs the WebView's context to be an Activity; any other context throws
		// ClassCastException.
		Activity activity = (Activity) view.getContext();

		// 스킴 controller 에 의해 처리되면 true
		if (SchemeRequestController.isUrlLoadingOverridden(activity, browser,
				url)) {
			return true;
		}

		// Try the phonegap webview client
		android.webkit.WebViewClient client = browser
				.getPhoneGapWebViewClient();
		if (client != null) {
			// When a PhoneGap client exists it makes the whole decision, and none of the later
			// steps run.
			return client.shouldOverrideUrlLoading(view, url);
		}

		// The URL of the current page is passed to the handler manager together with the new URL.
		String cUrl = view.getUrl();
		
		// 프로토콜 링크는 handler system 에서 처리되어야 한다
		if (UrlSchemeHandlerManager.getInstance().processUrlHandler(activity, view, url, cUrl)) {
			return true;
		}

		// GLUE javascript interface 를 lookup
		Uri uri = Uri.parse(url);
		GlueLoader js = browser.getDaumGlueLoaderJavascriptInterface();
		if (js != null
				&& GlueActorManager.getInstance().shouldHandleCustomDataAttributes(
						view, uri, js)) {
			return true;
		}

		Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(url);

		// Web-view specific 프로토콜-스키마는 internal WebView 가 반드시 지원
		if (matcher.matches()) {
			// Returning false lets the WebView load these schemes itself.
			return false;
		}

		// http, https 가 아닌 다른 프로토콜-스키마는 intent 로 변환한 후 interenal-webview 가
		// 무시
		Intent intent;
		try {
			// Parses intent-style URLs. A URL that cannot be parsed falls back to WebView loading.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (final URISyntaxException ex) {
			return false;
		}

		// 처리할 앱이 없으면 마켓에서 해당 패키지 검색
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			String packagename = intent.getPackage();
			if (packagename != null) {
				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://search?q=pname:" + packagename));
					marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					activity.startActivity(marketIntent);
					return true;
				} catch (ActivityNotFoundException ex) {
					log.error(null, ex);
				}
				// No market app was found, so the WebView handles the URL.
				return false;
			}
		}

		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Re-use of Intent is discouraged, make sure that it is not from
		// original source, nor that its selector reaches another component
		intent.setComponent(null);
		intent.setSelector(null);
		try {
			// Request code -1 asks for no result. A false return means this activity is itself the
			// best handler, so the method returns false and the WebView loads the URL.
			if (activity.startActivityIfNeeded(intent, -1)) {
				return true;
			}
		} catch (ActivityNotFoundException ex) {
			// android 가 처리할 activity 가 없는 경우
			log.error(null, ex);
		}
		return false;
	}
	

	// SSL
	// ////////////////////////////////////////////////////////
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		log.debug("onReceivedSslError");
		if (!browser.isForeground()) {
			// In the background the SSL error is cancelled without telling the user.
			handler.cancel();
		} else if (!BrowserSettingsManager.getInstance()
				.isShowSecurityWarnings()) {
			super.onReceivedSslError(view, handler, error);
		} else {
			// With warnings enabled the load is cancelled first, and the dialog only informs the
			// user; it does not let them proceed.
			handler.cancel();
			new AlertDialog.Builder(view.getContext()).setTitle("보안 경고")
					.setMessage("이 사이트의 보안 인증서에 문제가 있어 페이지를 열지 않았습니다.")
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}
	

	// Error
	// ////////////////////////////////////////////////////////////////////////
	public void onReceivedError(
			android.webkit.WebView webView,
			int errorCode,
			String description, 
			String  failingUrl) {

		log.error("onReceivedError "+errorCode+" "+failingUrl);
				
		android.webkit.WebViewClient client = browser.getPhoneGapWebViewClient();
		if(client != null){
			// The PhoneGap client is told first, and then this class does its own handling.
			client.onReceivedError(webView, errorCode,description, failingUrl);
		}
		
		// errorCode 처리
		switch (errorCode) {
		// We ignore these errors:
		case ERROR_HOST_LOOKUP: // -2
		case ERROR_CONNECT: // -6
		case ERROR_BAD_URL: // -12
		case ERROR_UNSUPPORTED_SCHEME: // -10
		case ERROR_FILE: // -13
		case ERROR_TIMEOUT: // -8
			// These codes produce no dialog; every other code goes to the error queue.
			break;

		default:
			queueError(errorCode, description);
			break;
		}
	}

	
	
	// Http Authentication
	// ////////////////////////////////////////////////////////
	private AlertDialog mHttpAuthenticationDialog;

	public void onReceivedHttpAuthRequest(final WebView view,
			final HttpAuthHandler handler, final String host, final String realm) {
		String username = null;
		String password = null;

		// Saved credentials are used only when the handler allows reuse, a view exists and exactly
		// two entries come back.
		boolean reuseHttpAuthUsernamePassword = handler
				.useHttpAuthUsernamePassword();

		if (reuseHttpAuthUsernamePassword && view != null) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			if (credentials != null && credentials.length == 2) {
				username = credentials[0];
				password = credentials[1];
			}
		}

		// Having both values proceeds silently; otherwise the user is prompted in the foreground,
		// and in the background the request is cancelled.
		if (username != null && password != null) {
			handler.proceed(username, password);
		} else if (browser.isForeground()) {
			// A null title, empty fields, and focusId 0, which focuses the username field.
			showHttpAuthentication(handler, host, realm, null, null, null, 0);
		} else {
			handler.cancel();
		}
	}

	/**
	 * Http Authentication 창 표시
	 * 
	 * @param handler
	 * @param host
	 * @param realm
	 * @param title
	 * @param name
	 * @param password
	 * @param focusId
	 */
	protected void showHttpAuthentication(final HttpAuthHandler handler,
			final String host, final String realm, String title, String name,
			String password, int focusId) {

		Context context = browser.getContext();
		// The form is built in code: two EditTexts stacked in a vertical TableLayout.
		final TableLayout tableLayout = new TableLayout(context);
		tableLayout.setOrientation(TableLayout.VERTICAL);
		tableLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		tableLayout.setLayoutParams(layoutParams);

		// user name
		final EditText userNameEdit = new EditText(context);
		userNameEdit.setHint("이름");
		userNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		userNameEdit.setHorizontallyScrolling(true);
		userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		userNameEdit.setGravity(Gravity.FILL_HORIZONTAL);

		TableLayout.LayoutParams userNameEdits = new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		// Side margins of 30 and bottom margins of 18, converted by DipUtils; the password field
		// uses the same values.
		userNameEdits.leftMargin = userNameEdits.rightMargin = DipUtils
				.fromHighDensityPixel(30);
		userNameEdits.bottomMargin = DipUtils.fromHighDensityPixel(18);
		userNameEdit.setLayoutParams(userNameEdits);
		tableLayout.addView(userNameEdit);

		// user password
		final EditText userPasswordEdit = new EditText(context);
		userPasswordEdit.setHint("비밀번호");
		userPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		userPasswordEdit.setHorizontallyScrolling(true);
		userPasswordEdit
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		userPasswordEdit.setGravity(Gravity.FILL_HORIZONTAL);

		TableLayout.LayoutParams userPasswordEdits = new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		userPasswordEdits.leftMargin = userPasswordEdits.rightMargin = DipUtils
				.fromHighDensityPixel(30);
		userPasswordEdits.bottomMargin = DipUtils.fromHighDensityPixel(18);
		userPasswordEdit.setLayoutParams(userPasswordEdits);
		tableLayout.addView(userPasswordEdit);

		// function
		if (name != null)
			userNameEdit.setText(name);
		if (password != null)
			userPasswordEdit.setText(password);

		if (title == null) {
			// For example host "example.com" and realm "admin" give "example.com의 'admin'에 로그인".
			title = String.format("%s의 '%s'에 로그인", host, realm);
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(title);
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dialogBuilder.setView(tableLayout);
		dialogBuilder.setPositiveButton("로그인",
				new DialogInterface.OnClickListener() {

					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						String nm = userNameEdit.getText().toString();
						String pw = userPasswordEdit.getText()
								.toString();

						// The credentials are stored in the WebView before proceeding, so
						// onReceivedHttpAuthRequest can reuse them for the same host and realm
						// later.
						browser.getWebView().setHttpAuthUsernamePassword(host, realm,
								nm, pw);
						handler.proceed(nm, pw);
						mHttpAuthenticationDialog = null;
					}
				});
		dialogBuilder.setNegativeButton("취소",
				new DialogInterface.OnClickListener() {

					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						handler.cancel();
						// Each way out of the dialog cancels or proceeds the handler exactly once
						// and clears the field.
						mHttpAuthenticationDialog = null;
					}
				});
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				handler.cancel();
				mHttpAuthenticationDialog = null;
			}
		});
		// The dialog is created rather than shown right away, so the soft input mode can be set on
		// its window first to show the keyboard.
		mHttpAuthenticationDialog = dialogBuilder.create();
		mHttpAuthenticationDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mHttpAuthenticationDialog.show();
		if (focusId != 0) {
			// focusId must be a view id inside the dialog, because findViewById returns null
			// otherwise.
			mHttpAuthenticationDialog.findViewById(focusId).requestFocus();
		} else {
			userNameEdit.requestFocus();
		}
	}
	
	
	// /PRIVATE////////////////////////////////////////
	private Message mDontResend;

	private Message mResend;

	/**
	 * Null when no errors are pending; when the foreground path is taken, the first element is the
	 * error whose dialog is showing.
	 */
	private LinkedList<ErrorDialog> mQueuedErrors;

	/**
	 * An immutable error entry; mError is compared in queueError to drop duplicates.
	 */
	private final static class ErrorDialog {
		ErrorDialog(String title, String desc, int error) {
			mTitle = title;
			mDescription = desc;
			mError = error;
		}

		public final String mTitle;
		public final String mDescription;
		public final int mError;
	}

	private void sendToTarget(Message message) {
		// Sends the message only while getWhen() is 0, and skips it otherwise. An
		// AndroidRuntimeException from sending is logged.
		if (0 == message.getWhen()) {
			try {
				message.sendToTarget();
			} catch (AndroidRuntimeException e) {
				log.error(null, e);
			}
		}
	}

	/**
	 * Attached to every error dialog, so dismissing one moves the queue forward.
	 */
	private DialogInterface.OnDismissListener mDialogListener =
			new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					processNextError();
				}
			};

	private void processNextError() {
		if (mQueuedErrors != null) {
			// Removes the entry that was just dismissed. An empty queue becomes null again, so the
			// next error is shown immediately.
			mQueuedErrors.removeFirst();
			if (mQueuedErrors.isEmpty()) {
				mQueuedErrors = null;
			} else {
				showError(mQueuedErrors.getFirst());
			}
		}
	}

	private void queueError(int err, String desc) {
		if (mQueuedErrors == null) {
			mQueuedErrors = new LinkedList<ErrorDialog>();
		}
		// An error code already in the queue is ignored; for example a second error with the same
		// code while the first dialog is open shows nothing new.
		for (ErrorDialog d : mQueuedErrors) {
			if (d.mError == err) {
				// Already saw a similar error, ignore the new one.
				return;
			}
		}
		ErrorDialog errDialog = new ErrorDialog(
				(err == ERROR_FILE_NOT_FOUND) ? "파일 문제 발생" : "데이터 연결에 문제 발생", desc, err);
		mQueuedErrors.addLast(errDialog);

		// Show the dialog now if the queue was empty and it is in foreground
		if (mQueuedErrors.size() == 1) {
			if (browser.isForeground()) {
				showError(errDialog);
			} else {
				// Not shown in the background: kept, it would hold back every later error
				mQueuedErrors = null;
			}
		}
	}

	private void showError(ErrorDialog errDialog) {
		// No dialog is shown when the browser is in the background, the context is not an
		// Activity, or the activity is finishing. Any exception from building or showing the
		// dialog is logged.
		if (browser.isForeground()) {
			try {
				Context context = browser.getContext();
				if (context instanceof Activity) {
					final Activity activity = (Activity) context;
					if (!activity.isFinishing()) {
						AlertDialog d = new AlertDialog.Builder(
								browser.getContext())
								.setTitle(errDialog.mTitle)
								.setMessage(errDialog.mDescription)
								.setPositiveButton(android.R.string.ok, null)
								.create();
						d.setOnDismissListener(mDialogListener);
						d.show();
					}
				}
			} catch (Exception e) {
				log.error(null, e);
			}
		}
	}
}
