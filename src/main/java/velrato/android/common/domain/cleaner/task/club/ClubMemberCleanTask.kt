package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubmember.operation.DeleteAllClubMembers
import javax.inject.Inject

/** Removes the stored club memberships of the member who logs out. */
class ClubMemberCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubMemberDataMapper: ClubMemberDataMapper

    suspend fun clean() {
        DeleteAllClubMembers().execute()
    }
}
