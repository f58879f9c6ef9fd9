package velrato.android.common.domain.db.clubsubscribedcontent

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import javax.inject.Inject

/**
 * Writes the content clubs subscribe to.
 */
class ClubSubscribedContentDataMapper @Inject constructor() : DataMapper() {

    /** Removes every stored row (at logout); gives the number removed. */
    suspend fun deleteAll(): Int = object : AsyncDatabaseOperation<Int>() {
        override fun execute(): Int = database.delete(ClubSubscribedContentTable.tableName, null, null)
    }.executeAsync()
}
