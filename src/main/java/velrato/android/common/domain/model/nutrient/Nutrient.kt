package velrato.android.common.domain.model.nutrient

import androidx.annotation.StringRes

/** A nutrient as the food data numbers it, with its display name and unit. */
interface Nutrient {
    @get:StringRes
    val nameResId: Int
    val nutrientNumber: Int
    @get:StringRes
    val unitResId: Int
}
