package velrato.android.common.domain.db.foodplan.operation

/** Clearing every local food plan before a first download is the delete of all of them. */
typealias CleanAllFoodPlans = DeleteAllFoodPlans
