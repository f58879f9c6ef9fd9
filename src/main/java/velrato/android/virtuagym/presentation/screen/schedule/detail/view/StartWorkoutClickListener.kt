/*
 * Click handler that runs the presenter's main-button action in a coroutine cancelled with the
 * activity's lifecycle.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

val ScheduleEventDetailActivity.StartWorkoutClickListener: (View) -> Unit
    get() = {
        lifecycleScope.launch {
            presenter.onMainButtonClicked()
        }
    }
