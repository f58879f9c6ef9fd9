/*
 * Group fields named as in the JSON, with flags held as 0/1 Ints.
 */
package velrato.android.common.domain.api.group.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A community group as the v0 API sends it.
 */
class GroupJsonModel : JsonModel {
    var id: Long = 0
    var club_id: Long = 0
    var name: String? = null
    var description: String? = null
    var image: String? = null
    var nr_members: Int = 0
    var is_member: Int = 0
    /**
     * is_public, can_post and can_like default to 1, so an answer lacking them reads as public and
     * open to posts and likes; the other flags default to 0.
     */
    var is_public: Int = 1
    var can_post: Int = 1
    var can_like: Int = 1
    var exclude_self: Int = 0
    var hide_members: Int = 0
    var requires_join_request: Int = 0
    var has_pending_join_request: Int = 0
    var pinned_message_ids: List<Long>? = null
}
