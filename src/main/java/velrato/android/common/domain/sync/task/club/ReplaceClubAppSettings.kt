package velrato.android.common.domain.sync.task.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.appsettings.ClubAppSettings
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject
import rx.Single
import rx.functions.Func1

/**
 * Stores the downloaded app settings of the clubs: each club's navigation items and custom home
 * screen replace the stored ones in one transaction; the primary club's home screen then goes to
 * its prefs. Emits the number of rows written.
 */
class ReplaceClubAppSettings @Inject constructor() : Func1<List<ClubAppSettings>, Single<Long>> {

    @Inject lateinit var customHomeScreenSettingsDataMapper: CustomHomeScreenSettingsDataMapper
    @Inject lateinit var navigationItemDataMapper: NavigationItemDataMapper
    @Inject lateinit var clubPrefsDataMapper: ClubPrefsDataMapper

    override fun call(settings: List<ClubAppSettings>): Single<Long> {
        val replace = object : AsyncDatabaseTransaction() {
            override fun execute(): Int = settings.sumOf {
                navigationItemDataMapper.replaceForClub(database, it.clubId, it.navigationItems) +
                    customHomeScreenSettingsDataMapper.replaceForClub(database, it.clubId, it.customHomeScreenSettings)
            }
        }
        return replace.toSingle().map { rows ->
            updatePrimaryClubPrefs(settings)
            rows.toLong()
        }
    }

    /** The primary club's prefs are written anew with its new home screen, when it is stored and among [settings]. */
    private fun updatePrimaryClubPrefs(settings: List<ClubAppSettings>) {
        val primaryClubId = VelratoAppBase.prefs.getPrimaryClubId()
        val primarySettings = settings.firstOrNull { it.clubId == primaryClubId } ?: return
        val query = SqlQueryBuilder().selectAllFrom(ClubTable.tableName).where(ClubTable.idColumn).isEqualTo(primaryClubId).build()
        val club = SelectDatabaseOperation(query).execute().mapCursorWith(ClubMapper()).firstOrNull() ?: return
        club.customHomeScreenSettings = primarySettings.customHomeScreenSettings
        clubPrefsDataMapper.mapToPrefs(club)
    }
}
