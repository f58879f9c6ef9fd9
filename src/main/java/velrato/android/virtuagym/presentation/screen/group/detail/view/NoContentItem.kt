/*
 * Composable empty-state view for the group detail screen, showing the text and image of the
 * no-content reason held in the state.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.components.EmptyState
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState

internal class NoContentItem(
    private val state: GroupDetailState,
    private val tintColor: Long,
    private val isFullScreen: Boolean
) {
    @Composable
    operator fun invoke() {
        // The box fills the available space and is pushed down by a top padding resource, with its
        // content centred.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = dimensionResource(R.dimen.group_no_message_or_member_top_padding)),
            contentAlignment = Alignment.Center
        ) {
            // noContentReason must carry both a text and an image resource id, since the !!
            // operators throw if either is null. In full-screen mode the normal size is used, and
            // otherwise the large variant.
            EmptyState(
                title = stringResource(state.noContentReason.textResId!!),
                imageResId = state.noContentReason.imageResId!!,
                imageTintColor = Color(tintColor),
                isFullScreenMode = isFullScreen,
                isLarge = !isFullScreen
            )
        }
    }
}
