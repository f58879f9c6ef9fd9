package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

/**
 * Holds a single shared composable lambda, so every caller reuses one instance rather than
 * building a new one.
 */
internal object ComposePostScreenSingletons {

  val `instance`: @Composable () -> Unit = {
    Text(
        text = stringResource(2131952044),
        color = colorResource(2131099878)
    )
  }
}
