/*
 * Renders a slim brand loader row that is full width and 40dp tall, with small vertical spacing
 * and no horizontal padding.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import velrato.android.common.R
import velrato.android.compose.components.BrandAwareLoader

class GroupDetailsLoadingItem(private val color : Color) {
    @Composable
    operator fun invoke() {
        // Padding comes before height, so the 40dp is the loader's own height and the small
        // spacing is added above and below it.
        BrandAwareLoader(
            modifier = Modifier.padding(
                horizontal = 0.dp,
                vertical = dimensionResource(id = R.dimen.spacing_small)
            ).height(40.dp)
                .fillMaxWidth(),
            color
        )
    }
}
