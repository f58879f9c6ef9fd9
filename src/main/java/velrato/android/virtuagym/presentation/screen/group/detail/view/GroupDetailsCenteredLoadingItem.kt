/*
 * Renders a brand loader inside a full-width box that centres it, with a fixed 150dp top padding
 * and large-spacing bottom padding.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import velrato.android.common.R
import velrato.android.compose.components.BrandAwareLoader

/**
 * Callers invoke an instance like a composable function, and the stored color is passed straight
 * to the loader.
 */
class GroupDetailsCenteredLoadingItem(private val color: Color) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 150.dp,
                    bottom = dimensionResource(id = R.dimen.spacing_large)
                ),
            contentAlignment = Alignment.Center
        ) {
            // fillMaxSize lets the loader take whatever area the padded box gives it, while the
            // box keeps it centred.
            BrandAwareLoader(
                modifier = Modifier.fillMaxSize(),
                color
            )
        }
    }
}
