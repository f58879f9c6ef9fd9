/*
 * Shows the fitzone explanation content in a custom bottom sheet dialog. Once the view exists, the
 * fragment starts the content's animation and closes the sheet when the content's action button is
 * tapped.
 */
package velrato.android.features.heartrate.presentation.widget.fitzone.explanation

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.heartrate.databinding.FragmentFitzoneExplainBinding

class FitzoneExplainBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; any use before that throws.
     */
    private lateinit var binding: FragmentFitzoneExplainBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = CustomBottomSheetDialog(requireContext())
        dialog.setupDialog()
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here, because the fragment returns the root for the
        // framework to attach.
        binding = FragmentFitzoneExplainBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.content.setListener(object : FitzoneExplainBottomSheetContent.Listener {
            override fun onActionClick() {
                dismiss()
            }
        })
        // The animation runs in the fragment's lifecycleScope, so its coroutines are cancelled
        // when the fragment is destroyed.
        binding.content.startAnimation(lifecycleScope)
    }
}
