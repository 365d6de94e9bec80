package com.obveren.base.utils;

import com.obveren.core.utils.FileUtils;

import java.io.File;

public class FileSizeUtils {

    /**
     * Size of the file in MB, unrounded (e.g. "1.5"), so that only an empty or missing file
     * reads as 0.
     */
    public static String getSizeInMb(File file) {
        return String.valueOf(FileUtils.getFileSize(file) / (1024.0 * 1024.0));
    }
}
