/*
 * Reports new screenshots to one listener. start records the current second and registers one
 * MediaObserver on the external image table and one on the internal image table; each observer
 * forwards every change to handleChange. handleChange queries the newest image row and passes its
 * path on only if the path names a screenshot, differs from the path last reported, was added at
 * or after start and is at most MAX_AGE_SECONDS old. lastPath is shared by both observers, so the
 * same path is not reported twice in a row through either table. stop unregisters both observers.
 */
package com.fenronor.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images while started, and reports those that look like
 * screenshots (the path names a screenshot and the image was added in the last few seconds).
 */
public class ScreenshotObserver {

    /**
     * Called on the main thread, because both observers are built with a Handler on the main
     * looper.
     */
    public interface OnScreenshotListener {
        /**
         * @param message the file path of the new screenshot
         */
        void onScreenshot(String message);
    }

    /**
     * An image older than this when the change arrives is not a new screenshot.
     */
    private static final long MAX_AGE_SECONDS = 10;

    private final Context context;
    private final ContentObserver externalObserver;
    private final ContentObserver internalObserver;
    /**
     * While this is null, changes are still checked and lastPath is still updated, but nothing is
     * reported.
     */
    private OnScreenshotListener listener;
    private String lastPath;
    /**
     * Seconds since the epoch at start(), in the same unit as DATE_ADDED, so images added before
     * start are never reported.
     */
    private long startTime;

    private ScreenshotObserver(Context context) {
        // Keeping the application context means the observer holds no reference to the Activity or
        // Service it was created with.
        this.context = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
    }

    public static ScreenshotObserver newInstance(Context context) {
        return new ScreenshotObserver(context);
    }

    public void setListener(OnScreenshotListener listener) {
        this.listener = listener;
    }

    public void start() {
        startTime = System.currentTimeMillis() / 1000;
        // Passing true also delivers changes to single image rows beneath the table URI, not only
        // to the table itself.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(externalObserver);
        context.getContentResolver().unregisterContentObserver(internalObserver);
    }

    private void handleChange(Uri contentUri) {
        // The order matters: the code reads the path from column 0 and the time added from column
        // 1.
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        Cursor cursor = null;
        try {
            // Sorting by time added, newest first, lets moveToFirst land on the most recent image,
            // which is the only row examined.
            cursor = context.getContentResolver().query(contentUri, columns, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long dateAdded = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            // For example, with start at 1000 and an image added at 1003, a change at 1008 gives
            // 1008 - 1003 = 5, which is within 10, so a path containing "screenshot" in any letter
            // case is reported; a change at 1014 gives 11 and is dropped.
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)
                    && dateAdded >= startTime && now - dateAdded <= MAX_AGE_SECONDS) {
                lastPath = path;
                if (listener != null) {
                    listener.onScreenshot(path);
                }
            }
        } catch (Exception e) {
            // The media store may refuse the query, for example without storage permission.
            e.printStackTrace();
        } finally {
            // Closing the cursor in finally also covers the early return and any failed read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * One observer per table, so handleChange knows which URI to query; the changed row's URI is
     * not used.
     */
    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleChange(contentUri);
        }
    }
}
