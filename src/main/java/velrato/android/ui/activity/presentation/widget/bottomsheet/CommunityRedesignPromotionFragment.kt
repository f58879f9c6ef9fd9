/*
 * Shows the community redesign promotion as an expanded bottom sheet whose only button closes it.
 * Injection happens in onCreateView, before the layout is inflated, so the interactor is ready by
 * onViewCreated. There the promotion is recorded as shown and the button is looked up and wired.
 */
package velrato.android.ui.activity.presentation.widget.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.features.ui.activity.R
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import javax.inject.Inject

class CommunityRedesignPromotionFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var promotionInteractor: PromotionInteractor

    /**
     * Assigned in onViewCreated; reading it earlier throws because it is lateinit.
     */
    private lateinit var actionButton: BrandAwareRaisedButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val modalBottomSheet = CustomBottomSheetDialog(requireContext()).apply { expand() }
        return modalBottomSheet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (CommonInjector.factory
            .provideForFragment(ActivityUIFragmentComponent::class, this) as ActivityUIFragmentComponent).inject(this)
        return inflater.inflate(R.layout.fragment_community_redesign_promotion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireViewById throws if the inflated layout has no view with this id, rather than
        // returning null.
        actionButton = view.requireViewById(R.id.action_button)
        // Recorded on display, so the sheet counts as shown even if the user never taps the
        // button.
        promotionInteractor.setCommunityRedesignPromotionShown()
        actionButton.show()
        actionButton.setThrottledClickListener {
            // The button only closes the sheet; no screen is launched.
            dismiss()
        }
    }
}
