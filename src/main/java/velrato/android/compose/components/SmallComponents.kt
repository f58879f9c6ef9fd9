/*
 * A set of standalone widgets: an animated typing indicator, round and drop-down buttons, a
 * two-ring progress drawing, a pill-style tab row that follows a pager, and a card that reveals an
 * action when swiped. Only the swipe card holds state. It is a remembered flag that a private drag
 * modifier sets from the net horizontal drag and that a tap on the action icon clears.
 */
package velrato.android.compose.components

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

/** Three dots that fade in turn while a reply is being written. */
@Composable
fun ThreeDotLoader(color: Color, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "threeDotLoader")
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Each dot gets its own alpha from one shared transition, moving from 0.2 to 1 and back
        // over 600 ms. The tween delay is the index times 200 ms (0, 200 and 400), so the three
        // dots pulse out of step.
        repeat(3) { index ->
            val alpha by transition.animateFloat(
                initialValue = 0.2f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(tween(600, delayMillis = index * 200), RepeatMode.Reverse),
                label = "dot$index",
            )
            Box(
                Modifier
                    .size(8.dp)
                    .alpha(alpha)
                    .background(color, CircleShape)
            )
        }
    }
}

/** Round icon button, e.g. minus and plus beside a value. */
@Composable
fun PickerButton(@DrawableRes iconRes: Int, color: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The 32 dp circle is both the outline and the tap area. The icon inside is half that size and
    // uses the same colour.
    Box(
        modifier = modifier
            .size(32.dp)
            .border(1.dp, color, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(painter = painterResource(id = iconRes), contentDescription = null, tint = color, modifier = Modifier.size(16.dp))
    }
}

/** Text with a drop-down arrow that opens a choice when tapped. */
@Composable
fun Dropdown(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    showArrow: Boolean = true,
    onClick: () -> Unit,
) {
    // clickable comes before the border and padding, so the whole bordered box, padding included,
    // takes the tap.
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .border(1.dp, colorResource(id = R.color.ds_fill_andro_200), RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = text, color = color, style = VirtuagymTypography.body2)
        // Without the arrow the control is plain bordered text that still takes taps.
        if (showArrow) Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null, tint = color)
    }
}

/**
 * Ring that shows progress (0-1) in the progress colour over the empty colour; a second, thinner
 * ring inside shows the time progress when there is one. A solid ring fills the centre.
 */
@Composable
fun RoundedCircularProgressBar(
    modifier: Modifier = Modifier,
    progress: Float,
    timePercent: Float? = null,
    progressColor: Color,
    emptyColor: Color,
    barSize: Dp = 4.dp,
    isSolid: Boolean = false,
) {
    Canvas(modifier = modifier) {
        // Every ring is drawn inside a box inset by half the stroke, so no stroke is clipped. On a
        // 100 px canvas with an 8 px stroke, the arc box is 92 px wide and starts at 4 px.
        val stroke = barSize.toPx()
        val inset = stroke / 2
        val arcSize = androidx.compose.ui.geometry.Size(size.width - stroke, size.height - stroke)
        val topLeft = androidx.compose.ui.geometry.Offset(inset, inset)
        // Solid mode paints a full disc in the empty colour at 20 percent alpha behind the rings.
        if (isSolid) drawCircle(color = emptyColor.copy(alpha = 0.2f))
        // The empty colour is drawn as a full 360-degree track under the progress arc. The
        // progress arc starts at the top and its value is clamped to the range 0 to 1.
        drawArc(emptyColor, 0f, 360f, false, topLeft, arcSize, style = Stroke(stroke))
        drawArc(progressColor, -90f, 360f * progress.coerceIn(0f, 1f), false, topLeft, arcSize, style = Stroke(stroke, cap = StrokeCap.Round))
        if (timePercent != null) {
            // The inner ring sits two strokes further in on each side and is drawn at half the
            // stroke width and 60 percent alpha. With the numbers above, inner is 16 px, so its
            // box is 60 px wide and starts at 20 px.
            val inner = stroke * 2
            val innerSize = androidx.compose.ui.geometry.Size(size.width - stroke - 2 * inner, size.height - stroke - 2 * inner)
            drawArc(
                progressColor.copy(alpha = 0.6f), -90f, 360f * timePercent.coerceIn(0f, 1f), false,
                androidx.compose.ui.geometry.Offset(inset + inner, inset + inner), innerSize,
                style = Stroke(stroke / 2, cap = StrokeCap.Round),
            )
        }
    }
}

/** Tabs over a pager; tapping a tab reports its index. The selected tab follows the pager. */
@Composable
fun SliderTabs(
    modifier: Modifier = Modifier,
    tabs: List<String>,
    pagerState: PagerState,
    clubId: Long,
    onTabClick: (Int) -> Unit,
) {
    // The selected index is clamped into the tab range: page 5 with three tabs gives 2, and an
    // empty list gives 0. The per-tab highlight below compares the unclamped page, so a page past
    // the last tab highlights no tab.
    TabRow(
        selectedTabIndex = pagerState.currentPage.coerceIn(0, (tabs.size - 1).coerceAtLeast(0)),
        modifier = modifier,
        backgroundColor = colorResource(id = R.color.background_primary),
        indicator = sliderTabsNoIndicator,
        divider = sliderTabsNoDivider,
    ) {
        tabs.forEachIndexed { index, title ->
            val selected = index == pagerState.currentPage
            // A tap only reports the index; onTabClick is responsible for moving the pager.
            Tab(selected = selected, onClick = { onTabClick(index) }) {
                // The outer vertical padding sits outside the tinted pill and the inner padding
                // sits inside it, so the selected tint forms a rounded pill around the title.
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .background(
                            if (selected) colorResource(id = R.color.interface_soft) else Color.Transparent,
                            RoundedCornerShape(50),
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = colorResource(id = if (selected) R.color.interface_primary else R.color.text_label),
                    style = VirtuagymTypography.body2,
                )
            }
        }
    }
}

/**
 * A card that can be swiped sideways to reveal an action behind it (colour resource and icon);
 * tapping the revealed icon runs the action. Every card reveals its action. [canDismiss] says
 * whether a swipe may take the card away entirely, which this card never does, so it is not read.
 */
@Composable
fun SwipeableCard(
    modifier: Modifier = Modifier,
    @ColorRes backgroundColor: Int,
    @DrawableRes icon: Int,
    onActionButtonClicked: () -> Unit,
    canDismiss: Boolean = true,
    content: @Composable () -> Unit,
) {
    // The reveal flag is remembered only while the card stays in composition.
    val revealed = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    Box(modifier = modifier) {
        // The action layer is composed only while the card is revealed. It fills the card and
        // places the icon at the end.
        if (revealed.value) {
            Box(
                Modifier
                    .matchParentSize()
                    .background(colorResource(id = backgroundColor)),
                contentAlignment = Alignment.CenterEnd,
            ) {
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier
                        .padding(16.dp)
                        .clickable {
                            // The card closes before the action runs.
                            revealed.value = false
                            onActionButtonClicked()
                        },
                )
            }
        }
        // While revealed, the content is laid out 72 dp narrower, which uncovers the action layer
        // behind it at the end. The swipe detector sits on this content box.
        Box(
            Modifier
                .then(if (revealed.value) Modifier.padding(end = 72.dp) else Modifier)
                .pointerInputSwipe { toStart -> revealed.value = toStart }
        ) { content() }
    }
}

/**
 * Adds up the horizontal drag in pixels over one gesture and decides on release. A net move of
 * more than 40 px to the left reports toStart true, more than 40 px to the right reports false,
 * and anything smaller reports nothing. The sum is then reset, so drags of -30 and then -25 give
 * -55 and reveal the card.
 */
private fun Modifier.pointerInputSwipe(onSwipe: (toStart: Boolean) -> Unit): Modifier =
    this.then(
        Modifier.pointerInput(Unit) {
            // The total lives inside a pointerInput block keyed on Unit, so recomposition does not
            // restart the block and the sum carries across the drag events of one gesture.
            var total = 0f
            detectHorizontalDragGestures(
                onDragEnd = {
                    if (total < -40f) onSwipe(true) else if (total > 40f) onSwipe(false)
                    total = 0f
                },
            ) { _, dragAmount -> total += dragAmount }
        }
    )
