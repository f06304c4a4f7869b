package com.weltator.lib.widget.video

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * Stand-in for the ijkplayer engine of the JiaoZi player: no video decoding here, playback goes to
 * the platform MediaPlayer through JZMediaSystem.
 */
class JZMediaIjk(jzvd: Jzvd) : JZMediaSystem(jzvd)
