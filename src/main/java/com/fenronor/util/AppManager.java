/*
 * Keeps app-wide state in static fields: live activities for exitApp, user settings that init
 * loads once from DataLoader and the setters write back, and the storage directories for cache,
 * files and unpacked HTML. init must run before any setter, because the setters save through
 * dataLoader and application, which are null until then. Activities register and unregister
 * themselves through addActivity and removeActivity.
 */
package com.fenronor.util;

import android.app.Activity;
import android.os.Environment;

import com.fenronor.application.BaseApplication;
import com.fenronor.data.DataLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManager {

    static DataLoader dataLoader;
    static boolean loadPictureEnabled;
    static boolean autoUpdateEnabled;
    /**
     * This is the only setting with a value before init; the others read false or 0 until init
     * runs.
     */
    static boolean receiveMessageEnabled = true;
    static int lastVersionCode;
    private static boolean initialized = false;
    private static File cacheDir, filesDir, htmlDir, videoDir;

    private static List<Activity> activities = new ArrayList<>();

    private static BaseApplication application = null;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the live list itself, so changes made by a caller affect the tracked activities.
     */
    public static List<Activity> getActivities() {
        return activities;
    }

    public static void exitApp() {
        // Iterates over a copy because finishing an activity may lead it to call removeActivity,
        // which would otherwise break the loop with ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        MobclickAgent.onKillProcess(application);
        System.exit(0);
    }

    /**
     * The lock and the initialized flag make repeated calls load the settings only once; later
     * calls ignore their argument.
     */
    public static synchronized void init(BaseApplication app) {
        if (!initialized) {
            application = app;
            dataLoader = DataLoader.getInstance(app);
            // Settings are stored as strings. Boolean.valueOf is true only for "true" in any
            // letter case, so any other stored text reads as false. A non-numeric lastVersionCode
            // throws NumberFormatException out of init before initialized is set.
            loadPictureEnabled = Boolean.valueOf(dataLoader.load(app, "isLoadPicture", "true"));
            autoUpdateEnabled = Boolean.valueOf(dataLoader.load(app, "isAutoUpdate", "true"));
            lastVersionCode = Integer.parseInt(dataLoader.load(app, "lastVersionCode", "0"));
            receiveMessageEnabled = Boolean.valueOf(dataLoader.load(app, "isReceiveMessage", "true"));
            try {
                // Each directory prefers the app-specific external directory and falls back to a
                // fixed path under external storage when the platform returns null, for example
                // when external storage is not mounted.
                cacheDir = app.getExternalCacheDir();
                if (cacheDir == null) {
                    cacheDir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/autoloan/cache");
                }
                filesDir = app.getExternalFilesDir(null);
                if (filesDir == null) {
                    filesDir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/autoloan/files");
                }
                // HtmlCacheUtils.unzipHtml builds html_v2.6.7_new under filesDir and renames it to
                // this directory.
                htmlDir = app.getExternalFilesDir("html_v2.6.7");
                if (htmlDir == null) {
                    htmlDir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/autoloan/files/html_v2.6.7");
                }
                videoDir = app.getExternalFilesDir("videos");
                if (videoDir == null) {
                    videoDir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/autoloan/files/videos");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // Set even if the directory lookup threw, so a failed lookup is not retried.
            initialized = true;
        }
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static File getFilesDir() {
        return filesDir;
    }

    public static File getHtmlDir() {
        return htmlDir;
    }

    public static boolean isAutoUpdate() {
        return autoUpdateEnabled;
    }

    public static void setAutoUpdate(boolean enable) {
        autoUpdateEnabled = enable;
        dataLoader.save(application, "isAutoUpdate", Boolean.toString(enable));
    }

    public static void setLastVersionCode(int versionCode) {
        lastVersionCode = versionCode;
        dataLoader.save(application, "lastVersionCode", Integer.toString(versionCode));
    }

    /**
     * Compares the installed version code with the saved one; for example, installed 27 against
     * saved 26 gives true. With nothing saved, the default 0 makes any positive version new until
     * saveCurrentVersion runs.
     */
    public static boolean hasNewVersion() {
        return CarloanUtils.getVersionCode(application) > lastVersionCode;
    }

    public static void saveCurrentVersion() {
        setLastVersionCode(CarloanUtils.getVersionCode(application));
    }

    public static int getLastVersionCode() {
        return lastVersionCode;
    }

    public static boolean isReceiveMessage() {
        return receiveMessageEnabled;
    }

    public static void setReceiveMessage(boolean enable) {
        receiveMessageEnabled = enable;
        dataLoader.save(application, "isReceiveMessage", Boolean.toString(enable));

        // registerPush runs in both branches before push is switched on or off.
        if (enable) {
            if (application != null) {
                application.registerPush();
                application.enablePush();
            }
        } else {
            if (application != null) {
                application.registerPush();
                application.disablePush();
            }
        }
    }
}
