package com.talletra.apk.reader;

/**
 * What ApkInfoParser reads from an APK file: the install channel it was packed for.
 */
public class ApkInfo {
    /**
     * Trimmed and not empty when built by ApkInfoParser.
     */
    private final String channel;

    public ApkInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
