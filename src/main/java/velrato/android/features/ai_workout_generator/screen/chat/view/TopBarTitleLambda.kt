/*
 * Shows the trainer name as the top-bar title in bold caption text, tinted from a color resource.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import velrato.android.compose.theme.VirtuagymTypography

object TopBarTitleLambda {
  val content: @Composable RowScope.() -> Unit = {
    Text(
    	text = stringResource(R.string.ai_workout_generation_trainer_name),
    	color = colorResource(R.color.black_a60),
    	style = VirtuagymTypography.caption.copy(fontWeight = FontWeight.Bold),
    	modifier = Modifier.padding(end = dimensionResource(R.dimen.screen_edge_margin))
    )
  }
}
