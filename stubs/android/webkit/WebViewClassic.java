// Stand-in for android.webkit.WebViewClassic, a hidden class of Android 4.1-4.3 that later
// platforms dropped. Only its nested TitleBarDelegate interface is used (WebViewEx implements it).
package android.webkit;

public final class WebViewClassic {
	private WebViewClassic() {
	}

	public interface TitleBarDelegate {
		int getTitleHeight();

		void onSetEmbeddedTitleBar(android.view.View title);
	}
}
