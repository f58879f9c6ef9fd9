package velrato.android.common.domain.model.foodplan

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A nutrition plan of the user for the period [timestampStart] to [timestampEnd] (seconds):
 * [content] holds its days as JSON, and the daily targets of protein, carbs and fat in grams.
 * [remoteId] is null until the platform has it; [isDirty] marks local changes not sent yet.
 */
class FoodPlan(
    var localId: Long = 0L,
    var remoteId: Long? = null,
    var userId: Int = 0,
    var name: String = "",
    var timestampStart: Long = 0L,
    var timestampEnd: Long = 0L,
    var timestampEdit: Long = 0L,
    var content: String = "",
    var protein: Float = 0f,
    var carbs: Float = 0f,
    var fat: Float = 0f,
    var isDeleted: Boolean = false,
    var isDirty: Boolean = false,
) : SyncableObject()
