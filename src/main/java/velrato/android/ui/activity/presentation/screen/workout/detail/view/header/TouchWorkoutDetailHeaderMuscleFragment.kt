/*
 * Shows the muscle groups a workout uses, as the second page of the header pager. The caller sets
 * muscleGroupWeights before the view is created, and onViewCreated passes the list to
 * MuscleGroupsView.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.features.ui.activity.databinding.FragmentWorkoutDetailHeaderMuscleBinding
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView

class TouchWorkoutDetailHeaderMuscleFragment : Fragment() {

    var muscleGroupWeights: List<MuscleGroupsView.MuscleGroupItem>? = null
    private val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentWorkoutDetailHeaderMuscleBinding.inflate(layoutInflater) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no list was set, showUsedMuscleGroups is not called and the view stays as inflated.
        if (muscleGroupWeights == null) {
            return
        }

        binding.muscleGroupsView.showUsedMuscleGroups(muscleGroupWeights!!)
    }
}
