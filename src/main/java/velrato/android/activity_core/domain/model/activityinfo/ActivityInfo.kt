package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import java.io.Serializable

/**
 * An activity together with its definition. The activity is null where only the definition is
 * known yet (an activity about to be created).
 */
class ActivityInfo(
    var activity: Activity?,
    val definition: ActivityDefinition
) : Serializable {

    val activityDefinition: ActivityDefinition get() = definition

    /** The pace of one rep in a rep set, the same that the duration of a set is counted with. */
    val millisPerRep: Long
        get() = ActivityDurationCalculator.SECONDS_PER_REP * 1000L
}
