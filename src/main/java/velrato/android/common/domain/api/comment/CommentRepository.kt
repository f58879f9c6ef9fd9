/*
 * Loads, likes and posts comments on messages and social updates through the comment API client.
 * The two list-loading methods go through executeAndMapList, which converts the JSON models with
 * commentMapper. The like and send methods go through executeApiCallVoid and return
 * ApiResult<Unit>, so no response body reaches the caller. Both dependencies are field-injected,
 * so they must be set before any method or the mapper is used.
 */
package velrato.android.common.domain.api.comment

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.comment.jsonmodel.CommentJsonModel
import velrato.android.common.domain.api.comment.requestbody.CommentLikeRequestBody
import velrato.android.common.domain.api.comment.requestbody.CommentRequestBody
import velrato.android.common.domain.model.comment.Comment
import velrato.android.common.domain.model.comment.CommentMapper
import javax.inject.Inject

/**
 * The constructor takes no arguments. Dependencies arrive through the lateinit fields after the
 * instance is constructed.
 */
class CommentRepository @Inject constructor() : V0ApiRepository<CommentJsonModel, Comment>() {

    /**
     * Reading this field before injection throws UninitializedPropertyAccessException, and that
     * includes reads through the mapper getter.
     */
    @Inject
    lateinit var commentMapper: CommentMapper

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * maxResults is passed straight to the API. No dispatcher switch is made here, so the call
     * runs in the caller's coroutine context.
     */
    suspend fun getCommentsFromMessage(messageRemoteId: Int, maxResults: Int): ApiResult<List<Comment>> = executeAndMapList {
        retrofitApiClient.commentApiClient.getMessageComments(messageRemoteId, maxResults)
    }

    suspend fun getCommentsFromSocialUpdate(id: Int, maxResults: Int): ApiResult<List<Comment>> = executeAndMapList {
        retrofitApiClient.commentApiClient.getSocialUpdateComments(id, maxResults)
    }

    /**
     * Returns commentMapper on every access, so it is only usable after injection.
     */
    override val mapper: Mapper.JsonModelMapper<CommentJsonModel, Comment>
        get() = commentMapper

    /**
     * The comment id is a Long here, while the message id used by sendMessageComment is an Int.
     */
    suspend fun likeComment(id: Long, requestBody: CommentLikeRequestBody): ApiResult<Unit> = executeApiCallVoid {
        retrofitApiClient.commentApiClient.likeComment(id, requestBody)
    }

    /**
     * Sends the comment with the request through putMessageComment. The call returns
     * ApiResult<Unit>, so the caller gets no comment data back.
     */
    suspend fun sendMessageComment(id: Int, requestBody: CommentRequestBody): ApiResult<Unit> = executeApiCallVoid {
        retrofitApiClient.commentApiClient.putMessageComment(id, requestBody)
    }

    /**
     * Same flow as sendMessageComment, but this one takes a Long social update id.
     */
    suspend fun sendSocialUpdateComment(id: Long, requestBody: CommentRequestBody): ApiResult<Unit> = executeApiCallVoid {
        retrofitApiClient.commentApiClient.putSocialUpdateComment(id, requestBody)
    }
}
