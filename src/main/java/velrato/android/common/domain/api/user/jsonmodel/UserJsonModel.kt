/*
 * Mutable holder filled from the user/current JSON by key name; numbers start at 0 and text at
 * null until the body sets them.
 */
package velrato.android.common.domain.api.user.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel

/**
 * The user as "user/current" sends it.
 */
class UserJsonModel : JsonModel {
    var id: Int = 0
    var username: String? = null
    var email: String? = null
    var firstname: String? = null
    var lastname: String? = null
    var displayname: String? = null
    var avatar: String? = null
    var gender: String? = null
    var birthday: String? = null
    var height: Float = 0f
    var weight: Float = 0f
    var timezone: String? = null
    var lang: String? = null
    var country: String? = null
    var unit_system: String? = null
    var club_id: Long = 0
    var member_id: Long = 0
    /**
     * is_pro, is_coach and email_verified are held as Ints, not Booleans, in the form the API
     * sends them.
     */
    var is_pro: Int = 0
    var pro_until: Long = 0
    var is_coach: Int = 0
    var email_verified: Int = 0
    var timestamp_edit: Long = 0
    /** The clubs the user is a member of. */
    var clubs: List<ClubV1JsonModel>? = null
}
