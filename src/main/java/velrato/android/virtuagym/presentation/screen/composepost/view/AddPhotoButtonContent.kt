/*
 * Lazy-list item content that draws the add-photo view in the given tint and sends its click to
 * the view model; the scope is not used.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class AddPhotoButtonContent(
    private val tint: Color,
    private val viewModel: ComposePostViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The third argument, false, is the view's enabled flag.
        AddPhotoView(tint, AddPhotoClickAction(viewModel), false)
    }

}
