package velrato.android.common.domain.api.usercompact.jsonmodel

/**
 * A user in short form, as lists of users carry them.
 */
class UserCompactJsonModel {
    var id: Int = 0
    var displayname: String? = null
    var avatar: String? = null
    var following: Int = 0
    var is_staff: Int = 0
}
