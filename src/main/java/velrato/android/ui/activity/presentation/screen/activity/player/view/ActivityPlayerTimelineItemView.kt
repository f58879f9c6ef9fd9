package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.widget.LinearLayout

/**
 * One group of the player's timeline: the thumbnails of the activities done together, side by
 * side; at most one of them is marked as the current activity.
 */
class ActivityPlayerTimelineItemView(
    context: Context,
    val itemListener: ActivityPlayerTimelineView.ItemListener?
) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
    }

    /** Marks child [index] as the current activity when [selected], and every other child as not. */
    fun selectChild(index: Int, selected: Boolean) {
        for (i in 0 until childCount) {
            (getChildAt(i) as? ActivityPlayerTimelineItemImage)?.setActive(selected && i == index)
        }
    }
}
