package velrato.android.common.domain.model.message

import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.common.domain.api.message.jsonmodel.ImageJsonModel
import velrato.android.common.domain.model.socialupdate.SocialUpdate

/**
 * A message (post) on a user's profile or in a group ([groupId]); [timestamp] in seconds.
 */
class Message(
    val id: Int,
    val userId: Int,
    val userAvatar: String,
    val userDisplayname: String,
    val groupId: Int?,
    val message: String,
    val timestamp: Int,
    val nrComments: Int,
    val nrLikes: Int,
    val userLiked: Boolean,
    val isCommentingAllowed: Boolean,
    val images: List<ImageJsonModel>,
    val media: List<MediaJsonModel>,
    val isPinned: Boolean,
    val isPostedByEmployee: Boolean,
) {

    /**
     * The message as an item of a stream: a group message when it has a group, else a profile
     * post. Without [canLike] (a group that the user may not like in) it also takes no comments.
     */
    fun toSocialUpdate(canLike: Boolean): SocialUpdate = SocialUpdate(
        localId = 0,
        remoteId = id,
        streamType = if (groupId != null) SocialUpdate.StreamType.GROUP_MESSAGES else SocialUpdate.StreamType.USER_PROFILE,
        isDerivedFromMessage = true,
        userAvatar = userAvatar,
        userId = userId,
        userDisplayname = userDisplayname,
        nrComments = nrComments,
        nrLikes = nrLikes,
        userLiked = userLiked,
        timestamp = timestamp,
        message = message,
        messageId = id,
        order = 0,
        isCommentingAllowed = isCommentingAllowed && canLike,
        image = images.firstOrNull()?.image,
        images = images,
        imageWidth = images.firstOrNull()?.width ?: 0,
        imageHeight = images.firstOrNull()?.height ?: 0,
        isPostedByEmployee = isPostedByEmployee,
        isPinned = isPinned,
        media = media,
    )
}
