/*
 * Adds an empty spacer item to a lazy list, reserving room below the content.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LazyItemSpacerLambda {
  val content: @Composable LazyItemScope.() -> Unit = {
    val modifier: Modifier = Modifier.navigationBarsPadding().imePadding().padding(top = 120.dp)
    Spacer(modifier)
  }
}
