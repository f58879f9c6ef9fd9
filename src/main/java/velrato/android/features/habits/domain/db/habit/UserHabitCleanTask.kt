package velrato.android.features.habits.domain.db.habit

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

/** Removes the habits and their sync time at logout, so the next user starts with a full download. */
class UserHabitCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var habitDataMapper: HabitDataMapper

    @Inject
    lateinit var habitSyncInteractor: HabitSyncInteractor

    suspend fun clean() {
        habitDataMapper.deleteAll()
        habitSyncInteractor.clearSyncTimestamp()
    }
}
