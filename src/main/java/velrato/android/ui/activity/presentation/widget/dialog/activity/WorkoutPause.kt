/*
 * Runs a workout pause countdown on screen. It ticks a Countdown, turns a hand once through 360
 * degrees over the full duration, and shows the title, subtitle and thumbnail. All of these come
 * from the fragment arguments. Each tick writes the remaining milliseconds back into the
 * "duration" argument, so a later onStart resumes from there. The flags started, running and
 * resumable decide whether onStart starts, resumes or stays paused. WorkoutPauseClickListener
 * calls the three countdown methods to toggle, skip or exit. onPause stops the countdown and
 * clears resumable, so after the screen returns it waits for a tap.
 */
package velrato.android.ui.activity.presentation.widget.dialog.activity

import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.ui.activity.R
import velrato.android.logging.Logger
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject
import kotlin.math.ceil

/**
 * A fragment which shows a workout pause countdown.
 */
class WorkoutPause : Fragment() {

    /**
     * Plays a sound for each of the last five whole seconds and one on completion.
     */
    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * The lateinit views below are assigned in onCreateView; the countdown methods and onStart
     * read them and throw if called before.
     */
    lateinit var handView: View
    lateinit var countdownView: TextView
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var thumbnailView: ImageView
    lateinit var pauseButton: Button
    var rootLayout: RelativeLayout? = null
    /**
     * Created in onCreate; resumeCountdown and stopCountdown assert it non-null.
     */
    var rotateAnimation: PausableRotateAnimation? = null

    /**
     * running means the countdown is ticking now, and started means startCountdown has been called
     * once. resumable is cleared by stopCountdown, and no code here sets it back to true.
     */
    var running = false
    var started = false
    var resumable = true

    /**
     * Built at construction. Its listener reads arguments and views, which exist only once the
     * fragment is created and its view inflated.
     */
    val countdown = Countdown(Interval.TENTH_OF_A_SECOND, CountdownListener())

    /**
     * Unpauses the existing rotation instead of restarting it, so the hand continues from where it
     * froze.
     */
    fun resumeCountdown() {
        Logger.debug("resumeCountdown", null)
        running = true
        pauseButton.setText(R.string.workout_pause_stop)
        countdown.start()
        rotateAnimation!!.paused = false
    }

    /**
     * startAnimation runs the rotation from 0 degrees, so this is only for the first start.
     */
    fun startCountdown() {
        Logger.debug("startCountdown", null)
        started = true
        running = true
        pauseButton.setText(R.string.workout_pause_stop)
        countdown.start()
        handView.startAnimation(rotateAnimation)
    }

    /**
     * Freezes the hand in place and marks the pause as not resumable. onStart then only shows the
     * resume label until the user taps.
     */
    fun stopCountdown() {
        Logger.debug("stopCountdown", null)
        running = false
        pauseButton.setText(R.string.workout_pause_resume)
        countdown.stop()
        rotateAnimation!!.stop()
        resumable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug("onCreate: ", null)
        super.onCreate(savedInstanceState)
        InjectorActivityUI.getFragmentComponent(this).inject(this)

        rotateAnimation = PausableRotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation!!.interpolator = LinearInterpolator()
        // The full pause length in milliseconds, which is one full turn of the hand. The call
        // throws if there are no arguments.
        rotateAnimation!!.duration = arguments!!.getInt("duration").toLong()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = activity!!
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied.
        val rootView = context.layoutInflater.inflate(R.layout.workout_pause_layout, null)
        rootView.fitsSystemWindows = true

        handView = rootView.requireViewById(R.id.countdown_hand)
        countdownView = rootView.requireViewById(R.id.countdown_text)
        titleView = rootView.requireViewById(R.id.workout_pause_title)
        subtitleView = rootView.requireViewById(R.id.workout_pause_subtitle)
        thumbnailView = rootView.requireViewById(R.id.workout_pause_icon)
        pauseButton = rootView.requireViewById(R.id.workout_pause_button_pause)
        rootLayout = rootView.findViewById(R.id.workout_pause_root_layout)

        // The countdown area and the pause button share one toggle listener. This private
        // TOGGLE_ACTION is 0, which matches WorkoutPauseClickListener.TOGGLE_ACTION.
        val listener: View.OnClickListener = WorkoutPauseClickListener(this, TOGGLE_ACTION)
        rootView.requireViewById<View>(R.id.countdown_container).setOnClickListener(listener)
        pauseButton.setOnClickListener(listener)

        rootView.requireViewById<View>(R.id.workout_pause_button_skip)
            .setOnClickListener(WorkoutPauseClickListener(this, WorkoutPauseClickListener.SKIP_ACTION))
        // A tap on the root layout outside the child views exits the pause.
        rootLayout!!.setOnClickListener(WorkoutPauseClickListener(this, WorkoutPauseClickListener.EXIT_ACTION))

        return rootView
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        Logger.debug("onPause", null)
        super.onPause()
        // Besides stopping, this clears resumable, which decides what the next onStart does.
        stopCountdown()
    }

    override fun onStart() {
        super.onStart()
        val duration = arguments!!.getInt("duration")
        // Restores the remaining time that onTick keeps writing into the arguments.
        countdown.remainingMillis = duration
        // Rounds up to whole seconds: 4300 ms gives ceil(4.3) = 5, which is shown as "00:05".
        val seconds: Int = ceil(((duration / 1000f).toDouble())).toInt()
        countdownView.text = DateUtils.formatElapsedTime(seconds.toLong())
        val title = arguments!!.getString("title")
        titleView.text = title
        val subtitle = arguments!!.getString("subtitle")
        subtitleView.text = subtitle
        val thumbnailUrl = arguments!!.getString("thumbnail")
        // An empty or missing URL skips loading and leaves the ImageView as inflated.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            val builder = imageLoader.load(
                thumbnailUrl,
                ImageQualityPath.ACTIVITY_THUMB_180_180
            )
            builder.centerCrop()
            builder.placeholder(R.drawable.ic_activity_placeholder)
            builder.into(thumbnailView)
        }

        // First start, automatic resume, or stay stopped with the resume label until the user
        // toggles.
        if (resumable) {
            if (started) {
                resumeCountdown()
            } else {
                startCountdown()
            }
        } else {
            pauseButton.setText(R.string.workout_pause_resume)
        }
    }

    inner class CountdownListener : Countdown.Listener {
        override fun onTick(milliseconds: Int) {
            // Keeps the arguments current, so onStart and the rotation duration in onCreate read
            // the remaining time.
            arguments!!.putInt("duration", milliseconds)
            // Only ticks on an exact multiple of 1000 change the text. For example, 3000 shows
            // "00:03" and plays the sound for 3, while 3100 does nothing here.
            if (milliseconds % 1000 == 0) { // Send an update every second
                if (milliseconds <= 5000) {
                    audioPlayer.playCountdownSecond(milliseconds / 1000)
                }
                val seconds = milliseconds / 1000
                countdownView.text = DateUtils.formatElapsedTime(seconds.toLong())
            }
        }

        /**
         * Fades the view out over 500 ms, then HideAnimationListener makes it invisible. isAdded
         * guards against view!! throwing after the fragment is detached.
         */
        override fun onComplete() {
            audioPlayer.playCountdownComplete()
            if (isAdded) {
                view!!.animate().alpha(0f).setDuration(500).setListener(HideAnimationListener(this@WorkoutPause))
            }
        }
    }

    companion object {
        private const val TOGGLE_ACTION = 0
    }

    interface PauseFinishedListener

    /**
     * Pauses a rotation by keeping its elapsed time fixed: while paused, each frame moves
     * startTime forward.
     */
    inner class PausableRotateAnimation(
        fromDegrees: Float,
        toDegrees: Float,
        pivotXType: Int,
        pivotXValue: Float,
        pivotYType: Int,
        pivotYValue: Float
    ) : RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue) {
        var pausedElapsed: Long = 0
        var paused: Boolean = false

        override fun getTransformation(currentTime: Long, outTransformation: Transformation): Boolean {
            // The first frame after pausing records how far the animation had run.
            if (paused && this.pausedElapsed == 0L) {
                this.pausedElapsed = currentTime - startTime
            }

            if (paused) {
                // Holds currentTime - startTime at the recorded value. Paused at 2000 ms, a frame
                // at currentTime 9000 sets startTime to 7000. After unpausing, the animation
                // carries on from 2000 ms.
                this.startTime = currentTime - this.pausedElapsed
            }

            return super.getTransformation(currentTime, outTransformation)
        }

        /**
         * Clears the recorded elapsed time so the next frame captures it again. The guard stops a
         * second call from clearing it while already paused.
         */
        fun stop() {
            if (!paused) {
                this.pausedElapsed = 0
                paused = true
            }
        }
    }
}
