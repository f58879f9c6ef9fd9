package velrato.android.features.ai_workout_generator.presentation.audio

import android.app.Activity
import android.content.res.AssetManager
import android.media.MediaPlayer
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import java.io.IOException

/** Plays the AI coach chat's short sounds (message sent, message received) from the app's assets. */
class AiWorkoutAudioPlayer {

    lateinit var audioPreferences: AudioPreferences
    lateinit var assetManager: AssetManager
    lateinit var resourceRetriever: ResourceRetriever
    lateinit var activity: Activity
    lateinit var durationFormatter: DurationFormatter

    /** The player of the last sound; it is released when the next sound starts. */
    var player: MediaPlayer? = null

    /** Releases [player] and plays the asset at [path]; a sound that can't be played is skipped. */
    fun play(player: MediaPlayer?, path: String) {
        player?.release()
        this.player = null
        try {
            assetManager.openFd(path).use { descriptor ->
                this.player = MediaPlayer().apply {
                    setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                    setOnCompletionListener { it.release(); if (this@AiWorkoutAudioPlayer.player === it) this@AiWorkoutAudioPlayer.player = null }
                    prepare()
                    start()
                }
            }
        } catch (e: IOException) {
            Logger.log(e)
        } catch (e: IllegalStateException) {
            Logger.log(e)
        }
    }
}
