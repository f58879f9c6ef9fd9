/*
 * Turns body metric definitions from API JSON and from database rows into BodyMetricDefinition
 * objects, and back into ContentValues for storage. Null text columns become empty strings, and a
 * missing format becomes BodyMetricDefinition.DEFAULT_FORMAT. Flags are written as booleans and
 * read back as integer 1. Ids are set after construction, on the built object.
 */
package velrato.android.features.progress.domain.model.bodymetricdefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import javax.inject.Inject

/** Maps body metric definitions between the API, the body_metric_definition table and the model. */
class BodyMetricDefinitionMapper @Inject constructor() : Mapper.CursorMapper<BodyMetricDefinition> {

    /**
     * Reads one definition from the cursor's current row and does not move the cursor. The caller
     * owns the cursor and its position.
     */
    override fun fromCursor(cursor: Cursor): BodyMetricDefinition = BodyMetricDefinition(
        CursorHelper.getString(cursor, BodyMetricDefinitionTable.TYPE).orEmpty(),
        CursorHelper.getString(cursor, BodyMetricDefinitionTable.NAME).orEmpty(),
        BodyMetricDefinition.Unit(
            CursorHelper.getString(cursor, BodyMetricDefinitionTable.UNIT).orEmpty(),
            CursorHelper.getString(cursor, BodyMetricDefinitionTable.FORMAT) ?: BodyMetricDefinition.DEFAULT_FORMAT
        ),
        CursorHelper.getFloat(cursor, BodyMetricDefinitionTable.DEFAULT_VALUE),
        floatOrNull(cursor, BodyMetricDefinitionTable.MAX_VALUE),
        CursorHelper.getInt(cursor, BodyMetricDefinitionTable.PRO_ONLY) == 1,
        CursorHelper.getInt(cursor, BodyMetricDefinitionTable.PREMIUM) == 1,
        CursorHelper.getInt(cursor, BodyMetricDefinitionTable.HAS_GOAL) == 1
    ).apply {
        // The ids are not constructor arguments, so they are set inside apply on the built object.
        localId = CursorHelper.getLong(cursor, BodyMetricDefinitionTable.LOCAL_ID)
        // A definition that came from the preload file without an id, or was stored without one,
        // keeps a null remoteId here. It is not read as 0.
        remoteId = CursorHelper.getLongOrNull(cursor, BodyMetricDefinitionTable.REMOTE_ID)
    }

    /**
     * LOCAL_ID is never put, so the row id stays with the database.
     */
    fun toContentValues(definition: BodyMetricDefinition): ContentValues = ContentValues().apply {
        // A null remoteId leaves the column out of the values entirely, rather than writing it as
        // NULL.
        definition.remoteId?.let { put(BodyMetricDefinitionTable.REMOTE_ID, it) }
        put(BodyMetricDefinitionTable.TYPE, definition.type)
        put(BodyMetricDefinitionTable.NAME, definition.name)
        put(BodyMetricDefinitionTable.UNIT, definition.unit.name)
        put(BodyMetricDefinitionTable.FORMAT, definition.unit.format)
        put(BodyMetricDefinitionTable.DEFAULT_VALUE, definition.defaultValue)
        // A null max value is stored as SQL NULL, which floatOrNull reads back as null.
        put(BodyMetricDefinitionTable.MAX_VALUE, definition.maxValue)
        // The three flags are stored by SQLite as 1 or 0, which fromCursor turns back into true or
        // false with == 1.
        put(BodyMetricDefinitionTable.PRO_ONLY, definition.isProOnly)
        put(BodyMetricDefinitionTable.PREMIUM, definition.isPremium)
        put(BodyMetricDefinitionTable.HAS_GOAL, definition.hasGoal)
    }

    /**
     * Missing JSON fields get defaults: an empty name and unit, a default value of 0, and false
     * flags. The format comes from formatFor: decimals 2 gives "%.2f", 7 is clamped to "%.4f", -1
     * becomes "%.0f", and null gives DEFAULT_FORMAT.
     */
    fun fromJsonModel(json: BodyMetricDefinitionJsonModel): BodyMetricDefinition = BodyMetricDefinition(
        json.type,
        json.name.orEmpty(),
        BodyMetricDefinition.Unit(json.unit.orEmpty(), formatFor(json.decimals)),
        json.defaultValue ?: 0f,
        json.maxValue,
        json.proOnly ?: false,
        json.premium ?: false,
        json.hasGoal ?: false
    ).apply { remoteId = json.id }

    /**
     * Keeps the input order, and an empty list gives an empty list.
     */
    fun fromJsonModels(json: List<BodyMetricDefinitionJsonModel>): List<BodyMetricDefinition> = json.map(::fromJsonModel)

    /**
     * Returns null when the row has no such column (index -1) or holds NULL in it. Otherwise it
     * returns the float.
     */
    private fun floatOrNull(cursor: Cursor, column: String): Float? =
        cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }?.let(cursor::getFloat)

    /** "%.0f" for whole numbers, "%.1f" when the API gives no precision. */
    private fun formatFor(decimals: Int?): String =
        decimals?.let { "%.${it.coerceIn(0, 4)}f" } ?: BodyMetricDefinition.DEFAULT_FORMAT
}
