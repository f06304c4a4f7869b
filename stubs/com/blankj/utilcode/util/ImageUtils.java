// Replacement for AndroidUtilCode's ImageUtils (not served here): only the members this app calls.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** Writes src to file (replacing it) in the given format at full quality. */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format) {
        if (src == null || src.isRecycled() || file == null) return false;
        if (file.exists() && !file.delete()) return false;
        if (!FileUtils.createOrExistsDir(file.getParentFile())) return false;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            return src.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
