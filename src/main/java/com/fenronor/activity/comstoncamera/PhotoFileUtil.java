/*
 * Builds JPEG file paths in the app's photo folder and writes bitmaps there, after shrinking them
 * to at most 2560 pixels wide and encoding them at JPEG quality 30.
 */
package com.fenronor.activity.comstoncamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class PhotoFileUtil {

  public static File getPhotoDir(Context context) {
    File file = context.getExternalFilesDir("photos");
    // getExternalFilesDir returns null when shared storage is unavailable; in that case a fixed
    // folder under the storage root is used.
    if (file == null) {
      file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dj/files/photos");
    }
    return file;
  }

  /**
   * Any existing file at path is replaced. Errors are printed and swallowed, and the result is
   * "ok" even for null input or a failed write.
   */
  public static String saveBitmap(Bitmap bitmap, String path) {
    if (bitmap != null && path != null) {
      try {
        File file = new File(path);
        if (file.exists()) {
          file.delete();
        }
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        ByteArrayOutputStream baos = compressBitmap(bitmap);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return "ok";
  }

  public static String getNewPhotoPath(Context context) {
    return buildPhotoPath(context, null);
  }


  public static String buildPhotoPath(Context context, String filename) {
    // A null or blank name, such as "  ", gets a random UUID name ending in .jpg.
    if (null == filename || filename.trim().length() == 0) {
      filename = "Photo_DJ" + UUID.randomUUID().toString() + ".jpg";
    }
    return new File(getPhotoDir(context), filename).getAbsolutePath();
  }

  /**
   * @param raw 原始Bitmap
   */
  public static ByteArrayOutputStream compressBitmap(Bitmap raw) {
    // 1、规定宽度压缩
    int w = raw.getWidth();
    int h = raw.getHeight();
    Bitmap bm = raw;
    // 超过指定宽度的进行规定宽度压缩
    if (w > 2560) {
      // The scale is uniform, so the aspect ratio is kept: a 4000 x 3000 bitmap uses 0.64 and
      // becomes 2560 x 1920. A width of 2560 or less is left unscaled.
      float x = 2560.0F / w;
      Matrix matrix = new Matrix();
      matrix.postScale(x, x);
      bm = Bitmap.createBitmap(raw, 0, 0, w, h, matrix, false);
    }
    // 2、将bitmap按JPEG质量30压缩成byte array
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
    return baos;
  }

}
