package velrato.android.common.domain.model.userprivacy

/**
 * The user's privacy settings: for each part of the profile, the server's name of who may see it
 * (e.g. "nobody", "people_i_follow", "everyone_of_my_club"; "visible" or "not_visible" for the
 * leaderboard). A null value was not sent.
 */
data class UserPrivacy(
    val visibleName: String? = null,
    val viewProfile: String? = null,
    val canSendMessagesAndBuddyInvites: String? = null,
    val viewProgressPictures: String? = null,
    val viewNutrition: String? = null,
    val viewProgressAndChallenges: String? = null,
    val viewFollowersAndFollowing: String? = null,
    val viewExercises: String? = null,
    val visibleOnLeaderboard: String? = null,
    val leaderboardVisibility: String? = null,
)
