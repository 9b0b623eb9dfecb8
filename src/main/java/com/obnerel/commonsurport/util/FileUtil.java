package com.obnerel.commonsurport.util;

import com.obnerel.commonsurport.MLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
    /**
     * Writes the text as UTF-8 to the path, replacing what was there; false when it can't.
     */
    public static boolean saveAsFile(String content, String path) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            // Files.write truncates an existing file, so shorter text leaves no tail of the old
            // content.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            MLog.e("FileUtil", "saveAsFile " + path, e);
            return false;
        }
    }
}
