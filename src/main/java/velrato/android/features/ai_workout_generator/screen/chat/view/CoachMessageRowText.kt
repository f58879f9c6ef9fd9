/*
 * Holds a coach message string and draws it, inside an AnimatedVisibilityScope, as padded text
 * using the white75 colour and body2 style.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.ai_workout_generator.R

/**
 * Composable that renders the coach's text message.
 */
class CoachMessageRowText(
    private val text: String,
) {

    /**
     * Being an extension on AnimatedVisibilityScope, it can only be called inside an
     * animated-visibility content block, though it uses nothing from that scope.
     */
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        // The chained paddings stack: jumbo margin left and right, small margin top and bottom.
        Text(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.margin_jumbo))
                .padding(vertical = dimensionResource(R.dimen.margin_small)),
            text = text,
            color = colorResource(R.color.white75),
            style = VirtuagymTypography.body2,
        )
    }
}
