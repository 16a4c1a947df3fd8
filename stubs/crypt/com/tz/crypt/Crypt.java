// Stand-in for com.tz.crypt (a private signing library, not served on any registry): only the members this
// app calls.
// getEncryptText signs its input: the lowercase hex SHA-256 digest of the text's UTF-8 bytes. The stub API
// server checks a sign by recomputing the same digest.
package com.tz.crypt;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypt {

    public static String getEncryptText(Context context, String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
