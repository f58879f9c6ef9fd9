/*
 * Keeps one shared composable lambda that shows the image-limit warning string in the community
 * secondary text color.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

internal object ComposePostScreenSingletons {

  val `instance`: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.compose_post_image_limit_warning),
        color = colorResource(R.color.community_secondary_text)
    )
  }
}
