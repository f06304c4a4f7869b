// Replacement for BGABanner's BGABannerUtil (not served here): only the members this app calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

public class BGABannerUtil {
    /** An ImageView showing the drawable, decoded down-sampled to fit within the size's max bounds. */
    public static ImageView getItemImageView(Context context, @DrawableRes int resId, BGALocalImageSize size, ImageView.ScaleType scaleType) {
        ImageView view = new ImageView(context);
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, opts);
            int sample = 1;
            int maxW = Math.max(size.getMaxWidth(), (int) size.getMinWidth());
            int maxH = Math.max(size.getMaxHeight(), (int) size.getMinHeight());
            while (maxW > 0 && maxH > 0 && (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH)) sample *= 2;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        } catch (RuntimeException | OutOfMemoryError ignored) {
        }
        if (bitmap != null) view.setImageBitmap(bitmap);
        else view.setImageResource(resId);
        view.setScaleType(scaleType);
        return view;
    }
}
