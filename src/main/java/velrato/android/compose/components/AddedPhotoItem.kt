package velrato.android.compose.components

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.rememberAsyncImagePainter

/**
 * Composable function that represents an added photo item.
 * Displays the image with a remove button at the top-right corner.
 *
 * @param image The URI of the image to display.
 * @param onRemoveClicked Callback invoked when the user clicks the remove button.
 * @param modifier Modifier applied to the outer Box composable.
 * @param badgeModifier Modifier applied to the IconButton (remove button) composable.
 * @param onClick Callback invoked when the user clicks on the photo item.
 */
@Composable
fun AddedPhotoItem(
    image: Uri,
    onRemoveClicked: () -> Unit,
    modifier: Modifier = Modifier,
    badgeModifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The painter is remembered per image URI, so recomposition does not restart the load; a new
    // URI starts a fresh request.
    val imagePainter = rememberAsyncImagePainter(image)
    // Clipping the outer Box rounds the image and the overlay together; the caller's modifier is
    // applied before the clip, so any size it sets is what gets rounded.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.imageview_corner_radius_8dp)))
    ) {
        // Only the image is clickable, and it is drawn first, so the overlay and remove button
        // above it sit on top and a tap on the button goes to onRemoveClicked rather than onClick.
        Image(
            painter = imagePainter,
            contentDescription = stringResource(R.string.added_image),
            modifier = Modifier
                .fillMaxSize()
                .clickable { onClick() },
            contentScale = ContentScale.Crop
        )
        // Overlay on top of the image
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.image_added_photo_overlay))
        )
        // Remove button overlay
        IconButton(
            onClick = onRemoveClicked,
            modifier = badgeModifier.align(Alignment.TopEnd)
        ) {
            // The icon is tinted, so the drawable's own colours are replaced by the content
            // colour.
            Icon(
                painter = painterResource(id = R.drawable.backgrounds_trash_remove_remove_white),
                contentDescription = stringResource(R.string.delete_image),
                tint = colorResource(id = R.color.content_primary)
            )
        }
    }
}
