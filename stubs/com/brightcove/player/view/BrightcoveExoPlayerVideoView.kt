// Stand-in for BrightcoveExoPlayerVideoView of the Brightcove player SDK, which no registry here
// serves: the player view. It draws no video; it keeps the added video, the play state and the
// full-screen state, and emits the player's events ("didPlay", "didPause", "didEnterFullScreen",
// "didExitFullScreen") on its emitter, entering and leaving full screen on "enterFullScreen" and
// "exitFullScreen". Written from the app's callers.
package com.brightcove.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.event.EventListener
import com.brightcove.player.model.Video

class BrightcoveExoPlayerVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val eventEmitter = EventEmitter()

    var currentVideo: Video? = null
        private set

    var isPlaying = false
        private set

    var isFullScreen = false
        private set

    /** The playback position in milliseconds; nothing plays here, so it stays where it was. */
    var currentPosition = 0
        private set

    init {
        eventEmitter.on("enterFullScreen", object : EventListener {
            override fun processEvent(event: Event?) = setFullScreen(true)
        })
        eventEmitter.on("exitFullScreen", object : EventListener {
            override fun processEvent(event: Event?) = setFullScreen(false)
        })
    }

    fun add(video: Video?) {
        currentVideo = video
        currentPosition = 0
    }

    fun start() {
        if (currentVideo == null || isPlaying) return
        isPlaying = true
        eventEmitter.emit("didPlay")
    }

    fun pause() {
        if (!isPlaying) return
        isPlaying = false
        eventEmitter.emit("didPause")
    }

    private fun setFullScreen(fullScreen: Boolean) {
        if (isFullScreen == fullScreen) return
        isFullScreen = fullScreen
        eventEmitter.emit(if (fullScreen) "didEnterFullScreen" else "didExitFullScreen")
    }
}
