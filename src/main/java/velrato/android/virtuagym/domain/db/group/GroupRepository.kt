/*
 * Finds one group by its remote id. It builds a query on the fitgroup table filtered on group_id,
 * runs it as a select operation, and maps the cursor rows to Group objects with an injected
 * mapper.
 */
package velrato.android.virtuagym.domain.db.group

import android.database.Cursor
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.extensions.mapWith
import javax.inject.Inject

class GroupRepository @Inject constructor() : Repository<Group>() {

    @Inject
    lateinit var groupMapper: GroupMapper

    suspend fun findByRemoteId(remoteId: Int): Group {
        val queryBuilder = SqlQueryBuilder()

        queryBuilder.from("fitgroup")
        queryBuilder.where("group_id")
        queryBuilder.equalTo(remoteId)
        // Only the first match is used, so one row is enough.
        queryBuilder.limit(1)
        val query = queryBuilder.build()

        val cursor = SelectDatabaseOperation(query).execute() as Cursor
        // When no row matches, first() finds nothing and throws instead of returning null.
        return cursor.mapWith(groupMapper).first()
    }
}
