/*
 * Draws the training settings screen: a top bar that goes back by popping the navigation stack,
 * and a classic Android view for picking the activity list display density. When the user picks a
 * density, the view's listener writes it straight to app preferences.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController

import velrato.android.common.VelratoAppBase
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.virtuagym.R

@Composable
fun SettingsTrainingViewScreen(
    navController: NavController,
    viewModel: SettingsTrainingViewModel
) {
    // The background is applied first, then full size, then the status and navigation bar insets,
    // so the colour also fills the area behind the system bars.
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.bg_screen))
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {

        CustomTopAppBar(
            onBack = { navController.popBackStack()},
            titleText = stringResource(id = R.string.settings_entry_workout),
            showBackButton = true
        )

        // The factory builds the selector once. The update block then attaches the listener to
        // that instance, so the listener is set only after the view exists.
        AndroidView(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            factory = { ctx ->
                ActivityListDisplayDensitySelectorView(ctx, null)
            },
            update = { view ->
                view.setListener(object : ActivityListDisplayDensitySelectorView.Listener {
                    // This screen ignores the start and stop of tracking; only density changes
                    // matter here.
                    override fun onTrackingStarted() {
                        // no tracking
                    }

                    override fun onTrackingStopped() {
                        // no tracking
                    }

                    override fun onDisplayDensityChanged(displayDensity: DisplayDensity) {
                        // Stores the id of the chosen density rather than the enum itself, so
                        // anything that reads this key must map the int back to a DisplayDensity.
                        VelratoAppBase.getPrefs().setInt(
                            displayDensity.id,
                            "usersettings.activity_list_item_display_density_option"
                        )
                    }
                })
            }
        )
    }
}
