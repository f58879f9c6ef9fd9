/*
 * Shows the time since the session's first heart-rate reading, or "00:00" when there is none; a
 * first reading at 100 s with now at 165 s formats 65 s. After HEART_TIME_UPDATE_INTERVAL_MS it
 * launches itself again in the presenter scope, so the display ticks about once a second until
 * that scope is cancelled.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

internal suspend fun ActivityPlayerControlsPresenter.updateHeartRateTimer() {
    val displayTime = BluetoothDeviceHeartRateSessionService.sessionState.value.heartRates.firstOrNull()?.let {
        val startTimeSeconds: Long = it.timestamp.toSeconds()
        val seconds = Timestamp.Factory.now().toSeconds() - startTimeSeconds
        return@let durationFormatter.formatTime(Duration(seconds, TimeUnit.SECONDS))
    } ?: "00:00"

    view.showHeartRateTime(displayTime)

    delay(ActivityPlayerControlsPresenter.HEART_TIME_UPDATE_INTERVAL_MS)

    heartRateTimerRunning = true
    scope.launch {
        updateHeartRateTimer()
    }
}
