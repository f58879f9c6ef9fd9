/*
 * Hosts the fitzone explanation widget and an action button in a frame layout that inflates its
 * content into itself the first time the binding is touched. Each constructor sets the club share
 * button to a connected state with no listener, so it only illustrates. Callers then drive the
 * explanation widget through reset, animation, progress and message calls. The action button
 * becomes usable once a listener is set.
 */
package velrato.android.features.heartrate.presentation.widget.fitzone.explanation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import velrato.android.common.extensions.show
import velrato.android.features.heartrate.databinding.FitzoneExplainContentBinding
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import kotlin.LazyThreadSafetyMode

class FitzoneExplainBottomSheetContent : FrameLayout {
    /**
     * NONE skips synchronization, so the first access must come from the thread that builds the
     * view; inflation attaches the layout to this frame.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FitzoneExplainContentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context) : super(context) {
        with(binding) {
            clubShareButton.updateState(ClubSharingButton.ClubSharingButtonState.CONNECTED, true)
            clubShareButton.setListener(null)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        with(binding) {
            clubShareButton.updateState(ClubSharingButton.ClubSharingButtonState.CONNECTED, true)
            clubShareButton.setListener(null)
        }
    }

    fun reset() {
        binding.fitzoneExplain.reset(null)
    }

    fun startAnimation(coroutineScope: LifecycleCoroutineScope) {
        binding.fitzoneExplain.startAnimation(coroutineScope)
    }

    fun setProgress(progress: Int) {
        binding.fitzoneExplain.setProgress(progress)
    }

    fun setMessage(message: String) {
        binding.fitzoneExplain.setMessage(message)
    }

    /**
     * Only this call shows the action button, and each call replaces the earlier click handler.
     */
    fun setListener(listener: Listener) {
        binding.actionButton.show()
        binding.actionButton.setOnClickListener {
            listener.onActionClick()
        }
    }

    interface Listener {
        fun onActionClick()
    }
}
