package com.quavafen.utils.file;

import java.io.File;

public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The size in bytes, 0 for a missing file.
     */
    public static long getFileSize(File file) {
        return file == null ? 0L : file.length();
    }
}
