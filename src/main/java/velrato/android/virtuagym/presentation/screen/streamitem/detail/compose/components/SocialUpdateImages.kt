/*
 * Shows a social update's images in a layout chosen by how many there are: one large image, two
 * side by side, one large over a row of two, a two-by-two grid, or two over three with a count of
 * the images left out. SocialUpdateImages picks the layout. Every branch reports a tap through one
 * callback that gets the full list of image ids and the position of the tapped image. ImageRow
 * draws square cropped tiles. ImageContainer wraps one image in a clickable gray box whose height
 * follows the measured image, and SingleImage, ImagesColumn and ImagesRow build on it. Each image
 * URL comes from ImageLoader at the same fixed quality, with a placeholder drawn until it loads.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.R
import velrato.android.common.domain.api.message.jsonmodel.ImageJsonModel
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.theme.VirtuagymTypography
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.math.max

@Composable
fun SocialUpdateImages(
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader,
    socialUpdate: SocialUpdate,
    onImageClicked: (List<String>, Int) -> Unit = { _, _ -> },
) {
    // A null image list is treated as empty; an empty list shows nothing, so the else branch below,
    // whose subList calls need at least five images, is never reached with it.
    val images = socialUpdate.images ?: emptyList()

    // The branch depends only on the count, so which layout an update gets changes as soon as an
    // image is added or removed.
    when (images.size) {
        0 -> Unit

        1 -> SingleImage(
            loader = imageLoader,
            socialUpdate = socialUpdate,
            modifier = modifier,
            aspectRatio = images.first().let { image ->
                if (image.width != 0 && image.height != 0) {
                    // Width over height, held to at least 0.5 so a tall image is at most twice as
                    // tall as it is wide: 1200x800 gives 1.5, while 600x1800 gives 0.333 and is
                    // raised to 0.5.
                    max(0.5f, image.width.toFloat() / image.height)
                } else {
                    // A zero width or height gives no usable ratio, and dividing by a zero height
                    // would give infinity or NaN, so a 4:3 landscape ratio is used instead.
                    1.3333334f
                }
            },
            onImageClicked = onImageClicked
        )

        // ImageRow reports only the tapped id, and indexOf turns it back into a position in the
        // full list; if two images share an id, both report the first one's position.
        2 -> ImageRow(
            images = images,
            imageLoader = imageLoader,
            modifier = modifier,
            onImageClicked = { image ->
                val imageIds = images.map { it.image }
                onImageClicked(
                    imageIds,
                    imageIds.indexOf(image)
                )
            }
        )

        // The first image is shown wide at 3:2 above the other two.
        3 -> ImagesColumn(
            imageLoader = imageLoader,
            images = images,
            modifier = modifier,
            aspectRatio = 1.5f,
            onImageClicked = onImageClicked
        )

        4 -> {
            Column(
                modifier = modifier.fillMaxWidth(),
            ) {
                // Row 0 takes images 0 and 1 and row 1 takes images 2 and 3, with a spacer only
                // between the rows.
                for (rowIndex in 0 until 2) {
                    ImageRow(
                        images = images.subList(rowIndex * 2, rowIndex * 2 + 2),
                        imageLoader = imageLoader,
                        onImageClicked = { image ->
                            val imageIds = images.map { it.image }
                            onImageClicked(
                                imageIds,
                                imageIds.indexOf(image)
                            )
                        }
                    )

                    if (rowIndex == 0) {
                        Spacer(modifier = Modifier.height(4.dp))
                    }
                }
            }
        }

        else -> Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.community_spacing_regular)),
        ) {
            // With seven images, this row shows images 0 and 1, and the next row shows images 2 to
            // 4 with "+2" drawn over image 4; images 5 and 6 still reach the callback through the
            // full id list.
            ImageRow(
                images = images.subList(0, 2),
                imageLoader = imageLoader,
                onImageClicked = { image ->
                    val imageIds = images.map { it.image }
                    onImageClicked(
                        imageIds,
                        imageIds.indexOf(image)
                    )
                }
            )

            // Gap between the two rows.
            Spacer(Modifier.height(dimensionResource(id = R.dimen.gap_normal)))

            // The third image shows how many images are left out.
            ImageRow(
                images = images.subList(2, 5),
                overflowCount = images.size - 5,
                imageLoader = imageLoader,
                onImageClicked = { image ->
                    val imageIds = images.map { it.image }
                    onImageClicked(
                        imageIds,
                        imageIds.indexOf(image)
                    )
                }
            )
        }
    }
}

@Composable
fun SingleImage(
    loader: ImageLoader,
    socialUpdate: SocialUpdate,
    modifier: Modifier,
    aspectRatio: Float,
    onImageClicked: (List<String>, Int) -> Unit,
) {
    // SocialUpdateImages reaches this only when the list holds exactly one image, so first() is
    // that image.
    val image = socialUpdate.images!!.first()
    val configuration = LocalConfiguration.current
    // The height is capped at twice the screen width, so a 360dp-wide screen caps it at 720dp;
    // together with the 0.5 lower bound on the ratio, this keeps tall images bounded.
    val feedListImageHeight = (configuration.screenWidthDp * 2).dp

    val imageModifier = Modifier.heightIn(
        max = feedListImageHeight
    )

    // FillWidth scales the image to the box width. A tap always reports position 0 of the full id
    // list.
    ImageContainer(
        modifier = modifier,
        contentScale = ContentScale.FillWidth,
        aspectRatio = aspectRatio,
        imageModifier = imageModifier,
        onImageClicked = {
            onImageClicked(
                socialUpdate.images!!.map { it.image },
                0
            )
        },
        content = {
            loadImage(loader, image.image)
        },
    )
}

@Composable
fun ImageRow(
    images: List<ImageJsonModel>,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
    overflowCount: Int = 0,
    onImageClicked: (String) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Each tile gets an equal share of the row width, and its gray background shows behind the
        // placeholder until the image loads.
        images.forEachIndexed { index, image ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(colorResource(R.color.virtuagym_gray_light))
                    .clickable {
                        onImageClicked(image.image)
                    },
                contentAlignment = Alignment.Center,
            ) {
                val painter = rememberAsyncImagePainter(
                    model = imageLoader.getImageUrl(
                        imageId = image.image,
                        imageFormat = ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280,
                    ),
                    placeholder = painterResource(id = R.drawable.ic_placeholder_user),
                )

                // Forcing a 1:1 ratio with Crop gives every tile in a row the same square size,
                // whatever the image's own shape.
                Image(
                    painter = painter,
                    contentDescription = "post_picture",
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentScale = ContentScale.Crop,
                )

                // Only the third tile of a row can carry the overlay, which is why the last row of
                // the five-or-more layout starts at image 2 and holds three images.
                if (index == 2 && overflowCount > 0) {
                    // The overlay is drawn after the image, so it darkens it and puts the count on
                    // top.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(Color(0x66000000)),
                    ) {
                        Text(
                            text = "+$overflowCount",
                            color = Color.White,
                            style = VirtuagymTypography.h3,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                }
            }
            // The 4dp spacer goes only between tiles, never after the last one.
            if (index < images.size - 1) {
                Spacer(Modifier.width(4.dp))
            }
        }
    }
}

@Composable
fun ImageContainer(
    modifier: Modifier,
    contentScale: ContentScale,
    aspectRatio: Float? = null,
    imageModifier: Modifier? = null,
    onImageClicked: () -> Unit,
    content: @Composable () -> Painter,
) {

    // A custom Layout lets the box report the image's real measured height instead of a height
    // from outer constraints.
    Layout(
        content = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.virtuagym_gray_light))
                    .clickable { onImageClicked() },
                contentAlignment = Alignment.Center,
            ) {
                var finalImageModifier: Modifier = Modifier
                    .fillMaxWidth()

                // The caller's modifier is chained after fillMaxWidth and before aspectRatio, so a
                // height cap such as SingleImage's applies along with the ratio.
                imageModifier?.let { finalImageModifier = finalImageModifier.then(it) }

                // A NaN ratio is skipped, leaving the image at the height its painter and content
                // scale give it.
                aspectRatio?.takeIf { !it.isNaN() }?.let {
                    finalImageModifier = finalImageModifier.aspectRatio(it)
                }

                // content() runs during composition and returns the painter, so any remembered
                // painter state stays tied to this position.
                Image(
                    painter = content(),
                    contentDescription = "post_picture",
                    modifier = finalImageModifier,
                    contentScale = contentScale,
                )
            }
        },
        modifier = modifier.fillMaxWidth(),
        // Takes the full available width and the height of the measured image.
        measurePolicy = { measurables, constraints ->
            val placeable = measurables.first().measure(constraints)
            layout(
                width = constraints.maxWidth,
                height = placeable.height
            ) {
                // placeRelative mirrors the x position in right-to-left layouts; at x = 0 the
                // image sits at the start edge.
                placeable.placeRelative(0, 0)
            }
        }
    )
}

@Composable
fun ImagesColumn(
    imageLoader: ImageLoader,
    images: List<ImageJsonModel>,
    modifier: Modifier,
    aspectRatio: Float,
    onImageClicked: (List<String>, Int) -> Unit
) {
    // The first image takes the full width, and the rest share a row below it at the same ratio.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        ImageContainer(
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop,
            aspectRatio = aspectRatio,
            onImageClicked = { onImageClicked(images.map { it.image }, 0) },
            content = {
                loadImage(imageLoader, images[0].image)
            },
        )

        Spacer(Modifier.height(dimensionResource(id = R.dimen.gap_normal)))

        // The row gets the images after the first, but positions are looked up in the full id
        // list: tapping the third image reports index 2, not 1.
        ImagesRow(
            modifier = Modifier.fillMaxWidth(),
            imageLoader = imageLoader,
            images = images.drop(1),
            aspectRatio = aspectRatio,
            onImageClicked = { image ->
                val imageIds = images.map { it.image }
                onImageClicked(imageIds, imageIds.indexOf(image))
            },
        )
    }
}

/**
 * Shared by ImageContainer users; it asks for the same quality as ImageRow's tiles and shows the
 * user placeholder until the image loads.
 */
@Composable
fun loadImage(imageLoader: ImageLoader, imageId: String): AsyncImagePainter = rememberAsyncImagePainter(
    model = imageLoader.getImageUrl(
        imageId = imageId,
        imageFormat = ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280,
    ),
    placeholder = painterResource(id = R.drawable.ic_placeholder_user),
)

@Composable
fun ImagesRow(
    imageLoader: ImageLoader,
    images: List<ImageJsonModel>,
    modifier: Modifier,
    aspectRatio: Float = 1f,
    onImageClicked: (String) -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Index 1 gets 2dp at its start and every other index gets 2dp at its end, so two images
        // end up 4dp apart.
        images.forEachIndexed { index, image ->
            ImageContainer(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = if (index == 1) 2.dp else 0.dp,
                        end = if (index == 1) 0.dp else 2.dp,
                    ),
                contentScale = ContentScale.Crop,
                aspectRatio = aspectRatio,
                onImageClicked = { onImageClicked(image.image) },
                content = {
                    loadImage(imageLoader, image.image)
                },
            )
        }
    }
}
