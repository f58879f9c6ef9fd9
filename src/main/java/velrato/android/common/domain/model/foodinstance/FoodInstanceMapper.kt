package velrato.android.common.domain.model.foodinstance

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

/**
 * Food instances from and to the food_instance table. The day eaten is stored in seconds (the
 * repository compares it in seconds); amount and weight are stored as text;
 * ids of 0 are written as NULL, so unsynced rows don't clash on the unique remote id.
 */
class FoodInstanceMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<FoodInstance>,
    Mapper.ContentValuesMapper<FoodInstance> {

    /**
     * Text that is NULL or not a number gives an amount or weight of 0.0, and a NULL food_id
     * becomes "".
     */
    override fun fromCursor(cursor: Cursor): FoodInstance = FoodInstance(
        localId = CursorHelper.getLong(cursor, "_id"),
        remoteId = CursorHelper.getLong(cursor, "inst_id"),
        definitionRemoteId = CursorHelper.getString(cursor, "food_id").orEmpty(),
        definitionLocalId = CursorHelper.getLong(cursor, "local_food_id"),
        date = Timestamp.fromSeconds(CursorHelper.getLong(cursor, "date")),
        modified = Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp_edit")),
        portionLocalId = CursorHelper.getLong(cursor, "local_portion_id"),
        portionRemoteId = CursorHelper.getLong(cursor, "portion_id"),
        amount = CursorHelper.getString(cursor, "amount")?.toDoubleOrNull() ?: 0.0,
        eaten = CursorHelper.getBoolean(cursor, "eaten"),
        eatTime = CursorHelper.getInt(cursor, "eattime"),
        weight = CursorHelper.getString(cursor, "weight")?.toDoubleOrNull() ?: 0.0,
        deleted = CursorHelper.getBoolean(cursor, "deleted"),
        dirty = CursorHelper.getBoolean(cursor, "dirty"),
        clientId = CursorHelper.getString(cursor, "client_id"),
    )

    /**
     * Maps every row with fromCursor through the mapCursorWith extension.
     */
    fun getListFromCursor(cursor: Cursor): List<FoodInstance> = cursor.mapCursorWith(this)

    override fun toContentValues(entity: FoodInstance): ContentValues = ContentValues().apply {
        // A new instance with localId 0 leaves _id out of the values entirely.
        if (entity.localId > 0) put("_id", entity.localId)
        // A remoteId of 0 writes NULL and a remoteId of 7 writes 7, so several unsynced rows can
        // coexist.
        if (entity.remoteId > 0) put("inst_id", entity.remoteId) else putNull("inst_id")
        put("food_id", entity.definitionRemoteId)
        if (entity.definitionLocalId > 0) put("local_food_id", entity.definitionLocalId) else putNull("local_food_id")
        // The date is written in seconds, while the edit time just below goes in millis, each
        // matching its read in fromCursor.
        put("date", entity.date.toSeconds())
        put("timestamp_edit", entity.modified.toMillis())
        if (entity.portionLocalId > 0) put("local_portion_id", entity.portionLocalId) else putNull("local_portion_id")
        if (entity.portionRemoteId > 0) put("portion_id", entity.portionRemoteId) else putNull("portion_id")
        put("amount", entity.amount.toString())
        put("eaten", if (entity.eaten) 1 else 0)
        put("eattime", entity.eatTime)
        put("weight", entity.weight.toString())
        put("deleted", if (entity.deleted) 1 else 0)
        put("dirty", if (entity.dirty) 1 else 0)
        // A null client id is written as NULL.
        put("client_id", entity.clientId)
    }
}
