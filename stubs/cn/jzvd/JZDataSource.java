// Replacement for JiaoZiVideoPlayer's JZDataSource (not served here): what a player needs to play one url.
package cn.jzvd;

import java.util.HashMap;

public class JZDataSource {
    public String url;
    public String title;
    public HashMap<String, String> headerMap = new HashMap<>();
    public boolean looping;

    public JZDataSource(String url, String title) {
        this.url = url == null ? "" : url;
        this.title = title == null ? "" : title;
    }

    public JZDataSource(String url) {
        this(url, "");
    }

    public String getCurrentUrl() {
        return url;
    }
}
