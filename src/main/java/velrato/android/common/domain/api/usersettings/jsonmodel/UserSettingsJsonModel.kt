/*
 * JSON shape of the settings answer: twelve nullable switches and one avatar type, each null when
 * its key is missing.
 */
package velrato.android.common.domain.api.usersettings.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * The user's settings as the v0 API sends them; a missing value reads as off.
 */
class UserSettingsJsonModel : JsonModel {
    /**
     * Property names are the JSON keys as sent; keep them in snake_case.
     */
    var add_nutrition_exercise_calories: Boolean? = null
    var push_social_profile_reaction: Boolean? = null
    var push_social_new_follower: Boolean? = null
    var push_social_private_message: Boolean? = null
    var push_social_achievement: Boolean? = null
    var push_social_comment_after_group_comment: Boolean? = null
    var push_social_comment_after_blog_comment: Boolean? = null
    var push_social_comment_after_group_msg: Boolean? = null
    var push_social_comment_after_blog: Boolean? = null
    var push_social_new_group_msg: Boolean? = null
    var push_social_likes: Boolean? = null
    var push_schedule_event_booking: Boolean? = null
    /**
     * An integer, unlike the switches above; null when absent.
     */
    var avatar_type: Int? = null
}
