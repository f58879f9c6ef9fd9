/*
 * Each method sets one boolean flag under its own key in VelratoAppBase.prefs; no method here
 * clears a flag or reads one back.
 */
package velrato.android.common.data.home

import velrato.android.common.VelratoAppBase

/** Remembers which promotions the user has seen, so that each shows once. */
class PromotionInteractor {

    fun trainingSummaryPromotionSeenByUser() = VelratoAppBase.prefs.putBoolean(KEY_TRAINING_SUMMARY, true)

    fun setAiCoachPromotionShown() = VelratoAppBase.prefs.putBoolean(KEY_AI_COACH, true)

    fun setCommunityRedesignPromotionShown() = VelratoAppBase.prefs.putBoolean(KEY_COMMUNITY_REDESIGN, true)

    /**
     * The keys are public constants, so code that reads the flags can use the same strings.
     */
    companion object {
        const val KEY_TRAINING_SUMMARY = "promotion.training_summary_seen"
        const val KEY_AI_COACH = "promotion.ai_coach_shown"
        const val KEY_COMMUNITY_REDESIGN = "promotion.community_redesign_shown"
    }
}
