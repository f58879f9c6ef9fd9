/*
 * On each page selection, posts a PlayerUpdateTask to the pager's message queue, so the update
 * runs after the selection callback returns rather than inside it.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import androidx.viewpager2.widget.ViewPager2

internal class ViewpagerPageChangeCallback(private val activity: ActivityPlayerActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        with(activity.binding) {
            activityDetailsPager.post(PlayerUpdateTask(4, activity))
        }
    }
}
