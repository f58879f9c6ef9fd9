/*
 * Lists two physical conditions, each with a technical name, a label resource, and bmrFactor and
 * palFactor values.
 */
package velrato.android.common.domain.model.physicalcondition

import androidx.annotation.StringRes
import velrato.android.common.R

enum class PhysicalCondition(
    val technicalName: String,
    @StringRes val nameResId: Int,
    val bmrFactor: Double,
    val palFactor: Double
) {
    /**
     * NORMAL sets both factors to 1.0; WHEELCHAIR lowers both.
     */
    NORMAL("normal", R.string.nutrition_physical_condition_normal, 1.0, 1.0),
    WHEELCHAIR(
        "wheelchair",
        R.string.nutrition_physical_condition_wheelchair,
        0.85,
        0.77
    );
}
