/*
 * Plays one video Uri on a SurfaceView through a MediaPlayer that exists only while both a Uri and
 * a live surface are present. setVideoURI and surfaceCreated both call openVideo, which does
 * nothing until both are set and then builds a player and prepares it asynchronously.
 * surfaceDestroyed and cleanupPlayer release that player. Requests made before the player is ready
 * are kept in targetState and seekWhenPrepared, and the prepared callback replays them, so start()
 * or seekTo() may be called at any time.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.view

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import videoplayer.HackedVideoCompletionListener

/**
 * A video view whose player and states are open to its listeners: it plays one uri on its surface,
 * starting once both the player is prepared and start() was asked for.
 */
class HackedVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    @JvmField var mediaPlayer: MediaPlayer? = null
    /**
     * currentState is where the player actually is, while targetState is what callers last asked
     * for. Both take the STATE_ values of the companion object, and they differ while the player
     * is still preparing.
     */
    @JvmField var currentState = STATE_IDLE
    @JvmField var targetState = STATE_IDLE
    @JvmField var bufferPercentage = 0
    @JvmField var isCallbackRemoved = false
    @JvmField val videoHandler = Handler(Looper.getMainLooper())
    @JvmField var onCompletionListener: MediaPlayer.OnCompletionListener = MediaPlayer.OnCompletionListener { }
    @JvmField var onInfoListener: MediaPlayer.OnInfoListener? = null
    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var uri: Uri? = null
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Position in milliseconds to seek to once preparation finishes; 0 means no seek is pending.
     */
    private var seekWhenPrepared = 0

    init {
        // Registering the view as its own holder callback is what lets surface creation and
        // destruction open and release the player.
        holder.addCallback(this)
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        onCompletionListener = listener
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener) {
        onInfoListener = listener
    }

    fun setVideoURI(uri: Uri) {
        this.uri = uri
        seekWhenPrepared = 0
        openVideo()
        requestLayout()
        invalidate()
    }

    private fun openVideo() {
        val uri = uri ?: return
        val holder = surfaceHolder ?: return
        // Passing false keeps targetState, so a start() asked for before the reopen still plays
        // once the new player is prepared.
        release(false)
        try {
            val player = MediaPlayer()
            mediaPlayer = player
            player.setOnPreparedListener { mp ->
                currentState = STATE_PREPARED
                onPreparedListener?.onPrepared(mp)
                // The seek comes before the start, so playback begins at the pending position. For
                // example, seekTo(5000) called while preparing stores 5000, and it is applied here
                // once the state is already PREPARED.
                if (seekWhenPrepared != 0) seekTo(seekWhenPrepared)
                if (targetState == STATE_PLAYING) start()
            }
            player.setOnCompletionListener(HackedVideoCompletionListener(this, 0))
            player.setOnInfoListener { mp, what, extra ->
                onInfoListener?.onInfo(mp, what, extra)
                true
            }
            player.setOnBufferingUpdateListener { _, percent -> bufferPercentage = percent }
            player.setOnErrorListener { _, _, _ ->
                currentState = STATE_ERROR
                targetState = STATE_ERROR
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                true
            }
            bufferPercentage = 0
            player.setDataSource(context, uri)
            player.setDisplay(holder)
            player.setScreenOnWhilePlaying(true)
            player.prepareAsync()
            // This is set only after prepareAsync returns. If setDataSource or any earlier step
            // throws, the catch leaves both states at STATE_ERROR instead.
            currentState = STATE_PREPARING
        } catch (exception: Exception) {
            currentState = STATE_ERROR
            targetState = STATE_ERROR
        }
    }

    private fun isInPlaybackState() =
        mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING

    fun start() {
        if (isInPlaybackState()) {
            mediaPlayer?.start()
            currentState = STATE_PLAYING
        }
        // targetState is recorded even when the player cannot start yet, so the prepared callback
        // and surfaceChanged can start it later.
        targetState = STATE_PLAYING
    }

    fun pause() {
        if (isInPlaybackState() && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            currentState = STATE_PAUSED
        }
        targetState = STATE_PAUSED
    }

    fun seekTo(millis: Int) {
        if (isInPlaybackState()) {
            mediaPlayer?.seekTo(millis)
            seekWhenPrepared = 0
        } else {
            seekWhenPrepared = millis
        }
    }

    val duration: Int
        get() = if (isInPlaybackState()) mediaPlayer?.duration ?: -1 else -1

    val isPlaying: Boolean
        get() = isInPlaybackState() && mediaPlayer?.isPlaying == true

    /** Stops and lets go of the player, and stops the repeated completion callback. */
    fun cleanupPlayer() {
        isCallbackRemoved = true
        videoHandler.removeCallbacksAndMessages(null)
        release(true)
    }

    private fun release(clearTargetState: Boolean) {
        mediaPlayer?.let {
            it.reset()
            it.release()
        }
        mediaPlayer = null
        currentState = STATE_IDLE
        if (clearTargetState) targetState = STATE_IDLE
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        openVideo()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // This restarts only if playback was asked for and a player exists; start() itself still
        // checks that the player is prepared.
        if (targetState == STATE_PLAYING && mediaPlayer != null) start()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        // Clearing targetState means that when the surface returns, surfaceCreated reopens the
        // video but leaves it unstarted until start() is called again.
        release(true)
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_PLAYBACK_COMPLETED = 5
    }
}
