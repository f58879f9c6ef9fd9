/*
 * Builds the notification permission onboarding screen and turns view model state into navigation.
 * The root composable stacks three equal-height sections: a title block, a card that previews a
 * notification, and a bottom block with the activate and skip actions. The card and the bottom
 * block read the same view model state on their own, so a change in the permission flags updates
 * the card text and the button colour together. Taps only call the view model. Navigation happens
 * in a keyed effect, which runs once the state key leaves "none" and picks home, settings or
 * finishing the activity from the permission flags.
 */
package velrato.android.features.notifications.presentation

import android.app.Activity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Root of the screen; takes a single view model that supplies the state, the navigators and the
 * club features used by every child.
 */
@Composable
internal fun NotificationPermissionScreen(viewModel: NotificationPermissionViewModel) {

    // This snapshot only supplies the effect key; the branch below reads the state again when the
    // effect runs.
    val state = viewModel.collectState()

    // Leaves this screen once the state key is no longer "none".
    LaunchedEffect(state.key) {
        // While the key is "none" the effect does nothing, so the screen stays put until the view
        // model publishes a result.
        if (state.key != "none") {
            with(viewModel) {
                // Shadows the outer snapshot with the current value, so the branch sees the flags
                // as they are when the effect runs rather than as they were at composition.
                val state = this.state.value
                when {
                    state.isGranted -> {
                        // Granted with isDenied or canAskAgain goes home; granted with both false
                        // finishes the hosting activity instead. For example, isGranted=true,
                        // isDenied=false, canAskAgain=false ends in finish().
                        if (state.isDenied || state.canAskAgain) {
                            homeNavigator.navigateToHome()
                        } else {
                            (context as Activity).finish()
                        }
                    }

                    // Not granted, cannot ask again and not marked denied sends the user to system
                    // notification settings. Every other case goes home, e.g. isGranted=false,
                    // isDenied=true.
                    !state.canAskAgain && !state.isDenied -> notificationsNavigator.openNotificationSettings()
                    else -> homeNavigator.navigateToHome()
                }
            }
        }
    }

    // Each of the three sections gets weight 1f, so each takes a third of the height left in the
    // full-screen column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorResource(id = R.color.primary_900)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NotificationPermissionTopContent(modifier = Modifier.weight(1f))
        NotificationPermissionContent(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
        NotificationPermissionBottomContent(
            modifier = Modifier.weight(1f),
            viewModel = viewModel
        )
    }

}

/**
 * Shows the centred title, at an enlarged 34sp, above the short description, with horizontal
 * padding that keeps longer translations off the screen edges.
 */
@Composable
fun NotificationPermissionTopContent(modifier: Modifier) {

    Column(
        modifier = modifier
            .wrapContentSize(align = Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.notification_permission_title),
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.spacing_lg)),
            color = colorResource(id = R.color.primary_400),
            fontWeight = FontWeight.Bold,
            style = VirtuagymTypography.h4.copy(
                fontSize = 34.sp
            ),
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.size(size = dimensionResource(id = R.dimen.spacing_base)))

        Text(
            text = stringResource(id = R.string.notification_permission_description_short),
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.spacing_xs)),
            color = colorResource(id = R.color.primary_white),
            textAlign = TextAlign.Center,
            style = VirtuagymTypography.body1
        )
    }
}

/**
 * The Box draws its children in order, so the outline from the background is painted first and the
 * card sits on top of it.
 */
@Composable
fun NotificationPermissionContent(
    modifier: Modifier,
    viewModel: NotificationPermissionViewModel
) {
    Box(modifier = modifier.wrapContentSize(align = Alignment.Center)) {
        NotificationPermissionBackground(modifier = modifier)
        NotificationPermissionCard(
            modifier = modifier,
            viewModel = viewModel
        )
    }
}

/**
 * Draws only an outline with no fill: a 4dp stroke with 30dp corners whose colour fades from the
 * tint at the top to transparent at the bottom.
 */
@Composable
fun NotificationPermissionBackground(modifier: Modifier) {

    val gradientColor = colorResource(id = R.color.tint_float_neutral)

    // The horizontal padding is applied before fillMaxSize, so the outline fills the box minus
    // that inset on each side.
    Canvas(
        modifier = modifier
            .padding(horizontal = dimensionResource(id = R.dimen.background_padding_horizontal))
            .fillMaxSize()
    ) {
        // size is the canvas's own drawing size, so the rectangle tracks whatever space the
        // padding leaves.
        drawRoundRect(
            brush = Brush.verticalGradient(listOf(gradientColor, Color.Transparent)),
            cornerRadius = CornerRadius(30.dp.toPx(), 30.dp.toPx()),
            style = Stroke(4.dp.toPx()),
            size = size,
        )
    }
}

/**
 * Mimics a notification: a header row with icon, app name, separator dot and a trailing label,
 * then a title and a body whose text depends on the permission and club type.
 */
@Composable
fun NotificationPermissionCard(
    modifier: Modifier,
    viewModel: NotificationPermissionViewModel
) {

    val state = viewModel.collectState()

    Card(
        modifier = modifier
            .padding(top = dimensionResource(id = R.dimen.spacing_md))
            .padding(horizontal = dimensionResource(id = R.dimen.spacing_xl)),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = colorResource(id = R.color.primary_100)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            val baseTextStyle = VirtuagymTypography.body1

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        vertical = dimensionResource(id = R.dimen.spacing_sm),
                        horizontal = dimensionResource(id = R.dimen.spacing_sm)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                val context = LocalContext.current
                // Passes a Drawable loaded from the launcher mipmap to Coil as its model, so the
                // app's round icon is shown through the async painter.
                val image = rememberAsyncImagePainter(
                    model = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_round)
                )
                val imageModifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.spacing_sm))
                    .size(size = dimensionResource(id = R.dimen.spacing_lg))
                    .clip(shape = CircleShape)

                Image(
                    painter = image,
                    contentDescription = stringResource(id = R.string.content_description_virtuagym_logo),
                    modifier = imageModifier
                )

                Text(
                    text = stringResource(id = R.string.app_name),
                    modifier = Modifier.padding(end = dimensionResource(id = R.dimen.spacing_sm)),
                    color = colorResource(id = R.color.primary_white),
                    style = baseTextStyle
                )

                val dotColor = colorResource(id = R.color.primary_white)

                // A 2dp canvas that draws one filled circle in white, used as the separator dot
                // between the app name and the trailing label.
                Canvas(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(end = dimensionResource(id = R.dimen.spacing_sm))
                        .size(2.dp)
                ) {
                    drawCircle(color = dotColor)
                }

                Text(
                    text = stringResource(id = R.string.digial_agreement_close_text),
                    color = colorResource(id = R.color.primary_white),
                    style = baseTextStyle
                )
            }

            Text(
                text = stringResource(
                    id = when {
                        // The order of cases matters: granted always wins, so a non-fitness club
                        // with permission granted still shows the received title, not the gym
                        // title.
                        state.isGranted -> R.string.notification_permission_title_received
                        // Not granted with isNonFitnessClub() true picks the gym wording;
                        // otherwise the club wording is used. The description below follows the
                        // same rule.
                        viewModel.clubFeatures.isNonFitnessClub() -> R.string.notification_permission_card_title_gym
                        else -> R.string.notification_permission_card_title_club
                    }
                ),
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.spacing_xs),
                    end = dimensionResource(id = R.dimen.spacing_lg),
                    top = 0.dp,
                    bottom = 0.dp
                ),
                color = colorResource(id = R.color.primary_400),
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                style = VirtuagymTypography.body2
            )

            // Extra-large vertical gap between title and description, so the card reads like an
            // expanded notification.
            Spacer(modifier = Modifier.size(size = dimensionResource(id = R.dimen.spacing_xxxl)))

            Text(
                text = stringResource(
                    id = when {
                        state.isGranted -> R.string.notification_permission_description_received
                        viewModel.clubFeatures.isNonFitnessClub() -> R.string.notification_permission_card_description_gym
                        else -> R.string.notification_permission_card_description_club
                    }
                ),
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.spacing_xs),
                    end = dimensionResource(id = R.dimen.spacing_lg),
                    bottom = dimensionResource(id = R.dimen.spacing_base)
                ),
                color = colorResource(id = R.color.primary_white),
                style = VirtuagymTypography.body2
            )
        }
    }
}

@Composable
fun NotificationPermissionBottomContent(
    modifier: Modifier,
    viewModel: NotificationPermissionViewModel
) {

    val state = viewModel.collectState()
    // The default accent is read once here so the button can fall back to it when permission is
    // not granted.
    val defaultAccentColor = accentColor()

    Column(
        modifier = modifier
            .wrapContentSize(align = Alignment.BottomCenter)
            .padding(bottom = dimensionResource(id = R.dimen.spacing_md)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The button label stays the same in every state. Only its accent changes to tertiary_500
        // once permission is granted, and each tap asks the view model to request the permission.
        RoundedActionButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.spacing_xxl)),
            labelRes = R.string.permission_activate_notifications,
            accentColor = when {
                state.isGranted -> colorResource(id = R.color.tertiary_500)
                else -> defaultAccentColor
            },
            onClick = { viewModel.onNotificationPermissionRequested() }
        )

        Spacer(modifier = Modifier.size(size = dimensionResource(id = R.dimen.spacing_lg)))

        // The tapped character offset passed to onClick is ignored, so a tap anywhere on the text
        // skips. Whatever follows is left to the view model and the state effect above.
        ClickableText(
            text = AnnotatedString(text = stringResource(id = R.string.notification_skip_button)),
            style = TextStyle(
                color = colorResource(id = R.color.primary_white),
                fontWeight = FontWeight.Bold
            ),
            onClick = { viewModel.onSkipClicked() },
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .padding(bottom = dimensionResource(id = R.dimen.spacing_lg))
        )
    }
}
