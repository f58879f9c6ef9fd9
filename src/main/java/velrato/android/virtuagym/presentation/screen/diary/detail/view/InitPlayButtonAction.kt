/*
 * Handles a click on the play button. If the presenter shows any activity diary day items, the
 * first of them is opened in the player, with direct play unless the view is in the EXTERNAL
 * state. When direct play is on and the shared Bluetooth heart rate session is activating or
 * waiting to record, the heart rate service is started. If location permission is also granted, a
 * GPS tracking service is started as well. With no such items, the click does nothing at all.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.view.View
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.extensions.filterActivityDiaryDayItems
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter

internal class InitPlayButtonAction(
    private val activity: TrainingDetailsActivity
) : (View) -> Unit {
    override fun invoke(clickedView: View) = with(activity.presenter) {
        val activityDiaryDayItems = displayedItems.filterActivityDiaryDayItems()
        if (activityDiaryDayItems.isNotEmpty()) {
            // True for every display state except EXTERNAL. It both turns on direct play and gates
            // the session services below.
            val selectedDate = view.state != TrainingDetailsDisplayState.EXTERNAL
            openActivityPlayer(
                item = activityDiaryDayItems[0],
                directPlay = selectedDate
            )

            val isHeartRateMeasurementPending = listOf(HeartRateSessionState.BluetoothSessionState.ACTIVATING, HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD)
                    .contains(TrainingDetailsPresenter.heartRateSessionState.bluetoothSessionState)
            val isPlayModeStartedAndHeartRateModuleRequested = selectedDate && isHeartRateMeasurementPending
            if (isPlayModeStartedAndHeartRateModuleRequested) {
                // One timestamp is taken here and passed to both services, so they share the same
                // start time.
                val now = Timestamp.now()
                BluetoothDeviceHeartRateSessionService.start(this.activity, now)
                if (permissionChecker.hasLocationPermission()) {
                    GpsTrackingSessionService.start(this.activity, now)
                }
            }
        }
    }
}
