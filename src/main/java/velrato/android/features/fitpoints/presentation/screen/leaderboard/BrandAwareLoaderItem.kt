/*
 * Draws the brand loader as a full-width, 40 dp tall list row with the default bottom spacing,
 * tinted in a color that is fixed when the item object is built.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.components.BrandAwareLoader
import velrato.android.features.fitpoints.R

class BrandAwareLoaderItem(private val color: Color) {
    @Composable
    operator fun invoke(
        @Suppress("UnusedReceiverParameter") `$this$item`: LazyItemScope,
    ) {
        // Padding comes before height, so the 40 dp applies to the loader alone and the bottom
        // spacing is added outside it, making the row 40 dp plus spacing tall.
        BrandAwareLoader(
            modifier = Modifier
                .padding(bottom = dimensionResource(id = R.dimen.spacing_default))
                .height(height = 40.dp)
                .fillMaxWidth(),
            color = color,
        )
    }
}
