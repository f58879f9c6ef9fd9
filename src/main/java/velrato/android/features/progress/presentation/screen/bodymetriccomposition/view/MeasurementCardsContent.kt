/*
 * Renders a column of measurement cards inside a BoxWithConstraints scope, pinned to the top-start
 * corner and inset by the first keyline. Each MeasurementCardData becomes one BodyMetricValueCard
 * of the given width with 52 dp of space below it. A card shows its empty state only while the
 * progress overlay is hidden. A tap opens the progress details for that card's metric type through
 * the view model's progressNavigator.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import velrato.android.common.extensions.roundFloat
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.primaryColor
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementCardData

internal class MeasurementCardsContent(
    private val scope: BoxWithConstraintsScope,
    private val cardWidth: Dp,
    private val state: BodyMetricCompositionState,
    private val model: BodyMetricCompositionViewModel
) {

    @Composable
    operator fun invoke(cardContents: List<MeasurementCardData>) = with(scope) {
        val measurementColumnModifier = Modifier
            .align(Alignment.TopStart)
            .padding(start = keyline1())

        Column(measurementColumnModifier) {
            cardContents.forEach {
                val cardModifier = Modifier
                    .padding(bottom = 52.dp)
                    .width(cardWidth)

                // A null raw value is shown as "-". Any other value goes through roundFloat(1) and
                // is then converted to text.
                val value = it.rawValue?.roundFloat(1)?.toString() ?: "-"

                // The flag before the click handler is true only for the TOTAL body part, so that
                // card can be drawn differently from the rest.
                BodyMetricValueCard(
                    cardModifier,
                    it.description,
                    value,
                    it.resIdIconContent,
                    it.isEmpty && !state.isProgressOverlayVisible,
                    primaryColor(),
                    it.bodyPart == MeasurementBodyPart.TOTAL,
                ) {
                    model.progressNavigator.openProgressDetails(it.bodyMetricType, null)
                }
            }
        }
    }
}
