package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import velrato.android.common.domain.model.userprofile.UserProfile
import javax.inject.Inject

/**
 * Fetches a member's profile. A refresh sends the current time along, so that no cached answer
 * is given; a plain load sends 0.
 */
class UserProfileRetrieveInteractor @Inject constructor() {
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var socialUpdateMapper: SocialUpdateMapper
    @Inject lateinit var userProfileApiRepository: UserProfileApiRepository

    suspend fun retrieveUserProfile(userId: Int, isRefresh: Boolean): ApiResult<UserProfile> {
        val timestamp = if (isRefresh) System.currentTimeMillis() / 1000 else 0L
        return userProfileApiRepository.getUserProfile(userId, timestamp)
    }
}
