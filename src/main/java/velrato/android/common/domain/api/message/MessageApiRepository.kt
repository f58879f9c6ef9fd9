/*
 * Wraps the message endpoints of retrofitApiClient.messageApiClient in suspend functions that
 * return ApiResult values. Each method passes one Retrofit call as a lambda to a helper inherited
 * from V0ApiRepository. List reads use executeAndMapList, the full-message read uses
 * executeApiCall, and posts and deletes use executeApiCallVoid. The injected MessageMapper is
 * exposed to the base class through the overridden mapper property. Both injected fields are
 * lateinit, so no method may run before field injection completes.
 */
package velrato.android.common.domain.api.message

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.message.jsonmodel.MessageJsonModel
import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody
import velrato.android.common.domain.api.message.respone.FullMessageResponse
import velrato.android.common.domain.model.message.Message
import velrato.android.common.domain.model.message.MessageMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import javax.inject.Inject

class MessageApiRepository @Inject constructor() : V0ApiRepository<MessageJsonModel, Message>() {

    @Inject
    lateinit var messageMapper: MessageMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    suspend fun getMessage(messageId: Int): ApiResult<List<Message>> {
        return executeAndMapList {
            retrofitApiClient.messageApiClient.getMessage(messageId = messageId)
        }
    }

    /**
     * Unlike getMessage, this keeps the Retrofit Response and its FullMessageResponse body
     * unmapped, leaving status and body handling to the caller.
     */
    suspend fun getFullMessageString(messageId: Int): ApiResult<Response<FullMessageResponse>> {
        return executeApiCall {
            retrofitApiClient.messageApiClient.getFullMessageString(messageId = messageId)
        }
    }

    /**
     * Only success or failure comes back as ApiResult<Unit>; any response body is not passed to
     * the caller.
     */
    suspend fun postMessageToUser(body: MessagePutRequestBody, userId: Int, clubId: Long): ApiResult<Unit> {
        return executeApiCallVoid {
            retrofitApiClient.messageApiClient.postMessageToUser(body = body, userId = userId, clubId = clubId)
        }
    }

    suspend fun postMessageToGroup(body: MessagePutRequestBody, groupId: Int, clubId: Long): ApiResult<Unit> {
        return executeApiCallVoid {
            retrofitApiClient.messageApiClient.postMessageToGroup(body = body, groupId = groupId, clubId = clubId)
        }
    }

    suspend fun deleteMessage(messageId: Long): ApiResult<Unit> {
        return executeApiCallVoid {
            retrofitApiClient.messageApiClient.deleteMessage(messageId = messageId)
        }
    }

    suspend fun getUserPosts(userId: Int, clubId: Long, contentTypeId: String, maxResults: Int, page: Int): ApiResult<List<Message>> {
        // Only this method switches to the IO dispatcher around the call; the others run in the
        // caller's coroutine context.
        return withContext(Dispatchers.IO) {
            executeAndMapList {
                retrofitApiClient.messageApiClient.getUserMessages(userId = userId, clubId = clubId, contentTypeId = contentTypeId, maxResults = maxResults, page = page)
            }
        }
    }

    suspend fun getGroupMessages(groupId: Int, actAsClub: Long, pageSize: Int, page: Int): ApiResult<List<Message>> {
        return executeAndMapList {
            // Arguments are passed by position, so their order must match the parameters of
            // messageApiClient.getGroupMessages.
            retrofitApiClient.messageApiClient.getGroupMessages(groupId, actAsClub, pageSize, page)
        }
    }

    /**
     * Reading this before injection throws UninitializedPropertyAccessException, because
     * messageMapper is lateinit.
     */
    override val mapper: Mapper.JsonModelMapper<MessageJsonModel, Message>
        get() = messageMapper
}
