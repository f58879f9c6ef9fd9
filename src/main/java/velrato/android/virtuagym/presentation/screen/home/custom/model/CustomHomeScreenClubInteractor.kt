/*
 * Reads the primary club's home screen from local storage and returns it as list rows: one header,
 * then a banner carousel row when the club has banners, then one tile per navigation item. The
 * work runs inside Single.fromCallable, so nothing is read until the Single is subscribed, on the
 * scheduler the subscriber picks. Banners and tiles go through the same rowsOf query, filtered by
 * the club id stored in the preferences.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.mapCursorRows
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem.BackgroundType
import javax.inject.Inject

/**
 * The custom home screen that the primary club sets up; its colours and background come from the
 * "primary_club." preferences the club sync stores, its banners and tiles (the club's navigation
 * items) from the tables the club sync fills, in the order of their position.
 */
class CustomHomeScreenClubInteractor @Inject constructor() {

    /**
     * Resolved from the gradient start colour of the application instance.
     */
    val primaryColor = PrimaryColor { PrimaryColor.resolveGradientStartColor(VelratoAppBase.getInstance()) }

    fun loadItems(): Single<List<ListItem>> = Single.fromCallable {
        val prefs = VelratoAppBase.getPrefs()
        // A true "primary_club.use_background_image" gives a header of type NONE; false or an
        // unset preference gives COLOR. No background or logo URL is passed, so both stay "".
        val header = if (prefs.getBoolean("primary_club.use_background_image", false)) {
            CustomHomeScreenHeaderItem(BackgroundType.NONE)
        } else {
            CustomHomeScreenHeaderItem(BackgroundType.COLOR)
        }
        val clubId = prefs.getPrimaryClubId()
        // The title is always ""; a null image or URL column becomes "".
        val banners = rowsOf(BannerTable.tableName, BannerTable.clubIdColumn, BannerTable.positionColumn, clubId) {
            ClubBannerItem(CursorHelper.getLong(it, BannerTable.remoteIdColumn), "", CursorHelper.getString(it, BannerTable.imageColumn).orEmpty(), CursorHelper.getString(it, BannerTable.urlColumn).orEmpty())
        }
        val tiles = rowsOf(NavigationItemTable.tableName, NavigationItemTable.clubIdColumn, NavigationItemTable.positionColumn, clubId) {
            // The tile's label is filled from the URL column.
            CustomHomeScreenTileItem(title = CursorHelper.getString(it, NavigationItemTable.titleColumn), label = CursorHelper.getString(it, NavigationItemTable.urlColumn))
        }
        // An empty banner list adds no row. E.g. 2 banners and 3 tiles give 5 rows (header,
        // carousel, 3 tiles); no banners and 3 tiles give 4.
        listOf<ListItem>(header) + listOfNotNull(CustomHomeScreenBannerItem(banners).takeIf { banners.isNotEmpty() }) + tiles
    }

    /**
     * Selects every column of the table for the given club, sorted by the position column, and
     * maps each cursor row through map.
     */
    private fun <T> rowsOf(table: String, clubColumn: String, positionColumn: String, clubId: Long, map: (Cursor) -> T) =
        SelectDatabaseOperation(SqlQueryBuilder().selectAllFrom(table).where(clubColumn).isEqualTo(clubId).orderBy(positionColumn).build())
            .execute().mapCursorRows(map)
}
