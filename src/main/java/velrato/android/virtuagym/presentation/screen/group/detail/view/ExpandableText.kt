/*
 * Shows text cut to a set number of lines with a "more" label beside it, and shows the full text
 * once the row is tapped. A Paragraph measures the full text at the available width to decide
 * whether the label appears. The text view reports each layout back through onTextLayout into
 * remembered state, and a LaunchedEffect reacts to it. While collapsed, a layout that overflows
 * enables the row's click. Tapping marks the text as expanded and disables further clicks, which
 * lifts the line limit so the text grows through animateContentSize.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import velrato.android.common.extensions.dpToPxFromFloat
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.LinkSupportedTextView
import velrato.android.virtuagym.R

@Composable
fun ExpandableText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = VirtuagymTypography.body1,
    moreLabel: String = stringResource(id = R.string.event_more),
    textColor: Color,
    moreColor: Color,
    maxLines: Int = 3,
    deeplinkHandler: DeeplinkHandler
) {
    // Only the row's click sets this, always to true; nothing in this composable collapses the
    // text again.
    val isExpanded = remember { mutableStateOf(false) }
    // Stays null until the text view's first layout; each new result restarts the effect keyed on
    // it.
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Controls whether the row is clickable; it becomes true only when a collapsed layout
    // overflows, and false again after the tap.
    val showMoreButton = remember { mutableStateOf(false) }
    // Remembered with text as its key, so a later change to text is picked up right away.
    val displayedText = remember(text) { mutableStateOf(text) }
    val context = LocalContext.current

    // Runs after each new layout of the text view and returns early before the first one.
    LaunchedEffect(textLayoutResult.value) {
        val layoutResult = textLayoutResult.value ?: return@LaunchedEffect
        if (isExpanded.value) {
            displayedText.value = text
        } else if (layoutResult.hasVisualOverflow) {
            showMoreButton.value = true
        }
    }

    // Supplies maxWidth in dp, which is converted to pixels for the Paragraph constraints below.
    BoxWithConstraints {
        // Lays out the full text at the available width to count its lines
        val allLines = Paragraph(
            text = text,
            style = style,
            constraints = Constraints(
                minWidth = 0,
                maxWidth = dpToPxFromFloat(context, maxWidth.value),
                minHeight = 0
            ),
            density = LocalDensity.current,
            fontFamilyResolver = LocalFontFamilyResolver.current
        )

        val interactionSource = remember { MutableInteractionSource() }

        // With indication set to null, a tap shows no visual feedback.
        Row(
            modifier = modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = showMoreButton.value
                ) {
                    isExpanded.value = true
                    showMoreButton.value = false
                },
            horizontalArrangement = Arrangement.Start
        ) {
            // The line limit is removed only after expansion, so the ellipsis applies only while
            // collapsed.
            LinkSupportedTextView(
                text = displayedText.value,
                modifier = Modifier
                    .weight(1F)
                    .animateContentSize(),
                color = textColor,
                linkColor = colorResource(id = R.color.blue),
                overflow = TextOverflow.Ellipsis,
                maxLines = if (!isExpanded.value) maxLines else Int.MAX_VALUE,
                onTextLayout = { textLayoutResult.value = it },
                style = style,
                deeplinkHandler = deeplinkHandler
            )

            // Uses the Paragraph's line count rather than showMoreButton. With 4 measured lines
            // and maxLines 3 the label shows; with 3 lines it does not.
            if (!isExpanded.value && allLines.lineCount > maxLines) {
                Text(
                    text = moreLabel,
                    modifier = Modifier.align(Alignment.Bottom),
                    color = moreColor,
                    style = style
                )
            }
        }
    }
}
