/*
 * Shows a dismissible confirmation banner. ConfirmationMessage slides a ConfirmationCard in while
 * message is non-null and slides it out when message becomes null. The card can be dragged
 * vertically between two anchors through a shared SwipeableState, and a release past a third of
 * the height calls dismissConfirmation. Each new non-null message also calls dismissConfirmation
 * after four seconds. The card hides only when the caller passes null.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.delay

/**
 * The card is drawn at swipeableState.offset, so it follows the finger. The swipeable modifier on
 * the outer Box captures the drag, and FractionalThreshold(0.5f) settles a drag on whichever
 * anchor it has moved more than halfway toward.
 */
@Composable
fun ConfirmationCard(messageToShow: String,
                             swipeAnchors: Map<Float, SwipeDirection>,
                             swipeableState: SwipeableState<SwipeDirection>) {
    Box(modifier = Modifier
        .zIndex(0f)
            .swipeable(swipeableState,
                    swipeAnchors,
                    Orientation.Vertical,
                    thresholds = { _, _ -> FractionalThreshold(0.5f) })
            ) {
        Card(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.spacingL))
            .padding(bottom = dimensionResource(R.dimen.spacingS))
            .offset { IntOffset(0, swipeableState.offset.value.toInt()) },
                shape = RoundedCornerShape(dimensionResource(R.dimen.spacingL)), elevation = 0.dp) {
            Box(modifier = Modifier.background(colorResource(R.color.grey_dark))) {
                Text(messageToShow,
                    modifier = Modifier.fillMaxWidth()
                        .background(colorResource(id = R.color.text_highlighted))
                        .padding(dimensionResource(R.dimen.spacingL)),
                    color = colorResource(id = R.color.white))
            }
        }
    }
}

@Composable
fun ConfirmationMessage(message: String?, dismissConfirmation: () -> Unit) {
    BoxWithConstraints {
        val swipeAnchors = mapOf(minHeight.value to SwipeDirection.INITIAL, maxHeight.value to SwipeDirection.BOTTOM)
        val swipeableState = rememberSwipeableState(SwipeDirection.INITIAL)

        // Keeps the last non-blank message so the card still has text during its exit slide, after
        // message has turned null. A blank message leaves the previous text in place.
        val messageToShow = remember { mutableStateOf("") }
        if (messageToShow.value != message && message != null && !message.isNullOrBlank())
            messageToShow.value = message

        // When a drag is released the state animates, so this effect enters composition and picks
        // the final anchor itself. With maxHeight 600, an offset of 250 exceeds 200, so the card
        // moves to BOTTOM in 100 ms and the banner is dismissed. After 250 ms it snaps back to
        // INITIAL for the next message.
        if(swipeableState.isAnimationRunning) {
            LaunchedEffect(Unit) {
                val to = if(swipeableState.offset.value > maxHeight.value / 3) SwipeDirection.BOTTOM else SwipeDirection.INITIAL
                swipeableState.animateTo(to, anim = tween(if(to == SwipeDirection.BOTTOM) 100 else 200))
                if(to == SwipeDirection.BOTTOM) {
                    dismissConfirmation()
                    delay(250)
                    swipeableState.snapTo(SwipeDirection.INITIAL)
                }
            }
        }


        // The effect is keyed on message, so a new message cancels the pending timer and restarts
        // the four seconds. On null, the 250 ms wait outlasts the 200 ms exit slide, so the swipe
        // reset happens after the card is gone.
        LaunchedEffect(message) {
            if(message != null) {
                //Automatically dismiss this confirmation message after 4 seconds
                delay(4000)
                dismissConfirmation()
            } else {
                delay(250)
                swipeableState.snapTo(SwipeDirection.INITIAL)
            }
        }

        // Both slides start or end half the card's height away from its resting place.
        AnimatedVisibility(visible = message != null,
                enter = slideInVertically(animationSpec = tween(200)) { it / 2 },
                exit = slideOutVertically(animationSpec = tween(200)) { it / 2 }) {
            ConfirmationCard(messageToShow = messageToShow.value, swipeAnchors, swipeableState)
        }
    }

}
