package velrato.android.common.domain.model.comment

import velrato.android.common.domain.api.message.jsonmodel.ImageJsonModel
import java.io.Serializable

/**
 * A comment on a post or message: its writer, text, time (in seconds), likes and images.
 */
class Comment : Serializable {
    var id: Long = 0L
    var userId: Int = 0
    var userDisplayname: String = ""
    var userAvatar: String = ""
    var text: String = ""
    var timestamp: Int = 0
    var likeCount: Int = 0
    var isLiked: Boolean = false
    var isStaff: Boolean = false
    var images: List<ImageJsonModel>? = null

    val userName: String get() = userDisplayname

    val imageUrl: String get() = userAvatar

    val message: String get() = text

    val timestampSeconds: Long get() = timestamp.toLong()
}
