/*
 * Helpers for external storage, app assets and file sizes: they create a directory or file, read a
 * text asset into one string, add up the bytes of a file or directory tree, report free external
 * space and take a name off a URL. The size methods form a chain. getAutoFileOrFilesSize chooses
 * the recursive or the single-file path, both end in getFileSize, and the total goes to
 * FormetFileSize. Most methods catch their own I/O errors and print the stack trace instead of
 * throwing.
 */
package com.selnelor.commonlib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

/**
 * 文件类
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 创建根缓存目录
     */
    public static boolean createDirectory(String path) {
        // Does nothing unless external storage is mounted and path is non-empty. path is appended
        // straight onto the storage root, so it needs its own leading separator: "/selnelor" gives
        // "<root>/selnelor".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !path.equals("")) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();// 获取SD卡根目录
            File wmhdianDir = new File(externalStorageDirectory.toString() + path);
            if (!wmhdianDir.exists()) {
                // mkdir creates only the last level, so it returns false when a parent is missing;
                // an existing directory also returns false, through the final line.
                return wmhdianDir.mkdir();
            }
        }
        return false;
    }

    /**
     * Builds path/name, creates any missing parent directories, then an empty file. The File is
     * returned whether or not creation succeeded or an IOException was caught, so callers must
     * check exists() themselves.
     */
    public static File createFile(String path, String name) {
        File dir = new File(path + File.separator + name);
        try {
            File dateDir = dir.getParentFile();
            if (!dateDir.exists() && !dateDir.mkdirs()) {
                return dir;
            }

            if (!dir.exists() && !dir.createNewFile()) {
                return dir;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dir;
    }

    public static String getJson(Context context, String file) {
        InputStream is = context.getClass().getClassLoader().getResourceAsStream("assets/" + file);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        StringBuilder sbr = new StringBuilder();
        try {
            // readLine strips line terminators, so lines "{" and "}" come back as "{}";
            // getFromAssets joins lines the same way.
            while ((line = br.readLine()) != null)
                sbr.append(line);
            br.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sbr.toString();
    }

    /**
     * A directory is sized by recursing through everything below it; a single file is sized with
     * its FileInputStream's channel.
     */
    public static String getAutoFileOrFilesSize(String filePath) throws Exception {
        File file = new File(filePath);
        long size = 0;
        if (file.isDirectory()) {
            size = getFileSizes(file);
        } else {
            size = getFileSize(file);
        }

        return FormetFileSize(size);
    }

    /**
     * Walks the tree depth first and adds only file sizes; directories add nothing themselves. A
     * null listFiles result, as for an unreadable directory, makes the loop add nothing.
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; flist != null && i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    private static long getFileSize(File file) throws Exception {
        long size = 0;
        // A missing file only logs and counts as 0 bytes, so the total is still returned.
        if (file.exists()) {
            FileInputStream fin = new FileInputStream(file);
            size = fin.getChannel().size();
            fin.close();
        } else {
            WMHLog.e("FileSizeUtil", "文件不存在!");
        }
        return size;
    }

    /**
     * Each unit step is a factor of 1024, and "#.00" always prints two decimals: 500 gives
     * "500.00B", 1536 gives 1.5 shown as "1.50KB", and 3 * 1048576 gives "3.00MB". Only zero is
     * special-cased, as "0B".
     */
    private static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Reads the asset through the AssetManager; if opening or reading fails, the error is printed
     * and whatever was buffered so far, possibly "", is returned. The finally block closes the
     * reader even when readLine throws.
     */
    public static String getFromAssets(Context context, String fileName) {
        StringBuffer buffer = new StringBuffer();
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            try {
                while ((line = bufReader.readLine()) != null) {
                    buffer.append(line);
                }
            } finally {
                bufReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    public static boolean existSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Free bytes are block size times available blocks, both longs; -1 means storage is not
     * mounted or StatFs rejected the path.
     */
    public static long getSDcardFreeSize() {
        if (existSDCard()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                return blockSize * availableBlocks;
            } catch (IllegalArgumentException ex) {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Returns everything after the last '/', query included: "a/b/c.apk" gives "c.apk",
     * "a/f.png?v=1" gives "f.png?v=1", and a trailing slash gives "". Null, empty or slash-free
     * input returns null.
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = null;

        if (!TextUtils.isEmpty(url)) {
            int slashIndex = url.lastIndexOf("/");
            if (slashIndex != -1) {
                fileName = url.substring(slashIndex + 1);
            }
        }

        return fileName;
    }

}
