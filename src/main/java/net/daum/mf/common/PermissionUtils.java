package net.daum.mf.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class PermissionUtils {
	private static final Log log = LogFactory.getLog(PermissionUtils.class);

	private PermissionUtils() {
	}

	/**
	 * True when the app holds the permission or asks for it in its manifest (a normal permission
	 * such as INTERNET is granted at install).
	 */
	public static boolean checkMandatoryPermission(Context ctx, String permission) {
		boolean granted = ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		if (!granted) {
			try {
				PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
						PackageManager.GET_PERMISSIONS);
				if (info.requestedPermissions != null) {
					for (String requested : info.requestedPermissions) {
						granted |= permission.equals(requested);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				log.error(null, e);
			}
		}
		if (!granted) {
			log.error("mandatory permission missing: " + permission);
		}
		return granted;
	}
}
