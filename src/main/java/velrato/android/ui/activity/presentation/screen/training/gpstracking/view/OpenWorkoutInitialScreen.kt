/*
 * Builds the starting screen of an open GPS workout: an activity card above a bordered card that
 * holds a Google map, with an accuracy prompt pinned to the map's top and a cover drawn over the
 * map in some states. It reads two sources: the view model's collected state, which gives the
 * permission state and pointer position, and the service's shared session flow, which gives the
 * running flag. The caller owns the map view. This screen only hosts the map view and passes it a
 * fresh MapReadyCallback with the current flags and callbacks.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.maps.MapView
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

@Composable
fun OpenWorkoutInitialScreen(
    modifier: Modifier,
    mapView: MapView,
    activity: GpsTrackerActivity,
    onCameraAnimated: () -> Unit,
    onMapLoaded: () -> Unit,
    imageLoader: ImageLoader,
    trainingNavigator: ITrainingNavigator,
    viewModel: GpsTrackingViewModel
) {
    val viewState = viewModel.collectState()
    // collectAsState subscribes to the service's session flow, so the screen recomposes when a
    // session starts or stops.
    val isServiceRunning = GpsTrackingSessionService.sessionData.collectAsState().value.isRunning
    // Only GRANTED counts as granted; every other permission state is treated as missing.
    val isLocationPermissionGranted =
        viewState.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED
    // Used twice: converted to pixels for the card's pointer shape, and passed as a Dp to the map
    // callback.
    val padding = dimensionResource(id = R.dimen.padding_large)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top
    ) {
        ActivityCard(imageLoader, trainingNavigator, viewState)
        // The pointer shape receives the view state's pointer position plus two pixel values,
        // padding_large and padding_md, each converted from dp through the activity.
        Card(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_extra_extra_large),
                    top = dimensionResource(id = R.dimen.padding_standard),
                    end = dimensionResource(id = R.dimen.padding_extra_extra_large)
                )
                .fillMaxSize(),
            shape = RoundedCardWithPointerShape(
                viewState.pointerPosition,
                UIExtensionsUtils.dpToPxFromFloat(activity, padding.value),
                UIExtensionsUtils.dpToPxFromFloat(activity, dimensionResource(id = R.dimen.padding_md).value)
            ),
            border = BorderStroke(width = 1.dp, color = colorResource(id = R.color.divider)),
            elevation = 0.dp
        ) {
            Box {
                // The factory hands back the caller's MapView rather than creating one. The update
                // block runs on first composition and again when the values it reads change. Each
                // run calls getMapAsync with a new callback, so the map sees the current running
                // and permission flags.
                AndroidView(
                    factory = { mapView },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        it.getMapAsync(
                            MapReadyCallback(
                                activity = activity,
                                padding = padding,
                                isServiceRunning = isServiceRunning,
                                isLocationPermissionGranted = isLocationPermissionGranted,
                                onCameraMoveCallback = onCameraAnimated,
                                onMapLoadedCallback = onMapLoaded
                            )
                        )
                    }
                )
                // In a Box, later children draw on top. The button therefore sits over the map,
                // and the overlay, when shown, covers the button as well.
                ImproveLocationAccuracyButton(viewModel, Modifier.align(Alignment.TopCenter))
                // The map is covered while tracking is not running or location access is missing
                if (!isServiceRunning || !isLocationPermissionGranted) {
                    DisabledMapOverlay(viewModel, isLight = true)
                }
            }
        }
    }
}

/**
 * A pill-shaped card with an icon and a label. Tapping it only shows the
 * accuracy_improvement_needed message through the view model's snackbar.
 */
@Composable
fun ImproveLocationAccuracyButton(
    viewModel: GpsTrackingViewModel,
    modifier: Modifier
) {
    val context = LocalContext.current
    val color = primaryColor()
    // A 50 percent corner radius gives fully rounded ends. The same shape is reused for clipping
    // so the click ripple follows the card outline.
    val shape = RoundedCornerShape(50)
    val elevation = 2.dp
    Card(
        modifier = modifier.padding(top = dimensionResource(R.dimen.padding_standard)).wrapContentSize(),
        shape = shape,
        elevation = elevation
    ) {
        Row(
            modifier = Modifier.clip(shape).clickable {
                // The click lambda is not composable, so the text is loaded from the context's
                // resources instead of stringResource.
                viewModel.snackbar.show(context.resources.getString(R.string.accuracy_improvement_needed))
            }.padding(dimensionResource(id = R.dimen.padding_standard)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_gps_vertically_aligned_24),
                contentDescription = stringResource(R.string.improve_gps_signals_you_are_currently_in_the_background),
                modifier = Modifier.wrapContentSize(),
                tint = color
            )
            Text(
                text = stringResource(R.string.improve_gps_signals_you_are_currently_in_the_background),
                modifier = Modifier.wrapContentSize().offset(y = (-1).dp).padding(start = dimensionResource(id = R.dimen.padding_small)),
                color = color,
                fontWeight = FontWeight.Bold,
                style = VirtuagymTypography.caption
            )
        }
    }
}
