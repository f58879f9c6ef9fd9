/*
 * Routes a button click to the presenter: FAMILY_CLICK_DATE opens the date flow, and any other
 * action value saves.
 */
package velrato.android.features.progress.presentation.screen.log.view

import android.view.View

class ButtonClickListener(private val activity: ProgressLoggingActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            ProgressLoggingActivity.FAMILY_CLICK_DATE -> activity.presenter.onDateClicked()
            else -> activity.presenter.onSaveClicked()
        }
    }
}
