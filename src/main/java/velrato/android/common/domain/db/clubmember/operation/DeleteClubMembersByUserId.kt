/*
 * Deletes only the club member rows whose user id column equals the given user's id, binding that
 * id as the where argument, and returns the deleted row count.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.model.user.User

class DeleteClubMembersByUserId(val user: User) : AsyncDatabaseTransaction() {

    override fun execute(): Int {
        return database.delete(
            ClubMemberTable.tableName,
            whereEquals(ClubMemberTable.userId, user.id),
            whereArgs(user.id)
        )
    }
}
