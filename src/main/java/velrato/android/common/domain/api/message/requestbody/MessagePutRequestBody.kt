package velrato.android.common.domain.api.message.requestbody

/**
 * The text of a new post and the file names of its uploaded images.
 */
data class MessagePutRequestBody(
    val message: String,
    val images: List<String> = emptyList()
)
