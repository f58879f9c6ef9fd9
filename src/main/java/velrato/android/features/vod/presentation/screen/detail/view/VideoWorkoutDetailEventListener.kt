/*
 * Turns player events into changes on VideoWorkoutDetailActivity. The integer action given at
 * construction picks the reaction, and the event object is never read. Each branch works directly
 * on the activity's binding, window, flags and presenter. Actions 2 and 3 switch between the
 * immersive full-screen layout and the portrait layout, and 4 and 5 set and reset the cast layout.
 * Actions 6 to 8 sync the overlay, loader and progress, while 9 and any other value run completion
 * handling.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.google.android.gms.cast.framework.CastContext
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.extensions.dpToPxRounded
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show

/**
 * Player event handler of [VideoWorkoutDetailActivity]; [action] selects which event is handled.
 */
class VideoWorkoutDetailEventListener(val activity: VideoWorkoutDetailActivity, val action: Int) : EventListener {

    override fun processEvent(event: Event?) {
        when (action) {
            0 -> {
                activity.getPlaybackPosition()
            }
            1 -> activity.getPlaybackPosition()
            2 -> {
                // Action 2 lets the sensor decide orientation, hides the surrounding chrome and
                // paints the system bars black so the video fills the screen.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                activity.binding.roundedCornersLayout.hide()
                // API 30 and later hide the navigation bar through WindowInsetsController, so a
                // swipe shows it only briefly; older releases set the deprecated immersive flags
                // on the decor view instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.window.decorView.windowInsetsController?.let {
                        it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                    activity.window.decorView.windowInsetsController?.hide(WindowInsets.Type.navigationBars())
                } else {
                    @Suppress("DEPRECATION")
                    activity.window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE
                        )
                }

                activity.binding.navigationBottomSpacing.hide()

                activity.window.setStatusBarColor(ContextCompat.getColor(activity, R.color.material_black))
                activity.window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.material_black))
                activity.binding.toolbar.hide()
                activity.binding.actionButton.hide()
                activity.binding.planFabButton.hide()
                activity.binding.selectedCoachClientBottomBar.hide()
                activity.binding.selectedCoachClientBottomBarImage.hide()

                activity.videoIsPlaying()
                activity.updatePauseOverlay()
                (activity.binding.videoContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    marginEnd = 0
                    marginStart = 0
                    topMargin = 0
                    // Reassigning the params goes through setLayoutParams, which requests a new
                    // layout; editing the object in place would not re-measure the view by itself.
                    activity.binding.videoContainer.layoutParams = this
                }
                // While heart rate is recorded, the badge is collapsed and pinned 16 dp from the
                // root layout's top-left corner. The sharing button turns INVISIBLE, so it is
                // hidden but keeps its layout space.
                if (activity.heartRateRecording) {
                    activity.binding.topLeftBadge.collapse()
                    (activity.binding.topLeftBadge.layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        topToTop = R.id.root_layout
                        leftToLeft = R.id.root_layout
                        topMargin = 16.dpToPxRounded(activity)
                        leftMargin = 16.dpToPxRounded(activity)
                        activity.binding.topLeftBadge.layoutParams = this
                    }
                    activity.binding.clubSharingButton.visibility = View.INVISIBLE
                }
                activity.binding.scrollView.hide()
            }
            3 -> {
                // Action 3 rebuilds the normal layout, turns auto full screen off and forces
                // portrait, then reports the current full-screen allowance to the presenter.
                activity.setupLayout()
                activity.autoFullScreenEnabled = false
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                // creates the orientation sensor listener when there is none yet
                activity.startOrientationSensorListener()
                activity.presenter.updateVideoFullScreenAllowed(activity.videoFullScreenAllowed)
            }
            4 -> {
                // Action 4 allows full screen, shows the bottom spacer in white and moves the
                // controls to the cast margin.
                activity.videoFullScreenAllowed = true
                activity.binding.navigationBottomSpacing.setBackgroundColor(Color.WHITE)
                activity.binding.navigationBottomSpacing.show()
                activity.binding.bottomControls.setBottomMargin(R.dimen.vod_bottom_controls_margin_cast)
                activity.binding.selectedCoachClientBottomBar.hide()
                activity.binding.selectedCoachClientBottomBarImage.hide()
                activity.updatePauseOverlay()

                // Every link in this chain may be null (no shared context, no manager or no active
                // session). Only a live session gets a progress listener, which is called every
                // 500 ms.
                val remoteMediaClient = CastContext.getSharedInstance()?.sessionManager?.currentCastSession?.remoteMediaClient
                if (null != remoteMediaClient) {
                    remoteMediaClient.addProgressListener(VideoWorkoutCastProgressListener(activity), 500)
                } else {
                    com.google.android.exoplayer2.util.Log.w("VideoWorkout", "VideoWorkout Casting - no remote media client - not sending billing event.")
                }
            }
            5 -> {
                // Action 5 reverts the flag, the spacer colour and the control margin that action
                // 4 set, then reports the flag to the presenter.
                activity.videoFullScreenAllowed = false
                activity.binding.navigationBottomSpacing.setBackgroundColor(Color.TRANSPARENT)
                activity.binding.bottomControls.setBottomMargin(R.dimen.vod_bottom_controls_margin)
                activity.presenter.updateVideoFullScreenAllowed(activity.videoFullScreenAllowed)
            }
            6 -> {
                val presenter = activity.presenter
                // Action 6 goes through the presenter's view and leaves the overlay as it is while
                // shouldKeepPauseOverlay returns true.
                if (!presenter.view.shouldKeepPauseOverlay()) {
                    presenter.view.updatePauseOverlay()
                }
            }
            7 -> {
                val presenter = activity.presenter
                presenter.view.updatePauseOverlay()
                presenter.view.videoIsPlaying()
                presenter.view.hideLoader()
            }
            8 -> { activity.presenter.updateProgress(activity.getPlaybackPosition()) }
            9 -> {
                val presenter = activity.presenter
                // Action 9 and the default branch share this completionHandled guard before
                // calling handleCompletion.
                if (!presenter.completionHandled) {
                    presenter.handleCompletion()
                }
                // The finish event, with METHOD set to video, is logged on every action 9, even
                // when completion was already handled.
                val builder = AnalyticsParameterBuilder(null)
                builder.add(AnalyticsParameterEvent.METHOD, "video")
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_VIDEO_WORKOUT_FINISH, builder)
                if (!presenter.userDetails.isProUser() && presenter.appRatingInteractor.shouldPrompt()) {
                    presenter.promptAppRating()
                }
            }
            else -> {
                // Any other action, such as 10, runs only the guarded completion, with no finish
                // event and no rating prompt.
                val presenter = activity.presenter
                if (!presenter.completionHandled) {
                    presenter.handleCompletion()
                }
            }
        }
    }
}
