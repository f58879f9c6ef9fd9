/*
 * Inserts each activity's row, built by ActivityMapper.toContentValues, inside a list transaction,
 * and writes the new row id onto the Activity object itself.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * Inserts activities in one transaction and gives each its new local id. Returns the number of
 * rows inserted.
 */
class InsertActivities(activities: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activities) {

    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * Injection runs in init, so activityMapper is set before insert() can reach executeItem;
     * building this object needs CommonInjector's application component to be ready.
     */
    init {
        DaggerActivityCoreDatabaseOperationComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent())
            .build()
            .inject(this)
    }

    fun insert(): Int = execute()

    override fun executeItem(item: Activity): Int {
        val localId = database.insert(ActivityTable.tableName, null, activityMapper.toContentValues(item))
        // SQLiteDatabase.insert returns -1 on failure; such an item adds 0 and keeps whatever
        // localId it had.
        if (localId <= 0) {
            return 0
        }
        // Only rows that were stored get a localId, which the update and delete operations by
        // local id need later.
        item.localId = localId
        return 1
    }
}
