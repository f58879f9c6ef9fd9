/*
 * Copies privacy settings between the API's JSON model and UserPrivacy in both directions. Each
 * field maps to its one counterpart with the same string value, nulls included.
 */
package velrato.android.common.domain.model.userprivacy

import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel
import javax.inject.Inject

/** Privacy settings from and to the API's JSON, field by field. */
class UserPrivacyMapper @Inject constructor() {

    /**
     * Values pass through unchecked. A setting name the domain does not list still reaches
     * UserPrivacy as is, and a null in the model stays null.
     */
    fun fromJsonModel(model: UserPrivacyJsonModel): UserPrivacy = UserPrivacy(
        visibleName = model.visible_name,
        viewProfile = model.view_profile,
        canSendMessagesAndBuddyInvites = model.can_send_messages_and_buddy_invites,
        viewProgressPictures = model.view_progress_pictures,
        viewNutrition = model.view_nutrition,
        viewProgressAndChallenges = model.view_progress_and_challenges,
        viewFollowersAndFollowing = model.view_followers_and_following,
        viewExercises = model.view_exercises,
        visibleOnLeaderboard = model.visible_on_leaderboard,
        leaderboardVisibility = model.leaderboard_visibility,
    )

    /**
     * Starts from a new model and assigns all ten fields. A null setting therefore overwrites
     * whatever default the model has instead of leaving it.
     */
    fun toJsonModel(privacy: UserPrivacy): UserPrivacyJsonModel = UserPrivacyJsonModel().apply {
        visible_name = privacy.visibleName
        view_profile = privacy.viewProfile
        can_send_messages_and_buddy_invites = privacy.canSendMessagesAndBuddyInvites
        view_progress_pictures = privacy.viewProgressPictures
        view_nutrition = privacy.viewNutrition
        view_progress_and_challenges = privacy.viewProgressAndChallenges
        view_followers_and_following = privacy.viewFollowersAndFollowing
        view_exercises = privacy.viewExercises
        visible_on_leaderboard = privacy.visibleOnLeaderboard
        leaderboard_visibility = privacy.leaderboardVisibility
    }
}
