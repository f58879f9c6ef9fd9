/*
 * Shows a video of the current coach and lets the user switch coaches by tapping the left or right
 * half of the screen. One remembered video view feeds the AndroidView, is watched by a lifecycle
 * observer registered in a DisposableEffect, and stays transparent until isVideoPrepared turns
 * true. A tap copies the view model's current state with hasCoachChanged and the persisting flags
 * set, then calls persistSettings. On the next recomposition the AndroidView update block reloads
 * the clip from getAvatarPath and restarts playback.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavController
import velrato.android.compose.components.CustomTopAppBar
import velrato.android.ui.activity.presentation.widget.video.activity.view.HackedVideoView
import videoplayer.VideoPreparedListener

@Composable
fun SettingsCoachGenderScreen(
    navController: NavController,
    viewModel: SettingsTrainingViewModel,
) {
    val state = viewModel.subscribeToState()
    val context = LocalContext.current
    val interactionSource = remember { MutableInteractionSource() }
    val localLifecycleOwner = LocalLifecycleOwner.current
    // The flag starts false, so the video is drawn at alpha 0 until it changes. It is handed to
    // VideoPreparedListener, and remember keeps it across recompositions.
    val isVideoPrepared = remember { mutableStateOf(false) }
    // remember builds a single HackedVideoView for this composition, so the factory, the lifecycle
    // observer and the back button all act on the same player.
    val videoView = remember {
        HackedVideoView(context).apply {
            setOnPreparedListener(
                VideoPreparedListener(isVideoPrepared, 1)
            )
            setOnCompletionListener(VideoCompletionHandler(viewModel, 0))
        }
    }

    // The effect is keyed on the lifecycle owner. If the owner changes, or the screen leaves
    // composition, the observer is removed and cleanupPlayer runs. After a back press,
    // cleanupPlayer therefore runs both in the click handler and here.
    DisposableEffect(localLifecycleOwner) {
        val lifecycleObserver = CoachVideoLifecycleObserver(viewModel, videoView)
        localLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            localLifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            videoView.cleanupPlayer()
        }
    }

    ConstraintLayout(modifier = Modifier
        .fillMaxSize()) {
        // Five references are created, and each is bound by exactly one constrainAs below.
        val (topAppBar, videoHeightSpacer, coachGenderSelectorImage, maleGenderSelectorImage, femaleGenderSelectorImage) = createRefs()

        CustomTopAppBar(
            modifier = Modifier.constrainAs(topAppBar) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            title = stringResource(R.string.settings_coach_gender_main),
            onBackButtonClick = {
                videoView.cleanupPlayer()
                navController.popBackStack()
            }
        )

        // This empty box only reserves spacing_40 of height, so the video starts that far below
        // the top bar.
        Box(modifier = Modifier
            .constrainAs(videoHeightSpacer) {
                top.linkTo(topAppBar.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .height(dimensionResource(id = R.dimen.spacing_40))
        )

        AndroidView(
            factory = { videoView },
            modifier = Modifier.constrainAs(coachGenderSelectorImage) {
                top.linkTo(videoHeightSpacer.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
                .aspectRatio(0.75f)
                .alpha(if (isVideoPrepared.value) 1f else 0f),
            update = { coachView ->
                if (state.hasCoachChanged && isVideoPrepared.value) {
                    coachView.setVideoURI(Uri.parse(viewModel.getAvatarPath()))
                    coachView.seekTo(1)
                    coachView.start()
                }
            }
        )

        // Invisible tap areas covering the left and right halves of the screen
        Box(
            modifier = Modifier
                .constrainAs(maleGenderSelectorImage) {
                    start.linkTo(parent.start)
                    end.linkTo(femaleGenderSelectorImage.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    // This box's end is linked to the other box's start and vice versa, so
                    // together they split the parent's width. An aspect ratio of 0.375 is half of
                    // 0.75: a 540 px half maps to 1440 px of height.
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .aspectRatio(0.375f)
                .clickable(interactionSource = interactionSource, indication = null) {
                    // isVideoPlaying comes from the subscribed snapshot, while the coach flag is
                    // read from viewModel.state.value at tap time. A tap during playback, or when
                    // the flag is already true, does nothing.
                    if (!state.isVideoPlaying && viewModel.state.value.hasMaleCoachSelected.not()) {
                        viewModel.setState(
                            viewModel.state.value.copy(
                                hasCoachChanged = true,
                                hasMaleCoachSelected = true,
                                settingsRequirePersisting = true,
                                shouldRefreshActiveCoach = true
                            )
                        )
                        // This call comes after setState, so the copied state with
                        // settingsRequirePersisting set is already stored when persisting starts.
                        viewModel.persistSettings()
                    }
                },
        )

        Box(
            modifier = Modifier
                .constrainAs(femaleGenderSelectorImage) {
                    start.linkTo(maleGenderSelectorImage.end)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .aspectRatio(0.375f)
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Mirror of the other tap area: acts only when the flag is currently true and
                    // no video is playing.
                    if (!state.isVideoPlaying && viewModel.state.value.hasMaleCoachSelected) {
                        // copy keeps every other field of the current state and changes only the
                        // four listed flags.
                        viewModel.setState(
                            viewModel.state.value.copy(
                                hasCoachChanged = true,
                                hasMaleCoachSelected = false,
                                settingsRequirePersisting = true,
                                shouldRefreshActiveCoach = true
                            )
                        )
                        viewModel.persistSettings()
                    }
                },
        )
    }
}
