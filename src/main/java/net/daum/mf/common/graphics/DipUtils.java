package net.daum.mf.common.graphics;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts sizes designed in hdpi pixels (density 1.5) to this device's pixels.
 */
public final class DipUtils {
	private static final float HDPI_DENSITY = 1.5f;

	private static volatile float density = 0;

	private DipUtils() {
	}

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Works before init too, with the system's display density.
	 */
	public static int fromHighDensityPixel(int hdpiPx) {
		float d = density > 0 ? density : Resources.getSystem().getDisplayMetrics().density;
		return Math.round(hdpiPx * d / HDPI_DENSITY);
	}
}
