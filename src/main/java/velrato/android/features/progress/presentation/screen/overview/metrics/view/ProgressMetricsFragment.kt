package velrato.android.features.progress.presentation.screen.overview.metrics.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.androd.features.progress.databinding.FragmentProgressMetricsBinding
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard

/**
 * The metrics of the progress overview: the progress card, for the date the overview was opened
 * with ("extra_selected_date", today when absent); a tap on it leads to the metric's detail.
 */
class ProgressMetricsFragment : Fragment() {

    private var binding: FragmentProgressMetricsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        InjectorProgress.getComponent(this).inject(this)
        val binding = FragmentProgressMetricsBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.progressCard.prefilledDate = arguments?.getSerializable("extra_selected_date") as Timestamp?
        binding.progressCard.setTargetDestination(ProgressCard.Destination.PROGRESS_DETAIL)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
