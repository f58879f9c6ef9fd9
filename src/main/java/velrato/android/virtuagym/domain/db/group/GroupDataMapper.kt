/*
 * Replaces stored groups with the given list. It creates a ReplaceGroups operation, injects it
 * through the database operation component, and returns the count that the operation's execution
 * reports.
 */
package velrato.android.virtuagym.domain.db.group

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.model.group.Group
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.DaggerDatabaseOperationComponent
import velrato.android.virtuagym.domain.db.group.operation.ReplaceGroups
import javax.inject.Inject

class GroupDataMapper @Inject constructor() : DataMapper() {

    suspend fun replaceGroups(groups: List<Group>): Int {
        val replaceGroups = ReplaceGroups(groups)
        // Injection has to happen before execute, so the operation's dependencies are set when it
        // runs.
        DaggerDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent()).build().inject(replaceGroups)
        return replaceGroups.execute()
    }
}
