/*
 * Supplies the overflow icon button for the post detail top bar, which opens the post options
 * bottom sheet when tapped.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PostDetailTopBarAction(
    private val scope: CoroutineScope,
    private val viewModel: PostDetailViewModel,
    private val tint: Color
) {
    /**
     * Declared as an extension on RowScope, so it can only be invoked inside a Row, such as a top
     * bar's actions slot.
     */
    @Composable
    operator fun RowScope.invoke() {
        // A click launches a coroutine in the supplied scope and calls showBottomSheet inside it.
        IconButton(
            onClick = { scope.launch { viewModel.showBottomSheet(PostDetailViewModel.BottomSheetType.POST_OPTIONS) } }
        ) {
            // The content description is a fixed literal string, not a string resource.
            Icon(
                painter = painterResource(R.drawable.tab_me_more),
                contentDescription = "top_left_action",
                tint = tint,
            )
        }
    }
}
