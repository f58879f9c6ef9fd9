package velrato.android.common.domain.db.foodplan

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes food plans to the food plan table.
 */
class FoodPlanDataMapper @Inject constructor() : DataMapper()
