/*
 * Shows one string from a list at a time and every two seconds swaps it for the next one. Two text
 * slots take turns: one stays visible while the hidden one gets the next string, and then they
 * slide past each other. A `LaunchedEffect` keyed on `index` drives the loop, because each change
 * to `index` restarts it for another step. When `repeat` is false, no swap ever happens and
 * `postAnimation` runs once after the first delay.
 */
package velrato.android.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.theme.virtuagymTypography
import kotlinx.coroutines.delay

/***
 * A composable which displays a text and cycles through all the specified texts.
 *
 * @param texts The texts to cycle through.
 * @param modifier The material design styling.
 */
@Composable
fun TextSwitcher(
    texts: List<String>,
    modifier: Modifier = Modifier,
    postAnimation: () -> Unit,
    repeat: Boolean
) {
    // Slot A starts visible with the first string; `first()` throws on an empty list, so `texts`
    // must hold at least one item.
    val textA = remember { mutableStateOf(texts.first()) }
    // Slot B starts hidden and empty and gets its first string at the first swap.
    val textB = remember { mutableStateOf("") }
    val visibilityA = remember { MutableTransitionState(true) }
    val visibilityB = remember { MutableTransitionState(false) }

    // Position in `texts` of the string most recently written to a slot.
    var index by remember { mutableIntStateOf(0) }

    Box(modifier = modifier) {
        // Both slots use the same specs: they enter from the left (offset minus the width) and
        // leave to the right over 200 ms, so the outgoing and incoming texts cross inside the same
        // box.
        AnimatedVisibility(
            visibleState = visibilityA,
            enter = slideInHorizontally(tween(200, 0, LinearEasing)) { w -> -w },
            exit = slideOutHorizontally(tween(200, 0, LinearEasing)) { w -> +w },
        ) {
            Text(
                text = textA.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                color = colorResource(R.color.ds_body),
                textAlign = TextAlign.Center,
                style = virtuagymTypography.body2
            )
        }
        AnimatedVisibility(
            visibleState = visibilityB,
            enter = slideInHorizontally(tween(200, 0, LinearEasing)) { w -> -w },
            exit = slideOutHorizontally(tween(200, 0, LinearEasing)) { w -> +w },
        ) {
            Text(
                text = textB.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                color = colorResource(R.color.ds_body),
                textAlign = TextAlign.Center,
                style = virtuagymTypography.body2
            )
        }
    }

    // Each new `index` value cancels this effect and starts it again, which gives one step every
    // 2000 ms.
    LaunchedEffect(index) {
        delay(2000)
        if (!repeat) {
            postAnimation()
            return@LaunchedEffect
        }
        // Wraps around: with 3 texts, index 2 becomes 0. With a single text it stays 0, so the key
        // never changes and only one swap happens.
        index = if (index + 1 == texts.count()) {
            0
        } else {
            index + 1
        }
        // If A is the one showing, the next string goes into B before B slides in, and the other
        // way round.
        if (visibilityA.currentState) {
            textB.value = texts[index]
        } else {
            textA.value = texts[index]
        }
        // Flipping both targets at once starts one slot's exit and the other's entry together.
        visibilityA.targetState = !visibilityA.currentState
        visibilityB.targetState = !visibilityB.currentState
    }
}
