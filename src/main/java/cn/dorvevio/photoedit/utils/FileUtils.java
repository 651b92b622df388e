/*
 * Saves bitmaps to disk as JPEG files and scales them. saveBitmapToCamera makes the DCIM/Camera
 * folder if it is missing and writes the file through writeImage at quality 100. Only when that
 * write reports success does it ask the media scanner to index the file. ResizeBitmap stands apart
 * and only returns a scaled copy.
 */
package cn.dorvevio.photoedit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * Writes bitmap as a JPEG named name into DCIM/Camera on the device's storage and tells the
	 * media scanner, so the gallery lists it. Failures are logged.
	 */
	public static void saveBitmapToCamera(Context context, Bitmap bitmap, String name) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// exists() is checked first because mkdirs() returns false for a folder that is already
		// there, and that false would otherwise stop the save.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "cannot create " + dir);
			return;
		}
		// name is used exactly as given, so it must carry its own file ending; a file of the same
		// name is overwritten.
		File file = new File(dir, name);
		if (writeImage(bitmap, file.getAbsolutePath(), 100)) {
			MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
		}
	}

	/**
	 * A copy of bitmap stretched to exactly width x height.
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Writes bitmap as a JPEG of that quality (0 to 100) to path. Returns false, after logging,
	 * when the file cannot be written.
	 */
	public static boolean writeImage(Bitmap bitmap, String path, int quality) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// A false from compress is passed back unchanged and is not logged; only an
			// IOException reaches the log.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + path, e);
			return false;
		}
	}
}
