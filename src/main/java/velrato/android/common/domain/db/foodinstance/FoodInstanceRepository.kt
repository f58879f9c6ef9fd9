/*
 * Gives suspend lookups of food instances. Each lookup switches to the IO dispatcher and hands the
 * work to one query class. That class gets this repository so it can call mapper() for turning
 * rows into instances.
 */
package velrato.android.common.domain.db.foodinstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper
import javax.inject.Inject

/**
 * Reads the food instances of the food_instance table; each query runs on the IO dispatcher and
 * skips soft-deleted rows.
 */
class FoodInstanceRepository @Inject constructor() {

    /**
     * Field-injected. The query classes read it through mapper(), so a lookup made before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var foodInstanceMapper: FoodInstanceMapper

    /** The mapper that turns the table's rows into food instances. */
    fun mapper(): FoodInstanceMapper = foodInstanceMapper

    /**
     * Gives null when no row has this _id or when the row is soft-deleted.
     */
    suspend fun findByLocalIdAsync(localId: Long): FoodInstance? =
        withContext(Dispatchers.IO) { FoodInstanceByLocalIdQuery(localId, this@FoodInstanceRepository)(this) }

    /**
     * Looks up inst_id, so an instance that is not yet synced is never found.
     */
    suspend fun findByRemoteIdAsync(remoteId: Long): FoodInstance? =
        withContext(Dispatchers.IO) { FoodInstanceByRemoteIdQuery(remoteId, this@FoodInstanceRepository)(this) }

    suspend fun findFoodInstanceFromDayLastTracked(): FoodInstance? =
        withContext(Dispatchers.IO) { LastEatenFoodInstanceQuery(this@FoodInstanceRepository)(this) }

    /**
     * The list holds at most one instance: the latest eaten one for this eattime, dated strictly
     * inside the day.
     */
    suspend fun findFoodInstancesForEattimeOnDay(timestamp: Timestamp, eattime: Int): List<FoodInstance> =
        withContext(Dispatchers.IO) {
            FoodInstancesForEattimeOnDayQuery(timestamp, eattime, this@FoodInstanceRepository)(this)
        }

    /**
     * Gives the instances dated within the day, with both bounds included. Synced instances come
     * first, by remote id.
     */
    suspend fun findForDay(timestamp: Timestamp): List<FoodInstance> =
        withContext(Dispatchers.IO) { FoodInstancesForDayQuery(timestamp, this@FoodInstanceRepository)(this) }
}
