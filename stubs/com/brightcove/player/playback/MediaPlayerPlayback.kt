// Stand-in for MediaPlayerPlayback of the Brightcove player SDK, which no registry here serves:
// the playback over an android MediaPlayer. It keeps the share of the video buffered so far and
// tells its event bus of each change. Written from the app's callers.
package com.brightcove.player.playback

import android.media.MediaPlayer
import com.brightcove.player.event.EventEmitter

class MediaPlayerPlayback(private val eventEmitter: EventEmitter) {

    /** The share of the video buffered so far, 0 to 100. */
    var bufferedPercent = 0
        private set

    fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
        bufferedPercent = percent
        eventEmitter.emit("bufferedUpdate", mapOf("percentComplete" to percent))
    }
}
