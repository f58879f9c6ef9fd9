/*
 * Holds four stored composable lambdas, each calling TrailingIcon with no arguments.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import velrato.android.compose.components.TrailingIcon

object ComposableSingletonsNotificationOverviewScreenKt {
    /**
     * The four bodies are identical, but each is a separate lambda object created once when this
     * object initializes.
     */
    val lambda1: @Composable () -> Unit = {
        TrailingIcon()
    }

    val lambda2: @Composable () -> Unit = {
        TrailingIcon()
    }

    val lambda3: @Composable () -> Unit = {
        TrailingIcon()
    }

    val lambda4: @Composable () -> Unit = {
        TrailingIcon()
    }
}
