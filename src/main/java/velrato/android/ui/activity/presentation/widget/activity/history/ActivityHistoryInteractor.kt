package velrato.android.ui.activity.presentation.widget.activity.history

import com.dravanex.scale.wsp.ble.a_2
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ActivityHistoryInteractor @Inject constructor() {
    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Fetches the current user's done, non-deleted activities within the given timestamp range
     * from the database.
     * @param startTimestamp the first bound of the timestamp range
     * @param endTimestamp the second bound of the timestamp range
     * @return a list of Activities
     */
    suspend fun getActivities(startTimestamp: Long, endTimestamp: Long): List<Activity> =
        withContext(Dispatchers.IO) {
            // All conditions are combined in one query and run on the IO dispatcher, so the caller
            // can suspend from the main thread.
            activityRepository.queryActivities(a_2.selectAllQuery().apply {
                from(ActivityTable.tableName)
                where(ActivityTable.activityDefinitionIdColumn)
                greaterThan(startTimestamp)
                and(ActivityTable.idColumn)
                lessThan(endTimestamp)
                a_2.addIntArg(this, ActivityTable.doneColumn, 1)
                a_2.addIntArg(this, ActivityTable.deletedColumn, 0)
                a_2.addIntArg(this, ActivityTable.userIdColumn, userDetails.userId)
                // Newest first by timestamp. ord breaks ties between rows with the same timestamp.
                orderBy(ActivityTable.timestampColumn + " DESC", ActivityTable.ordColumn + " DESC")
                // At most three rows are returned; fewer if fewer rows match.
                limit(3)
            }.build()).await()
        }

        /**
         * Iterates across a list of StrengthSets and finds the highest weight.
         *
         * @param sets  the list of StrengthSets to iterate across
         * @return  the highest weight, or 0f if the list is empty
         */
        fun maxWeight(sets: List<StrengthSet>): Float {
            // Find the highest weight
            return sets.maxByOrNull { it.weight.value }?.weight?.value ?: 0f
        }

        /**
         * Iterates across a list of StrengthSets and finds the highest value, when isBodyweight is false.
         *
         * @param sets  the list of StrengthSets to iterate across
         * @param isBodyweight  true if the lifter is a Bodyweight lifter, false if not
         * @return  the highest value, or 0f if the lifter is a Bodyweight lifter or the list is empty
         */
        fun maxStrengthOrZero(sets: List<StrengthSet>, isBodyweight: Boolean): Float {
            // Find the highest value
            return if (isBodyweight) {
                // With sets whose values are 5 and 8, this returns 0f when isBodyweight is true
                // and 8f when it is false.
                0f
            } else {
                sets.maxByOrNull { it.value }?.value?.toFloat() ?: 0f
            }
        }

        /**
         * Iterates across a list of StrengthSets and finds the highest value, when isBodyweight is true.
         *
         * @param sets  the list of StrengthSets to iterate across
         * @param isBodyweight  true if the lifter is a Bodyweight lifter, false if not
         * @return  the highest value, or 0f if the lifter is not a Bodyweight lifter or the list is empty
         */
        fun maxStrengthIfFlagged(sets: List<StrengthSet>, isBodyweight: Boolean): Float {
            // Find the highest value
            return if (isBodyweight) {
                // With the same sets, this returns 8f only when isBodyweight is true.
                sets.maxByOrNull { it.value }?.value?.toFloat() ?: 0f
            } else {
                0f
            }
        }
}
