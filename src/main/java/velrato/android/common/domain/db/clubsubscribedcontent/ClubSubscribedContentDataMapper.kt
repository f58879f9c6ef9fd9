package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import javax.inject.Inject

/**
 * Writes the content clubs subscribe to.
 */
class ClubSubscribedContentDataMapper @Inject constructor() : DataMapper() {

    /** Removes every stored row (at logout); gives the number removed. */
    suspend fun deleteAll(): Int = object : AsyncDatabaseOperation<Int>() {
        override fun execute(): Int = database.delete(ClubSubscribedContentTable.tableName, null, null)
    }.executeAsync()

    /** Each club's rows give way to the contents it now subscribes to; gives the number written. */
    fun replaceForClubs(clubs: List<Club>): Int = object : AsyncDatabaseTransaction() {
        override fun execute(): Int {
            val mapper = ClubSubscribedContentMapper()
            var written = 0
            clubs.forEach { club ->
                database.delete(ClubSubscribedContentTable.tableName,
                    whereClause(ClubSubscribedContentTable.clubIdColumn, club.id), whereArgs(club.id))
                club.subscribedContents.forEach { content ->
                    if (database.insert(ClubSubscribedContentTable.tableName, null, mapper.toContentValues(content)) > 0) written++
                }
            }
            return written
        }
    }.toSingle().toBlocking().value()
}
