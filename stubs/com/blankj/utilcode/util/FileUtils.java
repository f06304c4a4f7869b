// Replacement for AndroidUtilCode's FileUtils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class FileUtils {
    private FileUtils() {
    }

    public interface OnReplaceListener {
        /** @return true to overwrite the existing destination file. */
        boolean onReplace();
    }

    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    public static boolean createOrExistsDir(String dirPath) {
        return createOrExistsDir(getFileByPath(dirPath));
    }

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean copyFile(String srcFilePath, String destFilePath, OnReplaceListener listener) {
        File src = getFileByPath(srcFilePath), dest = getFileByPath(destFilePath);
        if (src == null || dest == null || !src.isFile() || src.equals(dest)) return false;
        if (dest.exists()) {
            if (listener != null && !listener.onReplace()) return true;
            if (!dest.delete()) return false;
        }
        if (!createOrExistsDir(dest.getParentFile())) return false;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's length as e.g. "12.000B", "3.500KB", "1.200MB", "2.000GB"; "" if there is no such file. */
    public static String getFileSize(String filePath) {
        File f = getFileByPath(filePath);
        if (f == null || !f.isFile()) return "";
        double len = f.length();
        String[] units = {"B", "KB", "MB", "GB"};
        int u = 0;
        while (u < units.length - 1 && len >= 1024) {
            len /= 1024;
            u++;
        }
        return String.format(Locale.getDefault(), "%.3f%s", len, units[u]);
    }
}
