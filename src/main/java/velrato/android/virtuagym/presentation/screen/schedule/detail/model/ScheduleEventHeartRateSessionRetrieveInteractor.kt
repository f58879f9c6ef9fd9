package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import android.app.Activity
import javax.inject.Inject

/**
 * Reaches the heart-rate session of a class through the screen's activity; the event detail
 * presenter holds it, and reads the live session state itself.
 */
class ScheduleEventHeartRateSessionRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var activity: Activity
}
