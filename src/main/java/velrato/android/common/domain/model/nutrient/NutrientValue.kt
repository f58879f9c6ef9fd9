/*
 * Pairs an amount with its nutrient as a SyncableObject.
 */
package velrato.android.common.domain.model.nutrient

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

data class NutrientValue(val value: Double, val nutrient: Nutrient) : SyncableObject()
