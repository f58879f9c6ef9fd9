/*
 * Builds a two-screen navigation graph that starts on the credit detail screen and can move to the
 * validity overview screen. Both screens get the same view model and navigation controller, so
 * they share state, and either can change the route. Status bar padding is applied once, on the
 * host, and covers both screens.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.extensions.enterTransitionMainScreen
import velrato.android.compose.extensions.exitTransitionMainScreen
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

@Composable
public fun CreditDetailNavigator(
    viewModel: CreditDetailViewModel,
    dateFormatter: DateFormatter,
    primaryColor: Color,
    accentColor: Color,
) {
    // The controller is remembered across recompositions. Any navigate call must use exactly the
    // route strings "DETAIL" or "OVERVIEW" declared below.
    val navController = rememberNavController()
    NavHost(
        navController = navController,
        startDestination = "DETAIL",
        modifier = Modifier.statusBarsPadding(),
    ) {
        // Only the exit and pop-enter transitions use the shared main-screen animations; the enter
        // and pop-exit transitions fall back to the NavHost defaults.
        composable(
            route = "DETAIL",
            exitTransition = exitTransitionMainScreen(),
            popEnterTransition = enterTransitionMainScreen(),
        ) {
            CreditDetailScreen(
                viewModel,
                dateFormatter,
                primaryColor,
                accentColor,
                navController,
            )
        }
        // All four transitions slide horizontally with the same 400 ms tween.
        composable(
            route = "OVERVIEW",
            enterTransition = { slideIntoContainer(SlideDirection.Left, animationSpec = tween(400)) },
            exitTransition = { slideOutOfContainer(SlideDirection.Right, animationSpec = tween(400)) },
            popEnterTransition = { slideIntoContainer(SlideDirection.Left, animationSpec = tween(400)) },
            popExitTransition = { slideOutOfContainer(SlideDirection.Right, animationSpec = tween(400)) },
        ) {
            CreditValidityOverviewScreen(
                viewModel,
                navController,
                dateFormatter,
            )
        }
    }
}
