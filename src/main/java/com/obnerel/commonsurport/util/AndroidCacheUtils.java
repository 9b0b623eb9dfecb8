package com.obnerel.commonsurport.util;

import android.content.Context;

import com.obnerel.commonsurport.MyException.AndroidCacheException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File cache of HTTP answers: one file a url in the app's cache folder.
 */
public class AndroidCacheUtils {
    /**
     * The file name is the url's MD5. Any url therefore maps to a fixed-length, file-safe name
     * under cache/http.
     */
    public static File getCacheFile(Context ctx, String url) {
        return new File(new File(ctx.getCacheDir(), "http"), MD5.getMd5Str(url));
    }

    /**
     * Valid while the file exists and was written less than validTime ms ago.
     */
    public static boolean isCacheValid(File file, long validTime) {
        // A missing file is never valid, and neither is a validTime of 0 or less. A file written
        // 120000 ms ago with validTime 60000 gives false.
        return file != null && file.exists() && System.currentTimeMillis() - file.lastModified() < validTime;
    }

    /**
     * Reads the whole file as UTF-8. A missing or unreadable file throws instead of returning
     * null.
     */
    public static String getCacheContent(Context ctx, File file) throws AndroidCacheException {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AndroidCacheException("no cache " + file, e);
        }
    }
}
