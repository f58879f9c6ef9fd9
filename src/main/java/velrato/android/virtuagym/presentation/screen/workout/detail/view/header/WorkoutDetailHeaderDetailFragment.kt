/*
 * Shows a workout header's title, one goal chip and a row of equipment chips inside a tab page. A
 * caller can store the data in item before the view exists, and onViewCreated then applies it.
 * Once the view is up, a caller can call bindItem directly to redraw. The view binding is inflated
 * lazily on first use, and onCreateView returns that same root.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.addChip
import velrato.virtuagym.client.android.databinding.FragmentWorkoutDetailHeaderDetailBinding

class WorkoutDetailHeaderDetailFragment : Fragment() {
    var item: WorkoutDetailHeaderItem? = null

    /**
     * The binding is inflated from the fragment's own layoutInflater the first time it is read.
     * The lazy mode is not synchronized, so it must only be read on the main thread.
     */
    val binding: FragmentWorkoutDetailHeaderDetailBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentWorkoutDetailHeaderDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An item stored before the view was created is drawn here. Later changes must go through
        // bindItem directly.
        item?.let { bindItem(it) }
    }

    fun bindItem(item: WorkoutDetailHeaderItem) {
        binding.apply {
            // An empty title is shown as "-" instead of a blank line.
            title.text = item.title.ifEmpty { "-" }

            // Both chip groups are cleared before chips are added, so rebinding replaces the old
            // chips rather than adding to them.
            goalChips.removeAllViews()
            goalChips.addChip(item.goal.name)

            // Splits on bare commas without trimming, so "mat, rope" gives "mat" and " rope". An
            // empty string gives one chip with no text.
            val equipment = item.equipment.split(",")

            equipmentChips.removeAllViews()
            equipment.forEach { equipmentChips.addChip(it) }
        }
    }

    companion object
}
