/*
 * Explore card for Mindvibe, shown only when the club has the feature enabled. Once
 * injectDependencies has filled the lateinit fields, onViewCreated inflates the layout, tints the
 * button with the accent color and sends both button and card taps to openMindvibe. That method
 * logs an explore click, then opens the Mindvibe deep link for pro users. Other users get a
 * become-pro message, whose callback opens the pro features screen.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.mindvibe

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetMindvibeCardBinding
import javax.inject.Inject

class MindvibeCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var becomeProController: BecomeProController

    private lateinit var binding: WidgetMindvibeCardBinding

    /**
     * Reads an injected lateinit field, so injectDependencies must have run before this is called.
     */
    override fun shouldShowCard(): Boolean {
        return clubFeatures.isMindvibeEnabled
    }

    override fun injectDependencies() {
        Injector.viewComponent(this).inject(this)
    }

    override fun onDetach() { }

    override fun onViewCreated() {
        val viewBinding = WidgetMindvibeCardBinding.inflate(LayoutInflater.from(context))
        binding = viewBinding
        setContentView(viewBinding.root)

        val color = accentColor.get()
        viewBinding.button.setTextColor(color)

        // Repeated button taps are throttled by setThrottledClickListener; the card-wide tap goes
        // through setCardClickListener.
        viewBinding.button.setThrottledClickListener { openMindvibe() }
        setCardClickListener { openMindvibe() }
    }

    private fun openMindvibe() {
        // The click is tracked before the pro check, so taps by non-pro users are counted too.
        val analyticsParameterBuilder = AnalyticsParameterBuilder(null)
        analyticsParameterBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, "mindvibe")
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, analyticsParameterBuilder)

        if (userDetails.isPro()) {
            // The deep link target comes from a string resource and goes to the same handler as an
            // incoming link.
            val url = resources.getString(R.string.deeplink_path_mindvibe)
            val uri = Uri.parse(url)
            deeplinkHandler.handleDeepLink(uri, null)
        } else {
            showBecomeProDialog()
        }
    }

    private fun showBecomeProDialog() {
        val listener = object : BecomeProController.Listener {
            // Called back by the controller; the translation of the given message type is passed
            // to the pro features screen.
            override fun onBecomeProRequired(messageType: BecomeProController.BecomeProMessageType) {
                navigator.openProFeatures(messageType.translation)
            }
        }
        becomeProController.showBecomeProMessage(BecomeProController.BecomeProMessageType.MINDVIBE, listener)
    }

    companion object
}
