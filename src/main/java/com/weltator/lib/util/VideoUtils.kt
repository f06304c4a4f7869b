package com.weltator.lib.util

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.IOException
import java.nio.ByteBuffer

object VideoUtils {
    /**
     * Joins the MP4 files [inputs], in order, into [outputPath]. The tracks of the first file that
     * has video or audio give the output's formats, so all inputs must come from the same recorder
     * settings. Each file's samples are shifted by the length of the ones before it.
     */
    @Throws(IOException::class)
    fun appendVideo(context: Context, outputPath: String, inputs: Array<String>) {
        val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val extractors = inputs.map { MediaExtractor().apply { setDataSource(it) } }
        val tracks = HashMap<String, Int>() // "video" or "audio" -> muxer track
        var rotated = false
        for (ex in extractors) for (i in 0 until ex.trackCount) {
            val format = ex.getTrackFormat(i)
            val kind = format.getString(MediaFormat.KEY_MIME).substringBefore('/')
            if ((kind == "video" || kind == "audio") && kind !in tracks) {
                tracks[kind] = muxer.addTrack(format)
                if (kind == "video" && format.containsKey(MediaFormat.KEY_ROTATION) && !rotated) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION))
                    rotated = true
                }
            }
        }
        muxer.start()
        val buffer = ByteBuffer.allocate(2 shl 20)
        val info = MediaCodec.BufferInfo()
        var offset = 0L
        for (ex in extractors) {
            var length = 0L
            for (i in 0 until ex.trackCount) {
                val format = ex.getTrackFormat(i)
                val track = tracks[format.getString(MediaFormat.KEY_MIME).substringBefore('/')] ?: continue
                if (format.containsKey(MediaFormat.KEY_DURATION)) length = maxOf(length, format.getLong(MediaFormat.KEY_DURATION))
                ex.selectTrack(i)
                ex.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                while (true) {
                    buffer.clear() // each sample starts at 0, where the muxer reads it
                    val size = ex.readSampleData(buffer, 0)
                    if (size < 0) break
                    val flags = if (ex.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    info.set(0, size, offset + ex.sampleTime, flags)
                    muxer.writeSampleData(track, buffer, info)
                    length = maxOf(length, ex.sampleTime + 1)
                    ex.advance()
                }
                ex.unselectTrack(i)
            }
            offset += length
            ex.release()
        }
        muxer.stop()
        muxer.release()
    }
}
