package net.daum.buzz.black;

import com.quabevik.homepack.lib.app.HomepackLibActivity;

/**
 * Entry screen. All its behavior comes from HomepackLibActivity apart from the apply callback.
 */
public class MainActivity extends HomepackLibActivity {

	@Override
	public void onClickedApply() {
		/**
		 * If you want to apply homepack to Buzzlauncher, modify this method.
		 */
	}
	
}
