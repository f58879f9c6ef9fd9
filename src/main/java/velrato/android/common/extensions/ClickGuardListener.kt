/*
 * Serves as one click listener for two jobs, picked by the constructor used. Mode 0 runs a
 * callback at most once per guard window and keeps the last run time as a tag on the guarded view.
 * Mode 1 toggles one day cell of a DaySelectorWidget. onClick casts view and payload back to the
 * types that mode's constructor stored.
 */
package velrato.android.common.extensions

import android.view.View

import velrato.android.common.R
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget
import velrato.android.features.common.databinding.ViewDayWeekCircleBinding

/**
 * Guarding double click action, or toggling a day of a DaySelectorWidget
 */
class ClickGuardListener : View.OnClickListener {

    val mode: Int
    val guardMillis: Int
    val view: View
    val payload: Any

    constructor(guardMillis: Int, view: View, payload: (View) -> Unit) {
        this.view = view
        this.guardMillis = guardMillis
        this.payload = payload
        mode = 0
    }

    constructor(view: DaySelectorWidget, payload: ViewDayWeekCircleBinding, flag: Int) {
        this.view = view
        this.payload = payload
        // In mode 1, guardMillis is not a time span: it holds the day value passed as flag, which
        // onClick adds to or removes from selectedDays.
        guardMillis = flag
        mode = 1
    }

    override fun onClick(clickedView: View?) {
        when (mode) {
            0 -> {
                val launchTime = System.currentTimeMillis()
                val lastTime = view.getTag(R.id.KEY_LAST_CLICKED) as Long?
                if (lastTime == null || launchTime - lastTime > guardMillis) {
                    // The check is strictly greater: with guardMillis 500 and a last run at 1000,
                    // a click at 1500 is dropped and one at 1501 runs. The time is saved before
                    // the callback is invoked.
                    view.setTag(R.id.KEY_LAST_CLICKED, launchTime)
                    (payload as (View) -> Unit).invoke(clickedView!!)
                }
            }
            else -> {
                (view as DaySelectorWidget).run {
                    with(payload as ViewDayWeekCircleBinding) {
                        if (selectedDays.contains(guardMillis)) {
                            // at least one day stays selected
                            if (selectedDays.size > 1) {
                                selectedDays.remove(guardMillis)
                                this.root.isSelected = false
                                updateDayState(false, this)
                            }
                        } else {
                            selectedDays.add(guardMillis)
                            this.root.isSelected = true
                            updateDayState(true, this)
                        }
                    }
                }
            }
        }
    }
}
