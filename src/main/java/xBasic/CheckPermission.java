package xBasic;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Each check covers the calling process or this app itself. Only a granted result returns true;
 * anything else returns false.
 */
public class CheckPermission {

	public static boolean camera(Context packContext) {
		// Checks if the current activity owns the CAMERA permission.
		String permission = "android.permission.CAMERA";
		int res = packContext.checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	public static boolean writeExternalPermission(Context packContext) {
		// Checks if the current activity owns the WRITE_EXTERNAL_STORAGE
		// permission.
		String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		int res = packContext.checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}
}
