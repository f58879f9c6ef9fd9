/*
 * Builds new Activity objects for a day's log or a workout plan from an activity definition and,
 * where one is given, a previous activity of the same definition. The companion helpers and the
 * getters at the end choose each field's starting value. They take the previous activity's value
 * when it is usable, then the definition's value, then a fixed fallback. The suspend entry points
 * load the definition, the most recent done activity and the next free order from the
 * repositories, then hand these to createCopyWithWeight or createCopyForWorkout; day activities
 * then get their calories. Every builder gives the activity a fresh random guid, null server and
 * local ids, and isSynced true.
 */
package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.CopyActivityToPlan
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.mapNotNullParallel
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * The constructor is empty, so every collaborator below is a lateinit field that injection must
 * set before any instance method runs; reading one earlier throws.
 */
class ActivityFactory @Inject constructor() {

    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var speedUnit: SpeedUnit

    @Inject
    lateinit var distanceUnit: DistanceUnit

    @Inject
    lateinit var weightUnit: WeightUnit

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    companion object {
        const val ZERO = 0
        /**
         * Passed as the remoteId to createNewForDay, so the steps activity goes through the same
         * definition lookup, order lookup and calorie step as any other day activity.
         */
        const val STEPS_DEFINITION_ID = 517L

        /**
         * Builds new StrengthSet objects that keep each set's value, type and position, with a
         * weight of 0 in the original weight's unit; the input sets are left as they are. Example:
         * 10 reps at 40 kg becomes 10 reps at 0 kg. An empty input gives an empty list.
         */
        fun copySetsZeroWeight(sets: List<StrengthSet>): ArrayList<StrengthSet> {
            val copySets = ArrayList<StrengthSet>()

            for (set in sets) {
                val weight = Weight(0f, set.weight.getUnit())
                copySets.add(StrengthSet(set.value, weight, set.type, set.position))
            }
            return copySets
        }

        /**
         * Only cardio definitions get a non-zero duration. The order is the previous activity's
         * duration when above zero, then the definition's duration when hasDuration is set, then
         * 1800 seconds. Example: a cardio definition with no duration and a previous activity of 0
         * s gives 1800 s. A strength definition always gives 0 s.
         */
        fun getDuration(activity: Activity?, definition: ActivityDefinition): Duration {
            var duration = Duration(0, TimeUnit.SECONDS)
            if (definition.isCardio()) {
                when {
                    activity != null && activity.duration.getValue() > 0 -> duration = activity.duration
                    definition.hasDuration -> duration = definition.duration
                    else -> duration = Duration(1800, TimeUnit.SECONDS)
                }
            }
            return duration
        }
    }

    /**
     * Builds a day activity from values the caller supplies. definitionId must not be null,
     * because the !! below throws otherwise. A calories or duration argument of 0 is treated as
     * unset and is computed after the activity is built.
     */
    fun createActivity(
        definitionId: Long?,
        duration: Duration,
        calories: Int,
        speed: Speed,
        distance: Distance,
        order: Int,
        sets: List<StrengthSet>,
        setType: SetType,
        definition: ActivityDefinition,
        isToday: Boolean
    ): Activity {
        val userId = userDetails.getUserId().toLong()

        val restPeriod = 30
        val intensity = 0
        val timestamp = Timestamp.Factory.now()
        val exportedTimestamp = Timestamp.Factory.now()

        val activity = Activity(
            serverId = null,
            localId = null,
            definitionId = definitionId!!,
            userId = userId,
            restPeriod = restPeriod,
            intensity = intensity,
            duration = duration,
            isToday = isToday,
            calories = calories,
            speed = speed,
            distance = distance,
            incline = null,
            gradient = null,
            workoutId = null,
            name = null,
            workoutDay = null,
            order = order,
            exportedTimestamp = timestamp,
            timestamp = exportedTimestamp,
            sets = sets.toMutableList(),
            setType = setType,
            description = null,
            coachMessage = null,
            rpe = null,
            exerciseGroupId = null,
            isDone = false,
            guid = UUID.randomUUID().toString(),
            pairId = null,
            externalId = null,
            isSynced = true,
            deleted = false,
            fieldTypes = null,
            activityCategory = null
        )

        val activityInfo = ActivityInfo(activity, definition)
        // Calories are computed before the duration fallback below. When both arguments are 0, the
        // calculator therefore sees the zero duration. The weight comes from the calculator's own
        // user details, not from an argument.
        if (calories == 0) {
            activity.calories = activityCalorieCalculator.calculateCalories(
                activityInfo,
                activityCalorieCalculator.getUserDetails().getUserWeight()
            )
        }
        // The duration comes from the calculator, using the activity as built so far and the
        // definition type.
        if (duration.getValue() == 0) {
            activity.duration = activityDurationCalculator.calculateDuration(activity, definition.type, false)
        }
        return activity

    }

    /**
     * Builds a day-log activity. The user id comes from the given weight instead of userDetails,
     * so the activity can be built for a user other than the signed-in one, as createCopyForUser
     * does. Calories stay 0 here; createCopyForUser and createNewForDay compute them afterwards.
     */
    fun createCopyWithWeight(
        activity: Activity?,
        definition: ActivityDefinition,
        order: Int,
        timestamp: Timestamp?,
        weight: UserWeight
    ): Activity {

        val definitionId = definition.remoteId

        // A non-negative rest period on the previous activity wins, and 0 counts. Next comes the
        // definition's rest when hasRestPeriodAfterExercise is set, then 30. Example: a previous
        // rest of -1 and no definition rest gives 30.
        val restPeriod =
            if (activity?.restPeriod != null && activity.restPeriod!! >= 0) activity.restPeriod!!
            else if (definition.hasRestPeriodAfterExercise) definition.restPeriodAfterExercise
            else 30

        val intensity = 0
        val calories = 0
        val duration: Duration = getDuration(activity, definition)
        val speed: Speed = getSpeed(activity, definition)
        val distance: Distance = getDistance(activity, definition)
        // Both sides are set to midnight before the comparison, so only the calendar day counts.
        // Example: a timestamp of 18:30 today gives true. A null timestamp gives false.
        val isToday = timestamp?.withTime(0, 0, 0)?.isSameAs(Timestamp.Factory.now().withTime(0, 0, 0))
            ?: false

        val workoutId: Long? = null
        val name: String? = null
        val workoutDay: Int? = null
        val exportedTimestamp = timestamp?.copy()
        val insertedTimestamp = Timestamp.Factory.now()
        // When the previous activity has sets, getStrengthSets returns its own list. toMutableList
        // below gives the copy a new list, but the StrengthSet elements are still the previous
        // activity's objects.
        val sets = getStrengthSets(activity, definition)
        // The previous activity's set type wins over the definition's, so a definition whose set
        // type has changed still follows the last logged activity.
        val setType = activity?.setType ?: definition.setType

        val copy = Activity(
            serverId = null,
            localId = null,
            definitionId = definitionId,
            userId = weight.userId,
            restPeriod = restPeriod,
            intensity = intensity,
            duration = duration,
            isToday = isToday,
            calories = calories,
            speed = speed,
            distance = distance,
            exportedTimestamp = exportedTimestamp,
            timestamp = insertedTimestamp,
            sets = sets.toMutableList(),
            order = order,
            incline = null,
            gradient = null,
            workoutId = workoutId,
            name = name,
            workoutDay = workoutDay,
            setType = setType,
            description = null,
            coachMessage = null,
            rpe = null,
            exerciseGroupId = null,
            isDone = false,
            guid = UUID.randomUUID().toString(),
            pairId = null,
            externalId = null,
            isSynced = true,
            deleted = false,
            fieldTypes = null,
            activityCategory = null
        )
        return copy
    }

    /**
     * Builds a plan activity for a workout day for the signed-in user. Unlike
     * createCopyWithWeight, it sets no exported timestamp, sets isToday to false, and zeroes the
     * set weights. Because the sets are rebuilt by copySetsZeroWeight, they share no StrengthSet
     * objects with the previous activity.
     */
    fun createCopyForWorkout(
        activity: Activity?,
        definition: ActivityDefinition,
        order: Int,
        workoutId: Long,
        workoutDay: Int
    ): Activity {

        val userId = userDetails.getUserId().toLong()

        // This follows the same rule as in createCopyWithWeight: a non-negative previous rest,
        // then the definition's rest, then 30.
        val restPeriod =
            if (activity != null && activity.restPeriod != null && activity.restPeriod!! >= 0) activity.restPeriod!!
            else if (definition.hasRestPeriodAfterExercise) definition.restPeriodAfterExercise
            else 30

        val intensity = 0
        val name = null

        val duration: Duration = getDuration(activity, definition)
        val speed: Speed = getSpeed(activity, definition)
        val distance: Distance = getDistance(activity, definition)

        val isToday = false
        // This value becomes the activity's timestamp field; the exportedTimestamp field itself is
        // left null below.
        val exportedTimestamp = Timestamp.Factory.now()
        // sets should have zero weight
        val sets = copySetsZeroWeight(getStrengthSets(activity, definition))
        val setType = activity?.setType ?: definition.setType

        val copy = Activity(
            serverId = null,
            localId = null,
            definitionId = definition.remoteId,
            userId = userId,
            restPeriod = restPeriod,
            intensity = intensity,
            duration = duration,
            isToday = isToday,
            calories = 0,
            speed = speed,
            distance = distance,
            incline = null,
            gradient = null,
            workoutId = workoutId,
            name = name,
            workoutDay = workoutDay,
            order = order,
            exportedTimestamp = null,
            timestamp = exportedTimestamp,
            sets = sets.toMutableList(),
            setType = setType,
            description = null,
            coachMessage = null,
            rpe = null,
            exerciseGroupId = null,
            isDone = false,
            guid = UUID.randomUUID().toString(),
            pairId = null,
            externalId = null,
            isSynced = true,
            deleted = false,
            fieldTypes = null,
            activityCategory = null
        )
        return copy
    }

    /**
     * Copies an existing activity into another user's log on the same day. info.activity and its
     * exportedTimestamp must both be non-null, because the !! operators throw otherwise.
     */
    suspend fun createCopyForUser(
        weight: UserWeight,
        info: ActivityInfo
    ): ActivityInfo {
        val userId = weight.userId

        val currentActivity = info.activity!!
        val date = currentActivity.exportedTimestamp!!

        // The order is looked up for the target user and date, so the copy goes after that user's
        // existing activities for the day.
        val suggestedOrder: Int = activityRepository.findNextOrderForDayAsync(userId, date)
        val activity =
            createCopyWithWeight(currentActivity, info.definition, suggestedOrder, date, weight)

        var newInfo = ActivityInfo(activity, info.definition)

        // Calories are computed again with the target user's weight, because createCopyWithWeight
        // leaves them at 0.
        activity.calories = activityCalorieCalculator.calculateCalories(newInfo, weight)
        return newInfo
    }

    /**
     * Turns a plan activity into a new activity under workoutId, with the timestamp set to now and
     * userId and exportedTimestamp left null. Set weights are kept only when shouldCopyWeights
     * returns true.
     */
    fun createFromPlan(planActivity: Activity, workoutId: Long): Activity {

        // Sets the weight of each set to 0 in place. These are the new activity's copies of the plan
        // activity's sets, so the plan keeps its weights.
        fun ignorePlanParentReference(sets: MutableList<StrengthSet>) {
            for(s in sets) {
                s.weight.setValue(0.0f)

            }
        }

        CopyActivityToPlan()

        // This is a Boolean flag, despite its name, and not a Weight.
        val weight = userDetails.shouldCopyWeights()
        val timestamp = Timestamp.Factory.now()

        // The new activity gets its own copies of the sets and their weights.
        val sets = planActivity.sets.mapTo(mutableListOf()) { s -> s.copy().also { it.weight = Weight(s.weight.value(), s.weight.getUnit()) } }
        // Example: a plan set of 8 reps at 50 kg gives 8 reps at 0 kg when the flag is false, and
        // 8 reps at 50 kg when it is true.
        if (!weight) {
            ignorePlanParentReference(sets)
        }

        val restPeriod = planActivity.restPeriod
        val intensity = planActivity.intensity
        val duration = planActivity.duration
        val speed = planActivity.speed
        val distance = planActivity.distance

        val workoutDay = planActivity.workoutDay
        val order = planActivity.order
        val setType = planActivity.setType
        val description = planActivity.description
        val coachMessage = planActivity.coachMessage
        // Unlike the other builders, this one carries isDone, description, coachMessage and pairId
        // over from the source activity instead of resetting them.
        val isDone = planActivity.isDone
        val guid = UUID.randomUUID().toString()
        val pairId = planActivity.pairId


        val activity = Activity(
            serverId = null,
            localId = null,
            definitionId = planActivity.definitionId,
            userId = null,
            restPeriod = restPeriod,
            intensity = intensity,
            duration = duration,
            isToday = false,
            calories = 0,
            speed = speed,
            distance = distance,
            incline = null,
            gradient = null,
            workoutId = workoutId,
            name = null,
            workoutDay = workoutDay,
            order = order,
            exportedTimestamp = null,
            timestamp = timestamp,
            sets = sets,
            setType = setType,
            description = description,
            coachMessage = coachMessage,
            rpe = null,
            exerciseGroupId = null,
            isDone = isDone,
            guid = guid,
            pairId = pairId,
            externalId = null,
            isSynced = true,
            deleted = false,
            fieldTypes = null,
            activityCategory = null
        )
        return activity
    }

    /**
     * The day's steps activity from Health Connect (definition 517), done unless the day lies in
     * the future; null when the definition is not known.
     */
    suspend fun createStepsActivity(day: Timestamp, steps: Int): Activity? {
        // copyMostRecent is false, so duration, speed, distance and sets start from the
        // definition's defaults. A null order lets createNewForDay take the next free order for
        // the day. A null result means the definition was not found.
        val activity = createNewForDay(STEPS_DEFINITION_ID, day, false, null, userDetails.getUserWeight())?.activity
            ?: return null
        activity.steps = steps
        activity.externalActivityId = "google-fit-steps"
        activity.externalOrigin = ExternalOrigin.HEALTH_CONNECT
        // Replaces the duration that getDuration chose for a cardio definition.
        activity.duration = Duration.DEFAULT
        if (!activity.timestamp.isInFuture()) {
            activity.markAsDone()
        }
        return activity
    }

    /**
     * Runs on the IO dispatcher. When order is given it is used as it is; otherwise the next free
     * order for the user's day is read. The most recent done activity is loaded only when
     * copyMostRecent is true; otherwise the activity starts from the definition. The method
     * returns null when no definition has this remote id.
     */
    suspend fun createNewForDay(
        remoteId: Long, // referencing the activity definition
        timestamp: Timestamp,
        copyMostRecent: Boolean,
        order: Int?,
        weight: UserWeight
    ): ActivityInfo? {
        return withContext(Dispatchers.IO) {
            val userId = weight.userId
            val activityDefinitionId = remoteId

            var mostRecentActivity: Activity? = null
            var activityDefinition: ActivityDefinition? = null
            // Each async block writes only its own variable. The variables are read only after
            // awaitAll returns, so each one holds its block's finished result.
            var actualOrder: Int? = order

            // loads the definition, the most recent activity and the order in parallel
            listOf(
                async {
                    activityDefinition = definitionRepository.findByRemoteIdAsync(activityDefinitionId)
                },
                async {
                    if (copyMostRecent) {
                        mostRecentActivity =
                            activityRepository.findMostRecentDoneAsync(userId, activityDefinitionId)
                    }
                },
                async {
                    if (actualOrder == null) {
                        actualOrder = activityRepository.findNextOrderForDayAsync(userId, timestamp)
                    }
                }
            ).awaitAll()

            // The null check on the definition returns from withContext before
            // createCopyWithWeight runs. actualOrder is non-null here: it was either passed in or
            // set by the third block.
            val activity = createCopyWithWeight(
                mostRecentActivity,
                activityDefinition ?: return@withContext null,
                actualOrder!!,
                timestamp,
                weight
            )
            // The !! cannot fail, because a null definition has already returned above.
            var newInfo = ActivityInfo(activity, activityDefinition!!)
            activity.calories = activityCalorieCalculator.calculateCalories(newInfo, weight)
            return@withContext newInfo
        }
    }

    /**
     * Reads the next free order once and assigns consecutive orders by list position. Example: a
     * next order of 5 with three ids gives 5, 6 and 7. An id without a definition makes
     * createNewForDay return null, and its order number stays unused.
     */
    suspend fun createNewForDayByRemoteIds(
        weight: UserWeight,
        remoteIds: List<Long>,
        timestamp: Timestamp
    ): List<ActivityInfo> {
        return withContext(Dispatchers.IO) {
            val userId = weight.userId
            val nextOrder = activityRepository.findNextOrderForDayAsync(userId, timestamp)
            remoteIds.mapIndexed { i, it -> Pair(it, i + nextOrder) }.mapNotNullParallel {
                createNewForDay(it.first, timestamp, true, it.second, weight)
            }
        }
    }

    /**
     * Loads the definition, the most recent done activity and the next order one after another.
     * The definition must exist, because the !! throws otherwise. The set weights are zeroed by
     * createCopyForWorkout.
     */
    suspend fun createNewForWorkout(remoteId: Long, workoutId: Long, workoutDay: Int)
            : ActivityInfo {
        val userId = userDetails.getUserId().toLong()
        val activityDefinitionId = remoteId
        val activityDefinition = definitionRepository.findByRemoteIdAsync(activityDefinitionId)
        val mostRecentActivity = activityRepository.findMostRecentDoneAsync(userId, activityDefinitionId)
        val order = activityRepository.findNextOrderForDayInWorkoutAsync(workoutId, workoutDay)
        val activity = createCopyForWorkout(
            mostRecentActivity,
            activityDefinition!!,
            order,
            workoutId,
            workoutDay
        )
        var activityInfo = ActivityInfo(activity, activityDefinition)

        return activityInfo
    }

    /**
     * The order is read once and then increased for each id. Example: a next order of 2 with two
     * ids gives 2 and 3. Unlike createNewForDayByRemoteIds, an unknown id throws here, because of
     * the !!.
     */
    suspend fun createNewForWorkout(remoteIds: List<Long>, workoutId: Long, workoutDay: Int)
            : List<ActivityInfo> {
        val userId = userDetails.getUserId().toLong()
        var newActivities = mutableListOf<ActivityInfo>()
        // The loop does each id's lookups in turn, and each order read comes from the counter
        // rather than the repository.
        var order = activityRepository.findNextOrderForDayInWorkoutAsync(workoutId, workoutDay)
        for (activityDefinitionId in remoteIds) {
            val activityDefinition = definitionRepository.findByRemoteIdAsync(activityDefinitionId)
            val mostRecentActivity = activityRepository.findMostRecentDoneAsync(
                userId,
                activityDefinitionId
            )
            val activity =
                createCopyForWorkout(mostRecentActivity, activityDefinition!!, order, workoutId, workoutDay)
            newActivities.add(ActivityInfo(activity, activityDefinition))
            order++
        }
        return newActivities
    }

    /**
     * Builds a workout activity from sets and a duration the caller supplies, not from a previous
     * activity. The order is read before the definition check, and the method returns null when
     * the definition is missing.
     */
    suspend fun createNewForWorkoutWithDurationOrRepsAsync(
        remoteId: Long,
        workoutId: Long,
        workoutDay: Int,
        setType: SetType?,
        sets: ArrayList<StrengthSet>,
        duration: Duration?
    ): ActivityInfo? {
        return withContext(Dispatchers.IO) {
            val activityDefinitionId = remoteId
            val activityDefinition = definitionRepository.findByRemoteIdAsync(activityDefinitionId)
            val order = activityRepository.findNextOrderForDayInWorkoutAsync(workoutId, workoutDay)
            if (activityDefinition == null) {
                return@withContext null
            }
            val userId = userDetails.getUserId().toLong()
            // The rest period ignores any previous activity: it is the definition's rest when set,
            // otherwise 30.
            val restPeriod =
                if (activityDefinition.hasRestPeriodAfterExercise) activityDefinition.restPeriodAfterExercise else 30
            // A null duration becomes 0 s. Speed and distance start at zero in fixed KPH and KM
            // units, not in the injected units.
            val workoutActivityDuration = duration ?: Duration(0, TimeUnit.SECONDS)
            val speed = Speed(0f, SpeedUnit.KPH)
            val distance = Distance(0f, DistanceUnit.KM)
            val exportedTimestamp = Timestamp.Factory.now()
            // workout activities have weight set to 0
            val workoutSets: ArrayList<StrengthSet> = copySetsZeroWeight(sets)
            // A null setType falls back to the definition's set type.
            val workoutSetType = setType ?: activityDefinition.setType

            val activity = Activity(
                serverId = null,
                localId = null,
                definitionId = activityDefinition.remoteId,
                userId = userId,
                restPeriod = restPeriod,
                intensity = 0,
                duration = workoutActivityDuration,
                isToday = false,
                calories = 0,
                speed = speed,
                distance = distance,
                incline = null,
                gradient = null,
                workoutId = workoutId,
                name = null,
                workoutDay = workoutDay,
                order = order,
                exportedTimestamp = null,
                timestamp = exportedTimestamp,
                sets = workoutSets.toMutableList(),
                setType = workoutSetType,
                description = null,
                coachMessage = null,
                rpe = null,
                exerciseGroupId = null,
                isDone = false,
                guid = UUID.randomUUID().toString(),
                pairId = null,
                externalId = null,
                isSynced = true,
                deleted = false,
                fieldTypes = null,
                activityCategory = null
            )
            var activityInfo = ActivityInfo(activity, activityDefinition)

            return@withContext activityInfo
        }
    }

    @SuppressWarnings("magicNumber")
    fun getStrengthSets(activity: Activity?, definition: ActivityDefinition): List<StrengthSet> {
        // strength sets keep the sets of the given activity.
        // Otherwise sets are built from the definition with a default weight of 0.

        if (!definition.isStrength()) {
            // Definitions that are not strength definitions get no sets, even when the previous
            // activity has some.
            return emptyList()
        }
        // When the previous activity has sets, its own list object is returned, not a copy of it.
        return if (activity?.sets?.isNotEmpty() == true) {
            activity.sets
        } else {
            val setType = definition.setType
            val breaks = definition.restAfterSets
            if (setType == SetType.REPS) {
                val repsInSets = definition.repsInSets
                if (repsInSets?.isNotEmpty() == true) {
                    val sets = ArrayList<StrengthSet>()
                    val notSetWeight = Weight(0f, weightUnit)
                    for (i in repsInSets.indices) {
                        val rI = repsInSets[i]
                        // The fourth StrengthSet argument is breaks[i] when hasRestAfterSet(i) is
                        // true, otherwise 30; restAfterSets must be non-null in that case.
                        // Example: repsInSets [10, 8] with a rest of 60 only after set 0 gives
                        // (10, 60) and (8, 30).
                        val bI = if (definition.hasRestAfterSet(i)) breaks!![i] else 30
                        sets.add(
                            StrengthSet(
                                rI,
                                notSetWeight,
                                SetType.REPS,
                                bI
                            )
                        )
                    }
                    sets
                } else {
                    val notSetWeight = Weight(0f, weightUnit)
                    val defaultSets = ArrayList<StrengthSet>()
                    // With no reps listed, the definition gets three sets of 12, 10 and 8 reps at
                    // weight 0, each with 30 as the fourth argument.
                    defaultSets.add(StrengthSet(12, notSetWeight, SetType.REPS, 30))
                    defaultSets.add(StrengthSet(10, notSetWeight, SetType.REPS, 30))
                    defaultSets.add(StrengthSet(8, notSetWeight, SetType.REPS, 30))
                    defaultSets
                }
            } else if (setType == SetType.SECONDS) {
                val secondsInSets = definition.secondsInSets
                if (secondsInSets?.isNotEmpty() == true) {
                    val sets = ArrayList<StrengthSet>()
                    val notSetWeight = Weight(0f, weightUnit)
                    for (i in secondsInSets.indices) {
                        // The elements of secondsInSets can be null, and a null entry throws here.
                        val sI = secondsInSets[i]!!
                        val bI = if (definition.hasRestAfterSet(i)) breaks!![i] else 30
                        sets.add(
                            StrengthSet(
                                sI,
                                notSetWeight,
                                SetType.SECONDS,
                                bI
                            )
                        )
                    }
                    sets
                } else {
                    val notSetWeight = Weight(0f, weightUnit)
                    val defaultSets = ArrayList<StrengthSet>()
                    // With no seconds listed, the definition gets three 30-second sets at weight
                    // 0.
                    defaultSets.add(StrengthSet(30, notSetWeight, SetType.SECONDS, 30))
                    defaultSets.add(StrengthSet(30, notSetWeight, SetType.SECONDS, 30))
                    defaultSets.add(StrengthSet(30, notSetWeight, SetType.SECONDS, 30))
                    defaultSets
                }
            } else {
                // Any other set type gets no sets.
                emptyList()
            }
        }
    }

    /**
     * A cardio definition with a previous activity keeps that activity's speed, even a zero one.
     * Every other case starts at zero in the injected speed unit.
     */
    fun getSpeed(activity: Activity?, definition: ActivityDefinition): Speed {
        return if (definition.isCardio() && activity != null) {
            activity.speed
        } else Speed(0f, speedUnit)
    }

    /**
     * This follows the same rule as getSpeed: the previous activity's distance for cardio,
     * otherwise zero in the injected distance unit.
     */
    fun getDistance(activity: Activity?, definition: ActivityDefinition): Distance {
        return if (definition.isCardio() && activity != null) {
            activity.distance
        } else Distance(0f, distanceUnit)
    }
}
