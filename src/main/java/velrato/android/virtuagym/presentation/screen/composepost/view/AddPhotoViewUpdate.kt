package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Runs AddPhotoView again with the same arguments when its scope recomposes.
internal class AddPhotoViewUpdate(
    private val tint: Color,
    private val onClick: () -> Unit,
    private val enabled: Boolean
) {
    /**
     * Holds the exact arguments of one AddPhotoView call so the same call can be replayed later.
     */
    @Composable
    operator fun invoke() {
        AddPhotoView(tint, onClick, enabled)
    }

}
