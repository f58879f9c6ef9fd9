/*
 * Holds a day button's binding, its injected bus and accent color, and the day item last bound to
 * it, exposing them for click handling.
 */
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
     * Stays null until the delegate adapter's first bind, and the item getter throws until then.
     */
    var dayItem: WorkoutEditorDayListItem? = null

    /** The bus under the name the click dispatcher reads. */
    val bus: WorkoutEditorBus
        get() = workoutEditorBus

    /** The bound day's number, which a click on it emits. */
    val item: Int
        get() = dayItem!!.dayNumber

    /**
     * Injection in init fills the lateinit fields before any bind reads them.
     */
    init {
        Injector.getViewComponent(binding.root).inject(this)
    }
}
