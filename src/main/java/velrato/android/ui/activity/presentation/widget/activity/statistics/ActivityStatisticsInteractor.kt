package velrato.android.ui.activity.presentation.widget.activity.statistics

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator

/** Handed to the training day's presenter with the calculator of activity durations. */
class ActivityStatisticsInteractor {

    lateinit var durationCalculator: ActivityDurationCalculator
}
