/*
 * Unpacks the bundled HTML zip into app storage and measures and clears the cache. unzipHtmlAsync
 * reads the raw resource on a new thread; unzipHtml writes every file entry into a staging
 * directory under AppManager's files dir, then deletes the current HTML dir and renames the
 * staging dir into its place. Every path comes from AppManager, so AppManager.init must have run
 * first.
 */
package com.fenronor.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.fenronor.activity.R;
import com.fenronor.data.DataLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HtmlCacheUtils {
    public static void unzipHtmlAsync(final Activity activity, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On IOException, nothing is sent and the version is not saved. On success, what
                // 53 is sent before the version 26500 is saved.
                InputStream is = activity.getResources().openRawResource(R.raw.html_v267);
                try {
                    unzipHtml(is);
                    if (handler != null) {
                        handler.sendEmptyMessage(53);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                DataLoader.getInstance(activity).save(activity, "version", 26500);
            }
        }).start();
    }

    public static void unzipHtml(InputStream is) throws IOException {
        ZipInputStream Zin = new ZipInputStream(is);
        ZipEntry entry;
        while ((entry = Zin.getNextEntry()) != null) {
            // Directory entries are skipped; folders are created from each file's parent path
            // instead.
            if (entry.isDirectory()) {
                continue;
            }
            byte[] buffer = new byte[1024 * 4];
            // Example: the entry html/a/b.js becomes <filesDir>/html_v2.6.7_new/a/b.js. An entry
            // without a separator, such as index.html, loses its whole name and is written to the
            // path html_v2.6.7_new itself.
            String entryName = entry.getName();
            // The first path element of the entry name is replaced by html_v2.6.7_new; the rest
            // of the path is kept as it is.
            String outPath = AppManager.getFilesDir().getAbsolutePath() + File.separator + "html_v2.6.7_new" + entryName.substring(entryName.split(File.separator)[0].length());
            //判断路径是否存在,不存在则创建文件路径
            File file = new File(outPath);
            File parentFile = new File(file.getParent());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            //写出文件内容
            FileOutputStream out = new FileOutputStream(outPath);
            BufferedOutputStream Bout = new BufferedOutputStream(out, buffer.length);
            int b;
            // read returns -1 at the end of the current entry, not the end of the archive, so this
            // loop copies exactly one entry.
            while ((b = Zin.read(buffer, 0, buffer.length)) != -1) {
                Bout.write(buffer, 0, b);
            }
            Bout.flush();
            try {
                Bout.close();
            } catch (Exception e) {
            }
        }
        try {
            Zin.close();
        } catch (Exception e) {
        }

        // The current HTML directory is deleted before the staging directory is renamed to take
        // its place.
        deleteRecursively(AppManager.getHtmlDir());
        File newFile = new File(AppManager.getFilesDir().getAbsolutePath() + File.separator + "html_v2.6.7_new");
        newFile.renameTo(AppManager.getHtmlDir());
    }

    public static void clearAllCache(Context context) {
        clearWebCache(context);
        deleteRecursively(AppManager.getCacheDir());
    }

    public static void clearWebCache(Context context) {
        ImageLoader.clearCache();
    }

    public static String getCacheSizeText() {
        // Example: 5,242,880 bytes is 5.0 MB, shown as 5.00.
        long bytes = getFolderSize(AppManager.getCacheDir());
        float mb = (float) bytes / (1024 * 1024);
        return formatSize(mb);
    }

    public static String formatSize(float s) {
        // Always gives two decimals and at least one integer digit; for example, 0.5 becomes 0.50.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(s);
    }

    /**
     * Works depth-first, emptying and deleting children before the directory itself, because
     * File.delete removes only empty directories. A plain file or a missing path gives listFiles
     * null and is just deleted.
     */
    public static void deleteRecursively(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                }
                child.delete();
            }
        }
        file.delete();
    }

    /**
     * Sums file lengths recursively. A plain file or a missing path passed in returns 0, because
     * listFiles returns null for both.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File aFileList : fileList) {
                if (aFileList.isFile()) {
                    size = size + aFileList.length();
                } else if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                }
            }
        }
        return size;
    }

}
