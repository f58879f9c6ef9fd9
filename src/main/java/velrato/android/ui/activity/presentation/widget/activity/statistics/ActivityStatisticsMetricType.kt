package velrato.android.ui.activity.presentation.widget.activity.statistics

/** The keys of the totals that ActivityStatisticsPresenter sums over a day's activities. */
object ActivityStatisticsMetricType {
    const val CALORIES = "calories"
    const val TIME = "time"
    const val DISTANCE = "distance"
}
