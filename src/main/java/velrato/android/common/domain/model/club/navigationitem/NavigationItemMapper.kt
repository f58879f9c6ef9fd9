package velrato.android.common.domain.model.club.navigationitem

import velrato.android.common.data.Mapper
import javax.inject.Inject

/** Navigation items from a club's app settings JSON ("type", "title", "url"); the list order is their position. */
class NavigationItemMapper @Inject constructor() : Mapper() {

    fun fromJson(clubId: Long, items: List<Map<String, Any?>>): List<ClubNavigationItem> =
        items.mapIndexedNotNull { index, item ->
            val type = item["type"] as? String ?: return@mapIndexedNotNull null
            ClubNavigationItem(clubId, type, item["title"] as? String ?: "", item["url"] as? String, index)
        }
}
