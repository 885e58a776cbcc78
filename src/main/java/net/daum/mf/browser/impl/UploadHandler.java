package net.daum.mf.browser.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One file-chooser request of a page: opens the chooser and answers the page's callback once.
 */
public class UploadHandler {
	private static final Log log = LogFactory.getLog(UploadHandler.class);

	/** BaseWebChromeClient.onActivityResult handles this request code. */
	public static final int FILE_SELECTED = 4;

	private final Activity activity;
	private ValueCallback<Uri> uploadMessage;

	public UploadHandler(Activity activity) {
		this.activity = activity;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
		this.uploadMessage = uploadMessage;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
		try {
			activity.startActivityForResult(Intent.createChooser(i, "업로드할 파일 선택"), FILE_SELECTED);
		} catch (ActivityNotFoundException e) {
			log.error(null, e);
			answer(null);
		}
	}

	/**
	 * The capture hint is not used: the chooser offers the apps that provide content of the type.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
		openFileChooser(uploadMessage, acceptType);
	}

	public void onResult(int resultCode, Intent data) {
		answer(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
	}

	private void answer(Uri uri) {
		if (uploadMessage != null) {
			uploadMessage.onReceiveValue(uri);
			uploadMessage = null;
		}
	}
}
