/*
 * Composable modifier step that clips content to a rounded rectangle, taking the corner radius
 * from a dimension resource.
 */
package velrato.android.compose.extensions

import androidx.annotation.DimenRes
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource

class RoundedCornersLambda(@DimenRes private val radiusResId: Int) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // The resource is read during composition, so the radius follows the current configuration
        // and density.
        return modifier.clip(RoundedCornerShape(dimensionResource(radiusResId)))
    }
}
