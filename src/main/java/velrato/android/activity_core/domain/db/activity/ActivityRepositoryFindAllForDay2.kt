package velrato.android.activity_core.domain.db.activity

import velrato.android.common.data.unit.Timestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ActivityRepositoryFindAllForDay2(
    private val repository: ActivityRepository,
    private val day: Timestamp,
    private val userId: Int
) {
    /**
     * Runs on the IO dispatcher so the database read never blocks the caller's thread. The day is
     * widened to its start (00:00:00) and its end before querying.
     */
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        ActivityRepositoryFindAllFromTill2(userId, repository, day.withTime(0, 0, 0), day.endOfDay()).invoke()
    }
}
