/*
 * Builds SocialUpdate stream items either from the API's JSON model, which fills nearly every
 * field, or from a social_update row, which fills only the few columns the table has and sets
 * fixed values for the rest. Both paths mark every item as a MAIN stream entry; items made from a
 * Message get their stream type in Message.toSocialUpdate instead.
 */
package velrato.android.common.domain.model.socialupdate

import android.database.Cursor
import android.provider.BaseColumns
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.db.socialupdate.SocialUpdateTable
import javax.inject.Inject

/**
 * Social updates (stream items) from the v0 API's JSON, and from the social_update table, which
 * keeps only their id, writer, text and time.
 */
class SocialUpdateMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<SocialUpdateJsonModel, SocialUpdate>,
    Mapper.CursorMapper<SocialUpdate> {

    /**
     * localId is 0 because the item has no row yet. isDerivedFromMessage and messageId rest on the
     * same test: msg_id 7 gives true and 7, while a missing or 0 msg_id gives false and null.
     */
    override fun fromJsonModel(model: SocialUpdateJsonModel): SocialUpdate = SocialUpdate(
        localId = 0,
        remoteId = model.id,
        streamType = SocialUpdate.StreamType.MAIN,
        isDerivedFromMessage = (model.msg_id ?: 0) > 0,
        userAvatar = model.user_avatar.orEmpty(),
        userId = model.user_id,
        userDisplayname = model.user_displayname.orEmpty(),
        nrComments = model.nr_comments,
        nrLikes = model.nr_likes,
        userLiked = model.user_liked == 1,
        timestamp = model.timestamp,
        message = model.message.orEmpty(),
        messageId = model.msg_id?.takeIf { it > 0 },
        order = model.order,
        isCommentingAllowed = model.commenting_allowed == 1,
        image = model.image,
        images = model.images,
        youtubeVideoId = model.youtube_video_id.orEmpty(),
        vimeoVideoId = model.vimeo_video_id.orEmpty(),
        detailTitle = model.detail_title,
        detailSubtitle = model.detail_subtitle,
        detailText = model.detail_text,
        detailImage = model.detail_image,
        appLink = model.app_link,
        highlightedMsgText = model.highlighted_msg_text,
        highlightedMsgAppLink = model.highlighted_msg_app_link,
        activityPreviews = model.activity_previews,
        commentText = model.comment_text,
        commentUserId = model.comment_user_id,
        commentUserAvatar = model.comment_user_avatar,
        commentUserDisplayname = model.comment_user_displayname,
        commentTimestamp = model.comment_timestamp,
        imageWidth = model.image_width,
        imageHeight = model.image_height,
        isPostedByEmployee = model.posted_by_employee == 1,
        isPinned = model.pinned == 1,
        media = model.media,
    )

    override fun fromJsonModels(models: List<SocialUpdateJsonModel>): List<SocialUpdate> = models.map { fromJsonModel(it) }

    /**
     * Only the local and remote ids, the writer, the time and the text come from the row. Counts
     * are 0, nothing is liked, commenting is allowed, and there is no avatar or message link. The
     * remaining optional fields are left to the constructor's defaults.
     */
    override fun fromCursor(cursor: Cursor): SocialUpdate = SocialUpdate(
        localId = CursorHelper.getInt(cursor, BaseColumns._ID),
        remoteId = CursorHelper.getInt(cursor, SocialUpdateTable.remoteIdColumn),
        streamType = SocialUpdate.StreamType.MAIN,
        isDerivedFromMessage = false,
        userAvatar = "",
        userId = CursorHelper.getInt(cursor, SocialUpdateTable.userIdColumn),
        nrComments = 0,
        nrLikes = 0,
        userLiked = false,
        timestamp = CursorHelper.getInt(cursor, SocialUpdateTable.timestampColumn),
        message = CursorHelper.getString(cursor, SocialUpdateTable.messageColumn).orEmpty(),
        messageId = null,
        order = 0,
        isCommentingAllowed = true,
        isPostedByEmployee = false,
    )
}
