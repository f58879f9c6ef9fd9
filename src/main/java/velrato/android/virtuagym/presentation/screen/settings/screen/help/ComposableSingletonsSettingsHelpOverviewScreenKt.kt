/*
 * Holds four composable lambdas, each drawing only a TrailingIcon. As properties of a singleton
 * object, each lambda is created once and the same instance is returned on every read.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import androidx.compose.runtime.Composable
import velrato.android.compose.components.TrailingIcon

@Suppress("PropertyName")
internal object ComposableSingletonsSettingsHelpOverviewScreenKt {

	val `lambda-1`: @Composable () -> Unit = {
		TrailingIcon()
	}

	val `lambda-2`: @Composable () -> Unit = {
		TrailingIcon()
	}

	val `lambda-3`: @Composable () -> Unit = {
		TrailingIcon()
	}

	val `lambda-4`: @Composable () -> Unit = {
		TrailingIcon()
	}
}
