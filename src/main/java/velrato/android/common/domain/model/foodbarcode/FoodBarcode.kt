/*
 * Ties a barcode string to a local food row id, with a dirty flag, as a syncable value.
 */
package velrato.android.common.domain.model.foodbarcode

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

class FoodBarcode(
    val dirty: Boolean,
    val barcode: String,
    val localFoodId: Long,
) : SyncableObject() {
    /**
     * Only these three fields are compared; state inherited from SyncableObject is neither
     * compared nor hashed, so two barcodes differing only there count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodBarcode) return false

        if (barcode != other.barcode) return false
        if (localFoodId != other.localFoodId) return false
        if (dirty != other.dirty) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = barcode.hashCode()
        hash = hash * 31 + localFoodId.hashCode()
        hash = hash * 31 + dirty.hashCode()
        return hash
    }

    override fun toString(): String =
        "FoodBarcode(barcode=$barcode, localFoodId=$localFoodId, isDirty=$dirty)"
}
