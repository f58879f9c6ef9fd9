/*
 * Composable that renders InputImageTopPart for the given post detail view model and adds nothing
 * of its own.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.runtime.Composable

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

@Composable
internal fun InputImageTopPartContent(viewModel: PostDetailViewModel) {
    InputImageTopPart(viewModel)
}
