package com.obveren.base.utils;

import com.obveren.core.utils.FileUtils;

import java.io.File;
import java.util.Locale;

public class FileSizeUtils {

    /**
     * Size of the file in MB with two decimals, e.g. "1.50".
     */
    public static String getSizeInMb(File file) {
        return String.format(Locale.US, "%.2f", FileUtils.getFileSize(file) / (1024.0 * 1024.0));
    }
}
