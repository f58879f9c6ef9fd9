/*
 * Carries one comment from the v0 API; its property names equal the JSON keys, so no @Json mapping
 * is needed.
 */
package velrato.android.common.domain.api.comment.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.message.jsonmodel.ImageJsonModel

/**
 * A comment as the v0 API sends it.
 */
class CommentJsonModel : JsonModel {
    var id: Long = 0
    var user_id: Int = 0
    var user_displayname: String? = null
    var user_avatar: String? = null
    var message: String? = null
    var timestamp: Long = 0
    var nr_likes: Int = 0
    /**
     * user_liked and is_staff arrive as Int, not as Boolean.
     */
    var user_liked: Int = 0
    var is_staff: Int = 0
    var images: List<ImageJsonModel>? = null
}
