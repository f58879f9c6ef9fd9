package velrato.android.virtuagym.presentation.screen.progress.overview.presenter

import android.content.Intent
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.progress.presentation.screen.selector.view.ProgressMetricsSelectorActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/** The progress overview screen: its metrics, and the selector that picks which metrics it shows. */
class ProgressOverviewPresenter @Inject constructor() : Presenter() {

    interface View

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    fun trackScreen() {
        analyticsInteractor.trackScreen(AnalyticsScreen.PROGRESS_OVERVIEW)
    }

    fun trackClickedBodyCompositionTab() {
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_PROGRESS_BODY_COMPOSITION_TAB_CLICKED)
    }

    /** Opens the selector, where the user picks and orders the metrics of the overview. */
    fun startEditingStats() {
        val activity = navigator.activity
        activity.startActivity(Intent(activity, ProgressMetricsSelectorActivity::class.java))
    }
}
