/*
 * Shows a bottom sheet with a caller-supplied title that closes when its share button is clicked.
 * onCreateDialog builds a CustomBottomSheetDialog and calls its configure(). onCreateView inflates
 * fragment_notify and keeps the binding. onViewCreated runs fragment injection, writes the title
 * and wires the button.
 */
package velrato.android.virtuagym.presentation.widget.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.virtuagym.data.injection.component.FitnessFragmentComponent
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentNotifyBinding

class NotifyBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Must be assigned before the view is created, because onViewCreated reads it, and reading an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var title: String
    lateinit var binding: FragmentNotifyBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply { configure() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = LayoutInflater.from(context).inflate(
            R.layout.fragment_notify,
            container,
            false
        )
        // The binding is stored here and read in onViewCreated, which the fragment lifecycle calls
        // after onCreateView.
        binding = FragmentNotifyBinding.bind(layout)

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CommonInjector.factory.provideForFragment(FitnessFragmentComponent::class, this)

        binding.titleText.text = title
        view.findViewById<BrandAwareRaisedButton>(R.id.share_button)!!.setThrottledClickListener { dismiss() }
    }
}
