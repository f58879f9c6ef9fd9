/*
 * Shows the fitzone promotion layout in a custom bottom sheet dialog. All setup happens once the
 * view is created. The fragment injects its dependencies through the heart rate fragment component
 * and looks up the bottom button. It then stores an app preference that marks the promotion as
 * shown and makes the button dismiss the sheet.
 */
package velrato.android.features.heartrate.presentation.widget.fitzone.promotion

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.injection.HeartRateFragmentComponent
import javax.inject.Inject

class FitzonePromotionBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Filled by the injection call in onViewCreated, so reading it before that throws.
     */
    @Inject lateinit var homePromotionInteractor: PromotionInteractor
    internal lateinit var actionButton: BrandAwareRaisedButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = CustomBottomSheetDialog(requireContext())
        dialog.setupDialog()
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_fitzone_promotion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (CommonInjector.factory.provideForFragment(HeartRateFragmentComponent::class, this) as HeartRateFragmentComponent).inject(this)

        // requireViewById throws if the inflated layout has no view with this id.
        actionButton = view.requireViewById<BrandAwareRaisedButton>(R.id.bottom_button)

        // Fails fast when injection did not provide the interactor.
        homePromotionInteractor
        // Written with true every time the view is created, including when it is recreated, so the
        // flag never goes back to false here.
        VelratoAppBase.getInstance().setAppBooleanPreference("profile.fitzone_promotion_shown", true)

        actionButton.show()
        // Tapping the button only closes the sheet.
        actionButton.setThrottledClickListener {
            dismiss()
        }
    }
}
