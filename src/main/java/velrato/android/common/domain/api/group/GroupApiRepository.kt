/*
 * Group calls are wrapped in V2ApiRepository.executeApiCall, which turns the block's value into an
 * ApiResult. Each block throws VirtuagymApiException on a failure, so that the wrapper reports it
 * as an error.
 */
package velrato.android.common.domain.api.group

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.group.jsonmodel.GroupJoinRequestBody
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import javax.inject.Inject

/**
 * A community group's details, and joining or leaving it.
 */
class GroupApiRepository @Inject constructor() {

    @Inject
    lateinit var groupMapper: GroupMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * An error status or an answer without a group is an [ApiResult.Error].
     */
    suspend fun getGroupDetail(groupId: Long, userId: Int): ApiResult<Group> = V2ApiRepository.executeApiCall {
        // getGroupApiClient() is called on each request rather than kept in a field.
        val response = retrofitApiClient.getGroupApiClient().getGroupDetail(groupId, userId)
        val jsonModel = response.body()?.result
        // A success status with no result also throws, carrying that success code and message.
        if (!response.isSuccessful || jsonModel == null) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        groupMapper.fromJsonModel(jsonModel)
    }

    /**
     * The participation in the body decides whether this joins, leaves or asks to join. A success
     * gives Unit, and the answer body is ignored.
     */
    suspend fun joinGroup(groupId: Long, userId: Int, body: GroupJoinRequestBody): ApiResult<Unit> = V2ApiRepository.executeApiCall {
        val response = retrofitApiClient.getGroupApiClient().joinGroup(groupId, userId, body)
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
    }
}
