package velrato.android.features.heartrate.presentation.widget.fitzone.explanation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Explains Fitzone sharing: a bar that fills up again and again, as a heart rate is shared with the
 * club's screen, above a message.
 */
class FitzoneExplainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = MAX_PROGRESS }
    private val messageText = TextView(context).apply { gravity = Gravity.CENTER }
    private var animationJob: Job? = null

    init {
        orientation = VERTICAL
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(messageText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Stops the animation and empties the bar; a message replaces the shown one. */
    fun reset(message: String?) {
        animationJob?.cancel()
        animationJob = null
        setProgress(0)
        message?.let { setMessage(it) }
    }

    /** Fills the bar in steps, from empty again once full, until reset or the scope ends. */
    fun startAnimation(coroutineScope: LifecycleCoroutineScope) {
        animationJob?.cancel()
        animationJob = coroutineScope.launch {
            var progress = 0
            while (isActive) {
                setProgress(progress)
                progress = if (progress >= MAX_PROGRESS) 0 else progress + STEP
                delay(STEP_MS)
            }
        }
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress.coerceIn(0, MAX_PROGRESS)
    }

    fun setMessage(message: String) {
        messageText.text = message
    }

    private companion object {
        const val MAX_PROGRESS = 100
        const val STEP = 5
        const val STEP_MS = 100L
    }
}
