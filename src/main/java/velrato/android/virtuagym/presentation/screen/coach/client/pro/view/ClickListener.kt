/*
 * Turns a click into one action on the detail activity, picked by the integer code given at
 * construction. The date codes open the presenter's pickers, the clear code passes null as the end
 * date, and any other code flips the pro switch.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.view

import android.view.View

class ClickListener(val activity: ClubMemberProDetailActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            OPEN_START_DATE_PICKER -> activity.presenter.openStartDatePicker()
            OPEN_END_DATE_PICKER -> activity.presenter.openEndDatePicker()
            END_DATE_CLEAR_BUTTON_CLICKED -> activity.presenter.setEndDate(null)
            else -> activity.binding.proSwitch.isChecked = !(activity.binding.proSwitch.isChecked)
        }
    }

    companion object {
        const val OPEN_START_DATE_PICKER = 1
        const val OPEN_END_DATE_PICKER = 0
        const val END_DATE_CLEAR_BUTTON_CLICKED = 2
        /**
         * This code has no branch of its own in onClick, so it reaches the else branch and toggles
         * proSwitch.
         */
        const val PRODUCT_SWITCH_CONTAINER_CLICKED = 3
    }
}
