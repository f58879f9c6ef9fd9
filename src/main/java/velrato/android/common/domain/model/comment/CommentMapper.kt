/*
 * Copies each field of a CommentJsonModel into a new Comment. fromJsonModels maps a list in order,
 * one comment per model, with nothing filtered out.
 */
package velrato.android.common.domain.model.comment

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.comment.jsonmodel.CommentJsonModel
import javax.inject.Inject

/** Comments from the v0 API's JSON. */
class CommentMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<CommentJsonModel, Comment> {

    override fun fromJsonModel(model: CommentJsonModel): Comment = Comment().apply {
        id = model.id
        userId = model.user_id
        // A missing display name, avatar or message becomes an empty string, matching the Comment
        // defaults.
        userDisplayname = model.user_displayname.orEmpty()
        userAvatar = model.user_avatar.orEmpty()
        text = model.message.orEmpty()
        timestamp = model.timestamp.toInt()
        likeCount = model.nr_likes
        // Only a flag of exactly 1 counts as liked or as staff; 0 or any other value reads as
        // false.
        isLiked = model.user_liked == 1
        isStaff = model.is_staff == 1
        images = model.images
    }

    override fun fromJsonModels(models: List<CommentJsonModel>): List<Comment> = models.map { fromJsonModel(it) }
}
