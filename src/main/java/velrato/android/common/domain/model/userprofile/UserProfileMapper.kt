/*
 * Builds UserProfile from the API's profile JSON, one at a time or for a list in order. Most
 * fields copy straight across. pro counts as true only when it equals 1, and the activity totals
 * keep the model's values, null included.
 */
package velrato.android.common.domain.model.userprofile

import velrato.android.common.data.Mapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import javax.inject.Inject

class UserProfileMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<UserProfileJsonModel, UserProfile> {

    /** The signed-in user, which the app's graph hands to every mapper of user data. */
    @Inject lateinit var userDetails: UserDetails

    /**
     * isLiked and nrLikes become vars on UserProfile. The values set here are the server's state
     * at fetch time and can be changed on the object afterwards.
     */
    override fun fromJsonModel(model: UserProfileJsonModel): UserProfile = UserProfile(
        userId = model.userId,
        isOnline = model.online,
        displayName = model.userDisplayName,
        avatarUrl = model.userAvatar,
        coverPhotoUrl = model.coverPhoto,
        isPro = model.pro == 1,
        gender = model.gender,
        nbReviewsWritten = model.nrLikes,
        isPrivate = model.privacyContact,
        country = model.country,
        city = model.city,
        totalCalories = model.totalKcal,
        totalDuration = model.totalMin,
        totalDistance = model.totalKm,
        fitnessPoints = model.fitnessPoints,
        isLiked = model.userLiked,
        isFollowing = model.userFollowing,
        numberOfFollowing = model.nrFollowing,
        nrFollowers = model.nrFollowers,
        nrLikes = model.nrLikes,
    )

    override fun fromJsonModels(models: List<UserProfileJsonModel>): List<UserProfile> = models.map { fromJsonModel(it) }
}
