/*
 * RxJava callback that stops the coaching fragment's pull-to-refresh spinner once a stream
 * signals, whatever value it carries.
 */
package coach.client.coaching

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import rx.functions.Action1

class CoachingRefreshAction(
        val fragment: CoachClientCoachingFragment,
        val kind: Int
) : Action1<Any> {
    override fun call(o: Any?) {
        // Both kinds clear the refreshing flag the same way.
        when (kind) {
            0 -> {
                fragment.binding.swipeRefresh.isRefreshing = false
            }
            else -> {
                fragment.binding.swipeRefresh.isRefreshing = false
            }
        }
    }
}
