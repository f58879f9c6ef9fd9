/*
 * Pulls exercise sessions, step records and heart-rate samples from Health Connect and reconciles
 * them with locally stored activities, one day at a time. updateActivities is the entry point. It
 * checks the connection flag and permissions, then updateHealthConnectActivities reads exercises
 * and steps. The first sync does a full range read; later syncs read only the changes since the
 * token saved in VelratoAppBase.prefs. The records become Activity objects grouped by day, and for
 * each day applyHealthConnectDatabaseChanges updates changed stored rows, inserts unmatched ones
 * with consecutive day order, and pairs activities with heart-rate sessions to save training
 * sessions.
 */
package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.changes.DeletionChange
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The constructor takes nothing, so every collaborator arrives by field injection. Reading any
 * lateinit field below before injection has run throws UninitializedPropertyAccessException.
 */
class HealthConnectActivityInteractor @Inject constructor() {

    @Inject
    lateinit var vgHealthConnectClient: VgHealthConnectClient

    @Inject
    lateinit var healthConnect: HealthConnect

    @Inject
    lateinit var healthConnectActivityMapper: HealthConnectActivityMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var healthConnectPermissionInteractor: HealthConnectPermissionInteractor

    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor

    @Inject
    lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor

    @Inject
    lateinit var maxHeartRateManager: MaxHeartRateManager

    /**
     * Kotlin's lazy evaluates the client once on first access and caches the result, a null result
     * included. If getHealthConnectClient returns null the first time, this instance keeps seeing
     * null.
     */
    private val healthConnectClient by lazy {
        vgHealthConnectClient.getHealthConnectClient()
    }

    /**
     * Gives the activities consecutive order values, starting at the next free order for the first
     * activity's plannedFor day. For example, if the repository returns 3 for that day, three
     * activities get 3, 4 and 5. Only the first activity's day is looked up, so callers pass
     * activities of a single day.
     */
    suspend fun applyOrderForDay(activities: List<Activity>): List<Activity> {
        // An empty list, or a first activity with no plannedFor, is returned unchanged and
        // unordered.
        val firstActivity = activities.firstOrNull() ?: return activities
        val plannedFor = firstActivity.plannedFor ?: return activities
        val userRemoteId = userDetails.getUserRemoteId()

        var nextOrder = activityRepository.findNextOrderForDayAsync(userRemoteId, plannedFor)

        // The post-increment hands out the current value and then advances it, so no two
        // activities share an order.
        activities.forEach { activity ->
            activity.updateOrder(nextOrder++)
        }
        return activities
    }

    /**
     * Returns nothing, and leaves the stored token untouched, when the exercise permission is
     * missing.
     */
    suspend fun getExerciseRecords(
        healthConnectClient: HealthConnectClient,
        startTime: LocalDateTime,
        endTime: LocalDateTime
    ): List<ExerciseSessionRecord> {
        if (!healthConnectPermissionInteractor.hasExercisePermission()) return emptyList()

        Logger.log("Health Connect requesting exercises")
        val changesToken = VelratoAppBase.prefs.getString(
            "health_connect.exercise_changes_token",
            ""
        )

        // A blank stored token means no earlier full read has saved one, so the given range is
        // read in full. Otherwise only the changes since the token are fetched, and startTime and
        // endTime are not used.
        return if (changesToken.isBlank()) {
            getInitialExerciseRecords(healthConnectClient, startTime, endTime)
        } else {
            processExerciseChanges(healthConnectClient)
        }
    }

    /**
     * Builds the metrics for the per-exercise aggregate request. Without the exercise permission
     * the set stays empty even if calories or distance are granted. An empty result makes
     * updateHealthConnectActivities skip aggregation, so both totals stay null.
     */
    suspend fun getExtraDataTypesToAggregate(): Set<AggregateMetric<*>> {
        val extraDataTypes = mutableSetOf<AggregateMetric<*>>()

        if (!healthConnectPermissionInteractor.hasExercisePermission()) return extraDataTypes

        if (healthConnectPermissionInteractor.hasCaloriesPermission()) {
            extraDataTypes.add(TotalCaloriesBurnedRecord.ENERGY_TOTAL)
        }
        if (healthConnectPermissionInteractor.hasDistancePermission()) {
            extraDataTypes.add(DistanceRecord.DISTANCE_TOTAL)
        }

        return extraDataTypes
    }

    /**
     * Reads every heart-rate record in the range, 1000 per page, oldest first. Each record becomes
     * its own list of HeartRate samples.
     */
    suspend fun getHeartRateDataForPeriod(
        healthConnectClient: HealthConnectClient,
        startTime: Instant,
        endTime: Instant
    ): List<List<HeartRate>> {
        if (!healthConnectPermissionInteractor.hasHeartRatePermission()) return emptyList()

        Logger.log("Health Connect requesting heart rate data")
        val filter = TimeRangeFilter.between(startTime, endTime)
        val records = mutableListOf<HeartRateRecord>()
        var response = healthConnectClient.readRecords(
            ReadRecordsRequest(
                HeartRateRecord::class,
                filter,
                emptySet(),
                ascendingOrder = true,
                pageSize = 1000,
                pageToken = null // Add the null page token initially
            )
        )
        records.addAll(response.records)

        // Paging continues while the response carries a non-blank page token. A null or blank
        // token ends the loop.
        while (response.pageToken != null && response.pageToken!!.isNotBlank()) {
            response = healthConnectClient.readRecords(
                ReadRecordsRequest(
                    HeartRateRecord::class,
                    filter,
                    emptySet(),
                    ascendingOrder = true,
                    pageSize = 1000,
                    pageToken = response.pageToken // Continue with the next page token
                )
            )
            records.addAll(response.records)
        }

        // Records with fewer than 10 samples are dropped. For example, a record with 8 samples is
        // discarded, and one with 12 becomes a list of 12 HeartRate values. Every returned list is
        // therefore non-empty, which first() and last() in applyHealthConnectDatabaseChanges rely
        // on.
        return records.filter { it.samples.size >= 10 }.map { record ->
            record.samples.map { sample ->
                HeartRate(
                    sample.beatsPerMinute.toInt(),
                    Timestamp.Factory.fromMillis(sample.time.toEpochMilli())
                )
            }
        }
    }


    /**
     * Used on the first sync. It reads all exercise sessions in the range page by page, then
     * stores a fresh changes token so later calls go through processExerciseChanges.
     */
    suspend fun getInitialExerciseRecords(
        healthConnectClient: HealthConnectClient,
        startTime: LocalDateTime,
        endTime: LocalDateTime
    ): List<ExerciseSessionRecord> {
        val filter = TimeRangeFilter.between(startTime, endTime)
        val records = mutableListOf<ExerciseSessionRecord>()
        // Initial request without page token
        var response = healthConnectClient.readRecords(
            ReadRecordsRequest(
                ExerciseSessionRecord::class,
                filter,
                emptySet(),
                ascendingOrder = true,
                pageSize = 1000,
                pageToken = null // Add the null page token initially
            )
        )
        records.addAll(response.records)

        // Loop through each page if page token is present
        while (response.pageToken != null && response.pageToken!!.isNotBlank()) {
            response = healthConnectClient.readRecords(
                ReadRecordsRequest(
                    ExerciseSessionRecord::class,
                    filter,
                    emptySet(),
                    ascendingOrder = true,
                    pageSize = 1000,
                    pageToken = response.pageToken // Continue with the next page token
                )
            )
            records.addAll(response.records)
        }

        // Gets changes token for this data
        val newChangesToken = healthConnectClient.getChangesToken(
            ChangesTokenRequest(
                setOf(ExerciseSessionRecord::class)
            )
        )
        VelratoAppBase.prefs.putString(
            "health_connect.exercise_changes_token",
            newChangesToken
        )

        return records
    }

    /**
     * Same flow as getExerciseRecords but for steps, gated on the steps permission and using its
     * own token key.
     */
    suspend fun getStepsRecords(
        healthConnectClient: HealthConnectClient,
        startTime: LocalDateTime,
        endTime: LocalDateTime
    ): List<StepsRecord> {
        if (!healthConnectPermissionInteractor.hasStepsPermission()) return emptyList()

        Logger.log("Health Connect requesting steps")
        val changesToken = VelratoAppBase.prefs.getString(
            "health_connect.steps_changes_token",
            ""
        )

        return if (changesToken.isBlank()) {
            getStepsRecordsForDay(healthConnectClient, startTime, endTime)
        } else {
            processStepChanges(healthConnectClient)
        }
    }

    /**
     * Reads every steps record in the range page by page. It also replaces the stored steps token
     * with a fresh one on every call, including each per-day call made from processStepChanges.
     */
    suspend fun getStepsRecordsForDay(
        healthConnectClient: HealthConnectClient,
        startTime: LocalDateTime,
        endTime: LocalDateTime
    ): List<StepsRecord> {
        val filter = TimeRangeFilter.between(startTime, endTime)
        val records = mutableListOf<StepsRecord>()
        // Initial request without page token
        var response = healthConnectClient.readRecords(
            ReadRecordsRequest(
                StepsRecord::class,
                filter,
                emptySet(),
                ascendingOrder = true,
                pageSize = 1000,
                pageToken = null // Add the null page token initially
            )
        )
        records.addAll(response.records)

        // Loop through each page if page token is present
        while (response.pageToken != null && response.pageToken!!.isNotBlank()) {
            response = healthConnectClient.readRecords(
                ReadRecordsRequest(
                    StepsRecord::class,
                    filter,
                    emptySet(),
                    ascendingOrder = true,
                    pageSize = 1000,
                    pageToken = response.pageToken // Continue with the next page token
                )
            )
            records.addAll(response.records)
        }

        // Gets changes token for this data
        val newChangesToken = healthConnectClient.getChangesToken(
            ChangesTokenRequest(
                setOf(StepsRecord::class)
            )
        )
        VelratoAppBase.prefs.putString(
            "health_connect.steps_changes_token",
            newChangesToken
        )

        return records
    }


    /**
     * Maps Health Connect record ids to stored activities through their external activity id, and
     * returns early on an empty list. Training sessions built from those activities are cleaned up
     * before the activities are marked deleted, all marks running in parallel.
     */
    suspend fun handleDeletedRecords(deletedRecordIds: ArrayList<String>) {
        if (deletedRecordIds.isEmpty()) return
        val activitiesToDelete = activityRepository.findByExternalActivityIdsAsync(
            deletedRecordIds
        )

        TrainingSessionInteractor.cleanUpTrainingSessionsByRemovedActivities(
            activitiesToDelete
        )

        activitiesToDelete.forEachParallel { activityDataMapper.markAsDeletedAsync(it) }
    }

    /**
     * Drains all pending exercise changes, saves the newest token, marks stored activities for
     * deleted records as deleted, and returns the upserted sessions.
     */
    suspend fun processExerciseChanges(
        healthConnectClient: HealthConnectClient
    ): List<ExerciseSessionRecord> {
        var changesToken = VelratoAppBase.prefs.getString(
            "health_connect.exercise_changes_token",
            ""
        )

        // A token created here only starts the change list from this moment, so earlier changes
        // are not returned.
        if (changesToken.isNullOrBlank()) {
            changesToken = healthConnectClient.getChangesToken(
                ChangesTokenRequest(
                    setOf(ExerciseSessionRecord::class)
                )
            )
        }

        var changesResponse = healthConnectClient.getChanges(changesToken)
        val allChanges = mutableListOf<Change>()

        // Each page is appended, and the token is advanced to nextChangesToken before hasMore is
        // checked. The break inside the if-expression leaves the loop after the last page, so the
        // saved token is the one following that page.
        do {
            // Process current page of changes
            changesResponse.changes.forEach { change ->
                allChanges.add(change)
            }
            changesToken = changesResponse.nextChangesToken
            changesResponse =
                if (changesResponse.hasMore) healthConnectClient.getChanges(changesToken) else break
        } while (true)

        // After processing all pages, update the token to the latest one
        VelratoAppBase.prefs.putString(
            "health_connect.exercise_changes_token",
            changesToken
        )

        val deletedRecordIdList = arrayListOf<String>()
        val newItems = mutableListOf<ExerciseSessionRecord>()

        allChanges.forEach { change ->
            when (change) {
                is UpsertionChange -> {
                    // The token was requested for ExerciseSessionRecord only, so each upsertion is
                    // cast to that type.
                    newItems.add(change.record as ExerciseSessionRecord)
                }
                is DeletionChange -> {
                    deletedRecordIdList += change.recordId
                }
            }
        }

        // Deletions are applied here as a side effect. Callers receive only the upserted records.
        handleDeletedRecords(deletedRecordIdList)

        return newItems
    }

    /**
     * Handles steps changes per day rather than per record. The daily steps activity is a sum of
     * all records on that day, so each affected day is re-read in full. Only upsertions decide
     * which days are re-read; deletions in the change list are not acted on.
     */
    suspend fun processStepChanges(
        healthConnectClient: HealthConnectClient
    ): List<StepsRecord> {
        var changesToken = VelratoAppBase.prefs.getString(
            "health_connect.steps_changes_token",
            ""
        )

        if (changesToken.isNullOrBlank()) {
            changesToken = healthConnectClient.getChangesToken(
                ChangesTokenRequest(
                    setOf(StepsRecord::class)
                )
            )
        }

        var changesResponse = healthConnectClient.getChanges(changesToken)
        val allChanges = mutableListOf<Change>()

        do {
            // Process current page of changes
            changesResponse.changes.forEach { change ->
                allChanges.add(change)
            }
            changesToken = changesResponse.nextChangesToken
            changesResponse =
                if (changesResponse.hasMore) healthConnectClient.getChanges(changesToken) else break
        } while (true)

        // After processing all pages, update the token to the latest one
        VelratoAppBase.prefs.putString(
            "health_connect.steps_changes_token",
            changesToken
        )

        val newActivities = mutableListOf<StepsRecord>()
        val activityDays = mutableListOf<Timestamp>()

        allChanges.forEach { change ->
            if (change is UpsertionChange) {
                val stepsRecord = change.record as StepsRecord
                // The day key is the record's start time set to midnight, so records ending after
                // midnight count toward the day they began.
                val stepsDay = Timestamp(
                    stepsRecord.startTime.toEpochMilli(),
                    TimeUnit.MILLISECONDS
                ).withTime(0, 0, 0)
                activityDays.add(stepsDay)
            }
        }

        // distinct() makes each day get re-read only once, however many records on it changed.
        activityDays.distinct().forEach { activityDay ->
            val startOfDayForHealthConnect = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(
                    clampToRecentWindow(
                        activityDay.withTime(0, 0, 0).toMillis()
                    )
                ),
                ZoneId.systemDefault()
            )

            val endOfDayForHealthConnect = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(
                    clampToRecentWindow(activityDay.endOfDay().toMillis())
                ),
                ZoneId.systemDefault()
            )

            newActivities.addAll(
                getStepsRecordsForDay(
                    healthConnectClient,
                    startOfDayForHealthConnect,
                    endOfDayForHealthConnect
                )
            )
        }

        return newActivities
    }

    /**
     * For each group keyed by a heart-rate session start, it finds the heart-rate list whose first
     * sample has that timestamp and saves the group as one training session. Groups without such a
     * list are skipped.
     */
    suspend fun saveHealthConnectTrainingSessions(
        healthConnectActivitiesPerTrainingSessionMap: LinkedHashMap<Timestamp, MutableList<Activity>>,
        healthConnectHearRateActivities: List<List<HeartRate>>
    ) {
        healthConnectActivitiesPerTrainingSessionMap.forEach { entry ->

            val matchingHeartRateData = healthConnectHearRateActivities.firstOrNull {
                it.first().timestamp == entry.key
            }

            matchingHeartRateData?.let { heartRateData ->
                TrainingSessionInteractor.saveAsTrainingSession(
                    userDetails.getUserId(),
                    entry.value,
                    entry.key,
                    heartRateData,
                    maxHeartRateManager,
                    heartRateCardioSessionInteractor,
                    gpsCardioSessionInteractor
                )
            }
        }
    }

    // Starts at most 30 days before now
    private fun clampToRecentWindow(time: Long): Long {
        // Times that Timestamp.daysBetween places more than 30 days before now become midnight of
        // the day 30 days back. For example, a time 45 days ago is replaced, while one 10 days ago
        // is returned unchanged.
        var timestamp = Timestamp.Factory.fromMillis(time)
        val now = Timestamp.Factory.now()
        if (timestamp.daysBetween(now) > 30) {
            val calendar = now.toCalendar()
            calendar.add(Calendar.DAY_OF_YEAR, -30)
            timestamp = Timestamp.Factory.fromMillis(calendar.timeInMillis).withTime(0, 0, 0)
        }
        return timestamp.toMillis()
    }

    /**
     * currentHealthConnectActivities holds the fresh activities and is mutated.
     * appliedHealthConnectActivities holds the stored rows for the same day. Each matched fresh
     * activity is removed from the list, and matching stored rows that were deleted or differ are
     * updated. What remains in the list is inserted. Updated and inserted activities are then
     * paired with heart-rate sessions.
     */
    internal suspend fun applyHealthConnectDatabaseChanges(
        currentHealthConnectActivities: ArrayList<Activity>,
        appliedHealthConnectActivities: List<Activity>,
        healthConnectHearRateActivities: List<List<HeartRate>>
    ) {
        val modifiedHealthConnectActivities = mutableListOf<Activity>()

        // Stored rows whose kind of data lacks the needed permission are skipped. Their fresh
        // counterparts then stay in the current list and go down the insert path.
        appliedHealthConnectActivities
            .filter { shouldProcessActivity(it) }
            .forEach { activity ->
                val existingActivity = currentHealthConnectActivities.firstOrNull {
                    // Matching is by actDefId and externalActivityId, so a stored row pairs only
                    // with the fresh activity from the same Health Connect record.
                    activity.actDefId == it.actDefId &&
                        activity.externalActivityId == it.externalActivityId
                }

                existingActivity?.let {
                    currentHealthConnectActivities.remove(it)

                    // A stored row that is marked deleted while its record still exists is revived
                    // and queued for update.
                    if (activity.deleted) {
                        activity.deleted = false
                        activity.markAsDirty()
                        modifiedHealthConnectActivities.add(activity)
                    }

                    // Durations are compared in whole seconds, so differences below a second do
                    // not count as a change.
                    if (activity.steps != it.steps ||
                        activity.kcal != it.kcal ||
                        activity.duration.toSeconds() != it.duration.toSeconds() ||
                        activity.distance.value != it.distance.value ||
                        activity.speed.value != it.speed.value
                    ) {

                        // Removing first keeps the activity from being listed twice when it was
                        // both revived and changed.
                        modifiedHealthConnectActivities.remove(activity)

                        // The fresh values are copied into the stored row rather than the other
                        // way round. This keeps the stored row's local id, which
                        // updateByLocalIdAsync uses to write it back.
                        activity.updateDistance(it.distance)
                        activity.updateDuration(it.duration)
                        activity.updateKcal(it.kcal)
                        activity.speed = it.speed
                        activity.markAsDirty()

                        // The fresh activity must have plannedFor set, or this throws. An activity
                        // whose time is not in the future is marked done.
                        if (!it.plannedFor!!.isInFuture()) {
                            activity.markAsDone()
                        }

                        // Steps are copied only when the fresh activity has a value, so a null
                        // never overwrites stored steps.
                        it.steps?.let { steps ->
                            activity.steps = steps
                            activity.markAsDirty()
                        }

                        modifiedHealthConnectActivities.add(activity)
                    }
                }
            }

        // Runs the updates of all changed stored rows in parallel.
        modifiedHealthConnectActivities.forEachParallel { activity ->
            activityDataMapper.updateByLocalIdAsync(activity)
        }

        // Activities left without a stored counterpart are new
        val newItemsOrdered = applyOrderForDay(currentHealthConnectActivities)

        // Insert the activities into our local database
        activityDataMapper.let {
            InsertActivities(newItemsOrdered).execute()
        }

        // Pairing with training sessions runs only when the day has at least one heart-rate
        // session.
        if (healthConnectHearRateActivities.isNotEmpty()) {
            Logger.log("Health Connect HR - heart rate sessions found : ${healthConnectHearRateActivities.size}")
            // Stored rows that were matched but unchanged are not included, so only updated and
            // newly inserted activities are paired.
            val activitiesToCheck =
                modifiedHealthConnectActivities + currentHealthConnectActivities

            // Activities with this external id are excluded from pairing.
            val filteredActivities =
                activitiesToCheck.filter { it.externalActivityId != "google-fit-steps" }

            val activitiesPerTrainingSession = LinkedHashMap<Timestamp, MutableList<Activity>>()

            // Maps each heart-rate session's first sample time to its last sample time. Two
            // sessions starting at the same time keep only the later one's end.
            val heartRateTimestamp = mutableMapOf<Timestamp, Timestamp>()

            healthConnectHearRateActivities.forEach { heartRates ->
                val startTimestamp = heartRates.first().timestamp
                val endTimestamp = heartRates.last().timestamp

                Logger.log("Health Connect HR - Heart rate session start time: $startTimestamp, end time: $endTimestamp")

                heartRateTimestamp[startTimestamp] = endTimestamp
            }

            Logger.log("Health Connect HR - activities amount: ${filteredActivities.size}")
            Logger.log("Health Connect HR - heart rate sessions amount: ${healthConnectHearRateActivities.size}")

            filteredActivities.forEach { activity ->
                activity.plannedFor?.let { plannedFor ->
                    Logger.log("Health Connect HR - Checking activity planned for: $plannedFor")
                    for (entry in heartRateTimestamp) {
                        // The window runs from 10 seconds before the activity start to 10 seconds
                        // after start plus duration. For example, a 10:00:00 start with 1800
                        // seconds gives 09:59:50 to 10:30:10. A session from 10:00:05 to 10:29:00
                        // fits, and one ending at 10:31:00 does not.
                        val startOfDayForHealthConnect = activity.plannedFor!!.toMillis() - 10000
                        val endOfDayForHealthConnect = (activity.plannedFor!!.toMillis() + activity.duration.toSeconds() * 1000) + 10000

                        Logger.log("Health Connect HR - End timestamp of activity (with leeway): $endOfDayForHealthConnect")
                        Logger.log("Health Connect HR - Start timestamp of activity (with leeway): $startOfDayForHealthConnect")

                        Logger.log("Health Connect HR - Heart rate timeframe start: ${entry.key.toMillis()} end ${entry.value.toMillis()}")

                        val isOverlapping =
                            // The heart rate session lies within the activity, leeway included
                            (startOfDayForHealthConnect <= entry.key.toMillis() && endOfDayForHealthConnect >= entry.value.toMillis())

                        // The first session that fits wins, and break stops the search, so each
                        // activity joins at most one session group. Several activities can share
                        // one group.
                        if (isOverlapping) {
                            if (activitiesPerTrainingSession.containsKey(entry.key)) {
                                activitiesPerTrainingSession[entry.key]?.add(
                                    activity,
                                )
                            } else {
                                activitiesPerTrainingSession[entry.key] = mutableListOf(activity)
                            }
                            Logger.log("Health Connect HR - Activity matched with heart rate session from ${entry.key} to ${entry.value}")
                            break
                        } else {
                            Logger.log("Health Connect HR - Activity did not match with heart rate session from ${entry.key} to ${entry.value}")
                        }
                    }
                } ?: run {
                    Logger.log("Health Connect HR - Activity plannedFor is null")
                }
            }

            Logger.log("Health Connect HR - Saving ${activitiesPerTrainingSession.size} training sessions")

            saveHealthConnectTrainingSessions(
                activitiesPerTrainingSession,
                healthConnectHearRateActivities
            )
        }
    }

    /**
     * Decides per stored row whether the granted permissions allow it to be reconciled.
     */
    private suspend fun shouldProcessActivity(
        activity: Activity
    ): Boolean {
        // Activities with steps need the steps permission, others the exercise permission
        if (healthConnectPermissionInteractor.hasAllPermissions()) {
            return true
        } else if (activity.steps != null && activity.steps!! > ZERO) {
            return healthConnectPermissionInteractor.hasStepsPermission()
        } else {
            return healthConnectPermissionInteractor.hasExercisePermission()
        }
    }

    /**
     * Returns true only when a sync ran. When the connection is disabled it returns false without
     * changing anything. When no permission is granted or no client is available, the connection
     * flag is also turned off.
     */
    suspend fun updateActivities(startTime: Long): Boolean {
        if (!healthConnect.isConnectionEnabled()) return false

        if (healthConnectPermissionInteractor.hasAnyPermission()) {
            healthConnectClient?.let {
                // A start time of zero or less falls back to midnight today, so only today is
                // read.
                val firstActivityDateStart = if (startTime > 0) {
                    startTime
                } else {
                    Timestamp.Factory.now().withTime(0, 0, 0).toMillis()
                }

                updateHealthConnectActivities(firstActivityDateStart)
                return true
            }
        }
        healthConnect.setConnectionEnabled(false)
        return false
    }

    private suspend fun createStepsActivityForDay(
        day: Timestamp,
        stepsRecords: List<StepsRecord>
    ): Activity? = withContext(Dispatchers.IO) {
        val stepsCount = stepsRecords
            .filter { Timestamp(it.startTime.toEpochMilli(), TimeUnit.MILLISECONDS).isSameDay(day) }
            .sumOf { it.count }
        if (stepsCount > 0) activityFactory.createStepsActivity(day, stepsCount.toInt()) else null
    }

    private suspend fun replaceHealthConnectActivitiesForDay(
        day: Timestamp,
        activities: List<Activity>,
        heartRates: List<List<HeartRate>>
    ) {
        // The stored lookup and the whole reconciliation run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val storedActivities = activityRepository.findHealthConnectActivitiesForDayAsync(
                userDetails.getUserRemoteId(),
                day
            )
            // The fresh activities are copied into a new ArrayList because
            // applyHealthConnectDatabaseChanges removes matched items from that list.
            applyHealthConnectDatabaseChanges(ArrayList(activities), storedActivities, heartRates)
        }
    }

    /**
     * Orchestrates one sync. It clamps the start to the last 30 days, fetches exercises and steps,
     * and enriches each exercise with calories and distance. It then processes every day that has
     * an exercise or a steps record.
     */
    private suspend fun updateHealthConnectActivities(startTime: Long) {
        // The local value shadows the lazy property, giving a non-null client for the rest of the
        // method or leaving early when none exists.
        val healthConnectClient = healthConnectClient ?: return

        val startTimeForHealthConnect = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(clampToRecentWindow(startTime)),
            ZoneId.systemDefault()
        )
        val endTimeForHealthConnect = LocalDateTime.now()

        val healthConnectExercises = getExerciseRecords(
            healthConnectClient = healthConnectClient,
            startTime = startTimeForHealthConnect,
            endTime = endTimeForHealthConnect
        )

        val healthConnectSteps = getStepsRecords(
            healthConnectClient = healthConnectClient,
            startTime = startTimeForHealthConnect,
            endTime = endTimeForHealthConnect
        )

        val dataTypeAggregate = getExtraDataTypesToAggregate()

        val activities = mutableListOf<Activity>()

        // One aggregate request is made per exercise, limited to that session's own start and end,
        // so totals from other sessions are not mixed in.
        healthConnectExercises.forEach { healthConnectItem ->
            var caloriesTotal: Double? = null
            var distanceTotal: Double? = null

            if (dataTypeAggregate.isNotEmpty()) {
                Logger.log("Health Connect requesting extra exercise data")
                val response = healthConnectClient.aggregate(
                    AggregateRequest(
                        metrics = dataTypeAggregate,
                        timeRangeFilter = TimeRangeFilter.between(
                            startTime = healthConnectItem.startTime,
                            endTime = healthConnectItem.endTime
                        ),
                    )
                )

                // Energy is read in kilocalories and distance in kilometres. A metric absent from
                // the request or the response leaves its total null.
                caloriesTotal = response[TotalCaloriesBurnedRecord.ENERGY_TOTAL]?.inKilocalories
                distanceTotal = response[DistanceRecord.DISTANCE_TOTAL]?.inKilometers
            }

            // The mapper may return null, and such exercises are dropped.
            healthConnectActivityMapper.activity(
                healthConnectItem,
                caloriesTotal,
                distanceTotal
            )?.let { activities.add(it) }
        }

        // The day list merges exercise days and steps days as midnight millis. A day with only
        // steps is therefore still processed. Every mapped activity must have plannedFor set, or
        // the !! throws.
        val allDaysForRetrieval = (
                activities.map { activity ->
                        activity.plannedFor!!.withTime(0, 0, 0).toMillis()
                }.toMutableList() +
                healthConnectSteps.map {
                    Timestamp(it.startTime.toEpochMilli(), TimeUnit.MILLISECONDS)
                            .withTime(0, 0, 0)
                            .toMillis()
                }
                ).distinct()

        allDaysForRetrieval.forEach { dayMillis ->
            val day = Timestamp.Factory.fromMillis(dayMillis)
            val activityDay = activities.filter { activity ->
                activity.plannedFor!!.isSameDay(day)
            }

            // Activities with values beyond these limits are logged and left out
            val activityDayPassingSanityCapDay = activityDay.filter { activity ->
                val isOutsideSanityGate = activity.kcal > 9999 ||
                        activity.distance.value > 120.0f ||
                        activity.speed.value > 80.0f

                if (isOutsideSanityGate) {
                    val message = "Values: ${activity.duration.toSeconds()} seconds | ${activity.kcal} kcal | ${activity.distance.value} distance | ${activity.speed.value} speed"

                    Logger.log("Activity: $activity")
                    Logger.log(message)
                    Logger.logException(Exception("Health Connect Activity Data Beyond Limit"))
                }

                !isOutsideSanityGate
            }.toMutableList()

            val startInstant = Instant.ofEpochMilli(
                day.withTime(0, 0, 0).toMillis()
            )
            val endInstant = Instant.ofEpochMilli(
                day.endOfDay().toMillis()
            )

            // Heart-rate data is read for the whole calendar day, independent of the exercise
            // range.
            val heartRateDay = getHeartRateDataForPeriod(
                healthConnectClient = healthConnectClient,
                startTime = startInstant,
                endTime = endInstant
            )

            // The daily steps activity is added after the sanity filter, so it is never checked
            // against those limits.
            createStepsActivityForDay(day, healthConnectSteps)?.let {
                activityDayPassingSanityCapDay.add(it)
            }

            replaceHealthConnectActivitiesForDay(
                day,
                activityDayPassingSanityCapDay,
                heartRateDay
            )
        }
    }

    companion object {
        /**
         * The threshold shouldProcessActivity compares steps against: only counts above it route
         * to the steps permission.
         */
        const val ZERO = 0
    }
}
