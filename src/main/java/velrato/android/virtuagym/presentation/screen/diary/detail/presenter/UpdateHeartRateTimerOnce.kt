package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

/**
 * Update the heart rate timer text and restart the timer after a second. Shows "00:00" when there is no heart rate.
 */
internal suspend fun TrainingDetailsPresenter.updateHeartRateTimerOnce() {
    var workoutDuration = "00:00"
    val timerHeartRate = TrainingDetailsPresenter.heartRateSessionState.heartRates.firstOrNull()
    timerHeartRate?.let { heartRate ->
        val startTimestamp = heartRate.timestamp.getSeconds()
        val currentTimestamp = Timestamp.Factory.now().getSeconds()
        // The first heart rate sets the start time, so a start 75 seconds ago gives a diff of 75
        // and formats as a duration of 1:15.
        val diffSeconds = currentTimestamp - startTimestamp
        workoutDuration = durationFormatter.format(Duration(diffSeconds, TimeUnit.SECONDS))
    }
    view.showHeartRateDuration(workoutDuration)
    // The timer restarts itself after each one-second wait, so this text refreshes about once per
    // second until it is stopped elsewhere.
    delay(1000)
    if (heartRateTimerRunning) updateHeartRateTimerOnce()
}
