/*
 * Returns a lambda that binds the button layout to the given view and stores that binding in the
 * activity's buttonBinding field each time it runs.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.view.View
import velrato.virtuagym.client.android.databinding.ActivityScheduleEventDetailButtonLayoutBinding

val ScheduleEventDetailActivity.ButtonBindingInitializer: (View) -> Unit
    get() = { view: View ->
        ActivityScheduleEventDetailButtonLayoutBinding.bind(view).also {
            this.buttonBinding = it
        }
    }
