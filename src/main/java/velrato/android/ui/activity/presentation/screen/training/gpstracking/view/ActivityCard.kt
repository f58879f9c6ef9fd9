/*
 * Draws a 72dp card for the tracked activity: a thumbnail, the activity name in bold and a
 * trailing chevron, laid out in one row. Tapping the row opens the activity flow through the
 * training navigator with a read-only config. The thumbnail URL comes from the image loader, using
 * the activity's thumb id and the 180x180 activity-thumbnail quality. Both the thumbnail and the
 * name read `state.activity` with `!!`, so the card must only be composed once the state holds an
 * activity.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.transition.CrossfadeTransition
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState

@Composable
internal fun ActivityCard(
    imageLoader: ImageLoader,
    trainingNavigator: ITrainingNavigator,
    state: GpsTrackingState
) {
    // The same dimension-resource radius shapes both the card's outline and its shadow, because
    // `Card` draws its elevation using the `shape` it is given.
    val cornerRadius = dimensionResource(id = R.dimen.normal_card_corner_radius)
    val shape = RoundedCornerShape(cornerRadius)
    val elevation = dimensionResource(id = R.dimen.very_small_elevation)
    // The fixed 72dp height sets the space that the `fillMaxHeight` columns below fill, which is
    // what lets them centre their content vertically.
    Card(
        modifier = Modifier
            .padding(
                vertical = dimensionResource(id = R.dimen.spacing_medium),
                horizontal = dimensionResource(id = R.dimen.spacing_large)
            )
            .height(72.dp)
            .fillMaxWidth(),
        shape = shape,
        elevation = elevation
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .clickable {
                    // A new config is built on every tap: editing is off, visibility is on and the
                    // flow starts at index 0. The navigator receives it together with
                    // `isEditingTrainedToday = true`.
                    val activityFlowConfig = ActivityFlowConfig.Builder().apply {
                        canEdit = false
                        visible = true
                        startIndex = 0
                    }.build()
                    trainingNavigator.openActivityFlow(
                        isEditingTrainedToday = true,
                        config = activityFlowConfig
                    )
                }
        ) {
            // The 56dp thumbnail and its top and bottom padding have to fit inside the 72dp card.
            // For example, 8dp of padding on each side gives 56 + 8 + 8 = 72, which fills the
            // height exactly.
            Column(
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.spacing_large),
                    top = dimensionResource(id = R.dimen.spacing_medium),
                    end = dimensionResource(id = R.dimen.spacing_medium),
                    bottom = dimensionResource(id = R.dimen.spacing_medium)
                ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The placeholder and the error image are the same drawable, so a failed load
                // looks the same as one still in progress. A successful load crossfades in over
                // 100ms.
                val imageUrl = state.activity!!.thumbId.value
                AsyncImage(
                    contentDescription = "",
                    model = ImageRequest
                        .Builder(LocalContext.current)
                        .data(imageLoader.getImageUrl(imageUrl, ImageQualityPath.ACTIVITY_THUMB_180_180))
                        .placeholder(R.drawable.velrato_logo_step)
                        .error(R.drawable.velrato_logo_step)
                        .transitionFactory(CrossfadeTransition.Factory(100))
                        .build(),
                    modifier = Modifier.width(56.dp).height(56.dp),
                    contentScale = ContentScale.Crop
                )
            }
            // This column has no width modifier, so `Row` measures it after the thumbnail and
            // gives it only the width the name needs, up to what is left.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxHeight()
            ) {
                Text(
                    text = state.activity!!.name,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Start,
                    style = VirtuagymTypography.body1
                )
            }
            // Because `Row` measures it last, `fillMaxWidth` takes whatever width is left after
            // the thumbnail and the name. `Alignment.End` then pushes the chevron to the right
            // edge, inset by `spacing_large`.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End,
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .padding(end = dimensionResource(id = R.dimen.spacing_large))
            ) {
                // The chevron is 16dp high, and `ContentScale.Fit` keeps its aspect ratio. The
                // dark-gray tint replaces the drawable's own colours.
                Image(
                    painter = painterResource(id = R.drawable.ic_chevron),
                    contentDescription = "chevron",
                    modifier = Modifier
                        .height(16.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(colorResource(id = R.color.darkgray))
                )
            }
        }
    }
}
