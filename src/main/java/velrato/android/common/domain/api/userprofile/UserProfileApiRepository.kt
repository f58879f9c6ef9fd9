/*
 * Community profile calls on top of V0ApiRepository. Each method forwards to the Retrofit profile
 * client and lets a base-class helper run the call and wrap it in ApiResult. The base class gets
 * its mapper through the overridden mapper property.
 */
package velrato.android.common.domain.api.userprofile

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.socialupdate.requestbody.LikeRequestBody
import velrato.android.common.domain.api.userprofile.jsonmodel.FollowRequestBody
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.domain.model.userprofile.UserProfileMapper
import javax.inject.Inject

/**
 * Community profiles: read one, follow or like a user.
 */
class UserProfileApiRepository @Inject constructor() : V0ApiRepository<UserProfileJsonModel, UserProfile>() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userProfileMapper: UserProfileMapper

    /**
     * A getter, so it reads the injected mapper on each access; reading it before injection
     * throws.
     */
    override val mapper: Mapper.JsonModelMapper<UserProfileJsonModel, UserProfile> get() = userProfileMapper

    /**
     * The profile endpoint answers with a list, which this helper turns into one mapped profile;
     * timestamp is passed through unchanged.
     */
    suspend fun getUserProfile(userId: Int, timestamp: Long): ApiResult<UserProfile> = executeAndMapListToSingleResult {
        retrofitApiClient.userProfileApi.value.getUserProfile(userId, timestamp)
    }

    /**
     * currentUserId goes out as act_as_user; the answer body is not mapped.
     */
    suspend fun followUser(userId: Int, currentUserId: Int, body: FollowRequestBody): ApiResult<Unit> = executeApiCallVoid {
        retrofitApiClient.userProfileApi.value.followUser(userId, currentUserId, body)
    }

    suspend fun likeUser(userId: Int, body: LikeRequestBody): ApiResult<Unit> = executeApiCallVoid {
        retrofitApiClient.userProfileApi.value.likeUser(userId, body)
    }
}
