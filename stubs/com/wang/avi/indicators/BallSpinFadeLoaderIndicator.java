// Replacement for AVLoadingIndicatorView's BallSpinFadeLoaderIndicator (not served here).
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.wang.avi.Indicator;

/** Eight dots on a circle; a fading, shrinking highlight runs around them. */
public class BallSpinFadeLoaderIndicator extends Indicator {
    private static final int DOTS = 8;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        float dotRadius = size / 10f, ring = size / 2f - dotRadius;
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            float phase = ((fraction * DOTS - i) % DOTS + DOTS) % DOTS / DOTS; // 0 = newest highlight
            float scale = 1f - 0.6f * phase;
            double angle = 2 * Math.PI * i / DOTS;
            paint.setAlpha((int) (baseAlpha * (1f - 0.7f * phase)));
            canvas.drawCircle(b.exactCenterX() + (float) (ring * Math.cos(angle)),
                    b.exactCenterY() + (float) (ring * Math.sin(angle)), dotRadius * scale, paint);
        }
        paint.setAlpha(baseAlpha);
    }
}
