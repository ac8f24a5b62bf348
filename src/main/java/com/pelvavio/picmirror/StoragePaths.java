package com.pelvavio.picmirror;

import android.content.res.Resources;
import android.os.Environment;

/**
 * Information about the location of SD card items
 */

public class StoragePaths {

  /**
   * Returns the absolute path of the directory containing edited files
   * @return  file path without filename or trailing slash
   */
  static String getFolderPath() {
    EditApplication app = EditApplication.getInstance();
    Resources res = app.getResources();
    // Gives a path like "/storage/emulated/0/<folder_name>" with no trailing slash, whether or not
    // the folder exists.
    return String.format("%s/%s",
      Environment.getExternalStorageDirectory().getAbsolutePath(),
      res.getString(R.string.folder_name));
    }
  }
