/*
 * Handles a click in the detail screen by its index: index 0 scrolls to the top and clicks the
 * action button, and any other index shows the become-pro screen.
 */
package velrato.android.features.progress.presentation.screen.detail.view

import android.view.View

class DetailActivityClickListener(val activity: ProgressTrackerDetailActivity, val index: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> {
                activity.binding.scrollView.scrollTo(0, 0)
                activity.binding.actionButton.performClick()
            }
            1 -> activity.showBecomePro()
            else -> activity.showBecomePro()
        }
    }
}
