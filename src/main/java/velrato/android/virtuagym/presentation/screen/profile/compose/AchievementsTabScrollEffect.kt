/*
 * Jumps the achievements list back to its first item. If that item is then the first one visible,
 * it animates the toolbar state of the collapsing scaffold by 1000 pixels. After a short pause it
 * clears the view model's status.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

import kotlinx.coroutines.delay

internal suspend fun achievementsTabScrollEffect(
    listState: LazyListState,
    scaffoldState: CollapsingToolbarScaffoldState,
    viewModel: UserProfileViewModel
) {
    listState.scrollToItem(0, 0)
    // If no item is visible, firstOrNull gives null, and neither the toolbar scroll nor
    // clearStatus runs.
    listState.layoutInfo.visibleItemsInfo
        .firstOrNull()
        ?.let {
            if (it.index == 0) {
                scaffoldState.toolbarState
                    .animateScrollBy(1_000f)

                // animateScrollBy suspends until the animation ends, so clearStatus runs only
                // after it finishes plus 300 ms.
                delay(300L)

                viewModel.clearStatus()
            }
        }
}
