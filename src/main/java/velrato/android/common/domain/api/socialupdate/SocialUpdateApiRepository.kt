package velrato.android.common.domain.api.socialupdate

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.api.socialupdate.requestbody.LikeRequestBody
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import javax.inject.Inject

/**
 * Repository for fetching and liking social updates.
 */
class SocialUpdateApiRepository @Inject constructor() : V0ApiRepository<SocialUpdateJsonModel, SocialUpdate>() {

    /**
     * Field injection is used because the constructor takes no arguments; these fields are unset
     * until the injector runs, so no call may happen before injection.
     */
    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var socialUpdateMapper: SocialUpdateMapper

    /**
     * The base class uses this mapper for every list and single-result conversion in this
     * repository.
     */
    override val mapper: Mapper.JsonModelMapper<SocialUpdateJsonModel, SocialUpdate>
        get() = socialUpdateMapper

    /**
     * Gets a single social update by ID.
     */
    suspend fun getSocialUpdate(id: Long): ApiResult<SocialUpdate> {
        // The endpoint answers with a list even for one ID; the base class maps that list down to
        // a single result, so the response shape must stay a list.
        return executeAndMapListToSingleResult {
            retrofitApiClient.getSocialUpdateApiClient().getSocialUpdate(id)
        }
    }

    /**
     * Gets social updates for a specific challenge.
     */
    suspend fun getChallengeSocialUpdates(
        challengeId: Long,
        maxResults: Int,
        page: Int
    ): ApiResult<List<SocialUpdate>> {
        // Paging is passed straight through, so page numbering and the size limit follow the
        // server's rules.
        return executeAndMapList {
            retrofitApiClient.getSocialUpdateApiClient().getChallengeSocialUpdates(challengeId, maxResults, page)
        }
    }

    /**
     * Gets social updates for a specific coach.
     */
    suspend fun getCoachSocialUpdates(
        clubId: Long,
        coachMemberId: Long,
        maxResults: Int,
        page: Int
    ): ApiResult<List<SocialUpdate>> {
        return executeAndMapList {
            retrofitApiClient.getSocialUpdateApiClient().getCoachSocialUpdates(clubId, coachMemberId, maxResults, page)
        }
    }

    /**
     * Gets user social updates.
     */
    suspend fun getUserSocialUpdates(
        userId: Int,
        clubId: Long,
        contentTypeId: String,
        maxResults: Int,
        page: Int
    ): ApiResult<List<SocialUpdate>> {
        return executeAndMapList {
            retrofitApiClient.getSocialUpdateApiClient().getUserSocialUpdates(userId, clubId, contentTypeId, maxResults, page)
        }
    }

    /**
     * Likes or unlikes a social update.
     * @param id The ID of the social update item.
     * @param value The like value.
     */
    suspend fun likeSocialUpdate(id: Int, value: Int): ApiResult<Unit> {
        // The like endpoints return no body that needs mapping, so only success or failure is
        // reported as Unit.
        return executeApiCallVoid {
            // The same body type carries both like and unlike; the meaning of the value is left to
            // the server.
            retrofitApiClient.getSocialUpdateApiClient().likeSocialUpdate(id, LikeRequestBody(value))
        }
    }

    /**
     * Likes or unlikes a message.
     * @param id The ID of the social update message.
     * @param value The like value.
     */
    suspend fun likeMessage(id: Int, value: Int): ApiResult<Unit> {
        return executeApiCallVoid {
            retrofitApiClient.getSocialUpdateApiClient().likeMessage(id, LikeRequestBody(value))
        }
    }
}
