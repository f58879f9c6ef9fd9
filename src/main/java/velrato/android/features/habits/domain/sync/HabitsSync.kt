/*
 * Keeps habits in step between the local database and the remote habits API by overriding the
 * hooks of SyncTask. New habits are sent by POST and edited ones by PUT; on success the habit is
 * marked clean and saved by local id, while any 4XX reply deletes it locally. Remote changes are
 * fetched page by page from the last sync timestamp and upserted by remote id. Every network
 * method catches and logs its exceptions instead of throwing them on.
 */
package velrato.android.features.habits.domain.sync

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.habit.requestbody.HabitPostRequestBody
import velrato.android.common.domain.api.habit.requestbody.HabitPutRequestBody
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.HabitSyncInteractor
import velrato.android.features.habits.domain.db.habit.operation.DeleteHabit
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.db.habit.operation.UpdateHabitByLocalId
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.injection.component.DaggerHabitDatabaseOperationComponent
import velrato.android.logging.Logger
import velrato.android.networking.api.extension.has4XXError
import javax.inject.Inject

class HabitsSync : SyncTask<Habit>() {

    @Inject
    internal lateinit var syncInteractor: HabitSyncInteractor

    @Inject
    internal lateinit var habitDataMapper: HabitDataMapper

    @Inject
    internal lateinit var apiClient: RetrofitApiClient

    @Inject
    internal lateinit var userDetails: UserDetails

    @Inject
    internal lateinit var habitRepository: HabitRepository

    init {
        val databaseOperationModule = DaggerHabitDatabaseOperationComponent.builder()
                .applicationComponent(CommonInjector.applicationComponent())
                .build()
        // Fills the lateinit fields, so it must finish before any sync method runs; reading a
        // field earlier throws UninitializedPropertyAccessException.
        databaseOperationModule.inject(this)
    }

    // Falls back to 1 when no id is set
    private val userId: Long
        get() {
            // The getter has no backing field, so each request reads the current user id again: 0
            // gives 1, and 42 stays 42.
            val userIdTemp = userDetails.getUserId().toLong()
            return if (userIdTemp == 0L) 1 else userIdTemp
        }

    override fun useBatchRequests(): Boolean {
        return false
    }

    override fun getInteractor(): SyncableObjectInteractor<Habit> {
        return syncInteractor
    }

    override suspend fun sendRequestForUnsyncedObject(habit: Habit) {
        try {
            val habitsApi = apiClient.getHabitsApi().value
            // A habit with no end sends 1 in the fourth slot, otherwise 0; a null timestampEnd is
            // sent as 0.
            val requestBody = HabitPostRequestBody(
                habit.typeTechnicalValue,
                habit.getPreferredDaysTechnicalString(),
                habit.dailyGoal,
                if (habit.hasNoEnd()) 1 else 0,
                1,
                habit.created.getSeconds(),
                habit.timestampEnd?.getSeconds() ?: 0
            )
            val response = habitsApi.postHabitAsync(requestBody, userId, userDetails.getAccountId())
            if (response.isSuccessful) {
                habit.dirty = false
                // A successful reply with an empty body throws here and is only logged, so the
                // clean flag and remote id are not persisted.
                habit.remoteId = response.body()!!.data.guid
                UpdateHabitByLocalId(arrayListOf(habit)).execute()
            } else if (response.has4XXError()) {
                // Other failures, such as 5XX, leave the local habit unchanged.
                DeleteHabit(habit).execute()
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    override suspend fun sendRequestForUpdatedObject(habit: Habit) {
        try {
            val habitsApi = apiClient.getHabitsApi().value
            val requestBody = HabitPutRequestBody(
                if (habit.enabled) 1 else 0,
                1,
                habit.created.getSeconds(),
                habit.modified.getSeconds(),
                habit.timestampEnd?.getSeconds() ?: 0,
                habit.getPreferredDaysTechnicalString(),
                habit.dailyGoal
            )
            // A habit without a remoteId throws here; the exception is logged and no request is
            // sent.
            val response = habitsApi.putHabitAsync(
                requestBody,
                userId,
                userDetails.getAccountId(),
                habit.remoteId!!
            )
            if (response.isSuccessful) {
                habit.dirty = false
                // Only the dirty flag changes here; the remote id is kept.
                UpdateHabitByLocalId(arrayListOf(habit)).execute()
            } else if (response.has4XXError()) {
                DeleteHabit(habit).execute()
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    override suspend fun getRemoteChanges(page: Int) {
        try {
            // Returns 0 when no sync has happened yet, which the check after the paging step
            // relies on.
            val timestampStart = syncInteractor.getLastSyncTimestamp(
                null
            )
            val api = apiClient.getHabitsApi().value
            val habitsPageResponse = api.getHabitsAsync(
                userId,
                userDetails.getAccountId(),
                timestampStart,
                page,
                SYNC_PAGE_SIZE
            )
            if (habitsPageResponse.isSuccessful) {
                val habitsPage = habitsPageResponse.body()!!
                // Upserts each mapped habit: if its remote id is already stored, it takes that
                // row's localId so the update overwrites the row; otherwise it is inserted as new.
                forEachParallel(HabitMapper.fromJsonModels(habitsPage.data)
                ) { habit ->
                    val remoteId = habit.remoteId!!
                    val existingHabit = habitRepository.findByRemoteId(remoteId)
                    if (existingHabit != null) {
                        habit.localId = existingHabit.localId
                        UpdateHabitByLocalId(arrayListOf(habit)).execute()
                    } else {
                        InsertHabits(listOf(habit)).execute()
                    }
                }
                // Called only on a successful page, so a failed request skips pagination for this
                // sync.
                handlePagination(habitsPage.meta, habitsPage.timestamp)
            }

            //The timestampStart is only 0 on the first habit sync, so we can be sure here that it is the case
            if (timestampStart == 0L) {
                habitRepository.performHabitTimestampEndCorrectionIfNeeded()
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    companion object {
        /**
         * The page size sent with every remote-changes request.
         */
        private const val SYNC_PAGE_SIZE = 200
    }
}
