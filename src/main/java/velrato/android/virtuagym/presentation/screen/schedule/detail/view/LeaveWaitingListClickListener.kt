/*
 * Click handler that passes leave-waiting-list taps to the presenter and ignores the clicked view.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.view.View

val ScheduleEventDetailActivity.LeaveWaitingListClickListener: (View) -> Unit
    get() = {
        presenter.onLeaveWaitingListButtonClicked()
    }
