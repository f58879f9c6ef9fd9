/*
 * Explore card that promotes the AI coach, using either a text button or a regular button as set
 * by a layout attribute. inflateAndBindViews injects dependencies and inflates the layout, the
 * init block then sets up the chosen button and title, and onViewCreated attaches the layout and a
 * click handler for the whole card. Every click, on the card or on a button, ends in
 * openAiCoachChat, which logs the click and then opens either the AI workout chat or the
 * pro-features screen.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.aicoach

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.getStyleable
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.AiCoachPromotionCardBinding
import javax.inject.Inject

class AiCoachPromotionCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    private lateinit var binding: AiCoachPromotionCardBinding
    /**
     * Read from the first styleable attribute; it decides which button is shown, which title is
     * used, and which analytics screen name is passed to the chat.
     */
    private var useTextButton = false

    init {
        // Runs after the base constructor, so binding must already have been assigned through
        // inflateAndBindViews; otherwise the lateinit access throws.
        attrs.getStyleable(context, R.styleable.AiCoachPromotionCard) {
            useTextButton = getBoolean(0, false)
            if (useTextButton) {
                binding.textButton.show()
                binding.textButton.setTextColor(accentColor.getColor())
                binding.textButton.setThrottledClickListener { openAiCoachChat() }
                binding.titleText.text = resources.getString(R.string.ai_coach_promotion_card_title_with_fitness_and_nutrition)
            } else {
                binding.button.show()
                binding.button.setTextColor(accentColor.getColor())
                binding.button.setThrottledClickListener { openAiCoachChat() }
                binding.titleText.text = resources.getString(R.string.ai_workout_text)
            }
        }
    }

    override fun shouldShowCard(): Boolean {
        // The card is visible only when the a_2.y check on enable_ai_workout_creator (default
        // false) passes and the user either has no club link or has primary club 10034.
        return a_2.y(
            VelratoAppBase.Companion,
            "enable_ai_workout_creator",
            false
        ) && (!userDetails.isLinkedToClub() || userDetails.getPrimaryClubId() == 10034L)
    }

    override fun inflateAndBindViews() {
        // Injection comes first so navigator, userDetails and analyticsInteractor are set before
        // any click can reach openAiCoachChat.
        Injector.getViewComponent(this).inject(this)
        binding = AiCoachPromotionCardBinding.inflate(LayoutInflater.from(context), null, false)
    }

    override fun clearContent() {
    }

    override fun onViewCreated() {
        setContentView(binding.root)
        setCardClickListener {
            openAiCoachChat()
        }
    }

    private fun openAiCoachChat() {
        analyticsInteractor.logEvent(
            AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK,
            AnalyticsParameterBuilder().apply {
                add(AnalyticsParameterEvent.CONTENT_TYPE, "ai_coach")
            }
        )
        // The click is logged whether or not the user has pro access; for example, a text-button
        // card opens the chat with the workout overview screen name.
        if (userDetails.hasProAccess()) {
            val screenName = if (useTextButton)
                AnalyticsScreen.WORKOUT_OVERVIEW.screenName
            else
                AnalyticsScreen.HOME_EXPLORE.screenName
            navigator.openAiWorkoutChat(screenName)
        } else {
            navigator.openProFeatures(R.string.ai_coach_pro_message)
        }
    }

    companion object
}
