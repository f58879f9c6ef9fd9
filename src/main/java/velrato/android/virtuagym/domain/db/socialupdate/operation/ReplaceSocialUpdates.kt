package velrato.android.virtuagym.domain.db.socialupdate.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.socialupdate.SocialUpdateTable
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import javax.inject.Inject

/**
 * Writes the social updates (their id, writer, text and time: what the social_update table keeps),
 * replacing a stored update with the same id; gives the number of updates written.
 */
class ReplaceSocialUpdates(socialUpdates: List<SocialUpdate>) : AsyncDatabaseListTransaction<SocialUpdate>(socialUpdates) {

    @Inject
    lateinit var socialUpdateMapper: SocialUpdateMapper

    override fun executeItem(item: SocialUpdate): Int {
        database.delete(SocialUpdateTable.tableName, "${SocialUpdateTable.remoteIdColumn} = ?", arrayOf(item.remoteId.toString()))
        val values = ContentValues().apply {
            put(SocialUpdateTable.remoteIdColumn, item.remoteId)
            put(SocialUpdateTable.userIdColumn, item.userId)
            put(SocialUpdateTable.messageColumn, item.message)
            put(SocialUpdateTable.timestampColumn, item.timestamp)
        }
        return if (database.insert(SocialUpdateTable.tableName, null, values) > 0) 1 else 0
    }
}
