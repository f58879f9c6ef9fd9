/*
 * Opens a date picker through the activity's presenter when a date field gains focus.
 * OPEN_END_DATE_PICKER opens the end picker and any other code opens the start picker; losing
 * focus does nothing.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.view

import android.view.View

class FocusChangeListener(val activity: ClubMemberProDetailActivity, val action: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (action) {
            OPEN_END_DATE_PICKER -> if (hasFocus) activity.presenter.openEndDatePicker()
            else -> if (hasFocus) activity.presenter.openStartDatePicker()
        }
    }

    companion object {
        const val OPEN_START_DATE_PICKER = 1
        const val OPEN_END_DATE_PICKER = 0
    }
}
