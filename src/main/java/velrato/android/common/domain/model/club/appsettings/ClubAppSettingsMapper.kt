/*
 * Builds a club's app settings from the API model. The navigation items and the custom home screen
 * are each built by their own mapper, and the club id is passed along to both.
 */
package velrato.android.common.domain.model.club.appsettings

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import javax.inject.Inject

/** A club's app settings from the API's JSON; the navigation and home screen parts go to their own mappers. */
class ClubAppSettingsMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ClubAppSettingsJsonModel, ClubAppSettings> {

    @JvmField
    @Inject
    var navigationItemMapper: NavigationItemMapper = NavigationItemMapper()

    /**
     * This field is not injected and is null by default. Until it is set, every result has a null
     * custom home screen, even when the JSON carries one.
     */
    @JvmField
    var customHomeScreenSettingsMapper: CustomHomeScreenSettingsMapper? = null

    /**
     * A missing navigation list is mapped as an empty one.
     */
    override fun fromJsonModel(model: ClubAppSettingsJsonModel): ClubAppSettings = ClubAppSettings(
        clubId = model.club_id,
        navigationItems = navigationItemMapper.fromJson(model.club_id, model.navigation_items.orEmpty()),
        customHomeScreenSettings = model.custom_home_screen?.let { customHomeScreenSettingsMapper?.fromJson(model.club_id, it) },
    )

    override fun fromJsonModels(models: List<ClubAppSettingsJsonModel>): List<ClubAppSettings> = models.map { fromJsonModel(it) }
}
