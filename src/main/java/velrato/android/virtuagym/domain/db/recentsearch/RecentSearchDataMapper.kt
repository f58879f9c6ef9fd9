/*
 * Runs recent search writes as database operations. Each method builds the operation, has a new
 * DatabaseOperationComponent inject it, and then executes it. The injection has to come before
 * execute, because both operations read a lateinit RecentSearchMapper.
 */
package velrato.android.virtuagym.domain.db.recentsearch

import velrato.android.common.data.db.DataMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.DaggerDatabaseOperationComponent
import velrato.android.virtuagym.domain.db.recentsearch.operation.InsertRecentSearches
import velrato.android.virtuagym.domain.db.recentsearch.operation.UpdateRecentSearch
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import javax.inject.Inject

/** Writes the recent explore searches. */
class RecentSearchDataMapper @Inject constructor() : DataMapper() {

    suspend fun insert(items: List<RecentSearchItem>): Int {
        val operation = InsertRecentSearches(items)
        // A component is built per call from the application component. Without this step,
        // recentSearchMapper stays uninitialized and execute throws.
        DaggerDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent()).build().inject(operation)
        return operation.execute()
    }

    suspend fun update(item: RecentSearchItem): Int {
        val operation = UpdateRecentSearch(item)
        DaggerDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent()).build().inject(operation)
        // Returns the number of rows that UpdateRecentSearch changed, which is 0 when no row has
        // the item's row id.
        return operation.execute()
    }
}
