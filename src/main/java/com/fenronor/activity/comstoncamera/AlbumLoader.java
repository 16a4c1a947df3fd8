/*
 * Scans the device's external images on a background thread, keeping files of at most 10 MiB that
 * still exist on disk, newest taken first. A single shared loader holds the results as a flat list
 * and as a map from parent folder name to images. loadImages clears old results, runs queryImages
 * under the loader's lock, then sends message 100 to the caller's Handler.
 */
package com.fenronor.activity.comstoncamera;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.fenronor.util.CarloanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumLoader {
  private final Context context;
  private static AlbumLoader instance;
  List<String> dirNames = new ArrayList<>();
  final List<String> paths = new ArrayList<>();
  final List<AlbumImage> allImages = new ArrayList<>();
  /**
   * After a query this map also holds allImages itself under a fixed key, so clearing allImages
   * empties that entry too.
   */
  final Map<String, List<AlbumImage>> albums = new HashMap<>();
  private static final String[] PROJECTION = {"_id", MediaStore.Images.Media.DATA, "orientation"};
  private Cursor cursor;
  private boolean refreshing;
  private boolean loading = false;

  public static class AlbumImage {
    public String getPath() {
      return path;
    }

    public void setPath(String path) {
      this.path = path;
    }

    private String path;

    public void setRotation(int rotation) {
      this.rotation = rotation;
    }

    private int rotation;
  }

  /**
   * Lazy and unsynchronized; the first call's Context is kept, and the argument of any later call
   * is ignored.
   */
  public static AlbumLoader getInstance(Context context) {
    if (instance == null) {
      instance = new AlbumLoader(context);
    }
    return instance;
  }

  private AlbumLoader(Context context) {
    this.context = context;
  }

  public Map<String, List<AlbumImage>> getAlbums() {
    return albums;
  }

  public void loadImages(final Handler handler) {
    new Thread(new Runnable() {

      @Override
      public void run() {
        // Uses the same monitor as the synchronized queryImages, so scans never overlap.
        synchronized (AlbumLoader.this) {
          if (loading && cursor != null) {
            cursor.close();
          }
          loading = true;
          if (hasImages()) {
            allImages.clear();
            albums.clear();
          }
          queryImages();
        }
        // Sent after the lock is released; the message is delivered on the handler's own thread.
        handler.obtainMessage(100).sendToTarget();
      }
    }).start();
  }

  public boolean hasImages() {
    return allImages.size() > 0;
  }

  public List<String> getDirNames() {
    return dirNames;
  }

  public List<String> getPaths() {
    return paths;
  }

  public void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
  }

  /**
   * Appends without clearing; loadImages clears the lists first, so two direct calls would list
   * each image twice.
   */
  public synchronized void queryImages() {
    // 10 * 1024 * 1024 = 10485760, which gives the selection _size<=10485760.
    int limit = 10 * 1024 * 1024;//10M
    String size = String.valueOf(limit);
    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, MediaStore.Images.Media.SIZE + "<=" + size, null,
            MediaStore.Images.Media.DATE_TAKEN + " DESC");
    if (cursor == null) {
      return;
    }
    while (cursor.moveToNext()) {
      int id = cursor.getInt(0);
      String data = cursor.getString(1);

      File file = new File(data);
      if (file.exists()) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(id)).build();
        String path = uri.toString();
        if (CarloanUtils.isBlank(path)) {
          continue;
        }

        // 获取父目录名称
        String dirName = file.getParentFile().getName();
        if (dirName.startsWith("drawable")) {
          continue;
        }

        // 添加图片信息
        AlbumImage image = new AlbumImage();
        image.setPath(path);
        int rotation = cursor.getInt(2);
        // Orientation 90 becomes 270, giving rotation 360 - 270 = 90; 180 gives 0; 270 gives -90;
        // 0 is left alone, giving 360.
        if (rotation != 0) {
          rotation += 180;
        }

        image.setRotation(360 - rotation);
        // 添加所有照片
        allImages.add(image);

        // 添加到所在目录的照片集
        if (albums.containsKey(dirName)) {
          // 若包含此目录，添加进去
          albums.get(dirName).add(image);
        } else {
          // 若不包含，新建一个
          List<AlbumImage> images = new ArrayList<>();
          images.add(image);
          albums.put(dirName, images);
        }
      }
    }
    // Put in last, so a folder with this exact name would be replaced by the full list.
    albums.put("所有图片", allImages);
    cursor.close();
    loading = false;
  }

  public List<AlbumImage> getImagesInDir(String dirName) {
    return albums.get(dirName);
  }
}
