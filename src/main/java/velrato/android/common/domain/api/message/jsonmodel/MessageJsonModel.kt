/*
 * Post fields named as in the JSON, with flags held as 0/1 Ints.
 */
package velrato.android.common.domain.api.message.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel

/**
 * A message (post) as the v0 API sends it.
 */
class MessageJsonModel : JsonModel {
    var id: Int = 0
    var user_id: Int = 0
    var user_avatar: String? = null
    var user_displayname: String? = null
    /**
     * Nullable, so it stays null when the answer omits it.
     */
    var group_id: Int? = null
    var message: String? = null
    /**
     * An Int, unlike the Long timestamps of the plan model.
     */
    var timestamp: Int = 0
    var nr_comments: Int = 0
    var nr_likes: Int = 0
    var user_liked: Int = 0
    /**
     * Defaults to 1, so a post lacking the field accepts comments.
     */
    var commenting_allowed: Int = 1
    var images: List<ImageJsonModel>? = null
    var media: List<MediaJsonModel>? = null
    var pinned: Int = 0
    var posted_by_employee: Int = 0
}
