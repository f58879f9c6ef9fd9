/*
 * Builds Message objects from the API's message JSON model, one at a time or as a list.
 */
package velrato.android.common.domain.model.message

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.message.jsonmodel.MessageJsonModel
import javax.inject.Inject

/** Messages from the v0 API's JSON. */
class MessageMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<MessageJsonModel, Message> {

    /**
     * A group_id of 0 or less becomes null, which toSocialUpdate then treats as a profile post.
     * Flags are true only for 1, and missing text or lists become empty.
     */
    override fun fromJsonModel(model: MessageJsonModel): Message = Message(
        id = model.id,
        userId = model.user_id,
        userAvatar = model.user_avatar.orEmpty(),
        userDisplayname = model.user_displayname.orEmpty(),
        groupId = model.group_id?.takeIf { it > 0 },
        message = model.message.orEmpty(),
        timestamp = model.timestamp,
        nrComments = model.nr_comments,
        nrLikes = model.nr_likes,
        userLiked = model.user_liked == 1,
        isCommentingAllowed = model.commenting_allowed == 1,
        images = model.images.orEmpty(),
        media = model.media.orEmpty(),
        isPinned = model.pinned == 1,
        isPostedByEmployee = model.posted_by_employee == 1,
    )

    override fun fromJsonModels(models: List<MessageJsonModel>): List<Message> = models.map { fromJsonModel(it) }
}
