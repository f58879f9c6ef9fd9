package velrato.android.common.domain.model.foodinstance

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * One logged food: an amount of a food definition, eaten (or planned) at an eat time of a day.
 * Ids are 0 while unset; the definition is known by its remote id (food_id), its local row, or
 * both. Deleted instances stay as rows until the server has them.
 */
class FoodInstance(
    var localId: Long = 0L,
    var remoteId: Long = 0L,
    var definitionRemoteId: String = "",
    var definitionLocalId: Long = 0L,
    var date: Timestamp = Timestamp.now().startOfDay(),
    var modified: Timestamp = Timestamp.now(),
    var portionLocalId: Long = 0L,
    var portionRemoteId: Long = 0L,
    var amount: Double = 0.0,
    var eaten: Boolean = false,
    var eatTime: Int = 0,
    var weight: Double = 0.0,
    var deleted: Boolean = false,
    var dirty: Boolean = false,
    var clientId: String? = null,
) : SyncableObject() {

    /** The definition's remote id, under the column's name. */
    var foodId: String
        get() = definitionRemoteId
        set(value) {
            definitionRemoteId = value
        }

    var foodDefinitionLocalId: Long
        get() = definitionLocalId
        set(value) {
            definitionLocalId = value
        }
}
