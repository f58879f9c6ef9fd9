/*
 * Shows a running workout as a large elapsed-time clock above a two-column grid of tracked values,
 * all read from the view model's state on each composition. The outer composable works out how
 * much to dim the screen while paused. It also measures the vertical divider's height and passes
 * that height down so the grid can size its cells. OpenWorkoutTrackingComponents picks the values
 * from the activity definition: pace and time for running, or current and average speed for other
 * distance activities, then repetitions and distance. The divider is measured only after layout,
 * so the first frame lays out zero-height cells and a recomposition follows.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

import java.util.concurrent.TimeUnit

@Composable
fun OpenWorkoutStartedScreen(modifier: Modifier, viewModel: GpsTrackingViewModel, durationFormatter: DurationFormatter) {
    val state = viewModel.observeState()
    // Static dimming for the grid items while paused; the clock uses the blinking animatedAlpha
    // below instead.
    val alpha = if (state.workoutState == GpsTrackingState.WorkoutState.PAUSED) 0.6f else 1f

    val pauseTransition = rememberInfiniteTransition()
    // While paused, the clock's alpha rises from 0 to 0.6 over 1500 ms and then jumps back to 0,
    // because the repeat mode is Restart rather than Reverse; when not paused it is fully opaque.
    val animatedAlpha = if (state.workoutState == GpsTrackingState.WorkoutState.PAUSED) {
        pauseTransition.animateFloat(
            initialValue = 0f,
            targetValue = 0.6f,
            animationSpec = infiniteRepeatable(
                tween(durationMillis = 1500, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Restart
            )
        ).value
    } else 1f

    Column(
        modifier,
        verticalArrangement = Arrangement.Top
    ) {
        val elapsedTimeFormatted = durationFormatter.format(Duration(state.elapsedSeconds, TimeUnit.SECONDS))

        // The "tnum" font feature selects tabular digits, so every digit has the same width and
        // the 96 sp clock does not shift sideways as the seconds change.
        Text(
            elapsedTimeFormatted,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            modifier = Modifier
                .fillMaxWidth()
                .alpha(animatedAlpha),
            style = virtuagymTypography.h1.copy(fontSize = 96.sp, fontFeatureSettings = "tnum")
        )

        // The grid and both dividers are stacked in this box, so the horizontal divider at
        // CenterStart falls between the grid's two rows.
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // Holds the measured divider height in dp; it starts at 0.dp, so the grid cells have
            // zero height until the first onGloballyPositioned callback writes a value here.
            val trackingItemSize = remember { mutableStateOf(0.dp) }

            //horizontal divider for between the two rows
            Divider(modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .width(1.dp),
                color = colorResource(id = R.color.design_volt_300)
            )

            val localDensity = LocalDensity.current
            // Passes the raw float of the Dp, which the callee turns back into dp and halves. For
            // example, a measured height of 400 dp gives two 200 dp rows.
            OpenWorkoutTrackingComponents(state, durationFormatter, alpha, trackingItemSize.value.value)

            //vertical divider for between the two columns
            Divider(modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxHeight()
                .padding(bottom = dimensionResource(id = R.dimen.margin_large))
                .width(1.dp)
                .onGloballyPositioned { layoutCoordinates ->
                    trackingItemSize.value = with(localDensity) { layoutCoordinates.size.height.toDp() }
                },
                color = colorResource(id = R.color.design_volt_300)
            )
        }
    }
}

@Composable
fun OpenWorkoutTrackingComponents(state: GpsTrackingState, formatter: DurationFormatter, itemsAlpha: Float,
                                  trackingItemSize: Float
) {
    // The non-null assertion throws if the state has no activity definition, so this screen
    // expects one to be loaded before it is shown.
    val activityDefinition = state.activityDefinition!!
    val hasDistanceComponent = activityDefinition.hasDistance
    // Half the measured divider height, so the two grid rows together span the divider's length.
    // The divider's bottom padding is already excluded from that measurement.
    val spaceBetween = (trackingItemSize / 2).dp

    // These four strings are set only when the activity has distance, and the grid reads them with
    // !! only under the same hasDistance check.
    var firstTrackableValue: String? = null
    var firstTrackableName: String? = null
    var secondTrackableValue: String? = null
    var secondTrackableName: String? = null

    if (hasDistanceComponent) { //distance components
        val type = activityDefinition.gpsTrackable
        val runningType = ActivityDefinition.GpsTrackableType.RUNNING.value
        val averageSpeed = state.averageSpeed
        // Both speeds stay null until the view model's first progress tick; until then the current
        // speed shows as zero in the user's unit.
        val currentSpeed = state.currentSpeed
            ?: Speed(0f, if (UserDetails.getDistanceUnit() == DistanceUnit.MILES) SpeedUnit.MPH else SpeedUnit.KPH)
        // Running shows pace and elapsed time. Other GPS types show current and average speed.
        // Without an average speed yet, the non-running branch shows an empty average speed value.
        if (type == runningType) {
            val speedUnit = SpeedUnit.KPH

            // Any unit other than KPH gets the mph label, so the label follows the current speed's
            // unit rather than the distance setting.
            val unit = if (currentSpeed.unit == speedUnit) {
                stringResource(R.string.general_kph)
            } else {
                stringResource(R.string.general_mph)
            }

            // Pace is built from the seconds in one hour (3600) and the average speed value.
            // Before an average speed exists, the pace is 0 seconds and is formatted like a zero
            // duration.
            val pace = if (averageSpeed != null) Pace(
                TimeUnit.HOURS.toSeconds(1).toDouble(),
                averageSpeed.value.toDouble()
            ).toSeconds() else 0L
            // This value comes from elapsedDuration, while the big clock above reads
            // state.elapsedSeconds.
            val elapsedTime = state.elapsedDuration.toSeconds()
            val runningFormattedTime = formatter.format(Duration(elapsedTime, TimeUnit.SECONDS))
            val runningFormattedPace = formatter.format(Duration(pace, TimeUnit.SECONDS))
            // For running, the left cell shows pace and the right cell shows elapsed time, and
            // both labels get the same speed unit appended.
            secondTrackableValue = runningFormattedTime
            secondTrackableName = stringResource(
                R.string.workout__label_time
            ) + " ($unit)"
            firstTrackableValue = runningFormattedPace
            firstTrackableName = stringResource(
                R.string.workout__activity_tracker_label_pace
            ) + " ($unit)"
        } else { //other gps trackable types
            // Both speed labels use the current speed's unit name, so the average speed is
            // labelled in that unit too.
            val formattedUnit = stringResource(currentSpeed.unit.nameResId)
            secondTrackableValue = currentSpeed.speedDisplayString
            secondTrackableName = (stringResource(R.string.general_speed)
                    + " (" + formattedUnit + ")")
            firstTrackableValue = averageSpeed?.speedDisplayString ?: ""
            firstTrackableName = (stringResource(R.string.workout_activity_summary_average_speed)
                    + " (" + formattedUnit + ")")
        }
    }

    // Two fixed columns with scrolling disabled; items fill row by row. With distance, the first
    // row holds the first and second trackables and the second row holds repetitions and distance.
    // Without distance, only the repetitions cell is shown.
    LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = dimensionResource(id = R.dimen.margin_medium),
            end = dimensionResource(id = R.dimen.margin_medium)
        ),
        userScrollEnabled = false) {
        if (hasDistanceComponent) {
            item {
                OpenWorkoutGridItem(
                    firstTrackableValue!!,
                    firstTrackableName!!,
                    modifier = Modifier.height(spaceBetween), itemsAlpha
                )
            }
            item {
                OpenWorkoutGridItem(
                    secondTrackableValue!!,
                    secondTrackableName!!,
                    modifier = Modifier.height(spaceBetween), itemsAlpha
                )
            }
        }

        // The repetition count is shown for every activity, whether or not it tracks distance.
        item {
            OpenWorkoutGridItem(
                state.count.toString(),
                stringResource(id = R.string.workout__label_repetitions),
                Modifier.height(spaceBetween),
                itemsAlpha
            )
        }

        if (hasDistanceComponent) { //distance components
            item {
                // Like the speeds, the distance stays null until the first progress tick; until then it shows as zero.
                val distance = state.distance ?: Distance(0f, UserDetails.getDistanceUnit())
                // The label uses the distance's own unit. The value is the float's default
                // toString, so the zero fallback shows as "0.0".
                val unitLabel = stringResource(distance.unit.nameResId)

                OpenWorkoutGridItem(
                    distance.value.toString(),
                    stringResource(R.string.general_distance) + " ($unitLabel)",
                    Modifier.height(spaceBetween),
                    itemsAlpha
                )
            }
        }
    }
}
