package velrato.android.common.domain.model.club.appsettings

import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.navigationitem.ClubNavigationItem

/** What a club's app shows: its navigation and, when it has one, its custom home screen. */
data class ClubAppSettings(
    val clubId: Long,
    val navigationItems: List<ClubNavigationItem>,
    val customHomeScreenSettings: CustomHomeScreenSettings?,
)
