package com.pelvavio.picmirror;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for cache file handling
 */

public class ScratchFileUtil {

  /**
   * Copies a stream to scratch.jpg in the external cache dir
   * @param context   Application context
   * @param input     Readable input stream
   * @return          Full path of the jpg file or <b>null</b> in case of error
   */
  static String copyToScratch(Context context, InputStream input) {
    // Every call overwrites the same scratch.jpg, so only one copy exists at a time.
    String result = null;
    FileOutputStream output = null;
    try {
      File dir = context.getExternalCacheDir();
      // getExternalCacheDir() can return null when external storage is unavailable; the resulting
      // exception is caught below and leads to a null return.
      dir.mkdirs();
      File scratchFile = new File(dir, "scratch.jpg");
      result = scratchFile.getAbsolutePath();
      output = new FileOutputStream(scratchFile);
      }
    catch (Exception ex) {
      Log.e("Util", "copyToScratch", ex);
      }
    // exit here if file not opened, closing the input as copyAndClose would have
    if (output == null) {
      try {
        input.close();
        }
      catch (Exception ignored) {
        }
      return null;
      }
    // copy the file & limit size to 50 MB
    return copyAndClose(input, output, 50) ? result : null;
    }

  /**
   * Copies data between streams and closes them.
   * @param input   Input stream
   * @param output  Ouput stream
   * @param limit   File size limit (MB); bigger files cause transfer operation to be aborted
   * @return        true if entire file is transferred successfully, false in case of error or files bigger than limit
   */
  static boolean copyAndClose(InputStream input, OutputStream output, int limit) {
    boolean aborted = false;
    boolean result = true;
    byte[] buf = new byte[1024 * 1024 ];
    long total = 0;
    // Both streams are closed on every path, including the size-limit abort and a read or write error.
    try (input; output) {
      for ( ; ; ) {
        int readBytes = input.read(buf);
        if (readBytes == -1)
          break;
        output.write(buf, 0, readBytes);
        total += readBytes;
        // The limit is widened to long before multiplying, e.g. 50 gives 52,428,800 bytes.
        if (total > limit * 1024L * 1024L) {
          aborted = true;
          break;
          }
        }
      }
    catch (Exception ex) {
      Log.e("Util", "copyAndClose", ex);
      result = false;
      }
    if (aborted)
      result = false;
    return result;
    }
  }
