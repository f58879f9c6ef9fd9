/*
 * Maps each heart-rate session state to the view. A reconnecting state shows the reading in its
 * reconnecting form, and any state other than reconnecting or active recording hides the heart
 * rate. Active recording shows the reading and starts the elapsed-time loop on the first such
 * state, guarded by presenter.heartRateTimerRunning. The flag is set before the launch, so later
 * recording states do not start a second loop.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class HeartRateSessionCollector(
    private val presenter: ActivityPlayerControlsPresenter
) : FlowCollector<HeartRateSessionState> {
    override suspend fun emit(value: HeartRateSessionState) {
        value.run {
            when (bluetoothState) {
                HeartRateSessionState.BluetoothSessionState.RECONNECTING -> {
                    presenter.view.showReconnectingHeartRate(heartRate)
                }
                HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING -> {
                    presenter.view.showHeartRate(heartRate)

                    if (!presenter.heartRateTimerRunning) {
                        presenter.heartRateTimerRunning = true
                        presenter.scope.launch { presenter.updateHeartRateTimer() }
                    }
                }
                else -> {
                    presenter.view.hideHeartRate()
                }
            }
        }
    }
}
