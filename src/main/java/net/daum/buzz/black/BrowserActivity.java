/*
 * Hosts a full-screen BrowserView as the activity's only content and relays lifecycle events to
 * it: resume, pause, low memory and destroy. Back presses and activity results go to the view
 * first and reach the default handling only when the view reports it did not consume them.
 */
package net.daum.buzz.black;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import net.daum.mf.browser.BrowserView;

public class BrowserActivity extends Activity {
	private BrowserView browserView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		browserView = new BrowserView(this);
		browserView.initializeBrowserView(this);

		// FILL_PARENT in both directions makes the browser cover the whole window.
		RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		browserView.setLayoutParams(params);
		
		setContentView(browserView);
		
		// The widget hands over the page it links to; otherwise the promo page opens.
		Uri link = getIntent().getData();
		browserView.loadUrl(link != null ? link.toString() : "http://promo.example/event/black/cbt2");
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		browserView.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		browserView.onPause();
	}
	
	
	@Override
	public void onBackPressed() {
		// A false result means the view did not handle the press, so the activity finishes as
		// usual.
		if (!browserView.onBackPressed())
			super.onBackPressed();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!browserView.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		browserView.freeMemory();
	}
	
	
	@Override
	public void onDestroy() {
		// The null check covers a destroy after onCreate failed before assigning the view.
		if (browserView != null) {
			// 리소스 해제를 위해 onDestroy 호출시 WebView의 removeAllViews와 destroy를 같이 호출해주십시요.
			browserView.removeAllViews();
			browserView.destroy();
		}
		super.onDestroy();
	}
}
