// Replacement for AndroidUtilCode's CacheUtils (not served here): only the members this app calls.
// A disk cache of strings, one file per key under the app's cache dir.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class CacheUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;

    private CacheUtils(File dir) {
        this.dir = dir;
    }

    /**
     * Each call builds a new instance over the same folder, unlike AndroidUtilCode, which keeps
     * one cached instance per folder; here instances share only the files on disk.
     */
    public static CacheUtils getInstance() {
        return new CacheUtils(new File(Utils.getApp().getCacheDir(), "cacheUtils"));
    }

    private File file(String key) {
        return new File(dir, "s_" + key.hashCode());
    }

    public void put(String key, String value) {
        File f = file(key);
        if (value == null) {
            f.delete();
            return;
        }
        if (!FileUtils.createOrExistsDir(dir)) return;
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(value.getBytes(UTF8));
        } catch (IOException ignored) {
        }
    }

    public String getString(String key, String defaultValue) {
        File f = file(key);
        if (!f.isFile()) return defaultValue;
        try (InputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = 0, r;
            while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) n += r;
            return new String(data, 0, n, UTF8);
        } catch (IOException e) {
            return defaultValue;
        }
    }
}
