package velrato.android.common.domain.api.usercompact.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A user in short form, as lists of users carry them.
 */
class UserCompactJsonModel : JsonModel {
    var id: Int = 0
    var displayname: String? = null
    var avatar: String? = null
    var following: Int = 0
    var is_staff: Int = 0
}
