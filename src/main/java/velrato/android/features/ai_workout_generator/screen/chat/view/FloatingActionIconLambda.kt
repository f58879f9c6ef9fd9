/*
 * Draws the floating action button's icon from a drawable resource, with a fixed content
 * description string for accessibility.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

object FloatingActionIconLambda {
  val content: @Composable () -> Unit = {
    Icon(
    	painter = painterResource(R.drawable.ai_coach_spark_icon_60_60),
    	contentDescription = "floating_action_icon")
  }
}
