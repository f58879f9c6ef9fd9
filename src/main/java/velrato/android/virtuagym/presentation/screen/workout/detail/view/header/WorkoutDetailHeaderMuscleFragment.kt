/*
 * Draws the muscle groups a workout uses on a MuscleGroupsView inside a tab page. A caller can
 * store muscleGroups before the view exists, and onViewCreated clears the images and then draws
 * them. When the list is already set, the header adapter redraws through binding directly.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.virtuagym.client.android.databinding.FragmentWorkoutDetailHeaderMuscleBinding

class WorkoutDetailHeaderMuscleFragment : Fragment() {
    var muscleGroups: List<MuscleGroupsView.MuscleGroupItem>? = null

    /**
     * The binding is inflated lazily from the fragment's layoutInflater without synchronization,
     * so it must only be read on the main thread.
     */
    val binding: FragmentWorkoutDetailHeaderMuscleBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentWorkoutDetailHeaderMuscleBinding.inflate(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With muscleGroups still null, the view is left as it was inflated.
        muscleGroups?.apply {
            binding.muscleGroupsView.clearImages()
            binding.muscleGroupsView.showUsedMuscleGroups(this)
        }
    }
}
