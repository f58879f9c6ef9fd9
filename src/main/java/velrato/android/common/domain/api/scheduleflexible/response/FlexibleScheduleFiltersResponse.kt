/*
 * Nests every filter list under data, so callers read response.data.categories, activities and
 * staff_members.
 */
package velrato.android.common.domain.api.scheduleflexible.response

import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleCategoryJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventInstructorJsonModel

/**
 * What the flexible schedule can be filtered on.
 */
class FlexibleScheduleFiltersResponse(val data: Data) {

    /**
     * Each list defaults to empty when the object is built without it.
     */
    class Data(
        val categories: List<FlexibleScheduleCategoryJsonModel> = emptyList(),
        val activities: List<Activity> = emptyList(),
        val staff_members: List<FlexibleScheduleEventInstructorJsonModel> = emptyList(),
    )

    /**
     * Activities carry only their id here.
     */
    class Activity(val activity_id: Long)
}
