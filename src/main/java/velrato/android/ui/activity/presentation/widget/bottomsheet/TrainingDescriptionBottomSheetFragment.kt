/*
 * Shows a training title and description in a bottom sheet that cannot be dragged closed. Both
 * texts come from the fragment arguments under the two companion keys. The view binding is created
 * once, on first access in onCreateView, and reused. Injection and setting the text happen in
 * onViewCreated. A missing bundle or key shows empty text.
 */
package velrato.android.ui.activity.presentation.widget.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.ui.activity.databinding.FragmentTrainingDescriptionBottomSheetBinding
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import kotlin.LazyThreadSafetyMode

class TrainingDescriptionBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Argument keys that the caller must use when it fills this fragment's bundle; the values
         * are read as strings in onViewCreated.
         */
        const val TRAINING_DESCRIPTION_BUNDLE_TITLE = "training_title"
        const val TRAINING_DESCRIPTION_BUNDLE_BODY = "training_description"
    }

    /**
     * NONE skips locking, so the binding must only be touched from the main thread, where the
     * fragment lifecycle calls run.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentTrainingDescriptionBottomSheetBinding.inflate(layoutInflater)
    }

    /**
     * Disables drag-to-close for this bottom sheet.
     * */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply {
            setDragToCloseDisabled()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (CommonInjector.factory.provideForFragment(ActivityUIFragmentComponent::class, this) as ActivityUIFragmentComponent).inject(this)

        // A missing arguments bundle or a missing key falls back to an empty string, so the
        // TextViews are cleared rather than left with layout text.
        val title = arguments?.getString(TRAINING_DESCRIPTION_BUNDLE_TITLE) ?: ""
        val body = arguments?.getString(TRAINING_DESCRIPTION_BUNDLE_BODY) ?: ""

        binding.trainingDescriptionTitle.text = title
        binding.trainingDescriptionBody.text = body
    }
}
