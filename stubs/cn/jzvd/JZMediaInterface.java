// Replacement for JiaoZiVideoPlayer's JZMediaInterface (not served here): the media engine of a Jzvd.
package cn.jzvd;

import android.view.Surface;

/**
 * An engine plays {@code jzvd.jzDataSource} and reports back through {@link Jzvd#onPrepared()},
 * {@link Jzvd#onCompletion()} and {@link Jzvd#onError(int, int)} on the main thread.
 */
public abstract class JZMediaInterface {
    public Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    /** Opens the data source of the player and prepares it asynchronously. */
    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setSpeed(float speed);

    /** The player's video surface; may arrive before or after prepare(). */
    public abstract void setSurface(Surface surface);
}
