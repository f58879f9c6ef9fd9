/*
 * Draws a full-screen overlay that hides the GPS map and takes every tap, then tells the user why
 * the map is unavailable and offers one action button. It reads the location permission state from
 * GpsTrackingViewModel and the tracking flag from the session service's shared sessionState flow.
 * Recomposition follows changes in either source. Both of them choose the icon, the two texts, the
 * button label and what the button does. Pressing the button calls back into the view model to
 * enable tracking, request permission or open the app settings. The isLight flag swaps the color
 * scheme and adds an explanatory caption at the bottom.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.zIndex

import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

@Composable
fun DisabledMapOverlay(viewModel: GpsTrackingViewModel, isLight: Boolean = false) {
    // The cast fails with a ClassCastException unless this composable is hosted by a
    // GpsTrackerActivity. The activity is needed later, because requestLocationPermission is given
    // it as its context.
    val context = LocalContext.current as GpsTrackerActivity
    val state = viewModel.observeState()
    // collectAsState subscribes to the service's session flow, so the icon and the button action
    // update as soon as a tracking session starts or stops.
    val isTracking = GpsTrackingSessionService.sessionState.collectAsState().value.isTracking
    val locationPermissionState = state.locationPermissionState
    val denied = locationPermissionState == GpsTrackingState.LocationPermissionState.DENIED
    val permanentlyDenied =
        locationPermissionState == GpsTrackingState.LocationPermissionState.PERMANENTLY_DENIED
    val preciseDenied =
        locationPermissionState == GpsTrackingState.LocationPermissionState.PRECISE_PERMANENTLY_DENIED
    val onlyApproximate =
        locationPermissionState == GpsTrackingState.LocationPermissionState.ONLY_APPROXIMATE_GRANTED
    val primaryColor = primaryColor()
    val defaultColor = primaryColor()
    // isLight inverts the palette. For example, with isLight the button is white with
    // primary-colored text on a cream background, and otherwise it is primary-colored with white
    // text on the off-white background.
    val textColor = if (isLight) Color.White else Color.Black
    val backgroundColor = if (isLight) colorResource(R.color.cream) else colorResource(R.color.offwhite_background)
    val backgroundColorSecondary = if (isLight) Color.White else defaultColor
    val contentColor = if (isLight) defaultColor else Color.White
    // zIndex 2 draws this box above any sibling with a lower zIndex, such as the map. fillMaxSize
    // together with a clickable that does nothing keeps taps from reaching whatever lies
    // underneath.
    Box(
        modifier = Modifier
            .zIndex(2f)
            .fillMaxSize()
            .clickable(
                // Disable ripple effect
                interactionSource = MutableInteractionSource(),
                indication = null
            ) {
                // Consumes clicks on the overlay
            },
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .background(backgroundColor)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The GPS icon means tracking is off. The warning icon appears while tracking is
                // on, which is when a permission problem is the reason the map is hidden.
                val icon =
                    if (!isTracking) R.drawable.ic_gps_tracking else R.drawable.ic_warning_circle
                val mainText: Int
                val subText: Int
                Icon(
                    painter = painterResource(icon),
                    contentDescription = stringResource(R.string.d_accessibility_icon_disabled_map),
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.icon_size_xxxlarge))
                        .height(dimensionResource(R.dimen.icon_size_xxxlarge))
                        .padding(bottom = dimensionResource(R.dimen.single_padding)),
                    tint = primaryColor
                )
                // PRECISE_PERMANENTLY_DENIED and ONLY_APPROXIMATE_GRANTED share one title. Any
                // other state, including one with full permission, falls through to the migrate
                // title.
                mainText = when (locationPermissionState) {
                    GpsTrackingState.LocationPermissionState.DENIED -> R.string.d_training_disabled_map_permission_title
                    GpsTrackingState.LocationPermissionState.PERMANENTLY_DENIED -> R.string.d_training_disabled_map_main_text
                    GpsTrackingState.LocationPermissionState.PRECISE_PERMANENTLY_DENIED,
                    GpsTrackingState.LocationPermissionState.ONLY_APPROXIMATE_GRANTED
                    -> R.string.d_training_disabled_map_permission_precise_title
                    else -> R.string.d_training_disabled_map_migrate_title
                }
                Text(
                    text = stringResource(mainText),
                    modifier = Modifier.padding(bottom = dimensionResource(R.dimen.single_padding)),
                    color = textColor,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.body1
                )
                val subTextColor = colorResource(R.color.greyscale_light_grey)
                // This mapping mirrors the title mapping above, so the title and subtitle always
                // describe the same case. Keep the two in step when states are added.
                subText = when (locationPermissionState) {
                    GpsTrackingState.LocationPermissionState.DENIED -> R.string.d_training_disabled_map_permission_sub_text
                    GpsTrackingState.LocationPermissionState.PERMANENTLY_DENIED -> R.string.d_training_disabled_map_sub_text
                    GpsTrackingState.LocationPermissionState.PRECISE_PERMANENTLY_DENIED,
                    GpsTrackingState.LocationPermissionState.ONLY_APPROXIMATE_GRANTED
                    -> R.string.d_training_disabled_map_permission_precise_sub_text
                    else -> R.string.d_training_disabled_map_migrate_sub_text
                }
                Text(
                    text = stringResource(subText),
                    modifier = Modifier.padding(
                        start = dimensionResource(R.dimen.gradient_double_padding),
                        end = dimensionResource(R.dimen.gradient_double_padding),
                        bottom = dimensionResource(R.dimen.single_padding)
                    ),
                    color = subTextColor,
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.body1
                )
                // Only the two permanent denial states get the settings-action label. For example,
                // DENIED or ONLY_APPROXIMATE_GRANTED shows the generic call to action, while
                // PERMANENTLY_DENIED shows the settings label.
                val buttonText: Int = if (!permanentlyDenied && !preciseDenied) {
                    R.string.d_training_disabled_map_cta
                } else {
                    R.string.d_training_disabled_map_sub_text_growtracking_action
                }
                RoundedActionButton(modifier = Modifier.padding(top = dimensionResource(R.dimen.single_padding)), textResId = buttonText, backgroundColor = backgroundColorSecondary, contentColor = contentColor, textStyle = virtuagymTypography.caption, shouldSynchronizeDarkMode = true) {
                    // Permanently denied permissions can only be changed outside the app
                    when {
                        // The order of the branches decides the action, and the tracking check
                        // wins. For example, when tracking is off and the state is
                        // PERMANENTLY_DENIED, this calls setTrackingEnabled(true) instead of
                        // opening settings. If tracking is on and no permission branch matches,
                        // pressing the button does nothing.
                        !isTracking -> viewModel.setTrackingEnabled(!isTracking)
                        permanentlyDenied || preciseDenied -> viewModel.navigator.openAppSettings()
                        denied || onlyApproximate -> viewModel.requestLocationPermission(context)
                    }
                }
            }
            // The caption is a child of the inner Box, not of the Column, so BottomCenter pins it
            // to the bottom of the screen independently of the centered content. Its bottom
            // padding is list_item_horizontal_padding plus the same side spacing.
            if (isLight) {
                val growTrackingTextMessage: Int
                val growTrackingMessageColor = colorResource(R.color.greyscale_light_grey)
                growTrackingTextMessage = R.string.d_training_disabled_map_sub_text_growtracking
                val textStyle = virtuagymTypography.caption
                val growTrackingExplanationSpacing = dimensionResource(R.dimen.gradient_double_padding)
                Text(
                    text = stringResource(id = growTrackingTextMessage),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(
                            start = growTrackingExplanationSpacing,
                            end = growTrackingExplanationSpacing,
                            bottom = dimensionResource(R.dimen.list_item_horizontal_padding) + growTrackingExplanationSpacing
                        ),
                    color = growTrackingMessageColor,
                    textAlign = TextAlign.Center,
                    style = textStyle
                )
            }
        }
    }
}
