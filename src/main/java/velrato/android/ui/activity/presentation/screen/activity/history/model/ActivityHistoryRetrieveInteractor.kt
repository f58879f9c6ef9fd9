/*
 * Loads an activity's definition and its history on the Default dispatcher. It turns the same
 * history items into two forms: graph entries in reversed order, typed as cardio or strength by
 * the definition, and list entries in stored order. The two lists always have equal length, so
 * graph index i matches list index size - 1 - i, which the click handling relies on.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemStrength
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ActivityHistoryRetrieveInteractor @Inject constructor() {

    /**
     * Both repositories are filled by field injection and must be set before getListItems runs, or
     * reading them throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityHistoryRepository: ActivityHistoryRepository

    suspend fun getListItems(activityId: Long): Result {
        return withContext(Dispatchers.Default) {
            // A definition must exist for this id; a null result ends the call with a
            // NullPointerException, which reaches the caller's coroutine.
            val activityDefinition = definitionRepository.findByRemoteIdAsync(activityId)!!
            val items = activityHistoryRepository.getItems(activityId)
            // The graph shows the items in reverse order of the list
            val graphItems =
                if (activityDefinition.isCardio()) {
                    // Example: stored items [a, b, c] give graph entries for [c, b, a] and list
                    // entries for [a, b, c].
                    items.reversed().map { ActivityHistoryGraphItemCardio(it) }
                } else {
                    items.reversed().map { ActivityHistoryGraphItemStrength(it) }
                }
            val listItems = items.map { ActivityHistoryListItem(it) }
            Result(activityDefinition, graphItems, listItems)
        }
    }

    class Result(
        val activityDefinition: ActivityDefinition,
        val graphItems: List<ActivityHistoryGraphItem>,
        val listItems: List<ActivityHistoryListItem>
    )
}
