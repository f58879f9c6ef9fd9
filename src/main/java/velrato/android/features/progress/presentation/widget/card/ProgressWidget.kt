/*
 * Hosts a ProgressCard view inside Compose, configured once in the factory with the primary color
 * and the progress-overview destination.
 */
package velrato.android.features.progress.presentation.widget.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard

@Composable
fun ProgressWidget(
    modifier: Modifier = Modifier,
    animate: Boolean = false,
) {
    AndroidView(
        factory = { ctx ->
            ProgressCard(ctx).apply {
                usePrimaryColor = true
                setTargetDestination(ProgressCard.Destination.PROGRESS_OVERVIEW)
            }
        },
        modifier = modifier,
        update = { view ->
            if (animate) {
                // update runs on first composition and again on recomposition, so animateCard may
                // run more than once while animate is true.
                view.animateCard()
            }
        },
    )
}
