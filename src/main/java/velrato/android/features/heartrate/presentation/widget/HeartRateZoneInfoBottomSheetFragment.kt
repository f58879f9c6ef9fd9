/*
 * Hosts the zone content view in a custom bottom sheet dialog and forwards heart rate updates to
 * it. The binding exists only after onCreateView, so highlightZone checks visibility before
 * touching it. On dismissal the pulses are stopped before the superclass handles the dismiss.
 */
package velrato.android.features.heartrate.presentation.widget

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.heartrate.databinding.FragmentHeartRateZoneInfoBinding

class HeartRateZoneInfoBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    lateinit var binding: FragmentHeartRateZoneInfoBinding

    fun highlightZone(heartRate: Int) {
        // Updates are dropped while the fragment is not visible, including before its view exists.
        if (isVisible) {
            binding.content.highlightZone(heartRate, lifecycleScope)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply {
            configure()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container, because the fragment framework adds the returned view
        // itself.
        binding = FragmentHeartRateZoneInfoBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Pulses run in the fragment's lifecycleScope, which may outlive the dialog, so they are
        // stopped here.
        binding.content.stopAnimations()
        super.onDismiss(dialog)
    }
}
