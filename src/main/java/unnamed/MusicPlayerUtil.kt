/*
 * Plays one audio source at a time, either an app asset or a URL, through one MediaPlayer owned by
 * a lazily created singleton. Each play call first runs stop, which tears down the current player,
 * then builds a fresh player wired to this object's listeners. It then resets that player, sets
 * the source and prepares it synchronously. onPrepared starts playback and notifies musicItr;
 * onCompletion notifies musicItr and then releases the player. URLs are rewritten by an
 * HttpProxyCacheServer that is created once from the top activity's application context and reused
 * for every later URL.
 */
package unnamed

import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log

import com.blankj.utilcode.util.ActivityUtils
import com.danikula.videocache.HttpProxyCacheServer

import java.io.IOException

class MusicPlayerUtil private constructor() : MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener {

    /**
     * Null when nothing is loaded; play, pause and seekTo then do nothing because they use safe
     * calls.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * stop sets this to null, and every play call runs stop first, so a listener set before
     * playUrl or playAsset is dropped.
     */
    var musicItr: MusicItr? = null

    interface MusicItr {
        fun prepared(mp: MediaPlayer)
        fun completion(mp: MediaPlayer)
    }

    //在不改变播发类型的情况下 修改播发地址
    private fun createMediaPlayer() {
        // stop normally releases and nulls the old player, so the null check below then builds a
        // new one with the listeners attached.
        stop()
        try {
            if (null == mediaPlayer) {
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.setOnBufferingUpdateListener(this)//网络流媒体的缓冲监听
                mediaPlayer!!.setOnPreparedListener(this)
                mediaPlayer!!.setOnCompletionListener(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun play() {
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
        }
    }

    fun playAsset(fileDescriptor: AssetFileDescriptor) {
        createMediaPlayer()
        try {
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(
                fileDescriptor.fileDescriptor,
                fileDescriptor.startOffset,
                fileDescriptor.length
            )
            // Synchronous prepare blocks the caller until the source is ready; the
            // OnPreparedListener set in createMediaPlayer then starts playback.
            mediaPlayer!!.prepare()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private var proxy: HttpProxyCacheServer? = null

    fun playUrl(url: String) {
        createMediaPlayer()
        try {
            mediaPlayer!!.reset()
            // The remote URL is swapped for the address the local cache proxy serves, so playback
            // reads through that cache.
            var proxyUrl = getProxy().getProxyUrl(url)
            Log.e("mediaPlayer", "转换地址$proxyUrl")
            mediaPlayer!!.setDataSource(proxyUrl)
            mediaPlayer!!.prepare()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun pause() {
        try {
            mediaPlayer?.pause()
        } catch (e: Exception) {
        }
    }

    fun stop() {
        try {
            if (mediaPlayer != null) {
                // The listener is cleared before the player is released, so the old owner receives
                // no further callbacks.
                musicItr = null
                mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
        }
    }

    fun seekTo(time: Int) {
        try {
            mediaPlayer?.seekTo(time)
        } catch (e: Exception) {
        }
    }

    //缓存监听
    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
    }

    /**
     * Playback starts as soon as preparation finishes, so play is only needed to resume after
     * pause.
     */
    override fun onPrepared(mp: MediaPlayer) {
        //准备结束，开始播发
        mp.start()
        Log.e("mediaPlayer", "onPrepared")
        musicItr?.prepared(mp)
    }

    //播发结束
    override fun onCompletion(mp: MediaPlayer) {
        Log.e("mediaPlayer", "onCompletion")
        musicItr?.completion(mp)
        // The listener is called before stop clears it and releases mp, so mp is still valid
        // inside the callback.
        stop()
    }

    /**
     * Creates the cache server on first use and stores it in proxy; later calls return that same
     * instance.
     */
    private fun getProxy(): HttpProxyCacheServer {
        var proxyTem = proxy
        if (proxyTem == null) {
            proxy = HttpProxyCacheServer(ActivityUtils.getTopActivity().applicationContext)
            proxyTem = proxy
        }
        return proxyTem!!
    }


    companion object {
        private var instance: MusicPlayerUtil? = null

        /**
         * The first call creates the instance, and every later call returns that same one.
         */
        fun getInstance(): MusicPlayerUtil {
            if (instance == null) {
                instance = MusicPlayerUtil()
            }
            return instance as MusicPlayerUtil
        }
    }
}
