/*
 * Reads the channel identifier of the installed APK by passing its package file, found through
 * ApplicationInfo.sourceDir, to ApkInfoParser. getChannelOrDefault returns the given default when
 * no ApkInfo is found, and getChannel uses null as that default. A failure while reading the
 * source path counts as an empty path and also yields null.
 */
package com.talletra.apk.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

/**
 * Apk唯一标识获取的工具类
 */
public final class ApkSourceUtil {

    /**
     * 获取当前APK的唯一标识
     */
    public static String getChannel(Context context) {
        return getChannelOrDefault(context, null);
    }

    /**
     * 获取当前APK的唯一标识，如果获取不到则返回默认值
     */
    public static String getChannelOrDefault(Context context, final String defaultChannel) {
        ApkInfo channelInfo = getChannelInfo(context);
        return (channelInfo != null ? channelInfo.getChannel() : defaultChannel);
    }

    /**
     * 获取当前APK的完整标示信息
     */
    public static ApkInfo getChannelInfo(Context context) {
        String sourceDir = getSourceDir(context);
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ApkInfoParser.parse(new File(sourceDir));
    }

    private static String getSourceDir(Context context) {
        String sourceDir = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                sourceDir = applicationInfo.sourceDir;
            }
        } catch (Throwable ignored) {

        }
        return sourceDir;
    }

}
