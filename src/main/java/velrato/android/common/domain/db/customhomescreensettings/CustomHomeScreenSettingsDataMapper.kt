/*
 * Replaces the stored custom home screen settings of one club with one new row or with none, in a
 * database the caller passes in. Each call first deletes every row for the club and then inserts
 * at most one. The method opens no transaction of its own, so the delete and the insert are atomic
 * only when the caller runs them inside one.
 */
package velrato.android.common.domain.db.customhomescreensettings

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import javax.inject.Inject

/**
 * Writes the custom home screen settings of clubs.
 */
class CustomHomeScreenSettingsDataMapper @Inject constructor() : DataMapper() {

    /** The club's row gives way to [settings]; a club without settings is left with none. Gives the rows written. */
    fun replaceForClub(database: SQLiteDatabase, clubId: Long, settings: CustomHomeScreenSettings?): Int {
        val table = CustomHomeScreenSettingsTable
        database.delete(table.tableName, whereClause(table.clubIdColumn, clubId), whereArgs(clubId))
        // The delete has already run, so a null settings object clears the club's settings and
        // gives 0.
        settings ?: return 0
        val values = ContentValues().apply {
            put(table.clubIdColumn, clubId)
            put(table.backgroundColorColumn, settings.backgroundColor)
            put(table.itemsPerRowColumn, settings.itemsPerRow)
            put(table.horizontalTextAlignmentColumn, settings.horizontalTextAlignment)
            // Booleans are stored as the integers 1 or 0. The same holds for useBackgroundImage
            // below.
            put(table.textShadowEnabledColumn, if (settings.textShadowEnabled) 1 else 0)
            put(table.shapeColumn, settings.shape)
            put(table.headerBackgroundTypeColumn, settings.headerBackgroundType)
            put(table.useBackgroundImageColumn, if (settings.useBackgroundImage) 1 else 0)
            put(table.backgroundImageColumn, settings.backgroundImage)
            put(table.backgroundOverlayColorColumn, settings.backgroundOverlayColor)
            put(table.backgroundOverlayOpacityColumn, settings.backgroundOverlayOpacity)
            put(table.tileBorderColorColumn, settings.tileBorderColor)
        }
        // insert gives -1 on failure, so the result is 1 for a written row and 0 otherwise. A
        // failed insert still leaves the club's old row deleted.
        return if (database.insert(table.tableName, null, values) > 0) 1 else 0
    }
}
