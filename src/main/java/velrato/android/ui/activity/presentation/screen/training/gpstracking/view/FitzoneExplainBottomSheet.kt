@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.common.domain.conversion.Duration
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.features.heartrate.presentation.widget.fitzone.explanation.FitzoneExplainBottomSheetContent
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Bottom sheet that displays an explanation of the FitZone colors.
 *
 * The data for the message and progress is purely for representation purposes and is not a
 * representation of the actual data. It is used by the content class to clarify the colour
 * representations.
 *
 * @see [FitzoneExplainBottomSheetContent]
 */
@Composable
fun FitzoneExplainBottomSheet(
    bottomSheetState: SheetState,
    viewModel: GpsTrackingViewModel,
) {
    val scope = rememberCoroutineScope()
    val state = viewModel.state()

    // Reference to the view class, so we can use the view class methods from the effect below
    var fitzoneExplainView by remember { mutableStateOf<FitzoneExplainBottomSheetContent?>(null) }

    // Back is intercepted only while the sheet is visible. Otherwise it falls through to the
    // screen.
    BackHandler(enabled = bottomSheetState.isVisible) {
        scope.launch { bottomSheetState.hide() }
    }

    DefaultModalBottomSheet(
        sheetState = bottomSheetState,
        onDismiss = {
            scope.launch {
                // hide() suspends until the sheet has finished animating out, and only then does
                // the view model dismiss the explanation.
                bottomSheetState.hide()
                viewModel.dismissFitzoneExplanation()
            }
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.bg)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AndroidView(
                factory = { context ->
                    FitzoneExplainBottomSheetContent(context)
                },
                modifier = Modifier
                    .fillMaxWidth(),
                update = { view ->
                    fitzoneExplainView = view

                    view.setListener(object : FitzoneExplainBottomSheetContent.Listener {
                        override fun onActionClick() {
                            scope.launch {
                                bottomSheetState.hide()
                                viewModel.dismissFitzoneExplanation()
                            }
                        }
                    })

                    view.reset()
                },
            )
        }
    }

    // Every second, update the message and progress, so that we can simulate the progress of a workout
    LaunchedEffect(state.bottomSheetType, fitzoneExplainView) {
        // The view is assigned only in the AndroidView update block. If it is still null here, the
        // effect ends and runs again when bottomSheetType or the view reference changes.
        val fitzoneExplainView = fitzoneExplainView ?: return@LaunchedEffect

        val maxProgress = 200
        // Each effect run starts from a new random baseline between 90 and 130, so the demo
        // differs each time the sheet opens.
        val standardProgress = (90..130).random()
        var progress = standardProgress
        var second = 0

        // The loop also stops when the effect is cancelled, because the key changed or the sheet
        // left composition, since delay is a cancellation point.
        while (state.bottomSheetType == GpsTrackingState.BottomSheetType.FITZONE_EXPLANATION) {
            // Elapsed seconds stop at 5999, which is 99 minutes 59 seconds, the largest value the
            // two-digit minute field in the message can show.
            val seconds = minOf(5999, second)
            val timespan = Duration(seconds.toLong(), TimeUnit.SECONDS)

            // Only change progress every other second
            if (second % 2 != 0) {
                // A step of -5..7 is slightly biased upward, so the simulated value drifts up over
                // time.
                val increase = (-5..7).random()
                // Progress stays within 59..200. For example, 61 with a step of -5 gives 56, which
                // is raised to 59.
                progress = minOf(maxProgress, maxOf(59, progress + increase))
            }

            fitzoneExplainView.setMessage("%02d:%02d".format(timespan.inMinutes(), timespan.seconds))
            fitzoneExplainView.setProgress(progress)

            second++
            delay(1000)
        }
    }
}
