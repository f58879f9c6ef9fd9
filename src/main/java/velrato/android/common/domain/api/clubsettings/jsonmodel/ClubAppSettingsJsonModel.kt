package velrato.android.common.domain.api.clubsettings.jsonmodel

/**
 * The app settings of a club: the navigation and custom home screen that its app shows, as JSON
 * objects that their own mappers read.
 */
class ClubAppSettingsJsonModel {
    var club_id: Long = 0
    var navigation_items: List<Map<String, Any?>>? = null
    var custom_home_screen: Map<String, Any?>? = null
}
