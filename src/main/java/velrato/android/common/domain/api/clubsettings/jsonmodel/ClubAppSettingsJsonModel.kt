package velrato.android.common.domain.api.clubsettings.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * The app settings of a club: the navigation and custom home screen that its app shows, as JSON
 * objects that their own mappers read.
 */
class ClubAppSettingsJsonModel : JsonModel {
    var club_id: Long = 0
    var navigation_items: List<Map<String, Any?>>? = null
    var custom_home_screen: Map<String, Any?>? = null
}
