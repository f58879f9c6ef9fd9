/*
 * Shows the coach avatar in the top bar, loading a drawable through Coil's async painter and
 * cropping it to a 32dp circle centred vertically in the row.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

object TopBarAvatarLambda {
  val content: @Composable RowScope.() -> Unit = {
    Image(
    	painter = rememberAsyncImagePainter(R.drawable.mystery_avatar),
    	contentDescription = "coach_profile_picture",
    	modifier = Modifier.align(Alignment.CenterVertically).padding(end = dimensionResource(R.dimen.small_margin)).clip(CircleShape).size(32.dp))
  }
}
