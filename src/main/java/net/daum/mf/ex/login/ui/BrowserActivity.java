package net.daum.mf.ex.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.daum.mf.ex.R;

/**
 * Shows the page of the extra "URL" (joining, finding an id or a password).
 */
public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_mlex_browser);
        WebView webView = (WebView) findViewById(R.id.mf_mlex_web);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
