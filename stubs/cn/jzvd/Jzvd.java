// Replacement for JiaoZiVideoPlayer's Jzvd (not served here): only the members this app calls.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A video player view: holds a url and title, plays them through its {@link JZMediaInterface}
 * (default {@link JZMediaSystem}) on a TextureView, and keeps its state. Only one plays at a time.
 */
public class Jzvd extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int SCREEN_NORMAL = 0, SCREEN_FULLSCREEN = 1, SCREEN_TINY = 2;
    public static final int STATE_IDLE = -1, STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PLAYING = 4,
            STATE_PAUSE = 5, STATE_AUTO_COMPLETE = 6, STATE_ERROR = 7;
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public JZDataSource jzDataSource;
    public JZMediaInterface mediaInterface;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public TextView titleTextView;
    public ProgressBar loadingProgressBar;
    public TextureView textureView;
    private Surface surface;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        titleTextView.setPadding(pad, pad, pad, pad);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> onClickStart());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setPadding(pad, pad, pad, pad);
        fullscreenButton.setOnClickListener(v -> {
            if (screen == SCREEN_FULLSCREEN) gotoNormalScreen();
            else gotoFullscreen();
        });
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(v -> { if (state == STATE_PLAYING) pauseVideo(); });
        setState(STATE_IDLE);
    }

    public void setUp(String url, String title, int screen) {
        setUp(new JZDataSource(url, title), screen, new JZMediaSystem(this));
    }

    public void setUp(String url, String title, int screen, JZMediaInterface mediaInterface) {
        setUp(new JZDataSource(url, title), screen, mediaInterface);
    }

    public void setUp(JZDataSource dataSource, int screen, JZMediaInterface mediaInterface) {
        if (this.mediaInterface != null) this.mediaInterface.release();
        if (CURRENT_JZVD == this) CURRENT_JZVD = null;
        jzDataSource = dataSource;
        this.screen = screen;
        this.mediaInterface = mediaInterface;
        if (surface != null) mediaInterface.setSurface(surface);
        titleTextView.setText(dataSource.title);
        setState(STATE_NORMAL);
    }

    protected void onClickStart() {
        if (jzDataSource == null || jzDataSource.getCurrentUrl().isEmpty()) {
            Toast.makeText(getContext(), "No url", Toast.LENGTH_SHORT).show();
        } else if (state == STATE_PLAYING) {
            pauseVideo();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
            setState(STATE_PLAYING);
        } else if (state != STATE_PREPARING) {
            startVideo();
        }
    }

    /** Releases any other playing player and prepares this one; playback starts when prepared. */
    public void startVideo() {
        if (jzDataSource == null || mediaInterface == null) return;
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) CURRENT_JZVD.reset();
        CURRENT_JZVD = this;
        setState(STATE_PREPARING);
        mediaInterface.prepare();
    }

    public void pauseVideo() {
        if (mediaInterface != null) mediaInterface.pause();
        setState(STATE_PAUSE);
    }

    public void onPrepared() {
        if (state != STATE_PREPARING) return;
        mediaInterface.start();
        setState(STATE_PLAYING);
    }

    public void onCompletion() {
        setState(STATE_AUTO_COMPLETE);
    }

    public void onError(int what, int extra) {
        if (mediaInterface != null) mediaInterface.release();
        setState(STATE_ERROR);
    }

    /** Stops playback, leaves fullscreen and goes back to the set-up state. */
    public void reset() {
        if (screen == SCREEN_FULLSCREEN) gotoNormalScreen();
        if (mediaInterface != null) mediaInterface.release();
        if (CURRENT_JZVD == this) CURRENT_JZVD = null;
        setState(jzDataSource == null ? STATE_IDLE : STATE_NORMAL);
    }

    public int getState() {
        return state;
    }

    public long getCurrentPositionWhenPlaying() {
        return state == STATE_PLAYING || state == STATE_PAUSE ? mediaInterface.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaInterface != null && state != STATE_NORMAL && state != STATE_IDLE ? mediaInterface.getDuration() : 0;
    }

    protected void setState(int state) {
        this.state = state;
        startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        startButton.setVisibility(state == STATE_PLAYING || state == STATE_PREPARING || state == STATE_IDLE ? GONE : VISIBLE);
        loadingProgressBar.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        fullscreenButton.setVisibility(state == STATE_IDLE ? GONE : VISIBLE);
    }

    /** Moves this player over the activity's content, full size. */
    public void gotoFullscreen() {
        // Only the view is moved into the activity's content frame: this stub neither turns the
        // activity to landscape nor hides the status and navigation bars, as the library's
        // fullscreen does.
        Activity activity = findActivity(getContext());
        if (activity == null || !(getParent() instanceof ViewGroup) || screen == SCREEN_FULLSCREEN) return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen = SCREEN_FULLSCREEN;
    }

    public void gotoNormalScreen() {
        if (screen != SCREEN_FULLSCREEN || normalParent == null) return;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        normalParent = null;
        screen = SCREEN_NORMAL;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when the playing player was fullscreen and went back to normal size (the back press is consumed). */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoNormalScreen();
            return true;
        }
        return false;
    }

    public static void resetAllVideos() {
        if (CURRENT_JZVD != null) CURRENT_JZVD.reset();
        CURRENT_JZVD = null;
    }

    public static void releaseAllVideos() {
        resetAllVideos();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaInterface != null) mediaInterface.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * Returning true lets the texture be freed, so moving the view between parents (fullscreen and
     * back) gives the player a new surface and it shows no picture until a new frame arrives; the
     * library keeps the saved SurfaceTexture and reattaches it so the picture survives such moves.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaInterface != null) mediaInterface.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
