package com.weltator.lib.widget.PostPhoto;

/**
 * One picked image: a local file path or a server URL.
 */
public class ImageItem {
    private String imagePath = "";

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
