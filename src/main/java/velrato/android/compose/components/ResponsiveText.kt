/*
 * Draws a single style of text that shrinks until it fits its line limit, and hides the text until
 * a layout without ellipsis is reached. Each layout result calls back into onTextLayout, which
 * shrinks the style and so triggers the next layout. The size it measures can also fix the box
 * height, the box width, or both. A new text string resets this state so the shrinking starts
 * again from the given style.
 */
package velrato.android.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import kotlin.math.ceil
import velrato.android.compose.R as ui_R

@Composable
fun ResponsiveText(
  modifier: Modifier = Modifier,
  text: String,
  style: TextStyle,
  color: Color = colorResource(id = ui_R.color.grey_x_dark_faded),
  textAlign: TextAlign = TextAlign.Start,
  maxLines: Int = 1,
  autoHeight: Boolean = true,
  alignment: Alignment = Alignment.CenterStart,
  autoWidth: Boolean = false,
) {
  var density = LocalDensity.current
  // This holds the shrinking style across recompositions. Apart from fontWeight, it goes back to
  // style only when text changes.
  var resizableTextStyle by remember { mutableStateOf(style) }
  // This is the size of the first layout that ellipsized, taken before any shrink. With autoHeight
  // it pins the box height while the font gets smaller.
  var textSizeFor90Percent by remember { mutableStateOf<IntSize?>(null) }
  var shouldDraw by remember { mutableStateOf(false) }
  var contentText by remember { mutableStateOf(text) }
  var textSizeFor100Percent by remember { mutableStateOf<Int?>(null) }

  // New text hides the output, restores the full-size style and clears the measured width, so
  // fitting starts over.
  if (contentText != text) {
    shouldDraw = false
    resizableTextStyle = style
    contentText = text
    textSizeFor100Percent = null
  }

  if (resizableTextStyle.fontWeight != style.fontWeight) {
    resizableTextStyle = resizableTextStyle.copy(fontWeight = style.fontWeight)
  }

  val finalModifier = modifier.let { f ->
    if (autoHeight) {
      // Until a size is measured, the modifier passes through unchanged.
      textSizeFor90Percent?.let { f.height(with(density) { it.height.toDp() }) } ?: f
    } else {
      f
    }
  }.let { f ->
    if (autoWidth) {
      textSizeFor100Percent?.let { f.width(with(density) { it.toDp() }) } ?: f
    } else {
      f
    }
  }

  // Shrinks the font by 10% on each layout pass while the last line is ellipsized;
  // the text is only drawn once it fits.
  val onTextLayout = remember(autoWidth) {
    { result: TextLayoutResult ->
      if (result.isLineEllipsized(result.lineCount - 1)) {
        // Only the first ellipsized layout is recorded, so the pinned height reflects the unshrunk
        // font.
        if (textSizeFor90Percent == null) {
          textSizeFor90Percent = result.size
        }
        // Each step writes state, which recomposes and lays out again. For example, 20sp becomes
        // 18sp and then 16.2sp until no ellipsis remains.
        resizableTextStyle =
          resizableTextStyle.copy(fontSize = resizableTextStyle.fontSize * 0.90f)
      } else {
        if (autoWidth && textSizeFor100Percent == null) {
          // The widest line, rounded up, becomes the box width. For example, lines of 120.2px and
          // 98.7px give 121.
          textSizeFor100Percent = (0 until result.lineCount).maxOf { line ->
            ceil(result.getLineRight(line) - result.getLineLeft(line)).toInt()
          }
        }
        shouldDraw = true
      }
    }
  }

  // The box applies any pinned height or width, and alignment places the text inside it.
  Box(modifier = finalModifier, contentAlignment = alignment) {
    // The text is still measured while hidden, so onTextLayout keeps firing during the shrink
    // passes.
    Text(
      text = contentText,
      modifier = Modifier.drawWithContent { if (shouldDraw) drawContent() },
      color = color,
      textAlign = textAlign,
      overflow = TextOverflow.Ellipsis,
      maxLines = maxLines,
      onTextLayout = onTextLayout,
      style = resizableTextStyle,
    )
  }
}
