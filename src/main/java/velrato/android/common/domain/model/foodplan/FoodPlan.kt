package velrato.android.common.domain.model.foodplan

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.movetolibrary.SyncableObject
import kotlin.math.roundToInt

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
    var goalWeightKg: Float = 0f,
) : SyncableObject() {

    val proteinGrams: Int get() = protein.roundToInt()
    val carbsGrams: Int get() = carbs.roundToInt()
    val fatGrams: Int get() = fat.roundToInt()

    /** The daily calories of the targets: 4 kcal a gram of protein and of carbs, 9 of fat. */
    val calories: Int get() = proteinGrams * 4 + carbsGrams * 4 + fatGrams * 9

    /** The goal weight in the user's weight unit. */
    val goalWeight: Weight get() = Weight(goalWeightKg, WeightUnit.KG).to(UserDetails.getWeightUnit())

    /** The plan's goal is due when it ends. */
    val goalDate: Timestamp get() = Timestamp.fromSeconds(timestampEnd)
}
