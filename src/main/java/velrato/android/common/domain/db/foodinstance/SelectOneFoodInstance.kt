/*
 * Returns the first element of a list, or null when the list is empty. A null list makes !! throw
 * NullPointerException.
 */
package velrato.android.common.domain.db.foodinstance

import velrato.android.common.domain.model.foodinstance.FoodInstance

internal object SelectOneFoodInstance : (List<FoodInstance>?) -> FoodInstance? {

	override operator fun invoke(list: List<FoodInstance>?): FoodInstance? {
		return list!!.firstOrNull()
	}
}
