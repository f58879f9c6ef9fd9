/*
 * Composable header wrapper that passes the group's header title, privacy flag and colour into
 * GroupDescriptionText.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState

internal class GroupHeaderSection(
    private val state: GroupDetailState,
    private val group: Group,
    private val deeplinkHandler: DeeplinkHandler,
    private val headerColor: Long
) {
    @Composable
    operator fun invoke() {
        // The title is null when no header is loaded, the private flag is the negation of
        // isPublic, and headerColor is a packed ARGB Long turned into a Color.
        GroupDescriptionText(
            state.groupHeader?.title,
            !group.isPublic,
            deeplinkHandler,
            Color(headerColor)
        )
    }
}
