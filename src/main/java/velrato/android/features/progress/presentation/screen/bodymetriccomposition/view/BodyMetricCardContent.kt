/*
 * Places a measurement card at a point given as fractions of the parent's maximum size, nudged by
 * fixed offsets per body part, then draws it with BodyMetricValueCard. Invoke builds a remembered
 * layout lambda, chains a width modifier after it, formats the value and routes clicks to the view
 * model's navigator.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.compose.extensions.primaryColor
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementCardData

/**
 * Shows a measurement card positioned relative to a fractional point of the available space,
 * shifted depending on the body part it belongs to.
 */
class BodyMetricCardContent(private val widthFraction: Double,
                            private val heightFraction: Double,
                            private val bodyPart: MeasurementBodyPart?,
                            private val cardWidth: Dp,
                            private val state: BodyMetricCompositionState,
                            private val viewModel: BodyMetricCompositionViewModel
) {

    @Composable
    operator fun invoke(cardContent: MeasurementCardData) {

        // Keyed on the three inputs the lambda reads, so it is rebuilt only when one changes;
        // cardWidth is applied by the inner width modifier, so the placeable measured here already
        // has that width.
        val measurePolicy: MeasureScope.(Measurable, Constraints) -> MeasureResult =
            remember(widthFraction, heightFraction, bodyPart) {
                { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // Truncates toward zero: maxWidth 1000 with widthFraction 0.25 gives x = 250.
                    var x = (constraints.maxWidth * widthFraction).toInt()
                    var y = (constraints.maxHeight * heightFraction).toInt()
                    // Offset the card so it sits beside the body part it describes
                    when (bodyPart) {
                        MeasurementBodyPart.TORSO -> {
                            // Lifts the card so its bottom sits 15 px below the point: height 100
                            // at y 400 gives 315, bottom at 415.
                            y -= placeable.height - 15
                            x += 30
                        } MeasurementBodyPart.LEFT_ARM, MeasurementBodyPart.LEFT_LEG -> {
                            // Offsets are raw pixels, not dp, so their visual size varies with
                            // screen density.
                            y += 15
                            x += 15
                        } MeasurementBodyPart.RIGHT_ARM, MeasurementBodyPart.RIGHT_LEG -> {
                            y += 30
                            // Shifts left so the card's right edge ends 15 px past the point:
                            // width 200 at x 500 gives 315.
                            x -= placeable.width - 15
                        } else -> {}
                    }
                    // Claims the whole available area so x and y are measured from its top-left
                    // corner.
                    layout(width = constraints.maxWidth, height = constraints.maxHeight) {
                        placeable.placeRelative(x, y)
                    }
                }
            }

        val modifier = Modifier.layout(measurePolicy)
            .width(cardWidth)

        // One decimal place; a null value shows "-".
        val cardValue = cardContent.value?.let {
            ExtensionsUtils.roundFloat(it, 1).toString()
        } ?: "-"

        // The boolean is true only for an untracked metric once loading ends.
        BodyMetricValueCard(
            modifier,
            cardContent.title, cardValue, cardContent.unit,
            !cardContent.isTracked && !state.isLoading, primaryColor(),
            onClick = { viewModel.progressNavigator.openProgressDetails(cardContent.bodyMetricType, null) }
        )
    }
}
