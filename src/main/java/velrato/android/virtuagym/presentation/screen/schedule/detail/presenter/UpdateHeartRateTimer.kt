package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

private suspend fun ScheduleEventDetailPresenter.updateHeartRateTimer() {
    // Assume we won't find the heart heart rate
    // If, we do, adjust the duration accordingly
    var duration = "00:00"
    // Elapsed time counts from the first recorded heart rate, e.g. start at 100 s and now at 165 s
    // gives 65 seconds.
    heartRateSessionState.heartRates.firstOrNull()?.timestamp?.getSeconds()?.let { heartRateStart ->
        val currentTime = Timestamp.Factory.now().getSeconds()
        duration = durationFormatter.format(Duration(currentTime - heartRateStart, TimeUnit.SECONDS))
    }
    view.showErrorText(duration)

    // Refreshes about once per second by restarting the timer after the delay.
    delay(1000L)

    startHeartRateTimer()
}
