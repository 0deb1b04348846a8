/*
 * Reports disk figures in megabytes: the free space on the partition that holds a directory, and
 * the total size of a file or a whole directory tree, which getBytes adds up recursively over
 * every file beneath it.
 */
package com.dortefen.commoncode.image;

import android.os.StatFs;

import java.io.File;

/**
 * 文件工具类
 */
public final class FileUtils {

    /**
     * 目录所在分区的可用空间，单位 MB
     */
    public static long getCapability(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * 文件或目录（含子目录）的总大小，单位 MB
     */
    public static double getFileSizes(File file) {
        return getBytes(file) / (1024.0 * 1024.0);
    }

    private static long getBytes(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles can return null, for example on an I/O error; that subtree then counts as zero
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getBytes(child);
            }
        }
        return size;
    }
}
