// Replacement for JiaoZiVideoPlayer's JZMediaSystem (not served here): the default engine, over android.media.MediaPlayer.
package cn.jzvd;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

public class JZMediaSystem extends JZMediaInterface {
    private MediaPlayer player;
    private Surface surface;

    public JZMediaSystem(Jzvd jzvd) {
        super(jzvd);
    }

    /**
     * This stub creates and drives the MediaPlayer on whatever thread calls it, so prepare, seek
     * and release run there; the library's engine runs the player on its own handler thread and
     * posts the callbacks back to the main thread.
     */
    @Override
    public void prepare() {
        release();
        player = new MediaPlayer();
        final MediaPlayer mp = player;
        mp.setOnPreparedListener(p -> { if (p == player) jzvd.onPrepared(); });
        mp.setOnCompletionListener(p -> { if (p == player) jzvd.onCompletion(); });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == player) jzvd.onError(what, extra);
            return true;
        });
        try {
            JZDataSource source = jzvd.jzDataSource;
            mp.setLooping(source.looping);
            if (source.headerMap.isEmpty()) mp.setDataSource(source.getCurrentUrl());
            else mp.setDataSource(jzvd.getContext(), Uri.parse(source.getCurrentUrl()), source.headerMap);
            if (surface != null) mp.setSurface(surface);
            mp.prepareAsync();
        } catch (Exception e) {
            jzvd.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        if (player != null) player.start();
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) player.seekTo((int) time);
    }

    @Override
    public void release() {
        MediaPlayer mp = player;
        player = null;
        if (mp != null) mp.release();
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null && Build.VERSION.SDK_INT >= 23) {
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams(params.setSpeed(speed));
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.setSurface(surface);
    }
}
