/*
 * Composable that lists the group's members and opens the full member screen on tap.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.runtime.Composable
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState

internal class ParticipantsSection(
    private val state: GroupDetailState,
    private val imageLoader: ImageLoader,
    private val viewModel: GroupDetailViewModel
) {
    @Composable
    operator fun invoke() {
        val members = state.groupMembers
        // A missing header gives group id 0. The tap action reads the view model state when
        // clicked, not the state captured here.
        ParticipantsList(
            members,
            state.groupHeader?.groupId ?: 0,
            imageLoader,
            OpenGroupMembersAction(viewModel)
        )
    }
}
