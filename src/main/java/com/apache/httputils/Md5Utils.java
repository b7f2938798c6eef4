/*
 * Streams a file through an MD5 digest in 8 KB chunks, so large files are never held in memory.
 */
package com.apache.httputils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's bytes, in lower-case hex.
 */
public class Md5Utils {
    public static String getFileMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        // Signum 1 keeps the number non-negative even when the digest's top bit is set, and %032x
        // pads with leading zeros, so a digest whose first byte is 0x0a still gives 32 characters
        // starting with 0a.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
