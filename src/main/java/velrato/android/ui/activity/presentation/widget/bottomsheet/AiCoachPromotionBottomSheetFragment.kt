/*
 * Shows the AI coach promotion as an expanded bottom sheet with one button: users who are not pro
 * go to the pro features screen, and pro users go to the AI workout chat. Dependencies are
 * injected in onViewCreated, after the view already exists, and the promotion is recorded as shown
 * right after that. So the interactor, navigator and user details must not be used before that
 * point. The binding inflates lazily on first access from onCreateView, and the click handler
 * dismisses the sheet before it launches either screen.
 */
package velrato.android.ui.activity.presentation.widget.bottomsheet

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.FragmentAiCoachPromotionBinding
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class AiCoachPromotionBottomSheetFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: NavigatorActivityUI

    @Inject
    lateinit var promotionInteractor: PromotionInteractor

    /**
     * Inflated on first access, which is onCreateView; NONE skips synchronization, so this must
     * only be read from a single thread.
     */
    private val binding: FragmentAiCoachPromotionBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentAiCoachPromotionBinding.inflate(layoutInflater)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is configured with expand() before it is handed back, so the setting is in
        // place when the fragment shows it.
        val modalBottomSheet = CustomBottomSheetDialog(requireContext()).apply { expand() }
        return modalBottomSheet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the lines below, since reading any of the lateinit injected fields
        // before injection throws.
        injectDependencies()
        // Recorded as soon as the view is created, not on click, so merely displaying the sheet
        // counts as shown.
        promotionInteractor.setAiCoachPromotionShown()
        binding.actionButton.show()
        binding.actionButton.setThrottledClickListener {
            // Dismissed first so the sheet is gone whichever screen is launched next.
            dismiss()
            // Pro status is checked at click time, not when the sheet opened.
            if (!userDetails.isPro()) {
                // The extra carries a string resource id (an Int), not the text itself, and null
                // requests no transition.
                navigator.launchWithTransition(
                    Intent(navigator.activity, ProFeaturesActivity::class.java)
                        .putExtra("pro_message", R.string.ai_workout_generator_become_pro_message),
                    null
                )
            } else {
                val intent = AiWorkoutChatActivity.newIntent(navigator.activity, "promotion")
                // The same source label is passed both to newIntent and again under the
                // screen_source key.
                intent.putExtra("screen_source", "promotion")
                navigator.launchWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
        }
    }

    private fun injectDependencies() {
        // The component returned for this fragment is cast to ActivityUIFragmentComponent, and any
        // other type throws ClassCastException here.
        val component = CommonInjector.factory
            .provideForFragment(ActivityUIFragmentComponent::class, this) as ActivityUIFragmentComponent
        component.inject(this)
    }
}
