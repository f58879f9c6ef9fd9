package velrato.android.ui.activity.domain.model.trainingsummary

import velrato.android.features.ui.activity.R

/** The figures a training summary can show and share, each with its title. */
enum class TrainingSummaryOption(val titleResId: Int) {
    DURATION(R.string.training_summary_duration),
    CALORIES_BURNED(R.string.training_summary_calories_burned),
    ACTIVITIES(R.string.training_summary_activities),
    DISTANCE(R.string.training_summary_distance),
    AVERAGE_SPEED(R.string.training_summary_average_speed),
    AVERAGE_PACE(R.string.training_summary_average_pace),
    WEIGHT_LIFTED(R.string.training_summary_weight_lifted),
    SETS_DONE(R.string.training_summary_sets_done),
    MUSCLE_OVERVIEW(R.string.training_summary_muscle_overview);

    /** The name analytics reports the option under, e.g. "muscle_overview". */
    val technicalName: String get() = name.lowercase()
}
