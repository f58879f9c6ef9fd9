package velrato.android.common.domain.api.comment.requestbody

/**
 * A new comment: its text and the file names of its uploaded images.
 */
data class CommentRequestBody(
    val message: String,
    val images: List<String>? = null
)
