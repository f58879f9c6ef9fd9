/*
 * Reads coach clients from the coach_client table and turns the cursor rows into CoachClient
 * objects through the injected mapper. The suspend methods run their queries on Dispatchers.IO,
 * and findSelected returns an RxJava Single. The selected client is known by two ids stored in app
 * preferences. The companion reads them, and the instance properties and both findSelected methods
 * reuse those reads. findByQueryForClubAsync combines club filtering, word-by-word name search,
 * relevance ranking, a chosen sort order and offset paging.
 */
package velrato.android.coaching.domain.db.client

import android.database.Cursor
import android.provider.BaseColumns
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.extensions.mapCursorWith
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single

class CoachClientRepository @Inject constructor() : Repository<Any>() {

    /**
     * Turns cursor rows into CoachClient objects for every query here. It is lateinit, so it must
     * be injected before any query runs, or the first access throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mapper: CoachClientMapper

    // The selected client's ids, which the note and medical info repositories read.
    val selectedLocalMemberId: Long
        @JvmName("readSelectedLocalMemberId")
        get() = getSelectedLocalMemberId()

    val selectedMemberId: Long
        @JvmName("readSelectedMemberId")
        get() = getSelectedMemberId()

    suspend fun findAllForClub(
        clubId: Long
    ): List<CoachClient> = withContext(Dispatchers.IO) {
        val builder = a_2.selectAllQuery()
        builder.from("coach_client")
        builder.where("club_id")
        builder.equalTo(clubId)
        SelectDatabaseOperation(builder.build()).execute().mapCursorWith(mapper)
    }

    /**
     * Returns the number of cursor rows for the club's clients without mapping them.
     */
    suspend fun countCoachClientsForClub(clubId: Long): Int = withContext(Dispatchers.IO) {
        val builder = a_2.selectAllQuery()
        builder.from("coach_client")
        builder.where("club_id")
        builder.equalTo(clubId)
        val query = builder.build()
        val operation: AsyncDatabaseOperation<Cursor> = SelectDatabaseOperation(query)
        operation.execute().count
    }

    @Suppress("DuplicatedCode")
    suspend fun findByQueryForClubAsync(
        clubId: Long,
        query: String?,
        sortBy: String,
        offset: Int,
        limit: Int,
    ): List<CoachClient> = withContext(Dispatchers.IO) {
        // This shadows the parameter. A null query becomes an empty string, which skips both the
        // name filter and the relevance ranking below.
        val query = DatabaseUtils.stripSpecialChars(query.orEmpty())
        val builder = a_2.selectAllQuery()
        // The extra columns are added only for the birthday sort, because buildOrderBy("birthday")
        // orders by days_until_birthday. Both CASE expressions read the day from characters 1–2
        // and the month from characters 4–5 of birthday. next_birthday uses this year's date when
        // it is today or later, and next year's date otherwise. days_until_birthday gives 400 for
        // a missing birthday, so those rows sort last. It gives -1 when the built date's julianday
        // equals julianday('now'), the elapsed days when the date lies 1 to 7 days back, and
        // otherwise the days until next_birthday.
        builder.selectAllWith(
            if (sortBy == "birthday") {
                ", CASE \n   WHEN birthday IS NULL THEN NULL \n   WHEN date(substr(date('now'), 1, 4) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2)) >= date('now')\n   THEN date(substr(date('now'), 1, 4) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2))\n   ELSE date((substr(date('now'), 1, 4) + 1) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2))\nEND AS next_birthday, " +
                    "CASE    WHEN birthday IS NULL THEN 400    ELSE CASE\n       WHEN julianday(date(substr(date('now'), 1, 4) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2))) = julianday('now') THEN -1 \n       WHEN julianday('now') - julianday(date(substr(date('now'), 1, 4) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2))) BETWEEN 1 AND 7 THEN julianday('now') - julianday(date(substr(date('now'), 1, 4) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2))) \n       ELSE julianday(CASE\n           WHEN date(substr(date('now'), 1, 4) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2)) >= date('now')\n           THEN date(substr(date('now'), 1, 4) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2))\n           ELSE date((substr(date('now'), 1, 4) + 1) || '-' || substr(birthday, 4, 2) || '-' || substr(birthday, 1, 2))\n       END) - julianday('now') \n   END END AS days_until_birthday"
            } else {
                ""
            }
        )
        builder.from("coach_client")
        builder.where("club_id")
        builder.equalTo(clubId)
        // Every search word must appear somewhere in the first name or the last name. For "an mu",
        // a row needs a name containing "an" and a name containing "mu".
        if (query.isNotBlank()) {
            builder.and("(${
                query.split(" ")
                    .filter { it.isNotEmpty() }
                    .joinToString(" AND ") {
                        "(firstname LIKE '%$it%' OR lastname LIKE '%$it%')"
                    }
            })")
        }
        if (query.isNotBlank()) {
            builder.orderBy(
                when {
                    query.isNotBlank() -> {
                        // Prefix matches on the first name rank above prefix matches on the last name,
                        // earlier search terms rank above later ones
                        var firstnameMatchQuery = "CASE"
                        val splittedQuery = query.split(" ").filter { it.isNotEmpty() }
                        // Worked example for "an mu" (size 2). A first name starting with "an"
                        // scores 2, a last name starting with "an" scores 0, a first name starting
                        // with "mu" scores 1, and a last name starting with "mu" scores -1. The
                        // first matching WHEN decides the score. Rows that match no prefix get
                        // NULL, which SQLite places last under DESC. The chosen sort order only
                        // breaks ties.
                        splittedQuery.forEachIndexed { index, queryPart ->
                            val sortIndex = splittedQuery.size - index
                            firstnameMatchQuery += " WHEN firstname LIKE '$queryPart%' THEN $sortIndex"
                            firstnameMatchQuery += " WHEN lastname LIKE '$queryPart%' THEN ${sortIndex - splittedQuery.size}"
                        }
                        firstnameMatchQuery += " END DESC"
                        "$firstnameMatchQuery,${buildOrderBy(sortBy)}"
                    }
                    else -> {
                        ",${buildOrderBy(sortBy)}"
                    }
                },

                )
        } else {
            builder.orderBy(buildOrderBy(sortBy))
        }
        // The LIMIT comes before the raw OFFSET text. This gives pages of limit rows that start
        // after offset rows.
        builder.limit(limit)
        builder.append(" OFFSET $offset")
        SelectDatabaseOperation(builder.build()).execute().mapCursorWith(mapper)
    }

    /**
     * first() throws NoSuchElementException when no row has this _ID. The same happens in
     * findByLocalUserId when no row has the user_id.
     */
    suspend fun findByLocalMemberId(localMemberId: Long): CoachClient = withContext(Dispatchers.IO) {
        val builder = a_2.selectAllQuery()
        builder.from("coach_client")
        builder.where(BaseColumns._ID)
        builder.equalTo(localMemberId)
        SelectDatabaseOperation(builder.build()).execute().mapCursorWith(mapper).first()
    }

    suspend fun findByLocalUserId(localUserId: Long): CoachClient = withContext(Dispatchers.IO) {
        val builder = a_2.selectAllQuery()
        builder.from("coach_client")
        builder.where("user_id")
        builder.equalTo(localUserId)
        SelectDatabaseOperation(builder.build()).execute().mapCursorWith(mapper).first()
    }

    /**
     * Both ids are logged, but only the local member id is matched against _ID. If no row matches,
     * first() throws inside map, so the Single ends with an error instead of a value.
     */
    fun findSelected(): Single<CoachClient> {
        Logger.debug("Find selected coach client : local member id : ${getSelectedLocalMemberId()}", null)
        Logger.debug("Find selected coach client : remote member id: ${getSelectedMemberId()}", null)
        val builder = SqlQueryBuilder()
        builder.selectAll()
        builder.from("coach_client")
        builder.where(BaseColumns._ID)
        builder.equalTo(getSelectedLocalMemberId())
        return a_2.select(builder.build())
            .map(MapCursorToEntitiesFunction(mapper))
            .map { it.first() }
    }

    /**
     * Delegates to findByLocalMemberId with the stored local id, so it throws the same way when
     * nothing matches.
     */
    suspend fun findSelectedAsync(): CoachClient = withContext(Dispatchers.IO) {
        findByLocalMemberId(getSelectedLocalMemberId())
    }

    /**
     * Any sortBy value not listed falls back to first-name order. "birthday" only works when the
     * query also selects days_until_birthday, as findByQueryForClubAsync does.
     */
    @Suppress("HardCodedStringLiteral")
    private fun buildOrderBy(sortBy: String) = when (sortBy) {
        "first_name" -> "firstname COLLATE NOCASE ASC"
        "birthday" -> "days_until_birthday ASC"
        "last_online" -> "last_online DESC"
        "last_name" -> "lastname COLLATE NOCASE ASC, firstname COLLATE NOCASE ASC"
        else -> "firstname COLLATE NOCASE ASC"
    }

    companion object {
        /**
         * Both ids are stored as Int with a default of 0 and widened to Long, so an unset
         * selection reads as 0.
         */
        @JvmStatic
        fun getSelectedLocalMemberId() = VelratoAppBase.prefs.getInt(
            "selected_coach_client.local_member_id",
            0
        ).toLong()

        @JvmStatic
        fun getSelectedMemberId() = VelratoAppBase.prefs.getInt(
            "selected_coach_client.member_id",
            0
        ).toLong()
    }
}
