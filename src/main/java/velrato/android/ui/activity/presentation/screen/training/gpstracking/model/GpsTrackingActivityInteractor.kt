package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemRepository
import javax.inject.Inject

/**
 * The GPS tracking screen's access to the activity definitions that can be tracked. Holds what the
 * screen's injection hands it; the screen's view model reads through it.
 */
class GpsTrackingActivityInteractor @Inject constructor() {

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    @Inject
    lateinit var activityBrowserItemRepository: ActivityBrowserItemRepository

    /** The activity the tracker starts on: the first GPS-trackable definition, in the browser's order. */
    suspend fun findDefaultActivity(): ActivityDefinition? {
        val first = activityBrowserItemRepository.getItems(
            "", emptySet(), emptyList(), false, false,
            ActivityBrowserItemRepository.Criteria(gpsTrackableOnly = true, adlExcluded = true)
        ).firstOrNull() ?: return null
        return activityDefinitionRepository.findByRemoteIdAsync(first.activityDefinitionId)
    }
}
