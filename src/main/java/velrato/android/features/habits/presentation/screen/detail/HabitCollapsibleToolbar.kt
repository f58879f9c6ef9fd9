/*
 * Draws the header of a habit detail screen: a tinted backdrop with an elliptical bottom edge, a
 * status-bar row with back, optional pro flag and settings controls, and an expanded block with
 * the progress indicator, manual-input buttons, the habit name and a subtitle. Data comes in from
 * habit, week and completedThreshold, and user actions leave through the callbacks, except back,
 * which finishes the hosting activity directly. The toolbar state in scaffoldState decides whether
 * the compact title is shown. The three top-level children have no shared container, so they are
 * emitted in order into the caller's layout: backdrop, toolbar row, then content column.
 */
package velrato.android.features.habits.presentation.screen.detail

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import velrato.android.compose.components.PercentageCircle
import velrato.android.compose.components.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.extensions.conditional
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.features.habits.R
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor

import kotlinx.coroutines.launch

/**
 * The lint suppression covers the mutableStateOf passed as animationTrigger further down, which is
 * created without remember, so each recomposition of that branch builds a new state holding true.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Suppress("LongParameterList")
fun HabitCollapsibleToolbar(
    modifier: Modifier = Modifier,
    habit: Habit,
    week: HabitWeek?,
    scaffoldState: CollapsingToolbarScaffoldState,
    onHeaderActionClicked: (HabitDetailViewModel.HeaderClickAction) -> Unit,
    habitSettingsInteractor: HabitSettingsInteractor,
    completedThreshold: Float,
    onCheckedChanged: (Boolean) -> Unit = {},
    onCustomDurationClicked: () -> Unit = {},
) {
    // The composition's context must be an AppCompatActivity, or this cast throws. The activity is
    // used only by the back button to finish the screen.
    val activity = LocalContext.current as AppCompatActivity
    // This scope belongs to the composition, so coroutines launched from the settings click are
    // cancelled when the header leaves composition.
    val scope = rememberCoroutineScope()
    // The backdrop height comes from its width through aspectRatio, which is width divided by
    // height. On a 360dp wide screen, a manual-input habit gets about 277dp (360 / 1.3) and any
    // other habit about 313dp (360 / 1.15).
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(if (habit.habitType.hasManualInput) 1.3f else 1.15f)
            .background(colorResource(habit.habitType.colorResId), shape = EllipticalBottomShape()),
    )
    // statusBarsPadding keeps the back, title and settings controls below the system status bar
    // while the backdrop above still draws behind it.
    Box(Modifier.fillMaxWidth().statusBarsPadding()) {
        // Show the title in the toolbar only once it is nearly collapsed
        if (scaffoldState.toolbarState.progress < 0.125f) {
            // Ellipsis is used because this title shares the row with the back button on the left
            // and the action buttons on the right.
            Text(
                text = stringResource(habit.habitType.nameResId),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                style = virtuagymTypography.body1.copy(fontWeight = FontWeight.SemiBold),
            )
        }
        // Back closes the whole activity through finish rather than popping a destination inside
        // it.
        IconButton(
            onClick = { activity.finish() },
            modifier = Modifier.align(Alignment.CenterStart),
            content = {
                Icon(painter = painterResource(R.drawable.ic_arrow_back), contentDescription = null, tint = Color.White)
            },
        )
        // The end-aligned group holds the pro flag, which appears only when habit.isPro is true,
        // and the settings button.
        Row(
            modifier = Modifier.align(Alignment.CenterEnd),
            horizontalArrangement = Arrangement.Start,
        ) {
            if (habit.isPro) {
                Image(
                    painter = painterResource(R.drawable.ic_pro_flag),
                    contentDescription = null,
                    modifier = Modifier
                        .width(32.dp)
                        .height(20.dp)
                        .align(Alignment.CenterVertically),
                )
            }
            // The click hands HABIT_SETTINGS to onHeaderActionClicked inside a coroutine on the
            // composition scope, so the callback runs only after that coroutine is dispatched.
            IconButton(
                modifier = Modifier,
                onClick = {
                    scope.launch {
                        onHeaderActionClicked(HabitDetailViewModel.HeaderClickAction.HABIT_SETTINGS)
                    }
                },
                content = {
                    Icon(
                        painter = painterResource(R.drawable.ic_settings),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.CenterVertically),
                        tint = Color.White,
                    )
                },
            )
        }
    }

    // The caller's modifier is applied here, so any padding or offset the scaffold passes in moves
    // the expanded content, not the backdrop or toolbar row.
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                top = keyline2(),
            ),
    ) {
        // Both Crossfade states use this one size, so swapping the percentage circle for the
        // completed icon does not change the row's height.
        val indicatorSize = 128.dp
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // A null week or a null progress both give 0. The value goes through toInt, so a
            // fractional progress such as 99.9 becomes 99 and does not yet count as complete.
            val intProgress = week?.progress?.toInt() ?: 0
            val isCustomDurationBasedHabit = habit.habitType.isCustomDurationBasedHabit
            // The clear button appears only for manual-input habits that are not custom-duration
            // based. It is enabled only when intProgress is above 0; at 0 it is disabled and
            // dimmed to 40% alpha. A click reports false to onCheckedChanged.
            if (habit.habitType.hasManualInput && !isCustomDurationBasedHabit) {
                val isEnabled = intProgress > 0
                IconButton(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(40.dp)
                        .background(colorResource(habit.habitType.colorResId), CircleShape)
                        .conditional(!isEnabled) { alpha(0.4f) }
                        .border(2.dp, Color.White, CircleShape),
                    onClick = { onCheckedChanged(false) },
                    enabled = isEnabled,
                    content = {
                        Icon(
                            imageVector = Icons.Default.Clear,
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .zIndex(1f),
                            tint = Color.White,
                        )
                    },
                )
            } else {
                // A 40dp spacer takes the button's place so SpaceEvenly still has three
                // equal-width-sided slots and the indicator stays centred.
                Spacer(modifier = modifier.size(40.dp))
            }

            // The indicator switches to the completed icon once intProgress reaches 100. Any
            // change of that boolean fades over 1500 ms, in either direction.
            Crossfade(
                targetState = intProgress >= 100,
                animationSpec = tween(1500),
                label = "transition_animation",
            ) { targetState ->
                if (targetState) {
                    Image(
                        painter = painterResource(habit.habitType.completedIconResId),
                        contentDescription = null,
                        modifier = Modifier.size(indicatorSize),
                    )
                } else {
                    // Below 100, the circle shows intProgress as its percentage around the habit
                    // type's icon, over a background circle.
                    PercentageCircle(
                        modifier = Modifier.size(indicatorSize),
                        percentage = intProgress,
                        progressColorResId = R.color.percentage_circle_progress,
                        icon = habit.habitType.iconResId,
                        showBackgroundCircle = true,
                        backgroundColor = colorResource(R.color.percentage_circle_background),
                        animationTrigger = mutableStateOf(true),
                    )
                }
            }

            // Every manual-input habit gets the right-hand button. Custom-duration habits always
            // have it enabled. For other habits it is enabled while today's value is below
            // completedThreshold, and a null week counts as 0. For example, a threshold of 1f with
            // currentDayValue 1f disables and dims it, while 0.5f keeps it enabled.
            if (habit.habitType.hasManualInput) {
                val isEnabled = isCustomDurationBasedHabit || (week?.currentDayValue ?: 0F) < completedThreshold
                IconButton(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(40.dp)
                        .background(colorResource(habit.habitType.colorResId), CircleShape)
                        .conditional(!isEnabled) { alpha(0.4f) }
                        .border(2.dp, Color.White, CircleShape),
                    onClick = {
                        if (isCustomDurationBasedHabit) {
                            // Custom-duration habits hand off to onCustomDurationClicked instead
                            // of reporting a checked state.
                            onCustomDurationClicked()
                        } else {
                            onCheckedChanged(true)
                        }
                    },
                    enabled = isEnabled,
                    content = {
                        Icon(
                            painter = painterResource(
                                if (isCustomDurationBasedHabit) {
                                    // The stopwatch icon marks the custom-duration action, and the
                                    // checkbox icon marks the plain check-in, which reports true.
                                    R.drawable.ic_stopwatch_filled
                                } else {
                                    R.drawable.ic_checkbox_filled
                                },
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .zIndex(1f),
                            tint = colorResource(R.color.vg_green_500),
                        )
                    },
                )
            } else {
                Spacer(modifier = Modifier.size(40.dp))
            }
        }

        // The large name shows in the expanded header, and the compact toolbar title above only
        // appears once the toolbar is nearly collapsed. Overflow clips here rather than
        // ellipsizing.
        Text(
            text = stringResource(habit.habitType.nameResId),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = keyline1()),
            color = Color.White,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Clip,
            style = virtuagymTypography.h6.copy(fontWeight = FontWeight.SemiBold),
        )
        // The subtitle text comes entirely from habitSettingsInteractor, built from the habit type
        // and the habit itself.
        Text(
            text = habitSettingsInteractor.buildSubtitle(habit.habitType, habit),
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = virtuagymTypography.subtitle2,
        )
        // Only habits without manual input get this note, drawn at half-opacity white and inset by
        // keyline1Plus8Dp on both sides.
        if (!habit.habitType.hasManualInput) {
            Text(
                text = stringResource(R.string.habit_details_tracked_with_app),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = contentSpacing())
                    .padding(horizontal = keyline1Plus8Dp()),
                color = Color.White.copy(alpha = 0.5f),
                textAlign = TextAlign.Center,
                style = virtuagymTypography.subtitle2,
            )
        }
    }
}
