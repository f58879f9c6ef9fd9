/*
 * Reads activity rows from the local database and returns them as Activity objects. Each method
 * builds its query with SqlQueryBuilder and runs it one of two ways: through the Rx
 * selectOperation path, which hands back a Single, or by calling execute on a
 * SelectDatabaseOperation directly. Every row is turned into an Activity by the injected
 * activityMapper. Most lookups keep only rows whose deleted column is 0, and many narrow by user
 * and by a day window running from the day's start to its endOfDay. Next-order lookups take the
 * maximum of the order column and hand the cursor to getNextOrderFromCursor, while type lookups
 * read the activity definition table through mapTypeByActivityId.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.SqlQueryBuilder.SqlQuery
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.common.extensions.mapCursorWith
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

/**
 * Repository of Activity rows, built by injection. Rx methods return a Single that maps the
 * cursor, while suspend methods mostly switch to Dispatchers.IO and return the mapped result
 * directly.
 */
class ActivityRepository @Inject constructor() : Repository<Activity>() {

    /**
     * Filled in by field injection after construction. It is lateinit, so any method that maps
     * rows throws UninitializedPropertyAccessException if it is called before injection has run.
     */
    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * Emits the one non-deleted activity with this local id. queryActivity takes first() of the
     * mapped list, so when no row matches, the Single fails with NoSuchElementException instead of
     * emitting anything.
     */
    fun findByLocalIdSingle(id: Long): Single<Activity> {
        val builder = queryBuilder
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.idColumn)
        builder.whereEquals(id)
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        builder.limit(1)

        return queryActivity(builder.build())
    }

    /**
     * Checks if any planned activity has changed:
     * - Activities that have an actinstId and are dirty
     * - Activities that have an actinstId and are deleted
     * - Activities that don't have an actinstId and aren't deleted
     */
    @Deprecated("Works loosely with Rx and should be refactored to a suspend function")
    fun hasPlannedActivityChanges(): Single<Boolean> {
        // Raw SQL appended after the timestamp comparison. It starts with AND so it joins the
        // condition before it, and its three OR branches sit inside one outer pair of parentheses
        // so the AND binds to the whole group rather than to the first branch alone.
        val dirtyClause =
                " AND ((${ActivityTable.actinstIdColumn} IS NOT NULL AND ${ActivityTable.dirtyColumn} = 1)" +
                " OR (${ActivityTable.actinstIdColumn} IS NOT NULL AND ${ActivityTable.deletedColumn} = 1)" +
                " OR (${ActivityTable.actinstIdColumn} IS NULL AND ${ActivityTable.deletedColumn} = 0))"

        val builder = SqlQueryBuilder()
        builder.selectAllColumns()
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.timestampColumn)
        builder.gtEquals()
        builder.rawSql(dirtyClause)

        // The cursor is counted and then closed inside map, so the Single emits true as soon as at
        // least one row matched the timestamp condition and any of the three branches.
        return selectOperation(builder.build()).map { cursor -> cursor.use { it.count > 0 } }
    }

    /**
     * Same selection as hasPlannedActivityChanges, but run synchronously on the caller's
     * dispatcher. The cursor is only counted and is closed after counting.
     */
    suspend fun hasPlannedActivityChangesAsync(): Boolean {
        val dirtyClause =
                " AND ((${ActivityTable.actinstIdColumn} IS NOT NULL AND ${ActivityTable.dirtyColumn} = 1)" +
                " OR (${ActivityTable.actinstIdColumn} IS NOT NULL AND ${ActivityTable.deletedColumn} = 1)" +
                " OR (${ActivityTable.actinstIdColumn} IS NULL AND ${ActivityTable.deletedColumn} = 0))"

        val builder = queryBuilder
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.timestampColumn)
        builder.gtEquals()
        builder.rawSql(dirtyClause)

        // The cursor is only counted and is closed after counting.
        val cursor = SelectDatabaseOperation(builder.build()).execute()
        return cursor.use { it.count > 0 }
    }

    /**
     * Shared path for the Rx lookups below, which only build a query. Every row of the cursor is
     * turned into an Activity by MapCursorToEntitiesFunction using activityMapper.
     */
    fun queryActivities(sqlQuery: SqlQuery): Single<List<Activity>> {
        return selectOperation(sqlQuery)
            .map(MapCursorToEntitiesFunction(activityMapper))
    }

    /** The activities of these plan definitions (their rows without a timestamp), by day and order. */
    fun findAllOfPlanDefinitions(planDefinitionLocalIds: List<Long>): Single<List<Activity>> {
        val builder = SqlQueryBuilder()
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.planDefinitionLocalIdColumn)
        builder.whereIn(planDefinitionLocalIds)
        builder.and(ActivityTable.timestampColumn)
        builder.isNull()
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        // Rows come back grouped by day id and, within a day, by their order value.
        builder.orderBy(ActivityTable.dayIdColumn, ActivityTable.ordColumn)
        return queryActivities(builder.build())
    }

    /**
     * Keeps only the first mapped row. With zero rows, first() throws and the Single errors, so a
     * caller that may see no match uses a nullable suspend lookup such as findByLocalIdAsync
     * instead.
     */
    fun queryActivity(sqlQuery: SqlQuery): Single<Activity> {
        return queryActivities(sqlQuery).map {
            it.first()
        }
    }

    /**
     * Suspended with Coroutines
     * @return Found activity or null if no activity was found
     */
    suspend fun findByLocalIdAsync(id: Long): Activity? = withContext(Dispatchers.IO) {
        // Same query as findByLocalIdSingle, but run on Dispatchers.IO, with an empty result
        // turned into null instead of an error.
        val builder = queryBuilder
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.idColumn)
        builder.whereEquals(id)
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        builder.limit(1)

        SelectDatabaseOperation(builder.build())
            .execute()
            .use {

                // moveToFirst is false on an empty cursor, so control falls through to the null
                // return. Returning from inside use still closes the cursor, because use closes it
                // in a finally block.
                if (it.moveToFirst()) {
                    return@withContext it.mapCursorWith(activityMapper).first()
                }
            }

        // Reached only when the cursor had no row.
        return@withContext null
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findByLocalIdsAsync(localIds: List<Long>): List<Activity> = withContext(Dispatchers.IO) {
        // Returns every non-deleted activity whose id is in localIds. No orderBy is set, so the
        // list follows whatever order the database yields.
        val builder = queryBuilder
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.idColumn)
        builder.whereIn(localIds)
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)

        SelectDatabaseOperation(builder.build())
            .execute()
            .use {

                // use closes the cursor after all rows are mapped, even when mapping throws.
                return@withContext it.mapCursorWith(activityMapper)
            }
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findByRemoteIdAsync(remoteId: Long): Activity? = withContext(Dispatchers.IO) {
        val builder = SqlQueryBuilder()

        // The match is on the actinst id column, not the local id column, so remoteId must be a
        // server-side id; the deleted flag must be 0.
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        builder.arg(remoteId)
        builder.andColumn(ActivityTable.deletedColumn)
        builder.arg(0)
        builder.limit(1)

        val data = builder.build()
        // limit(1) caps the result at one row, and firstOrNull turns an empty result into null.
        ExtensionsUtils.mapCursorWith(SelectDatabaseOperation(data).execute(), activityMapper).firstOrNull()
    }

    /** Loads the activities that are marked as deleted. */
    suspend fun findDeletedAsync(): List<Activity> = withContext(Dispatchers.IO) {
        val builder = SqlQueryBuilder()

        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        builder.sort()
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.deletedColumn, 1)
        builder.andColumn(ActivityTable.timestampColumn)
        builder.sort()

        val data = builder.build()
        // Every matching row is mapped, so the result is an empty list when nothing matches.
        ExtensionsUtils.mapCursorWith(
            SelectDatabaseOperation(data).execute(),
            activityMapper
        )
    }

    /** Loads the activities that are dirty and not deleted. */
    suspend fun findDirtyAsync(): List<Activity> = withContext(Dispatchers.IO) {
        val builder = SqlQueryBuilder()

        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.actinstIdColumn)
        builder.sort()
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.dirtyColumn, 1)
        ViewQueryHelpers.appendStringAndIntArg(builder, ActivityTable.deletedColumn, 0)
        builder.andColumn(ActivityTable.timestampColumn)
        builder.sort()

        val data = builder.build()
        ExtensionsUtils.mapCursorWith(
            SelectDatabaseOperation(data).execute(),
            activityMapper
        )
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findByEventId(userId: Int, eventId: String): Activity? = withContext(Dispatchers.IO) {
        // Finds the user's non-deleted activity that carries this event id.
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.eventIdColumn)
            isEqualTo(eventId)
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
            and(ActivityTable.userIdColumn)
            isEqualTo(userId)
            // Descending order combined with firstOrNull picks the highest order among duplicates.
            // For example, two rows with this event id and order values 2 and 5 give the row with
            // 5.
            orderBy(ActivityTable.ordColumn + " DESC")
        }.build()
        // firstOrNull yields null when no row matched.
        selectAndMap(query, activityMapper).firstOrNull()
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findAllForDay(day: Timestamp, userId: Int): List<Activity> = withContext(Dispatchers.IO) {
        // The day is widened to its start (00:00:00) and its end before querying.
        findAllFromTill(userId, day.withTime(0, 0, 0), day.endOfDay())
    }

    /**
     * The activities of one plan instance on the given day, in their order. A plan definition id
     * of 0 (unknown) leaves the definition out of the match.
     */
    fun getPlanActivities(day: Timestamp, planDefinitionLocalId: Long, planInstanceLocalId: Long, userId: Int): List<Activity> {
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.timestampColumn)
            // Both bounds are inclusive here, so an activity stamped exactly at the day's start is
            // returned. findAllFromTill uses a strict lower bound instead.
            compare(">=", day.withTime(0, 0, 0).toLong().toString())
            and(ActivityTable.timestampColumn)
            compare("<=", day.endOfDay().toLong().toString())
            and(ActivityTable.planinstLocalIdColumn)
            isEqualTo(planInstanceLocalId)
            // A value of 0 or below drops the definition condition, so rows of any definition
            // under the plan instance match.
            if (planDefinitionLocalId > 0L) {
                and(ActivityTable.planDefinitionLocalIdColumn)
                isEqualTo(planDefinitionLocalId)
            }
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
            and(ActivityTable.userIdColumn)
            isEqualTo(userId)
            orderBy(ActivityTable.ordColumn)
        }.build()
        // This is neither suspend nor dispatched, so the query runs on the calling thread and
        // blocks it until mapping finishes.
        return ExtensionsUtils.mapToList(SelectDatabaseOperation(query).execute(), activityMapper)
    }

    /**
     * Shared by findAllForDay. The lower bound is strict, so a row stamped exactly at fromTime is
     * left out, while tillTime is inclusive. For example, with fromTime at the day's 00:00:00, an
     * activity at exactly midnight is not returned.
     */
    private fun findAllFromTill(userId: Int, fromTime: Timestamp, tillTime: Timestamp): List<Activity> {
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.timestampColumn)
            compare(">", fromTime.toLong().toString())
            and(ActivityTable.timestampColumn)
            compare("<=", tillTime.toLong().toString())
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
            and(ActivityTable.userIdColumn)
            isEqualTo(userId)
            orderBy(ActivityTable.ordColumn)
        }.build()
        val cursor = SelectDatabaseOperation(query).execute()
        return ExtensionsUtils.mapToList(cursor, activityMapper)
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findByExternalActivityIdOnDay(userId: Int, day: Timestamp, externalActivityId: String): Activity? = withContext(Dispatchers.IO) {
        // Both bounds are taken from the same day: its start at 00:00:00 and its endOfDay. Both
        // comparisons below are inclusive.
        val fromTime = day.withTime(0, 0, 0).toLong()
        val tillTime = day.endOfDay().toLong()

        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.timestampColumn)
            compare(">=", fromTime.toString())
            and(ActivityTable.timestampColumn)
            compare("<=", tillTime.toString())
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
            and(ActivityTable.externalActivityIdColumn)
            isEqualTo(externalActivityId)
            and(ActivityTable.userIdColumn)
            isEqualTo(userId)
            // When several activities on the day share the external id, descending order plus
            // firstOrNull returns the one with the highest order value.
            orderBy(ActivityTable.ordColumn + " DESC")
        }.build()
        selectAndMap(query, activityMapper).firstOrNull()
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findByExternalActivityIdsAsync(externalActivityIds: ArrayList<String>) = withContext(Dispatchers.IO) {
        // Not limited to a user or a day. Every non-deleted row whose external id appears in the
        // list is returned, in no set order.
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.externalActivityIdColumn)
            isIn(externalActivityIds)
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
        }.build()
        val cursor = SelectDatabaseOperation(query).execute()
        ExtensionsUtils.mapToList(cursor, activityMapper)
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findByExternalOriginOnDay(externalOrigin: String, day: Timestamp, userId: Int, includeDeleted: Boolean) = withContext(Dispatchers.IO) {
        val fromTime = day.withTime(0, 0, 0).toLong()
        val tillTime = day.endOfDay().toLong()
        // With includeDeleted set, the deleted condition is left out entirely, so deleted and live
        // rows both return. Otherwise the raw clause begins with AND so it joins the timestamp
        // condition.
        val includingDeletedRows = if (includeDeleted) "" else " AND ${ActivityTable.deletedColumn} = 0"

        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.timestampColumn)
            compare(">=", fromTime.toString())
            and(ActivityTable.timestampColumn)
            compare("<=", tillTime.toString())
            appendRaw(includingDeletedRows)
            // Both the stored origin and the argument are lowercased, so casing differences
            // between them do not stop a match. Locale.ROOT keeps the argument's lowercasing
            // independent of the device language.
            and("LOWER(" + ActivityTable.externalOriginColumn + ")")
            isEqualTo(externalOrigin.lowercase(Locale.ROOT))
            and(ActivityTable.userIdColumn)
            isEqualTo(userId)
            orderBy(ActivityTable.ordColumn + " DESC")
        }.build()
        // The rows come back ordered by descending order value.
        selectAndMap(query, activityMapper)
    }

    /**
     * Of the user's activities of [externalOrigin] on [day] (deleted ones left out), the one with
     * the most steps; null when there is none, or no origin.
     */
    fun queryHighestActivityStepsByTimestampAndExternalOrigin(
        ownerHuserId: Int,
        day: Timestamp,
        externalOrigin: ExternalOrigin?
    ): Single<Activity?> = Single.fromCallable {
        // fromCallable defers the work until subscription, and runBlocking then blocks that thread
        // until the suspend query returns. A null origin skips the query. maxByOrNull counts a
        // null steps value as 0, so steps of null, 300 and 120 pick the 300 row, and an empty list
        // gives null.
        externalOrigin?.let { origin ->
            runBlocking { findByExternalOriginOnDay(origin.technicalName, day, ownerHuserId, false) }
                .maxByOrNull { it.steps ?: 0 }
        }
    }

    /** The day's Health Connect activities of the user, deleted rows included, so they can be revived. */
    suspend fun findHealthConnectActivitiesForDayAsync(userId: Long, day: Timestamp): List<Activity> =
        findByExternalOriginOnDay(ExternalOrigin.HEALTH_CONNECT.technicalName, day, userId.toInt(), true)

    /**
     * Suspended with Coroutines
     */
    suspend fun findByExternalOriginAsync(origin: ExternalOrigin) = withContext(Dispatchers.IO) {
        // Spans all users and days. The technical name is lowercased with Locale.ROOT before it is
        // compared with the stored column.
        val query = SqlQueryBuilder().apply {
            selectAllFrom(ActivityTable.tableName)
            where(ActivityTable.externalOriginColumn)
            isEqualTo(origin.technicalName.lowercase(Locale.ROOT))
            and(ActivityTable.deletedColumn)
            isEqualTo(0)
        }.build()
        val cursor = SelectDatabaseOperation(query).execute()
        ExtensionsUtils.mapToList(cursor, activityMapper)
    }

    /**
     * Sorts by timestamp descending, then by order descending, and takes one row. The latest done
     * activity wins, and on a tied timestamp the higher order wins. There is no withContext, so
     * the query runs on the caller's dispatcher.
     */
    suspend fun findMostRecentDoneAsync(userId: Long, activityDefinitionId: Long): Activity? {
        val builder = queryBuilder
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.activityDefinitionIdColumn)
        builder.whereEquals(activityDefinitionId)
        builder.and(ActivityTable.doneColumn)
        builder.whereEquals(1)
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        builder.and(ActivityTable.userIdColumn)
        builder.whereEquals(userId)
        builder.orderBy("${ActivityTable.timestampColumn} DESC", "${ActivityTable.ordColumn} DESC")
        builder.limit(1)

        return SelectDatabaseOperation(builder.build())
            .execute()
            .mapCursorWith(activityMapper)
            .firstOrNull()
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findModifiedAfter(modifiedAfter: Long, userId: Int): List<Activity> = withContext(Dispatchers.IO) {
        // The lower bound is inclusive, so a row modified exactly at modifiedAfter is returned.
        // Unlike most lookups here, there is no deleted condition, so deleted rows come back as
        // well.
        val builder = SqlQueryBuilder()

        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.modifiedColumn)
        builder.compare(">=", modifiedAfter.toString())
        builder.andColumn(ActivityTable.timestampColumn)
        builder.sort()
        builder.andColumn(ActivityTable.userIdColumn)
        builder.arg(userId)

        val data = builder.build()
        ExtensionsUtils.mapCursorWith(SelectDatabaseOperation(data).execute(), activityMapper)
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findAllActivitiesInPlanOnDay(day: Timestamp, planId: Long, planDefinitionRemoteId: Long, userId: Int): List<Activity> {
        // The window runs from the day's 00:00:00 to its endOfDay, both in milliseconds from
        // toMillis, and both ends are inclusive.
        val dayStart = day.atTime(0, 0, 0).toMillis()
        val dayEnd = day.endOfDay().toMillis()

        val builder = queryBuilder
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.timestampColumn)
        builder.compare(">=", dayStart.toString())
        builder.and(ActivityTable.timestampColumn)
        builder.compare("<=", dayEnd.toString())
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        builder.and(ActivityTable.userIdColumn)
        builder.whereEquals(userId)
        // planInstanceSelection from ActivityTable supplies the plan condition as one SQL
        // fragment, which and joins to the rest of the query.
        builder.and(ActivityTable.planInstanceSelection(planId, planDefinitionRemoteId))
        builder.orderBy(ActivityTable.ordColumn)

        // Though this is suspend, it has no withContext, so the query and the mapping run on the
        // caller's dispatcher.
        return SelectDatabaseOperation(builder.build())
            .execute()
            .mapCursorWith(activityMapper)
    }

    /**
     * Returns the builder without building or running it, so the caller can still add columns,
     * ordering or a limit.
     */
    fun buildFutureActivitiesQuery(dayId: Int, userId: Int, currentDay: Timestamp, planInstId: Long?, planDefinitionId: Long?): SqlQueryBuilder {
        // The lower bound is the end of currentDay, so only rows from after that day match. A row
        // stamped exactly at endOfDay still passes the inclusive comparison.
        val dayStart = currentDay.endOfDay().toMillis()
        val planInstSelection = ActivityTable.planInstanceSelection(planInstId, planDefinitionId)

        val builder = queryBuilder
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.timestampColumn)
        builder.compare(">=", dayStart.toString())
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        builder.and(ActivityTable.userIdColumn)
        builder.whereEquals(userId)
        builder.and(ActivityTable.dayIdColumn)
        builder.whereEquals(dayId)
        builder.and(planInstSelection)
        return builder
    }

    /**
     * Rx...
     */
    fun findAllByRemoteId(remoteId: Long): Single<List<Activity>> {
        // Same shape as findAllOfPlanDefinitions, but for a single id, and it keeps rows that have
        // a timestamp rather than rows without one.
        val builder = queryBuilder
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.planDefinitionLocalIdColumn)
        builder.whereEquals(remoteId)
        builder.and(ActivityTable.timestampColumn)
        builder.isNotNull()
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        builder.orderBy(ActivityTable.dayIdColumn, ActivityTable.ordColumn)

        return queryActivities(builder.build())
    }

    /**
     * Rx...
     */
    fun findNextOrderForDay(planDefId: Long, day: Timestamp): Single<Int> {
        // The maximum order over the day's non-deleted rows is passed to GetNextActivityOrder,
        // which adds one. For example, a maximum of 4 gives 5.
        val dayStart = day.atTime(0, 0, 0).toMillis()
        val dayEnd = day.endOfDay().toMillis()

        val builder = SqlQueryBuilder()
        builder.selectMax(ActivityTable.ordColumn)
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.timestampColumn)
        builder.compare(">=", dayStart.toString())
        builder.and(ActivityTable.timestampColumn)
        builder.compare("<=", dayEnd.toString())
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        builder.and(ActivityTable.userIdColumn)
        builder.whereEquals(planDefId)

        return selectOperation(builder.build())
            .map(GetNextActivityOrder())
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findNextOrderForDayAsync(userId: Long, day: Timestamp): Int {
        // Same query as findNextOrderForDay, but run directly. getNextOrderFromCursor closes the
        // cursor before returning.
        val dayStart = day.atTime(0, 0, 0).toMillis()
        val dayEnd = day.endOfDay().toMillis()

        val builder = SqlQueryBuilder()
        builder.selectMax(ActivityTable.ordColumn)
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.timestampColumn)
        builder.compare(">=", dayStart.toString())
        builder.and(ActivityTable.timestampColumn)
        builder.compare("<=", dayEnd.toString())
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)
        builder.and(ActivityTable.userIdColumn)
        builder.whereEquals(userId)

        val cursor = SelectDatabaseOperation(builder.build()).execute()
        return getNextOrderFromCursor(cursor)
    }

    /**
     * Suspended with Coroutines
     */
    suspend fun findNextOrderForDayInWorkoutAsync(userId: Long, workoutRemoteId: Int): Int {
        // Takes the maximum order within one day id, with no timestamp window, so rows from every
        // date with that day id count.
        val builder = SqlQueryBuilder()
        builder.selectMax(ActivityTable.ordColumn)
        builder.from(ActivityTable.tableName)
        builder.where(ActivityTable.planDefinitionLocalIdColumn)
        builder.whereEquals(userId)
        builder.and(ActivityTable.dayIdColumn)
        builder.whereEquals(workoutRemoteId)
        builder.and(ActivityTable.deletedColumn)
        builder.whereEquals(0)

        val cursor = SelectDatabaseOperation(builder.build()).execute()
        return getNextOrderFromCursor(cursor)
    }

    /**
     * Rx...
     */
    fun findFutureActivitiesOfPlanDay(
        dayId: Int,
        userId: Int,
        currentWeekDate: Timestamp,
        planInstanceId: Long?,
        definitionId: Long?
    ): Single<List<Timestamp>> {
        val dayStart = currentWeekDate.endOfDay().toMillis()
        val planInstSelection = ActivityTable.planInstanceSelection(planInstanceId, definitionId)

        val query = SqlQueryBuilder()
        // DATE(timestamp/1000, 'unixepoch') turns the millisecond timestamp into a UTC calendar
        // date. Grouping by that date collapses the rows to one per date, so two activities at
        // 08:00 and 18:00 UTC on the same date give a single result. The bare timestamp column in
        // this grouped select takes its value from one row of each group, as SQLite allows.
        query.select("DATE(${ActivityTable.timestampColumn}/1000, 'unixepoch') AS day", ActivityTable.timestampColumn)
        query.from(ActivityTable.tableName)
        query.where(ActivityTable.timestampColumn)
        query.compare(">=", dayStart.toString())
        query.and(ActivityTable.deletedColumn)
        query.whereEquals(0)
        query.and(ActivityTable.userIdColumn)
        query.whereEquals(userId)
        query.and(ActivityTable.dayIdColumn)
        query.whereEquals(dayId)
        query.and(planInstSelection)
        query.groupBy("day")

        // Each grouped row is read into one Timestamp by ActivityTimestampMapper.
        return selectOperation(query.build()).map { cursor ->
            ExtensionsUtils.mapCursorRows(cursor, ActivityTimestampMapper)
        }
    }

    /**
     * Not suspend, so it runs on the calling thread. The lower bound at start is inclusive and
     * there is no upper bound, so every later non-deleted row of the user within the plan
     * selection is returned, by order.
     */
    fun findActivitiesFrom(start: Timestamp, planInstanceId: Long, planDefinitionId: Long, userId: Int): ArrayList<Activity> {
        val query = SqlQueryBuilder()
        query.selectAll()
        query.from(ActivityTable.tableName)
        query.where(ActivityTable.timestampColumn)
        query.compare(">=", start.toMillis().toString())
        query.and(ActivityTable.deletedColumn)
        query.whereEquals(0)
        query.and(ActivityTable.userIdColumn)
        query.whereEquals(userId)
        query.and(ActivityTable.planInstanceSelection(planInstanceId, planDefinitionId))
        query.orderBy(ActivityTable.ordColumn)

        return selectAndMap(query.build(), activityMapper)
    }

    /**
     * Rx...
     */
    fun findTypeByActivity(activities: ArrayList<Activity>): Single<Map<Long, Type>> {
        // distinct lists each definition id only once in the IN clause. The emitted map is keyed
        // by activity definition id, not by activity id, so activities sharing a definition share
        // one entry.
        val usedActivityDefinitionIds = activities.map { activity: Activity -> activity.activityDefinitionLocalId }.distinct()
        val query = SqlQueryBuilder()
        query.select(ActivityDefinitionTable.idColumn, ActivityDefinitionTable.typeColumn)
        query.from(ActivityDefinitionTable.tableName)
        query.where(ActivityDefinitionTable.idColumn)
        query.whereIn(usedActivityDefinitionIds)

        val operation = selectOperation(query.build())

        return operation.map { cursor: Cursor ->
            mapTypeByActivityId(this, cursor).apply {
                // The cursor is closed once the map has been built.
                cursor.close()
            }
        }
    }

    suspend fun findTypeByActivityAsync(activities: List<Activity>): Map<Long, Type> = withContext(Dispatchers.IO) {
        // Coroutine counterpart of findTypeByActivity, run on Dispatchers.IO and returning the map
        // directly.
        val usedActivityDefinitionIds = activities.map { activity: Activity -> activity.activityDefinitionLocalId }.toMutableList().distinct()
        val query = SqlQueryBuilder()
        query.select(ActivityDefinitionTable.idColumn, ActivityDefinitionTable.typeColumn)
        query.from(ActivityDefinitionTable.tableName)
        query.where(ActivityDefinitionTable.idColumn)
        query.whereIn(usedActivityDefinitionIds)

        val operation = SelectDatabaseOperation(query.build())

        // use closes the cursor after mapping, including when mapping throws.
        operation
            .execute()
            .use { cursor ->
                return@withContext mapTypeByActivityId(this@ActivityRepository, cursor)
            }
    }

    /**
     * Wraps getNextOrderFromCursor as an Rx Func1 so it can be handed to Single.map.
     */
    inner class GetNextActivityOrder : Func1<Cursor, Int> {

        override fun call(cursor: Cursor): Int {
            return getNextOrderFromCursor(cursor)
        }

    }

    companion object {

        /**
         * Returns the highest order found in the cursor plus one, or 1 when the cursor is empty.
         */
        fun getNextOrderFromCursor(cursor: Cursor): Int {
            var nextOrder = 1
            if (cursor.moveToFirst()) {
                // The value is read by the column name SQLite gives the aggregate, max(order
                // column). The lookup therefore depends on selectMax producing exactly that text,
                // with no alias.
                val column = String.format("max(%s)", ActivityTable.ordColumn)
                nextOrder = CursorHelper.getInt(cursor, column)
                nextOrder++
            }
            // The cursor is closed here, before returning, so callers must not read it afterwards.
            cursor.close()
            return nextOrder
        }

        /**
         * Builds a map from activity definition id to Type over the rows of the cursor.
         */
        fun mapTypeByActivityId(repository: ActivityRepository, cursor: Cursor): HashMap<Long, Type> {
            val result = HashMap<Long, Type>()

            // moveToNext starts from the cursor's current position, so a fresh cursor is read from
            // its first row. A repeated definition id overwrites the earlier entry.
            while (cursor.moveToNext()) {
                val activityDefinitionId = CursorHelper.getLong(cursor, ActivityDefinitionTable.idColumn)
                val typeInt = CursorHelper.getInt(cursor, ActivityDefinitionTable.typeColumn)
                // A type id that Type.fromId rejects has its stack trace printed and becomes null.
                // That row is then left out, so the map can hold fewer entries than there were
                // rows.
                val type: Type? =
                    try {
                        Type.fromId(typeInt)
                    } catch (e: Type.UnknownActivityDefinitionType) {
                        e.printStackTrace()
                        null
                    }

                type?.also {
                    result.put(activityDefinitionId, it)
                }

            }

            return result
        }
    }
}
