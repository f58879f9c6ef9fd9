/*
 * Jumps the posts list to its first item. Only if item 0 is then visible does it scroll the
 * toolbar by 1000 pixels, wait 300 ms and clear the view model's status.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import kotlinx.coroutines.delay

internal suspend fun resetPostsScroll(
    listState: LazyListState,
    scaffoldState: CollapsingToolbarScaffoldState,
    viewModel: UserProfileViewModel
) {
    listState.scrollToItem(0, 0)

    val firstItem = listState.layoutInfo.visibleItemsInfo.firstOrNull()
    // When index 0 is not visible after the jump, such as for an empty list, the status is left
    // uncleared.
    if (firstItem?.index == 0) {
        scaffoldState.toolbarState.animateScrollBy(1000f)
        delay(300)
        viewModel.clearStatus()
    }
}
