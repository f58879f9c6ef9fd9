/*
 * Handles taps on the club sharing button. The getter builds a new listener on each access, and
 * the session state is read from the presenter when the button is tapped, not when the listener is
 * created.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton

val ScheduleEventDetailActivity.ClubSharingListener: ClubSharingButton.Listener
    get() = object : ClubSharingButton.Listener {
        override fun onClick() {
            // If Bluetooth is not actively recording, the tap only hides the view's actions.
            if (presenter.heartRateSessionState.bluetoothState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING) {
                // While recording, an active websocket makes the tap stop the heart-rate session
                // service; any other websocket state goes to onFitZoneClicked.
                if (presenter.heartRateSessionState.websocketState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                    BluetoothDeviceHeartRateSessionService.stop(presenter.androidActivity)
                } else {
                    presenter.onFitZoneClicked()
                }
            } else {
                presenter.view.hideActions()
            }
        }
    }
