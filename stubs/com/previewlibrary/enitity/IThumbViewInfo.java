// Replacement for ImagePreviewLibrary's IThumbViewInfo (not served here): an image the preview shows.
package com.previewlibrary.enitity;

public interface IThumbViewInfo {
    /** The image url or path, passed to the IZoomMediaLoader. */
    String getUrl();
}
