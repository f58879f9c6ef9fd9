package velrato.android.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

/**
 * Spinner in the club's colour, centred in the space the modifier gives it. The colour comes
 * under any of the names the screens pass it by; without one the brand colour is used.
 */
@Composable
fun BrandAwareLoader(
    modifier: Modifier = Modifier,
    color: Color? = null,
    brandColor: Color? = null,
    primaryColor: Color? = null,
    baseColor: Color? = null,
    backgroundColor: Color? = null,
    clubColor: Color? = null,
) {
    val tint = color ?: brandColor ?: primaryColor ?: baseColor ?: backgroundColor ?: clubColor
        ?: colorResource(id = R.color.primary)
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(32.dp), color = tint, strokeWidth = 3.dp)
    }
}

/** The same loader, for list items. */
@Composable
fun brandAwareLoader(modifier: Modifier = Modifier, color: Color? = null) {
    BrandAwareLoader(modifier = modifier, color = color)
}
