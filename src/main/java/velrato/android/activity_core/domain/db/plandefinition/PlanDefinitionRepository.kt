/*
 * Reads plan definitions from a local SQL table and turns rows into PlanDefinition through the
 * injected mapper. Queries are built with SqlQueryBuilder and run in one of two ways: as suspend
 * calls through SelectDatabaseOperation or RawDatabaseOperation, or as rx Singles through
 * ViewQueryHelpers.selectOperation, with selectToEntities and selectWithActivities as the shared
 * Single paths. Rows are split by clubId and isCustom into club, platform and user plans, and sync
 * lookups pick plans by their dirty and deleted flags. buildSelectQuery turns a WorkoutFilter,
 * feature flags and subscribed club content into raw SQL for selectCount, or for a list passed to
 * selectAsync. The injected fields must be set before any instance method runs, while the
 * companion's order lookup needs none of them.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.rxjava.GetOne
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContentType
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

/**
 * Built empty by injection; the four lateinit fields are filled afterwards by field injection, so
 * an instance method called before that throws UninitializedPropertyAccessException.
 */
class PlanDefinitionRepository @Inject constructor() : Repository<PlanDefinition>() {

    /**
     * Turns cursor rows into PlanDefinition in both the suspend and the Single query paths of this
     * class.
     */
    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    /**
     * Used only by selectWithActivities, to attach activities to plans that have already been
     * read.
     */
    @Inject
    lateinit var activityRepository: ActivityRepository

    /**
     * Read in buildSelectQuery to decide whether platform and club workouts are added to the
     * user's own.
     */
    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Supplies the subscribed workout ids that buildSelectQuery passes as planIds when club plans
     * are enabled.
     */
    @Inject
    lateinit var subscribedContentRepository: ClubSubscribedContentRepository

    /**
     * Club plans are all rows with a clubId, whatever their isCustom flag; the platform and user
     * lookups below both require a null clubId, so the three sets don't overlap.
     */
    suspend fun findAllFromClub(): List<PlanDefinition> {
        val queryBuilder = SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.clubId).isNotNull()
        }
        val selectedCursor = SelectDatabaseOperation(queryBuilder.build()).execute()
        return selectedCursor.mapCursorWith(planDefinitionMapper)
    }

    /**
     * Platform plans have isCustom 0 and no club.
     */
    suspend fun findAllFromPlatform(): List<PlanDefinition> {
        val queryBuilder = SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.isCustom).equalTo(0)
            and(PlanDefinitionTable.clubId).isNull()
        }
        val selectedCursor = SelectDatabaseOperation(queryBuilder.build()).execute()
        return selectedCursor.mapCursorWith(planDefinitionMapper)
    }

    /**
     * User-made plans have isCustom 1 and no club; the next-sort-order queries below use the same
     * pair of conditions and also skip deleted rows.
     */
    suspend fun findAllFromUser(): List<PlanDefinition> {
        val queryBuilder = SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.isCustom).equalTo(1)
            and(PlanDefinitionTable.clubId).isNull()
        }
        val selectedCursor = SelectDatabaseOperation(queryBuilder.build()).execute()
        return selectedCursor.mapCursorWith(planDefinitionMapper)
    }

    /**
     * Emits the first matching entity; with no match, first() throws NoSuchElementException inside
     * map, so the Single fails with that error instead of emitting.
     */
    fun findByLocalId(localId: Long): Single<PlanDefinition> {
        return selectToEntities(SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.id).equalTo(localId)
        }.build())
            .map { entities -> entities.first() }
    }

    /**
     * Same lookup as findByLocalId, but it switches to Dispatchers.IO itself, while the other
     * suspend queries here run on the caller's dispatcher. Throws NoSuchElementException when no
     * row has the id.
     */
    suspend fun findByLocalIdAsync(localId: Long): PlanDefinition =
        withContext(Dispatchers.IO) {
            val query = SqlQueryBuilder().apply {
                from(PlanDefinitionTable.tableName)
                where(PlanDefinitionTable.id).equalTo(localId)
            }.build()
            val selectedCursor = SelectDatabaseOperation(query).execute()

            selectedCursor.mapCursorWith(planDefinitionMapper).first()
        }


    /**
     * Reads through selectWithActivities, so activities are attached before GetOne is applied to
     * the list.
     */
    fun findByLocalIdWithActivities(localId: Long): Single<PlanDefinition> {
        return selectWithActivities(SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName).where(PlanDefinitionTable.id).equalTo(localId)
        }.build()).map(GetOne())
    }

    /**
     * Matches planId, the remote id, rather than the local id column; fails like findByLocalId
     * when nothing matches.
     */
    fun findByRemoteId(remoteId: Long): Single<PlanDefinition> {
        return selectToEntities(SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.planId).equalTo(remoteId)
        }.build()).map { entities -> entities.first() }
    }

    suspend fun findByRemoteIdAsync(remoteId: Long): PlanDefinition {
        val query = SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.planId).equalTo(remoteId)
        }.build()
        val selectedCursor = SelectDatabaseOperation(query).execute()
        return selectedCursor.mapCursorWith(planDefinitionMapper).first()
    }

    /**
     * Unlike findAllFromClub, limited to one clubId; an unknown id gives an empty list.
     */
    suspend fun findforClub(clubId: Long): List<PlanDefinition> {
        val query = SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.clubId).equalTo(clubId)
        }.build()
        val selectedCursor = SelectDatabaseOperation(query).execute()
        return selectedCursor.mapCursorWith(planDefinitionMapper)
    }

    /**
     * Builds the same filtered query as a list search but with ResultType.COUNT and reads the
     * column named count; a cursor with no row yields 0.
     */
    fun selectCount(workoutFilter: WorkoutFilter, maxResults: Int?): Single<Int> {
        val query = buildSelectQuery(workoutFilter, maxResults, WorkoutQueryBuilder.ResultType.COUNT)
        return RawDatabaseOperation(query).asSingle().map { cursor ->
            if (cursor.moveToFirst()) CursorHelper.getInt(cursor, "count") else 0
        }
    }

    companion object {
        // Next free sort order for the workouts the user created
        @JvmStatic
        fun findNextOrderForUserWorkouts(): Single<Int> {
            // Only the user's own non-club plans that are not deleted count towards the maximum.
            val queryBuilder = SqlQueryBuilder().apply {
                select(String.format("max(%s)", PlanDefinitionTable.order))
                from(PlanDefinitionTable.tableName)
                where(PlanDefinitionTable.isCustom).equalTo(1)
                and(PlanDefinitionTable.clubId).isNull()
                and(PlanDefinitionTable.deleted).equalTo(0)
            }
            // Static, so it runs without an injected instance; GetNextPlanDefinitionOrder adds one
            // to the maximum and closes the cursor.
            return ViewQueryHelpers.selectOperation(queryBuilder.build()).map(GetNextPlanDefinitionOrder())
        }
    }

    /** The next free sort order for a workout of the user ([findNextOrderForUserWorkouts]). */
    fun findNextOrderForUser(): Single<Int> = findNextOrderForUserWorkouts()

    /**
     * Suspend twin of findNextOrderForUserWorkouts with the same query and result rule; it reads
     * the cursor inline and closes it before returning.
     */
    suspend fun findNextOrderForUserWorkoutsAsync(): Int {
        val queryBuilder = SqlQueryBuilder().apply {
            select(String.format("max(%s)", PlanDefinitionTable.order))
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.isCustom).equalTo(1)
            and(PlanDefinitionTable.clubId).isNull()
            and(PlanDefinitionTable.deleted).equalTo(0)
        }
        val cursor = SelectDatabaseOperation(queryBuilder.build()).execute()
        val maxWorkoutSortWeight = if (cursor.moveToFirst()) {
            // The column is found by the exact text of the select expression, so this format must
            // match the one passed to select above. With a maximum of 4 the result is 5, and a
            // cursor with no row gives 1.
            val maxOrderColumn =
                String.format("max(%s)", velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable.order)
            1 + CursorHelper.getInt(cursor, maxOrderColumn)
        } else {
            1
        }
        cursor.close()
        return maxWorkoutSortWeight
    }

    fun buildSelectQuery(
        workoutFilter: WorkoutFilter,
        maxResults: Int?,
        resultType: WorkoutQueryBuilder.ResultType
    ): SqlQueryBuilder.SqlQuery {
        // The user's own workouts are always included. When showOnlyCreatedByMe is set,
        // workoutTypes stays that single type and clubIds stays empty; otherwise PLATFORM and CLUB
        // are added according to their feature flags.
        val workoutTypes = mutableSetOf(WorkoutQueryBuilder.WorkoutType.CREATED_BY_USER)
        val clubIds = mutableSetOf<Long>()
        if (!workoutFilter.showOnlyCreatedByMe) {
            if (clubFeatures.isPlatformPlansEnabled()) {
                workoutTypes.add(WorkoutQueryBuilder.WorkoutType.PLATFORM)
            }
            if (clubFeatures.isClubPlansEnabled()) {
                workoutTypes.add(WorkoutQueryBuilder.WorkoutType.CLUB)

                // Club workouts are limited to the ids of subscribed WORKOUTS content; with the
                // club flag on but no subscriptions, this set stays empty.
                clubIds.addAll(
                    subscribedContentRepository.selectSubscribedContentIdsOfType(
                        SubscribedContentType.WORKOUTS
                    )
                )
            }
        }

        // Equipment is reduced to its keys, and the set collapses duplicates.
        val tags = workoutFilter.includeEquipment
            .map { equipment -> equipment.key }
            .toSet()

        val query = WorkoutQueryBuilder(resultType).apply {
            searchQuery = workoutFilter.searchQuery
            this.tags = tags
            this.workoutTypes = workoutTypes
            this.planIds = clubIds
            this.goals = workoutFilter.goals
            this.difficulties = workoutFilter.difficulties
            this.durationOption = workoutFilter.duration
            // A null maxResults keeps whatever default the builder already holds.
            this.maxResults = maxResults ?: this.maxResults
        }

        // Fragments are appended in a fixed order, with orderBy after every filter; the
        // placeholder values come from query.args, which are passed alongside the text.
        return SqlQueryBuilder.SqlQuery(StringBuilder().apply {
            append(query.sqlStart)

            append(query.selectQueryWithSearch)
            append(query.workoutTypeQuery)
            append(query.equipmentQuery)
            append(query.scheduleDaysQuery)
            append(query.difficultiesQuery)
            append(query.goalsQuery)
            append(query.durationQuery)
            append(query.perWeekQuery)
            append(query.clubZoneQuery)

            append(query.orderBy)

            // LIMIT is added only when a limit remains: maxResults 20 gives " LIMIT 20", while
            // null from both the argument and the default leaves the query unbounded.
            query.maxResults?.let { append(" LIMIT $it") }
        }.toString(), query.args.toTypedArray())
    }

    /**
     * Runs a query that is already built, such as one from buildSelectQuery with a list result
     * type.
     */
    suspend fun selectAsync(sql: SqlQueryBuilder.SqlQuery): List<PlanDefinition> {
        val selectedCursor = RawDatabaseOperation(sql).execute()
        return selectedCursor.mapCursorWith(planDefinitionMapper)
    }

    /**
     * Collects this plan's activity day ids, keeping only rows with a null timestamp and deleted
     * 0; groupBy makes each day id appear once, and no matching rows give an empty list.
     */
    suspend fun getDayIds(planDefinitionLocalId: Long): List<Int> {
        val queryBuilder = SqlQueryBuilder().apply {
            val dayIdColumn = ActivityTable.dayIdColumn
            selectColumns(dayIdColumn)
            from(ActivityTable.tableName)
            where(ActivityTable.planDefinitionLocalIdColumn).equalTo(planDefinitionLocalId)
            and(ActivityTable.timestampColumn).isNull()
            // Adds the deleted = 0 condition through the helper instead of the builder's and().
            ViewQueryHelpers.appendStringAndIntArg(this, ActivityTable.deletedColumn, 0)
            groupBy(dayIdColumn)
        }

        val selectedCursor = SelectDatabaseOperation(queryBuilder.build()).execute()
        var dayIds: MutableList<Int> = mutableListOf()
        while (selectedCursor.moveToNext()) {
            dayIds.add(CursorHelper.getInt(selectedCursor, ActivityTable.dayIdColumn));
        }
        selectedCursor.close()

        return dayIds
    }

    /** The user's own plans to send: changed locally (dirty) and not deleted, new (no remote id) or known to the server. */
    fun findDirtyOfUser(synced: Boolean): Single<List<PlanDefinition>> {
        val query = SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.isCustom).equalTo(1)
            and(PlanDefinitionTable.dirty).equalTo(1)
            and(PlanDefinitionTable.deleted).equalTo(0)
            and(PlanDefinitionTable.planId)
            if (synced) isNotNull() else isNull()
        }
        // Goes through selectWithActivities, so each plan carries its activities.
        return selectWithActivities(query.build())
    }

    /** The user's plans deleted here whose deletion the server doesn't know yet. */
    fun findDeletedOfUser(): Single<List<PlanDefinition>> {
        // Selects every row flagged both deleted and dirty, without loading activities.
        val query = SqlQueryBuilder().apply {
            from(PlanDefinitionTable.tableName)
            where(PlanDefinitionTable.deleted).equalTo(1)
            and(PlanDefinitionTable.dirty).equalTo(1)
        }
        return selectToEntities(query.build())
    }

    /**
     * Maps rows first, then flatMaps the list through AddActivitiesToPlans, which receives
     * activityRepository.
     */
    fun selectWithActivities(query: SqlQueryBuilder.SqlQuery): Single<List<PlanDefinition>> {
        return selectToEntities(query).flatMap(AddActivitiesToPlans(activityRepository))
    }

    /**
     * Shared Single path: the select runs through ViewQueryHelpers, and
     * MapCursorToEntitiesFunction turns the cursor into a list with the injected mapper.
     */
    fun selectToEntities(query: SqlQueryBuilder.SqlQuery): Single<List<PlanDefinition>> {
        return ViewQueryHelpers.selectOperation(query).map(MapCursorToEntitiesFunction(planDefinitionMapper))
    }

    inner class GetCount : Func1<Cursor, Int> {
        override fun call(cursor: Cursor): Int {
            var result = 0

            if (cursor.moveToFirst()) {
                result = CursorHelper.getInt(cursor, "count(distinct " + null + ")")
            }
            cursor.close()
            return result
        }
    }

    /**
     * Used by the static order lookup; it applies the same rule and column text as
     * findNextOrderForUserWorkoutsAsync and closes the cursor it receives.
     */
    class GetNextPlanDefinitionOrder : Func1<Cursor, Int> {
        override fun call(cursor: Cursor): Int {
            val maxWorkoutSortWeight = if (cursor.moveToFirst()) {
                val maxOrderColumn =
                    String.format("max(%s)", velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable.order)
                1 + CursorHelper.getInt(cursor, maxOrderColumn)
            } else {
                1
            }
            cursor.close()
            return maxWorkoutSortWeight
        }
    }
}
