/*
 * RxJava callback that ends the coach client performance screen's sync progress display when a
 * signal arrives, ignoring the emitted value.
 */
package R

import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import rx.functions.Action1

class PerformanceResultAction(
    val presenter: CoachClientPerformancePresenter,
    val kind: Int
) : Action1<Any> {
    override fun call(o: Any?) {
        // Every kind reaches the same hide call.
        when (kind) {
            0 -> {
                presenter.view.hideSyncProgress()
            }
            else -> {
                presenter.view.hideSyncProgress()
            }
        }
    }
}
