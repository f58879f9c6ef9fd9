/*
 * Turns club_feature rows into ClubFeature objects and back. Both directions use the column names
 * of ClubFeatureTable. fromCursor reads the row the cursor stands on, and toContentValues builds
 * the values for one row, so a feature written and read back keeps its club, name and flag.
 */
package velrato.android.common.domain.model.club.feature

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import javax.inject.Inject

/** Club features from and to the club_feature table, one row per feature and club. */
class ClubFeatureMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<ClubFeature>,
    Mapper.ContentValuesMapper<ClubFeature> {

    /**
     * A NULL name reads as an empty string, which ClubFeatureOption.fromName matches to no option.
     */
    override fun fromCursor(cursor: Cursor): ClubFeature = ClubFeature(
        clubId = CursorHelper.getLong(cursor, ClubFeatureTable.clubIdColumn),
        name = CursorHelper.getString(cursor, ClubFeatureTable.nameColumn).orEmpty(),
        enabled = CursorHelper.getBoolean(cursor, ClubFeatureTable.enabledColumn),
    )

    override fun toContentValues(entity: ClubFeature): ContentValues = ContentValues().apply {
        put(ClubFeatureTable.clubIdColumn, entity.clubId)
        put(ClubFeatureTable.nameColumn, entity.name)
        // The flag is stored as the integer 1 or 0, not as a boolean column value.
        put(ClubFeatureTable.enabledColumn, if (entity.enabled) 1 else 0)
    }
}
