/*
 * Exposes the training settings area as a destination that forwards its collaborators, the current
 * Android context and the route value to TrainingNavHost, with onDone as the nested host's finish
 * hook.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor

class TrainingSettingsRoute(
    private val navController: NavHostController,
    private val audioPreferences: AudioPreferences,
    private val userDetails: UserDetails,
    private val userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper,
    private val trainingSettingsDisplayDensityInteractor: TrainingSettingsDisplayDensityInteractor,
    private val routes: FitnessSettingScreenRoutes,
    val onDone: () -> Unit
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Read during composition because LocalContext is a composition local; it is the context
        // of the hosting composition, fetched again on each recomposition.
        val context = LocalContext.current

        // routes is passed through unchanged so the nested host can act on the route it was opened
        // for; onDone is wrapped so the stored callback runs at the moment the host signals
        // finish.
        TrainingNavHost(
            parentNavController = navController,
            audioPreferences = audioPreferences,
            userDetails = userDetails,
            context = context,
            userSettingsPrefsDataMapper = userSettingsPrefsDataMapper,
            displayDensityInteractor = trainingSettingsDisplayDensityInteractor,
            routes = routes,
            onFinishActivity = { onDone() }
        )
    }
}
