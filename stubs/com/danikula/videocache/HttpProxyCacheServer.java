// Replacement for AndroidVideoCache's HttpProxyCacheServer (not served here): only the members this app calls.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * A file cache instead of a local proxy: a url that is cached gives the cached file's url; otherwise
 * the original url is returned and the file is fetched into the cache in the background for next time.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final Set<String> fetching = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheDir = new File(base, "video-cache");
    }

    /**
     * A cached url gives the file's url, as in the library. An uncached url comes back unchanged
     * while the download runs in the background, whereas the library returns a local proxy url
     * that streams and caches the video during playback.
     */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) return Uri.fromFile(file).toString();
        if (url.startsWith("http://") || url.startsWith("https://")) fetch(url, file);
        return url;
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    private File getCacheFile(String url) {
        String name;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            name = sb.toString();
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String ext = dot >= 0 && path.length() - dot <= 5 ? path.substring(dot) : "";
        return new File(cacheDir, name + ext);
    }

    private void fetch(final String url, final File target) {
        synchronized (fetching) {
            if (!fetching.add(url)) return;
        }
        Thread t = new Thread(() -> {
            File tmp = new File(target.getPath() + ".download");
            try {
                cacheDir.mkdirs();
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                if (c.getResponseCode() / 100 == 2) {
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    }
                    if (!tmp.renameTo(target)) tmp.delete();
                }
                c.disconnect();
            } catch (Exception e) {
                tmp.delete();
            } finally {
                synchronized (fetching) {
                    fetching.remove(url);
                }
            }
        }, "video-cache");
        t.setDaemon(true);
        t.start();
    }
}
