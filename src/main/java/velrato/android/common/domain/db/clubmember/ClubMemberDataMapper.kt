package velrato.android.common.domain.db.clubmember

import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.clubmember.operation.DeleteClubMembersByUserId
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.user.User
import javax.inject.Inject

/**
 * Writes a user's club memberships to the club member table.
 */
class ClubMemberDataMapper @Inject constructor() : DataMapper() {

    /** Removes the user's memberships; emits how many rows went. */
    fun deleteClubMembersByUserId(user: User): Single<Int> = DeleteClubMembersByUserId(user).executeSingle()

    /** Stores the memberships; emits the insert operation's result. */
    fun insertClubMembers(members: List<ClubMember>): Single<Int> = InsertClubMembers(members).executeSingle()
}
