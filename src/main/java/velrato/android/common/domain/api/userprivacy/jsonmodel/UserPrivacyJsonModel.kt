package velrato.android.common.domain.api.userprivacy.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * The user's privacy settings; each value names who may see that part of the profile
 * (e.g. "nobody", "people_i_follow", "everyone_of_my_club", "visible", "not_visible").
 */
class UserPrivacyJsonModel : JsonModel {
    var visible_name: String? = null
    var view_profile: String? = null
    var can_send_messages_and_buddy_invites: String? = null
    var view_progress_pictures: String? = null
    var view_nutrition: String? = null
    var view_progress_and_challenges: String? = null
    var view_followers_and_following: String? = null
    var view_exercises: String? = null
    var visible_on_leaderboard: String? = null
    var leaderboard_visibility: String? = null
}
