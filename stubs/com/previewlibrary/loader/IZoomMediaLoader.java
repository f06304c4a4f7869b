// Replacement for ImagePreviewLibrary's IZoomMediaLoader (not served here): the app's image loader for the preview.
package com.previewlibrary.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface IZoomMediaLoader {
    /** Loads path into imageView (bound to the page fragment's lifecycle) and reports to simpleTarget. */
    void displayImage(@NonNull Fragment context, @NonNull String path, ImageView imageView, @NonNull MySimpleTarget simpleTarget);

    void onStop(@NonNull Fragment context);

    void clearMemory(@NonNull Context c);
}
