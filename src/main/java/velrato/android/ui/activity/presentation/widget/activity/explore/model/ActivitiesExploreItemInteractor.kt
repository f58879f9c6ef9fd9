/*
 * Loads a random sample of activity definitions for the explore card. getActivities builds a
 * definition query that excludes the "all_equipment" equipment, sets the deletion-status exclusion
 * and sets builtIn from its argument. It runs the query on the IO dispatcher, reads up to 20
 * random cursor rows and maps each one through ActivityBrowserItemMapper. The mapper is
 * field-injected and must be set before the call.
 */
package velrato.android.ui.activity.presentation.widget.activity.explore.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityQueryBuilder
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivitiesExploreItemInteractor @Inject constructor() {

    @Inject
    lateinit var activityBrowserItemMapper: ActivityBrowserItemMapper

    suspend fun getActivities(loadAllActivities: Boolean): List<ActivityBrowserItem> = withContext(Dispatchers.IO) {
        val query = ActivityQueryBuilder(ActivityQueryBuilder.ResultType.ACTIVITY_DEFINITION).apply {
            excludeEquipments = mutableSetOf("all_equipment")
            excludeDeletionStatus = true
            builtIn = loadAllActivities
        }.build()
        val db = RawDatabaseOperation(query).execute()
        val activities = mutableListOf<ActivityBrowserItem>()
        val count = db.count
        if (count > 0) {
            // With 50 rows, 20 distinct shuffled indexes are read; with 5 rows, all 5 are read in
            // random order.
            val maxItems = min(count, MAX_ITEMS)
            val range = 0 until count
            // Picks up to MAX_ITEMS random rows
            range.shuffled().take(maxItems).forEach { index ->
                try {
                    // A row that fails to map is logged and skipped, so the result can hold fewer
                    // than maxItems items.
                    db.moveToPosition(index)
                    activities.add(activityBrowserItemMapper.fromCursor(db))
                } catch (ex: Exception) {
                    Logger.logException(ex)
                }
            }
        }
        // The cursor is closed only after every sampled row has been handled.
        db.close()
        activities
    }

    companion object {
        private const val MAX_ITEMS = 20
    }
}
