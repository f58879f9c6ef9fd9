/*
 * Looks up rows of the club_member table and turns them into ClubMember models or single id
 * strings. The suspend finders build a query with SqlQueryBuilder, run it through
 * SelectDatabaseOperation and map each row with the injected ClubMemberMapper. The id selectors
 * instead return an rx Single whose cursor is read by ClubMemberIdReader or
 * ExternalMemberIdReader. The lateinit mapper must be injected before either finder runs.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single

class ClubMemberRepository @Inject constructor() : Repository<ClubMember>() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var mapper: ClubMemberMapper

    /**
     * Returns the club's first membership row, or null when there is none; the query is already
     * capped at one row, so firstOrNull only covers the empty case.
     */
    suspend fun findByClubIdAsync(clubId: Long): ClubMember? {
        val query: SqlQueryBuilder.SqlQuery = SqlQueryBuilder().apply {
            from(ClubMemberTable.tableName)
            where(ClubMemberTable.clubId)
            equalTo(clubId)
            limit(1)
        }.build()

        return SelectDatabaseOperation(query).execute()
            .mapCursorWith(mapper)
            .firstOrNull()
    }

    suspend fun findNewestMemberInChain(clubId: Long): ClubMember? {
        // Members of the club itself or of clubs below it as super club, highest member id first
        val query: SqlQueryBuilder.SqlQuery = SqlQueryBuilder().apply {
            from(ClubMemberTable.tableName)
            where(ClubMemberTable.clubId)
            equalTo(clubId)
            or(ClubMemberTable.superClubId)
            equalTo(clubId)
            orderBy(ClubMemberTable.memberId + " DESC")
            limit(1)
        }.build()

        // Rows are read on the IO dispatcher, and use closes the cursor even if mapping a row
        // throws; with limit 1 the list holds at most one member.
        return withContext(Dispatchers.IO) {
            val members = ArrayList<ClubMember>()
            SelectDatabaseOperation(query).execute().use { cursor ->
                while (cursor.moveToNext()) {
                    members.add(mapper.fromCursor(cursor))
                }
            }
            members
        }.firstOrNull()
    }

    /** The user's external member id at the super club; null when no membership row has it. */
    fun selectExternalId(superClubId: Long): Single<String> = selectMemberOfSuperClub(superClubId, ExternalMemberIdReader)

    /** The user's club member id at the super club; null when no membership row has it. */
    fun selectClubMemberId(superClubId: Long): Single<String> = selectMemberOfSuperClub(superClubId, ClubMemberIdReader)

    /**
     * Matches rows whose super club id and user id both equal the given super club and
     * UserDetails.getUserId(); the read function picks which text column comes back.
     */
    @Suppress("UNCHECKED_CAST")
    private fun selectMemberOfSuperClub(superClubId: Long, read: (android.database.Cursor) -> String?): Single<String> {
        val query = SqlQueryBuilder().selectAllFrom(ClubMemberTable.tableName)
            .where(ClubMemberTable.superClubId).isEqualTo(superClubId)
            .and(ClubMemberTable.userId).isEqualTo(UserDetails.getUserId())
            .build()
        // The cast treats the reader's String? result as String, which is how a missing row
        // reaches callers as the null described on the public selectors.
        return SelectDatabaseOperation(query).executeSingle().map { read(it) } as Single<String>
    }
}
