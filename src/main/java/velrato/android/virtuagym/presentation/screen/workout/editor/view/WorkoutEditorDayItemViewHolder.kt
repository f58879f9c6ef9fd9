package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.virtuagym.client.android.databinding.ViewHolderWorkoutEditorDayBinding
import javax.inject.Inject

class WorkoutEditorDayItemViewHolder(
    val binding: ViewHolderWorkoutEditorDayBinding,
) : RecyclerView.ViewHolder(binding.root) {
    @Inject
    lateinit var workoutEditorBus: WorkoutEditorBus

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Null until the first bind; only set by the day delegate adapter.
     */
    var dayItem: WorkoutEditorDayListItem? = null

    init {
        // Injection happens in the constructor so the bus and accent colour exist before the first
        // bind.
        Injector.getViewComponent(binding.root).inject(this)
    }
}
