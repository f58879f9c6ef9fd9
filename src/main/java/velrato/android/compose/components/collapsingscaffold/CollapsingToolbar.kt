/*
 * Stacks a toolbar above content in a Column and links the two through a nested-scroll connection
 * that moves a shared CollapsingToolbarState. Each time the toolbar is measured, its children set
 * the height range: the tallest child gives the full height and the tallest pinned child gives the
 * collapsed height. The state then clamps its height into that range. Scroll deltas change that
 * height, and the layout places pinned children at the top while the rest slide up by the
 * collapsed amount. ToolbarWithFabScaffold lays a floating action button over the same scaffold.
 */
package velrato.android.compose.components.collapsingscaffold

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Height of a collapsing toolbar between its pinned (minimum) and full (maximum) height. Scrolling
 * it by a positive amount expands it, a negative amount collapses it; progress is 1 when fully
 * expanded and 0 when collapsed.
 */
@Stable
class CollapsingToolbarState(initial: Int = Int.MAX_VALUE) : ScrollableState {
    /**
     * Starting at Int.MAX_VALUE means the first clampTo brings the height down to the maximum, so
     * a new toolbar starts fully expanded.
     */
    var height: Int by mutableIntStateOf(initial)
        private set
    var minHeight: Int by mutableIntStateOf(0)
        internal set
    /**
     * Int.MAX_VALUE stands for a range that has not been measured yet; progress reports 1 until
     * clampTo sets a real maximum.
     */
    var maxHeight: Int by mutableIntStateOf(Int.MAX_VALUE)
        internal set

    /**
     * Example: min 56, max 200, height 128 gives (128 - 56) / 144 = 0.5. A zero or negative range
     * also reports 1.
     */
    val progress: Float
        get() = if (maxHeight <= minHeight || maxHeight == Int.MAX_VALUE) 1f
        else ((height - minHeight).toFloat() / (maxHeight - minHeight)).coerceIn(0f, 1f)

    /**
     * Carries the fraction lost when the height is rounded to whole pixels, so small deltas add up
     * instead of vanishing.
     */
    private var deferred = 0f

    /**
     * Example: height 100, deferred 0, delta -10.4 gives target 89.6, height 90, deferred -0.4 and
     * consumed -10.4. At a limit the target is clamped, so consumed is about 0 and the rest of the
     * delta is left for the content.
     */
    private val scrollableState = ScrollableState { delta ->
        val target = (height + delta + deferred).coerceIn(minHeight.toFloat(), maxHeight.toFloat())
        val whole = target.roundToInt()
        val consumed = target - height - deferred
        deferred = target - whole
        height = whole
        consumed
    }

    /**
     * Called from the toolbar's measure pass on every layout, so the height is always pulled back
     * inside the range of the current children.
     */
    internal fun clampTo(min: Int, max: Int) {
        minHeight = min
        maxHeight = max
        height = height.coerceIn(min, max)
    }

    /**
     * All scrolling goes through the inner state, so dispatchRawDelta and scroll both end in the
     * height lambda above.
     */
    override val isScrollInProgress: Boolean get() = scrollableState.isScrollInProgress
    override fun dispatchRawDelta(delta: Float): Float = scrollableState.dispatchRawDelta(delta)
    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) =
        scrollableState.scroll(scrollPriority, block)
}

/** State of a CollapsingToolbarScaffold: its toolbar's height. */
@Stable
class CollapsingToolbarScaffoldState(val toolbarState: CollapsingToolbarState)

/**
 * Kept with plain remember, so the height lives only while this call stays in composition and is
 * not saved across activity recreation.
 */
@Composable
fun rememberCollapsingToolbarState(): CollapsingToolbarState = remember { CollapsingToolbarState() }

@Composable
fun rememberCollapsingToolbarScaffoldState(
    toolbarState: CollapsingToolbarState = rememberCollapsingToolbarState(),
): CollapsingToolbarScaffoldState = remember(toolbarState) { CollapsingToolbarScaffoldState(toolbarState) }

/** Children of the toolbar; a pinned child stays in place and sets the collapsed height. */
interface CollapsingToolbarScope {
    /**
     * A child marked this way counts toward the collapsed height and is placed at the top instead
     * of sliding.
     */
    fun Modifier.pin(): Modifier = then(PinModifier)
}

/**
 * It returns itself as parent data, so the layout can spot pinned children by an identity check.
 */
private object PinModifier : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = PinModifier
}

private object ToolbarScopeInstance : CollapsingToolbarScope

/**
 * A toolbar above scrolling content. Scrolling the content up first collapses the toolbar down to
 * its pinned children; scrolling back down expands it again once the content is at its top.
 */
@Composable
fun CollapsingToolbarScaffold(
    modifier: Modifier = Modifier,
    state: CollapsingToolbarScaffoldState,
    toolbar: @Composable CollapsingToolbarScope.() -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    val toolbarState = state.toolbarState
    // Remembered per state, so recomposition reuses one connection.
    val connection = remember(toolbarState) {
        object : NestedScrollConnection {
            /**
             * An upward drag (negative y) goes to the toolbar before the content, so the toolbar
             * collapses first and the content only gets what is left once the minimum is reached.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
                if (available.y < 0) Offset(0f, toolbarState.dispatchRawDelta(available.y)) else Offset.Zero

            /**
             * A downward delta that the content did not use, which happens once the content is at
             * its top, expands the toolbar.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
                if (available.y > 0) Offset(0f, toolbarState.dispatchRawDelta(available.y)) else Offset.Zero
        }
    }
    // Attached to the Column, so scrolls from any nested scrollable in the content reach the
    // connection.
    Column(modifier = modifier.nestedScroll(connection)) {
        // clipToBounds hides the parts of sliding children pushed above the toolbar's top edge.
        Layout(content = { ToolbarScopeInstance.toolbar() }, modifier = Modifier.clipToBounds()) { measurables, constraints ->
            val placeables = measurables.map {
                // An unbounded height lets each child report its natural height, which is then
                // used as the full toolbar height.
                it.measure(constraints.copy(minWidth = 0, minHeight = 0, maxHeight = Constraints.Infinity))
            }
            // With no children both bounds are 0. With no pinned child the minimum is 0, so the
            // toolbar can collapse away entirely.
            val max = placeables.maxOfOrNull { it.height } ?: 0
            val min = measurables.zip(placeables)
                .filter { (m, _) -> m.parentData === PinModifier }
                .maxOfOrNull { (_, p) -> p.height } ?: 0
            // Clamping here, before height is read, keeps the laid-out size inside the new bounds
            // even when children changed size.
            toolbarState.clampTo(min, max)
            val height = toolbarState.height
            // The widest child, held within the incoming width bounds, sets the toolbar width;
            // with no children it takes the minimum width.
            val width = placeables.maxOfOrNull { it.width }?.coerceIn(constraints.minWidth, constraints.maxWidth) ?: constraints.minWidth
            layout(width, height) {
                measurables.zip(placeables).forEach { (m, p) ->
                    // Pinned children stay at the top; the rest slide up as the toolbar collapses.
                    val y = if (m.parentData === PinModifier) 0 else height - max
                    // Every child is placed at x 0, left-aligned and not centred.
                    p.place(0, y)
                }
            }
        }
        // weight(1f) gives the content all the height the toolbar leaves, so the content grows as
        // the toolbar collapses.
        Box(modifier = Modifier.weight(1f), content = content)
    }
}

/** A CollapsingToolbarScaffold with a floating action button at the bottom, centred or at the end. */
@Composable
fun ToolbarWithFabScaffold(
    modifier: Modifier = Modifier,
    scaffoldState: CollapsingToolbarScaffoldState,
    toolbar: @Composable CollapsingToolbarScope.() -> Unit,
    floatingActionButton: @Composable () -> Unit,
    fabPosition: FabPosition = FabPosition.End,
    content: @Composable BoxScope.() -> Unit,
) {
    // The Box overlays the FAB on the scaffold instead of reserving space for it.
    Box(modifier = modifier) {
        CollapsingToolbarScaffold(state = scaffoldState, toolbar = toolbar, content = content)
        // Any position other than Center puts the button at the bottom end, with 16 dp inset from
        // both edges.
        Box(
            modifier = Modifier
                .align(if (fabPosition == FabPosition.Center) Alignment.BottomCenter else Alignment.BottomEnd)
                .padding(16.dp),
        ) {
            floatingActionButton()
        }
    }
}
