/*
 * Maps privacy field keys to functions that return a copy of a UserPrivacy with just that one
 * field replaced by the given string. This lets a caller update a setting chosen at runtime by its
 * key, leaving the original object unchanged.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import velrato.android.common.domain.model.userprivacy.UserPrivacy

/**
 * A lookup with an unknown key gives null, so callers must handle a missing entry. For example,
 * updateFunctions["viewNutrition"]?.invoke(p, v) returns p with only viewNutrition set to v.
 */
val updateFunctions: Map<String, (UserPrivacy, String) -> UserPrivacy> = mapOf(
    "visibleName" to { privacy, newVisibleName -> privacy.copy(visibleName = newVisibleName) },
    "viewProfile" to { privacy, newVisibility -> privacy.copy(viewProfile = newVisibility) },
    "canSendMessagesAndBuddyInvites" to { privacy, newMessagePreference ->
        privacy.copy(canSendMessagesAndBuddyInvites = newMessagePreference)
    },
    "viewProgressPictures" to { privacy, newVisibility -> privacy.copy(viewProgressPictures = newVisibility) },
    "viewNutrition" to { privacy, newVisibility -> privacy.copy(viewNutrition = newVisibility) },
    "viewProgressAndChallenges" to { privacy, newVisibility ->
        privacy.copy(viewProgressAndChallenges = newVisibility)
    },
    "viewFollowersAndFollowing" to { privacy, newVisibility ->
        privacy.copy(viewFollowersAndFollowing = newVisibility)
    },
    "viewExercises" to { privacy, newVisibility -> privacy.copy(viewExercises = newVisibility) },
    "visibleOnLeaderboard" to { privacy, newVisibility -> privacy.copy(visibleOnLeaderboard = newVisibility) }
)
