/*
 * Draws one pill-shaped chip for a body-metric tab in a horizontal lazy list, and its colours show
 * whether this tab is the one held in the shared selectedTab state. Tapping the chip writes this
 * tab into that state, which recomposes every chip that reads it. The index and the enum's entry
 * count decide the outer padding, so the caller's index must follow enum order.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Chip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import velrato.android.compose.components.ResponsiveText
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.progress.R
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun LazyItemScope.BodyMetricTabItem(
    index: Int,
    tab: BodyMetricCompositionActivity.Companion.BodyMetricTab,
    selectedTab: MutableState<BodyMetricCompositionActivity.Companion.BodyMetricTab>,
    selectedColor: Color,
) {
    run {
        // The end keyline goes only on index equal to the enum entry count minus one; with four
        // entries only index 3 gets it.
        val lastIndex = BodyMetricCompositionActivity.Companion.BodyMetricTab.entries.size - 1
        val isLastIndex = index == lastIndex

        // These unselected colours are the defaults, and the selected branch below overwrites
        // them. Reading selectedTab.value here lets a selection change recompose the chip.
        var textColor: Color = colorResource(R.color.gray400)
        var chipBackgroundColor: Color = colorResource(R.color.background_chip_secondary)

        if (tab == selectedTab.value) {
            // The selected tab gets inverted text on the selected color
            textColor = colorResource(R.color.text_inverted)
            chipBackgroundColor = selectedColor
        }

        // The first chip gets keyline1 at the start and the others get contentSpacing as the gap
        // between chips. The end inset goes only on the last chip, so keyline1 appears at both
        // ends of the row.
        val startPadding = if (index == 0) keyline1() else contentSpacing()
        val endPadding = if (isLastIndex) keyline1() else 0.dp

        // RoundedCornerShape(50) rounds each corner by 50 percent, which gives the chip fully
        // rounded ends.
        Chip(
            onClick = {
                // On tab selected
                selectedTab.value = tab
            },
            modifier = Modifier
                .padding(start = startPadding) // Start padding
                .padding(end = endPadding), // End padding
            shape = RoundedCornerShape(50),
            colors = ChipDefaults.chipColors(backgroundColor = chipBackgroundColor),
            content = {
                ResponsiveText(
                    modifier = Modifier
                        .padding(vertical = contentSpacing()) // Vertical padding
                        .padding(horizontal = labelSpacing()), // Horizontal padding
                    text = tab.title,
                    style = VirtuagymTypography.body2.copy(fontWeight = FontWeight.Bold),
                    color = textColor,
                )
            },
        )
    }
}
