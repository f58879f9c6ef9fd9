package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View

/**
 * The rest sheet's clicks, one listener for each [which]: 0 adds a step to the rest time, 1 takes
 * one off (not below zero), 2 confirms it for the edited set or activity, 3 applies it to all sets.
 */
class RestSelectionClickListener(
    private val fragment: ActivityRestSelectionBottomSheetFragment,
    private val which: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (which) {
            0 -> step(STEP_SECONDS)
            1 -> step(-STEP_SECONDS)
            2 -> fragment.listener?.updateRestTime(fragment.restSeconds)
            3 -> fragment.listener?.applyRestTimeToAll(fragment.restSeconds)
        }
    }

    private fun step(seconds: Int) {
        fragment.restSeconds = (fragment.restSeconds + seconds).coerceAtLeast(0)
        fragment.binding.restTimeText.text = fragment.formatRestTime()
    }

    private companion object {
        const val STEP_SECONDS = 5
    }
}
