package com.galvaro.utils;

import java.io.File;

/**
 * File system helpers.
 */
public final class FileTools {

    private FileTools() {
    }

    /**
     * @return the current working directory, ending with the file separator
     */
    public static String getLocalDirAsPath() {
        String dir = new File(System.getProperty("user.dir")).getAbsolutePath();
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        return dir;
    }
}
