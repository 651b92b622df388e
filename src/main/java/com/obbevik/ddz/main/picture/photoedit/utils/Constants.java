/*
 * Holds a shared key and a PictureTest folder path under external storage, resolved once when the
 * class loads.
 */
package com.obbevik.ddz.main.picture.photoedit.utils;

import android.os.Environment;

public class Constants {
  public static final String LAUNCHER_TIPS = "LAUNCHER_TIPS";

  public static final String filePath = Environment.getExternalStorageDirectory() + "/PictureTest/";
}
