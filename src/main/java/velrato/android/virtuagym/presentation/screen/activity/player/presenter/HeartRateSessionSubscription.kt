/*
 * Suspends while the shared session state is collected, passing each state to a
 * HeartRateSessionCollector bound to this presenter.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService

internal suspend fun ActivityPlayerControlsPresenter.subscribeToHeartRateSessionChanges() {
    BluetoothDeviceHeartRateSessionService.sessionState.collect(HeartRateSessionCollector(this))
}
