package velrato.android.common.domain.model.userprofile

/**
 * A member's public profile as others see it: name, pictures, social counts and activity totals
 * (null when the server sent none). [isPrivate] hides the details from other users.
 */
data class UserProfile(
    val userId: Int,
    val isOnline: Boolean,
    val displayName: String,
    val avatarUrl: String,
    val coverPhotoUrl: String,
    val isPro: Boolean,
    val gender: String,
    val nbReviewsWritten: Int,
    val isPrivate: Boolean,
    val country: String,
    val city: String,
    val totalCalories: Long?,
    val totalDuration: Long?,
    val totalDistance: Long?,
    val fitnessPoints: Long?,
    var isLiked: Boolean,
    val isFollowing: Boolean,
    val numberOfFollowing: Int,
    val nrFollowers: Int,
    var nrLikes: Int = 0,
) {
    /** The name the member goes by, as the platform shows it. */
    val userName: String get() = displayName

    val numberOfFollowers: Int get() = nrFollowers

    /** Where the member lives, "city, country", leaving out what is unknown. */
    fun getProfileInfo(): String = listOf(city, country).filter { it.isNotBlank() }.joinToString(", ")
}
