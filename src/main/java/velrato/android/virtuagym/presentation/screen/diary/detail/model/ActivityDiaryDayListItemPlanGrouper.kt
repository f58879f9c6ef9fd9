package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import javax.inject.Inject

/**
 * The state of [ActivityDiaryDayInteractor]'s grouping of a day's activities: the key of each plan
 * instance met (with its local and remote id), the counters that number the keys, and the groups
 * of activities per key in the order they were met.
 */
class ActivityDiaryDayListItemPlanGrouper @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    val planKeys: MutableMap<String, Pair<Long, Long>> = linkedMapOf()

    var planInstanceCounter: Int = 0

    var activityCounter: Int = 0

    var groups: MutableMap<String, List<ActivityDiaryDayItem>> = linkedMapOf()
}
