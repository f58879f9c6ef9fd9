/*
 * Inserts each club member of the given list as one row of the club member table, turning it into
 * column values through the injected mapper. The Dagger database component fills in the mapper
 * during init; reading the lateinit mapper before that throws.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent

import javax.inject.Inject

class InsertClubMembers(val members: List<ClubMember>) : AsyncDatabaseListTransaction<ClubMember>(members) {

    @Inject lateinit var mapper: ClubMemberMapper

    init {
        DaggerDatabaseComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent())
            .build()
            .inject(this)
    }

    /**
     * Returns the new row id narrowed to Int; SQLite's insert gives -1 when the row could not be
     * added.
     */
    override fun processItem(member: ClubMember): Int {
        return database.insert(ClubMemberTable.tableName, null, mapper.toContentValues(member)).toInt()
    }
}
