/*
 * Nothing here asserts a result. The run fails only if a step throws, for example when no launcher
 * activity resolves or the screen has no size.
 */
package net.daum.buzz.black;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: Robolectric stands in for a device. It launches the activity that the manifest marks
 * MAIN/LAUNCHER (the application class named in the manifest is created first), prints the texts
 * its screen shows and writes a PNG of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// setPackage limits the query to this app's own activities, so a launcher activity from
		// another package is never picked.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Only the first match is launched. If the manifest declares none, get(0) throws
		// IndexOutOfBoundsException.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and visible, so the decor view is laid
		// out and sized before it is drawn.
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		System.out.println("Started " + launcher.getName() + " in " + activity.getApplication().getClass().getName());

		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// createBitmap throws IllegalArgumentException for a zero width or height, so this needs
		// the view to have been laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. If the target folder does not exist,
		// FileOutputStream throws FileNotFoundException.
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth-first. A view that is INVISIBLE or GONE is skipped together with
	 * all its children. Buttons are TextView subclasses, so their labels are printed too.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("Text: " + ((TextView)view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				printTexts(((ViewGroup)view).getChildAt(i));
	}
}
