/*
 * Draws an image that Coil loads from the constructor's image model. The image is cropped to fill
 * the available height, with vertical padding taken from a dimension resource. The overlay
 * argument works only as a switch: when it is null nothing is drawn, and its value is never used
 * as the image source.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource

import coil.compose.rememberAsyncImagePainter

import velrato.android.features.progress.R

private class OverlayImageContent(private val imageModel: Int?) {

    @Composable
    operator fun invoke(overlay: Int?) {
        if (overlay != null) {
            Image(
                painter = rememberAsyncImagePainter(imageModel),
                contentDescription = "overlay",
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = dimensionResource(R.dimen.spacing_tiny_minus)),
                contentScale = ContentScale.Crop
            )
        }
    }
}
