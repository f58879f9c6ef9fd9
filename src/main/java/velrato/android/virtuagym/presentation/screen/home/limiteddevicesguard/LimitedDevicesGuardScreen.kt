/*
 * Draws a centered screen with the club logo, a bold title, a body text and a button that asks the
 * view model's external action handler to open an app whose id is read from stored preferences.
 * The view model supplies the state: clubLogoUrl feeds the image, and showSwitchClubButton adds a
 * top-end button that opens the club switcher through the navigator and then calls finishActivity.
 * HandleBackPressed is a separate composable that takes over the back press. The screen only reads
 * state and calls handlers; it changes no state itself.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.transition.CrossfadeTransition
import velrato.android.common.VelratoAppBase
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.virtuagym.R

// Closes the whole task when back is pressed on this screen.
@Composable
fun HandleBackPressed() {
    // The safe cast gives null when the context is not a ComponentActivity; BackHandler still
    // consumes the press, so back then does nothing at all.
    val activity = LocalContext.current as? ComponentActivity
    BackHandler {
        activity?.finishAffinity()
    }
}

@Composable
fun LimitedDevicesGuardScreen(
    viewModel: LimitedDevicesGuardViewModel,
    finishActivity: () -> Unit,
) {
    // The state comes from the base view model, and its two fields decide what is drawn below.
    val state = viewModel.subscribeToState()

    // The system bar inset is applied as top padding so the top-end button sits below the status
    // bar instead of under it.
    val topPadding = WindowInsets.systemBars.asPaddingValues().calculateTopPadding()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = topPadding),
    ) {
        // apply brings clubLogoUrl and showSwitchClubButton into scope without the state prefix.
        state.apply {
            if (showSwitchClubButton) {
                // The navigation call runs first, so the club switcher is requested before
                // finishActivity closes this screen's activity.
                IconButton(
                    onClick = {
                        viewModel.navigator.openClubSwitcher()
                        finishActivity()
                    },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(16.dp),
                ) {
                }
            }

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Club image
                val request = ImageRequest.Builder(LocalContext.current)
                    .data(clubLogoUrl)
                    .placeholder(velrato.android.R.drawable.club_logo_error)
                    .error(velrato.android.R.drawable.club_logo_error)
                    .transitionFactory(CrossfadeTransition.Factory(durationMillis = 100))
                    .build()

                // The same drawable is shown while loading and on failure. FillWidth scales the
                // image to the 200dp width, and the clip then trims any overflow to the same 48dp
                // rounded shape as the background.
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    modifier = Modifier
                        .background(color = primaryColor(), shape = RoundedCornerShape(48.dp))
                        .size(200.dp)
                        .clip(RoundedCornerShape(48.dp)),
                    contentScale = ContentScale.FillWidth,
                )

                Spacer(Modifier.height(64.dp))

                // The title's side padding comes from a grid dimension resource and is wider than
                // the body's, so the title wraps sooner.
                Text(
                    stringResource(R.string.screen_limited_devices_guard_title),
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.grid_spacing_18)),
                    color = colorResource(R.color.bw_title),
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.h2.copy(fontWeight = FontWeight.Bold),
                )

                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.screen_limited_devices_guard_body),
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.grid_spacing_14)),
                    color = colorResource(R.color.bw_gray_medium_dark),
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.body2,
                )

                Spacer(Modifier.height(32.dp))
                // The app id is read from preferences inside the click lambda, so each tap uses
                // the value stored at that moment, not at composition.
                RoundedActionButton(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    title = R.string.screen_limited_devices_guard_button_get_started,
                    buttonColor = primaryColor(),
                    onClick = {
                        val appId = VelratoAppBase.prefs.getString("primary_club.android_application_id", "")
                        viewModel.externalActionHandler.openApp(appId)
                    },
                )
            }
        }
    }
}
