package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import android.app.Activity
import android.content.res.AssetManager
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.ui.activity.R
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Speaks the activity player's announcements (time left, countdowns, rests) through the shared
 * text-to-speech engine and plays its short sounds from the app's assets.
 */
class ActivityAudioPlayer {

    lateinit var audioPreferences: AudioPreferences
    lateinit var assetManager: AssetManager
    lateinit var resourceRetriever: ResourceRetriever
    lateinit var activity: Activity
    lateinit var durationFormatter: DurationFormatter
    var prefs: VelratoPrefs? = null

    var mediaPlayer: MediaPlayer? = null

    val tickSound = "audio/tick.wav"

    private val pending = ArrayList<() -> Unit>()

    /**
     * Creates the speech engine once for the whole app; announcements asked for before it is
     * ready wait in [schedule].
     */
    fun initialize() {
        if (textToSpeech == null) {
            isReady = false
            textToSpeech = TextToSpeech(activity.applicationContext) { status ->
                isReady = status == TextToSpeech.SUCCESS
                if (isReady) {
                    val queued = ArrayList(pending)
                    pending.clear()
                    queued.forEach { it() }
                }
            }
        }
    }

    fun start() {
        initialize()
    }

    /**
     * Runs [announcement] now if speech is ready, or as soon as it is.
     */
    fun schedule(announcement: () -> Unit) {
        if (textToSpeech != null && isReady) {
            announcement()
        } else {
            pending.add(announcement)
            initialize()
        }
    }

    /**
     * Returns whether the text was handed to the speech engine.
     */
    fun speak(text: String): Boolean {
        val engine = textToSpeech ?: return false
        if (!isReady) {
            return false
        }
        return engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, text) == TextToSpeech.SUCCESS
    }

    /**
     * Announces the time left at one minute, 30 and 10 seconds.
     */
    fun announceTimeLeft(remainingSeconds: Int): Boolean = when (remainingSeconds) {
        60 -> speak(resourceRetriever.getString(R.string.audio_one_minute_left))
        30, 10 -> speak(resourceRetriever.getFormattedString(R.string.audio_seconds_left, remainingSeconds))
        else -> false
    }

    /**
     * Counts the last seconds (or reps) aloud.
     */
    fun announceCountdown(remaining: Long): Boolean =
        if (remaining.toInt() in countdownNumbers) speak(remaining.toString()) else false

    fun announceRestWithReps(restSeconds: Int, nextName: String?, reps: Int) {
        speak(resourceRetriever.getFormattedString(R.string.audio_rest_next_reps, restSeconds, nextName ?: "", reps))
    }

    fun announceRestWithDuration(restSeconds: Int, nextName: String?, duration: Duration) {
        val formatted = durationFormatter.format(duration, DurationFormatter.DurationFormat.VERY_SHORT, TimeUnit.SECONDS)
        speak(resourceRetriever.getFormattedString(R.string.audio_rest_next_duration, restSeconds, nextName ?: "", formatted))
    }

    /**
     * Plays a sound from the assets; when it can't be played, the [fallbackText] is spoken.
     */
    fun playSound(sound: String, fallbackText: String) {
        try {
            val descriptor = assetManager.openFd(sound)
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer().apply {
                setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                descriptor.close()
                prepare()
                start()
            }
        } catch (e: IOException) {
            speak(fallbackText)
        } catch (e: IllegalStateException) {
            speak(fallbackText)
        }
    }

    /** Speaks the pre-start countdown ("3", "2", "1", "Go"). */
    fun playCountdown(text: String) {
        schedule { speak(text) }
    }

    fun playCountdownSecond(second: Int) {
        if (!announceCountdown(second.toLong())) {
            playSound(tickSound, second.toString())
        }
    }

    fun playCountdownComplete() {
        speak(resourceRetriever.getString(R.string.audio_go))
    }

    companion object {
        /** Seconds (or reps) that are counted aloud. */
        val countdownNumbers = listOf(1, 2, 3, 4, 5)

        var textToSpeech: TextToSpeech? = null

        private var isReady = false
    }
}
