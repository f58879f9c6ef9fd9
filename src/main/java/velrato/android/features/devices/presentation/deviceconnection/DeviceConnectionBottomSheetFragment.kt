/*
 * Hosts DeviceConnectionBottomSheetContent in a bottom-sheet dialog and forwards lifecycle events
 * to it. It runs setup on view creation, conditionally restarts scanning on resume, stops scanning
 * on dismiss and tears down on view destruction. The caller must assign listener before the view
 * is created; otherwise the sheet logs and dismisses itself.
 */
package velrato.android.features.devices.presentation.deviceconnection

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.devices.databinding.FragmentDeviceConnectionBottomSheetBinding
import velrato.android.features.devices.injection.component.ExternalDevicesFragmentComponent
import velrato.android.logging.Logger

class DeviceConnectionBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Whoever shows the fragment must set this. It is not saved in any bundle, so a fragment
     * recreated by the system finds it uninitialized and dismisses itself in onViewCreated.
     */
    lateinit var listener: DeviceConnectionBottomSheetContent.Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply { configure() }
    }

    private var _binding: FragmentDeviceConnectionBottomSheetBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; outside that window the !! throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeviceConnectionBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The content is notified while the binding still exists, and nulling it afterwards
        // releases the view hierarchy.
        binding.content.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        binding.content.stopScanning()
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        binding.content.startScanningIfSettingsChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::listener.isInitialized) {
            Logger.log("listener was not set or fragment was GC'ed")
            dismissAllowingStateLoss()
            return
        }

        // The fragment-level component is provided before content.setup runs, keeping that order.
        CommonInjector.factory
            .provideForFragment(ExternalDevicesFragmentComponent::class, this)

        binding.content.setup(listener)
    }
}
