package velrato.android.virtuagym.domain.db.group.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.group.GroupTable
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import javax.inject.Inject

/**
 * Writes the groups, replacing the stored row of a group that is already there; gives the number
 * of groups written.
 */
class ReplaceGroups(groups: List<Group>) : AsyncDatabaseListTransaction<Group>(groups) {

    @Inject
    lateinit var groupMapper: GroupMapper

    override fun executeItem(item: Group): Int {
        val rowId = database.replace(GroupTable.tableName, null, groupMapper.toContentValues(item))
        return if (rowId > 0) 1 else 0
    }
}
