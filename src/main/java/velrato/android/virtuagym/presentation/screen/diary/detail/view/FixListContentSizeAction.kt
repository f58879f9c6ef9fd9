/*
 * Suspends for 200 ms, then sets the list's layout height to its current measured height plus 48
 * dp, converted to pixels for this activity.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import velrato.android.common.extensions.dpToPx
import kotlinx.coroutines.delay

internal class FixListContentSizeAction(
    private val activity: TrainingDetailsActivity
) {
    suspend fun run() = with(activity) {
        delay(200)
        binding.list.layoutParams.height = binding.list.height + 48.dpToPx(this)
    }
}
