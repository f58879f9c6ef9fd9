/*
 * Shows a full-width loader row in a lazy list, tinted with the color given at construction.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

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
import velrato.android.virtuagym.R

class PostsPageLoaderItem(private val color: Color) {

    @Composable
    fun LazyItemScope.Content() {
        // Padding is applied before height, so the row is 40dp plus the dimen_default_8dp padding
        // above and below.
        BrandAwareLoader(
            modifier = Modifier.padding(vertical = dimensionResource(R.dimen.dimen_default_8dp)).height(40.dp)
                .fillMaxWidth(),
            color = color
        )
    }
}
