package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** Holds the texts and formatter the workout detail header is built with. */
class WorkoutDetailHeaderItemMapper @Inject constructor() {

    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var resourceRetriever: ResourceRetriever
}
