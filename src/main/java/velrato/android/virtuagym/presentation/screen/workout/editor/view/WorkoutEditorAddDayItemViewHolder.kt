/*
 * Holds the add-day row's binding along with the bus and accent color that its delegate adapter
 * reads on each bind.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutEditorAddDayBinding
import javax.inject.Inject

class WorkoutEditorAddDayItemViewHolder(
    val binding: ViewHolderWorkoutEditorAddDayBinding,
) : RecyclerView.ViewHolder(binding.root) {
    @Inject
    lateinit var workoutEditorBus: WorkoutEditorBus

    /** The bus under the name the click dispatcher reads. */
    val bus: WorkoutEditorBus
        get() = workoutEditorBus

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Injection runs during construction, so the lateinit fields are set before the adapter's
     * first bind reads them. Reading them before injection would throw.
     */
    init {
        Injector.getViewComponent(binding.root).inject(this)
    }
}
