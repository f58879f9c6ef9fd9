/*
 * Builds CustomHomeScreenSettings from either a custom_home_screen_settings row or the map inside
 * a club's app settings JSON. The JSON map is keyed by the same names as the table's columns, so
 * one set of constants serves both paths. The two paths differ on missing values. The cursor path
 * turns missing required texts into empty strings. The JSON path also falls back to 2 items a row
 * and a "square" shape. The JSON path accepts any Number for the numeric fields, so a row count
 * parsed as 3.0 becomes 3, and a missing opacity stays null.
 */
package velrato.android.common.domain.model.club.customhomescreensettings

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.presentation.resource.ResourceRetriever

/** A club's custom home screen settings from the custom_home_screen_settings table. */
class CustomHomeScreenSettingsMapper(val resourceRetriever: ResourceRetriever) : Mapper(),
    Mapper.CursorMapper<CustomHomeScreenSettings> {

    /**
     * Booleans come from CursorHelper.getBoolean. Texts other than the background image, overlay
     * colour and tile border colour fall back to an empty string.
     */
    override fun fromCursor(cursor: Cursor): CustomHomeScreenSettings {
        // The opacity is read by hand so that both a missing column (index -1) and SQL NULL give
        // null. This keeps "no opacity set" apart from an opacity of 0.
        val opacityIndex = cursor.getColumnIndex(CustomHomeScreenSettingsTable.backgroundOverlayOpacityColumn)
        return CustomHomeScreenSettings(
            clubId = CursorHelper.getLong(cursor, CustomHomeScreenSettingsTable.clubIdColumn),
            backgroundColor = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.backgroundColorColumn).orEmpty(),
            itemsPerRow = CursorHelper.getInt(cursor, CustomHomeScreenSettingsTable.itemsPerRowColumn),
            horizontalTextAlignment = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.horizontalTextAlignmentColumn).orEmpty(),
            textShadowEnabled = CursorHelper.getBoolean(cursor, CustomHomeScreenSettingsTable.textShadowEnabledColumn),
            shape = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.shapeColumn).orEmpty(),
            headerBackgroundType = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.headerBackgroundTypeColumn).orEmpty(),
            useBackgroundImage = CursorHelper.getBoolean(cursor, CustomHomeScreenSettingsTable.useBackgroundImageColumn),
            backgroundImage = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.backgroundImageColumn),
            backgroundOverlayColor = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.backgroundOverlayColorColumn),
            backgroundOverlayOpacity = if (opacityIndex < 0 || cursor.isNull(opacityIndex)) null else cursor.getFloat(opacityIndex),
            tileBorderColor = CursorHelper.getString(cursor, CustomHomeScreenSettingsTable.tileBorderColorColumn),
        )
    }

    /** The settings from a club's app settings JSON, under the same names as the table's columns. */
    fun fromJson(clubId: Long, json: Map<String, Any?>): CustomHomeScreenSettings = CustomHomeScreenSettings(
        clubId = clubId,
        backgroundColor = json[CustomHomeScreenSettingsTable.backgroundColorColumn] as? String ?: "",
        itemsPerRow = (json[CustomHomeScreenSettingsTable.itemsPerRowColumn] as? Number)?.toInt() ?: 2,
        horizontalTextAlignment = json[CustomHomeScreenSettingsTable.horizontalTextAlignmentColumn] as? String ?: "",
        textShadowEnabled = flag(json[CustomHomeScreenSettingsTable.textShadowEnabledColumn]),
        shape = json[CustomHomeScreenSettingsTable.shapeColumn] as? String ?: "square",
        headerBackgroundType = json[CustomHomeScreenSettingsTable.headerBackgroundTypeColumn] as? String ?: "",
        useBackgroundImage = flag(json[CustomHomeScreenSettingsTable.useBackgroundImageColumn]),
        backgroundImage = json[CustomHomeScreenSettingsTable.backgroundImageColumn] as? String,
        backgroundOverlayColor = json[CustomHomeScreenSettingsTable.backgroundOverlayColorColumn] as? String,
        backgroundOverlayOpacity = (json[CustomHomeScreenSettingsTable.backgroundOverlayOpacityColumn] as? Number)?.toFloat(),
        tileBorderColor = json[CustomHomeScreenSettingsTable.tileBorderColorColumn] as? String,
    )

    /**
     * True for the boolean true or for any number whose integer part is 1. So 1 and 1.0 give true,
     * and 1.9 does too, because toInt drops the fraction. The string "1", null, 0 and 2 give
     * false.
     */
    private fun flag(value: Any?): Boolean = value == true || (value as? Number)?.toInt() == 1
}
