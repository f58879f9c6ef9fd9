/*
 * Plain mutable holder filled by JSON key name, so each property name has to match the v0 API key
 * exactly.
 */
package velrato.android.common.domain.api.socialupdate.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.common.domain.api.message.jsonmodel.ImageJsonModel

/**
 * A social update (stream item) as the v0 API sends it.
 */
class SocialUpdateJsonModel : JsonModel {
    var id: Int = 0
    var type: String? = null
    /**
     * Nullable, unlike id, so a missing message id can be told apart from 0.
     */
    var msg_id: Int? = null
    var user_id: Int = 0
    var user_avatar: String? = null
    var user_displayname: String? = null
    var nr_comments: Int = 0
    var nr_likes: Int = 0
    var user_liked: Int = 0
    var timestamp: Int = 0
    var message: String? = null
    var order: Int = 0
    /**
     * Starts at 1, so an item whose body leaves this key out keeps the value 1.
     */
    var commenting_allowed: Int = 1
    var image: String? = null
    var images: List<ImageJsonModel>? = null
    /**
     * image_width and image_height start at 0 when the body gives no size.
     */
    var image_width: Int = 0
    var image_height: Int = 0
    var youtube_video_id: String? = null
    var vimeo_video_id: String? = null
    var detail_title: String? = null
    var detail_subtitle: String? = null
    var detail_text: String? = null
    var detail_image: String? = null
    var app_link: String? = null
    var highlighted_msg_text: String? = null
    var highlighted_msg_app_link: String? = null
    var activity_previews: List<ActivityPreview>? = null
    var comment_text: String? = null
    var comment_user_id: Int = 0
    var comment_user_avatar: String? = null
    var comment_user_displayname: String? = null
    var comment_timestamp: Int = 0
    var posted_by_employee: Int = 0
    var pinned: Int = 0
    var media: List<MediaJsonModel>? = null
}
