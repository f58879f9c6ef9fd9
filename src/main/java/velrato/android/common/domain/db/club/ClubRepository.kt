/*
 * Loads Club records from the club table by its id column, with RxJava Single variants and
 * suspending coroutine variants. Each lookup builds a query with SqlQueryBuilder, runs it through
 * SelectDatabaseOperation and turns rows into Club objects with the injected ClubMapper, so
 * clubMapper must be injected before any lookup. The primary-club lookups take the id from the app
 * preferences, and getCurrentClub wraps the suspending lookup so that a missing club yields null.
 */
package velrato.android.common.domain.db.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.extensions.mapWith

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rx.Single

/**
 * A repository for Club objects.
 */
class ClubRepository @Inject constructor() : Repository<Club>() {

    @Inject lateinit var clubMapper: ClubMapper

    @Deprecated("Use findByIdAsync() instead")
    fun findById(id: Long): Single<Club> {
        val query = SqlQueryBuilder()
            .selectAllFrom(ClubTable.tableName)
            .where(ClubTable.idColumn)
            .isEqualTo(id)
            .build()

        // first() throws NoSuchElementException when no club has this id, so the Single fails with
        // that error rather than emitting.
        return findClubs(query).map { it.first() }
    }

    suspend fun findByIdAsync(id: Long): Club {
        // Switches to the IO dispatcher, so the database read runs off the caller's thread.
        return withContext(Dispatchers.IO) {
            val query = SqlQueryBuilder()
                .selectAllFrom(ClubTable.tableName)
                .where(ClubTable.idColumn)
                .isEqualTo(id)
                .build()

            return@withContext SelectDatabaseOperation(query).execute()
                .mapWith(clubMapper)
                .first()
        }
    }

    fun findPrimaryClub(): Single<Club> {
        // Goes through the deprecated Single lookup, while findPrimaryClubAsync builds the same
        // query itself.
        return findById(VelratoAppBase.prefs.getPrimaryClubId())
    }

    suspend fun findPrimaryClubAsync(): Club {
        return withContext(Dispatchers.IO) {
            val query = SqlQueryBuilder()
                .selectAllFrom(ClubTable.tableName)
                .where(ClubTable.idColumn)
                .isEqualTo(VelratoAppBase.prefs.getPrimaryClubId())
                .build()

            return@withContext SelectDatabaseOperation(query).execute()
                .mapWith(clubMapper)
                .first()
        }
    }

    /**
     * The club the member has active now (else the primary one), or null while it is not stored.
     */
    suspend fun getCurrentClub(): Club? = runCatching { findByIdAsync(UserDetails.getClubId()) }.getOrNull()

    fun findClubs(query: SqlQueryBuilder.SqlQuery): Single<List<Club>> {
        // MapCursorToEntitiesFunction turns the operation's result into a list of clubs with
        // clubMapper.
        return SelectDatabaseOperation(query).executeSingle().map(MapCursorToEntitiesFunction(clubMapper))
    }
}
