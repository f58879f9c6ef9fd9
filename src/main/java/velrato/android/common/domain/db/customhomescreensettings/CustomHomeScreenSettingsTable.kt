/*
 * Creates and upgrades the custom home screen settings table, which holds at most one row per club
 * because club id is unique and indexed. onCreate builds the full current schema. onUpgrade adds
 * six later columns to tables made before them, so both must list the same columns.
 */
package velrato.android.common.domain.db.customhomescreensettings

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class CustomHomeScreenSettingsTable : DatabaseTable {

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int) {
        // Runs only when upgrading from exactly version 14; any other old version leaves the table
        // as it is.
        if (oldVersion == 14) {
            // SQLite needs a non-null default when it adds a NOT NULL column, so existing rows get
            // an empty header background type here and 0 in the next column.
            sqLiteDatabase.execSQL("alter table $tableName add column $headerBackgroundTypeColumn TEXT NOT NULL DEFAULT ''")
            sqLiteDatabase.execSQL("alter table $tableName add column $useBackgroundImageColumn INTEGER NOT NULL DEFAULT 0")
            // These four columns are nullable, so existing rows simply hold NULL in them.
            sqLiteDatabase.execSQL("alter table $tableName add column $backgroundImageColumn TEXT")
            sqLiteDatabase.execSQL("alter table $tableName add column $backgroundOverlayColorColumn TEXT")
            sqLiteDatabase.execSQL("alter table $tableName add column $backgroundOverlayOpacityColumn REAL")
            sqLiteDatabase.execSQL("alter table $tableName add column $tileBorderColorColumn TEXT")
        }
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.createTableBuilder(sqLiteDatabase, tableName)
        // On a fresh table, every not-null column without a default must be given on each insert,
        // or SQLite rejects the row; a second row for the same club id fails the unique
        // constraint.
        tableBuilder.addIdColumn()
                .addConstrainedColumn(clubIdColumn, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL, DatabaseUtils.CONSTRAINT.UNIQUE)
                .indexLastColumn()
                .addConstrainedColumn(backgroundColorColumn, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addConstrainedColumn(itemsPerRowColumn, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addConstrainedColumn(horizontalTextAlignmentColumn, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addConstrainedColumn(textShadowEnabledColumn, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addConstrainedColumn(shapeColumn, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addConstrainedColumn(headerBackgroundTypeColumn, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addConstrainedColumn(useBackgroundImageColumn, DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
                .addColumn(backgroundImageColumn, DatabaseUtils.TYPE.TEXT)
                .addColumn(backgroundOverlayColorColumn, DatabaseUtils.TYPE.TEXT)
                .addColumn(backgroundOverlayOpacityColumn, DatabaseUtils.TYPE.REAL)
                .addColumn(tileBorderColorColumn, DatabaseUtils.TYPE.TEXT)
                .create()
    }

    /**
     * The repository query, onCreate and onUpgrade all use these names; renaming one here does not
     * rename the column in existing databases.
     */
    companion object {

        // Table
        val tableName = "custom_home_screen_settings"

        // Columns
        val clubIdColumn = "club_id"
        val backgroundColorColumn = "background_color"
        val itemsPerRowColumn = "items_per_row"
        val horizontalTextAlignmentColumn = "horizontal_text_alignment"
        val textShadowEnabledColumn = "text_shadow_enabled"
        val shapeColumn = "shape"
        val headerBackgroundTypeColumn = "header_background_type"
        val useBackgroundImageColumn = "use_background_image"
        val backgroundImageColumn = "background_image"
        val backgroundOverlayColorColumn = "background_overlay_color"
        val backgroundOverlayOpacityColumn = "background_overlay_opacity"
        val tileBorderColorColumn = "tile_border_color"
    }
}
