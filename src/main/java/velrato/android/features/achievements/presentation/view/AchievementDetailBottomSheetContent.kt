/*
 * Shows the detail view for one achievement inside a modal bottom sheet, picking an achieved
 * layout or an in-progress layout from the achievement's isAchieved flag. The sheet content builds
 * an image URL from the image loader's platform URL and shows it as a circular icon, which spins
 * only when the achievement is achieved. The text below the icon comes from
 * AchievementDetailAchieved or AchievementDetailInProgress. Back presses and the sheet's own
 * dismiss callback both hide the sheet through the caller's coroutine scope, but only the dismiss
 * callback then calls onDismissRequest. Achieved achievements also get a confetti burst drawn over
 * the content in the same Box.
 */
package velrato.android.features.achievements.presentation.view

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.conditional
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.virtuagymTypography
import velrato.android.features.achievements.domain.model.achievement.Achievement

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nl.dionsegijn.konfetti.compose.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter

import java.util.concurrent.TimeUnit

/**
 * The modifier parameter goes to the inner Column, not to the sheet or the Box. Because of that,
 * the confetti layer and the height cap are not affected by what the caller passes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AchievementDetailBottomSheetContent(
    modifier: Modifier = Modifier,
    achievement: Achievement,
    imageLoader: ImageLoader,
    progressColor: Color,
    dateFormatter: DateFormatter,
    bottomSheetState: SheetState,
    scope: CoroutineScope,
    onDismissRequest: () -> Unit
) {
    val context = LocalContext.current
    val trackColor = colorResource(id = R.color.vg_profile_progress_background_color)
    val descriptionTextColor = colorResource(id = R.color.vcgd_very_dark)
    val dateTextColor = colorResource(id = R.color.vcgd_even_darker)
    val paddingTop = keyline1

    // This handler is only enabled while the sheet is visible, so back presses on a hidden sheet
    // go to other handlers. It hides the sheet without calling onDismissRequest.
    BackHandler(enabled = bottomSheetState.isVisible) {
        scope.launch {
            bottomSheetState.hide()
        }
    }

    DefaultModalBottomSheet(
        bottomSheetState,
        {
            // hide() suspends until the sheet is hidden, so onDismissRequest runs only after the
            // sheet has gone.
            scope.launch {
                bottomSheetState.hide()
                onDismissRequest()
            }
        }
    ) {
        // The 420 dp cap also limits the confetti layer, because the confetti fills this Box.
        Box(
            modifier = Modifier.heightIn(max = 420.dp)
        ) {
            val isAlreadyAchieved = achievement.isAchieved
            Column(
                verticalArrangement = Arrangement.Top,
                modifier = modifier
                    .align(Alignment.Center)
                    .padding(bottom = keyline1)
            ) {
                val imageSize = 200.dp

                // The trimEnd('/') stops a base URL that ends in a slash from producing a double
                // slash before "/images/achievements/". Achievements that are not achieved all
                // load the same fixed file name instead of their own image.
                val imageUrl = "${imageLoader.platformUrl?.getPlatformUrl().orEmpty().trimEnd('/')}/images/achievements/" +
                    if (isAlreadyAchieved) achievement.definition.imageName else "not_achieved.png"

                val placeholder =
                    painterResource(R.drawable.profile_photo_placeholder)
                // The same placeholder painter is shown while the image loads and again if loading
                // fails.
                val painter = rememberAsyncImagePainter(
                    model = imageUrl,
                    placeholder = placeholder,
                    error = placeholder,
                    contentScale = ContentScale.Crop
                )

                // The angle runs linearly from 0 to 360 over 5000 ms and restarts, which gives one
                // full turn every five seconds. The transition runs in both states, but its value
                // is only used inside the conditional block below.
                val infiniteTransition = rememberInfiniteTransition(label = "")
                val rotation by infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(5000, easing = LinearEasing)
                    ), label = ""
                )
                // Color.Unspecified keeps the image's own colours when achieved. Otherwise the
                // image is tinted with trackColor, so it draws in that single colour.
                Icon(
                    painter = painter,
                    contentDescription = "profile_photo_action",
                    tint = if (isAlreadyAchieved) Color.Unspecified else trackColor,
                    modifier = Modifier
                        .size(imageSize)
                        .aspectRatio(1f)
                        .clip(CircleShape)
                        .align(Alignment.CenterHorizontally)
                        .padding(top = paddingTop)
                        .conditional(isAlreadyAchieved) {
                            // Rotating around the Y axis makes the badge spin like a coin turning
                            // on its edge instead of turning flat on the screen.
                            graphicsLayer {
                                rotationY = rotation
                            }
                        }
                )

                if (isAlreadyAchieved) {
                    AchievementDetailAchieved(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        achievement = achievement,
                        dateFormatter = dateFormatter,
                        context = context,
                        descriptionColor = descriptionTextColor,
                        dateColor = dateTextColor
                    )
                } else {
                    AchievementDetailInProgress(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        achievement = achievement,
                        color = progressColor,
                        trackColor = trackColor,
                        descriptionColor = descriptionTextColor,
                        dateColor = dateTextColor
                    )
                }
            }

            // Confetti
            if (isAlreadyAchieved) {
                // The emitter releases at most 100 particles over 100 ms, starting 30% in from the
                // left along the top edge of the Box.
                val confettiConfig = Party(
                    colors = listOf(
                        0xFCE18A, 0xFF726D,
                        0xF4306D, 0xB48DEF,
                    ),
                    emitter = Emitter(100, TimeUnit.MILLISECONDS).max(100),
                    position = Position.Relative(0.3, 0.0)
                )
                // Declaring this after the Column draws the confetti on top of the icon and text.
                KonfettiView(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                    parties = listOf(confettiConfig)
                )
            }
        }
    }
}

/**
 * Emits the badge, title, optional description and date straight into the caller's Column without
 * a container of its own. Because of that, the same centring modifier is reused on every child.
 */
@Composable
fun AchievementDetailAchieved(
    modifier: Modifier,
    achievement: Achievement,
    dateFormatter: DateFormatter,
    context: Context,
    descriptionColor: Color,
    dateColor: Color
) {
    Icon(
        painter = painterResource(R.drawable.achievement_achieved_badge),
        contentDescription = stringResource(R.string.user_profile_tab_achievements),
        modifier = modifier
            .padding(bottom = labelSpacing)
            .width(56.dp)
            .height(14.dp)
    )
    val typography = virtuagymTypography
    val titleStyle = typography.h4.copy(fontWeight = FontWeight.SemiBold)
    // Long names are cut off after two lines.
    Text(
        text = achievement.name,
        modifier = modifier
            .padding(horizontal = contentSpacing)
            .padding(bottom = contentSpacing),
        textAlign = TextAlign.Center,
        maxLines = 2,
        style = titleStyle
    )
    // A null achievedDescription skips this Text, so the date then follows the title directly.
    achievement.achievedDescription?.let { description ->
        Text(
            text = description,
            modifier = modifier
                .padding(horizontal = keyline1)
                .padding(bottom = contentSpacing),
            color = descriptionColor,
            textAlign = TextAlign.Center,
            style = typography.body2
        )
    }
    // formatDate receives the Context together with achievedDate.
    Text(
        text = dateFormatter.formatDate(context, achievement.achievedDate),
        modifier = modifier,
        color = dateColor,
        style = typography.body2
    )
}

/**
 * Unlike the achieved variant, this wraps its children in its own full-width Column. The caller's
 * modifier is reused on every child, so each one keeps the caller's horizontal centring.
 */
@Composable
fun AchievementDetailInProgress(
    modifier: Modifier = Modifier,
    achievement: Achievement,
    color: Color,
    trackColor: Color,
    descriptionColor: Color,
    dateColor: Color
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Spacer(modifier = modifier.height(keyline1))

        // Progress starts at 0 so the bar first appears empty and can then animate up to its
        // value.
        var progress by remember { mutableStateOf(0f) }
        // Keyed on Unit, this effect runs once each time the composable enters composition. If the
        // achievement changes while it stays composed, the effect does not run again.
        LaunchedEffect(Unit) {
            // Short delay so the progress bar animates in after the sheet appears
            delay(100)
            // The progress value is treated as a percentage, so a progress of 45 becomes 0.45 on
            // the bar.
            progress = achievement.progress.toFloat() / 100
        }
        // After the 100 ms delay the bar fills linearly over 500 ms, so it reaches its value about
        // 600 ms after entering composition.
        val animatedProgress by animateFloatAsState(
            targetValue = progress,
            animationSpec = tween(500, easing = LinearEasing),
            label = ""
        )
        // The bar takes its width from a dimension resource and its height from contentSpacing,
        // with corners rounded by labelSpacing.
        LinearProgressIndicator(
            progress = animatedProgress,
            modifier = modifier
                .clip(RoundedCornerShape(labelSpacing))
                .height(contentSpacing)
                .width(dimensionResource(R.dimen.achievement_progress_bar_width)),
            color = color,
            backgroundColor = trackColor
        )

        val typography = virtuagymTypography
        val titleStyle = typography.h4.copy(fontWeight = FontWeight.SemiBold)
        Text(
            text = achievement.name,
            modifier = modifier
                .padding(horizontal = contentSpacing)
                .padding(bottom = contentSpacing),
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = titleStyle
        )
        // Here description is shown unconditionally, whereas the achieved layout only shows
        // achievedDescription when it is non-null.
        Text(
            text = achievement.description,
            modifier = modifier
                .padding(horizontal = keyline1)
                .padding(bottom = contentSpacing),
            color = descriptionColor,
            textAlign = TextAlign.Center,
            style = typography.body2
        )
        // The raw progress value, not the 0–1 fraction, is passed as the format argument of the
        // percentage string.
        Text(
            text = stringResource(R.string.achievement_progress_percentage, achievement.progress),
            modifier = modifier,
            color = dateColor,
            style = typography.body2
        )
    }
}
