package velrato.android.common.domain.model.foodportion

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A way to measure a food: amount times the portion gives grams (or ml). The gram portion
 * (GRAM_PORTION_ID) is offered for every food.
 */
data class FoodPortion(
    val id: Long,
    val name: String,
    val amount: Int,
    val grams: Double,
    val pluralName: String,
    val isDefault: Boolean,
    val isDeleted: Boolean,
) : SyncableObject() {
    companion object {
        const val GRAM_PORTION_ID = -1L
    }
}
