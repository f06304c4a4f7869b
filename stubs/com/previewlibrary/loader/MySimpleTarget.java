// Replacement for ImagePreviewLibrary's MySimpleTarget (not served here): load result of an IZoomMediaLoader.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(@Nullable Drawable errorDrawable);
}
