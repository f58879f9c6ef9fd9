package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import velrato.android.ui.activity.presentation.screen.training.gpsmap.view.GpsMapActivity
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity

@ActivityScope
@Component
interface ActivityUIActivityComponent {
    fun injectActivityBrowser(activity: ActivityBrowserActivity)
    fun injectActivityHistoryActivity(activity: ActivityHistoryActivity)
    fun injectGpsMapActivity(activity: GpsMapActivity)
    fun injectGpsTrackerActivity(activity: GpsTrackerActivity)
}
