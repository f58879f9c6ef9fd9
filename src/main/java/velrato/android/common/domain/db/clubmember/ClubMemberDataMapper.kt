package velrato.android.common.domain.db.clubmember

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.clubmember.operation.DeleteAllClubMembers
import velrato.android.common.domain.db.clubmember.operation.DeleteClubMembersByUserId
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.user.User
import rx.Single
import javax.inject.Inject

/** Writes the user's club memberships; each Single gives the number of rows it changed. */
class ClubMemberDataMapper @Inject constructor() : DataMapper() {

    fun deleteClubMembersByUserId(user: User): Single<Int> = DeleteClubMembersByUserId(user).toSingle()

    fun insertClubMembers(members: List<ClubMember>): Single<Int> = InsertClubMembers(members).toSingle()

    /** Removes every stored membership (at logout). */
    suspend fun deleteAll(): Int = DeleteAllClubMembers().executeAsync()
}
