package com.talletra.apk.reader;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Reads the channel written into an APK's zip comment when the APK is packed for a channel.
 */
public final class ApkInfoParser {

    private ApkInfoParser() {
    }

    /**
     * Returns null when the file cannot be read as a zip or carries no comment.
     */
    public static ApkInfo parse(File apkFile) {
        // The zip is closed on every path, the null returns included.
        try (ZipFile zipFile = new ZipFile(apkFile)) {
            String comment = zipFile.getComment();
            if (comment == null || comment.trim().isEmpty()) {
                return null;
            }
            return new ApkInfo(comment.trim());
        } catch (Exception e) {
            // A missing or non-zip file gives null, the same as no comment.
            return null;
        }
    }
}
