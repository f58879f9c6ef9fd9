/*
 * A Dagger component that fills the injected members of four activities of the activity UI. Each
 * inject method takes the activity instance and sets its injected fields.
 */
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
    /**
     * Dagger injects only the members visible on this declared parameter type.
     */
    fun injectGpsTrackerActivity(activity: GpsTrackerActivity)
    fun injectActivityBrowser(activity: ActivityBrowserActivity)
    fun injectGpsMapActivity(activity: GpsMapActivity)
    fun injectActivityHistoryActivity(activity: ActivityHistoryActivity)
}
