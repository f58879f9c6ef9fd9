package velrato.android.common.domain.api.comment.requestbody

/**
 * 1 likes the comment, 0 takes the like back.
 */
data class CommentLikeRequestBody(val like: Int)
