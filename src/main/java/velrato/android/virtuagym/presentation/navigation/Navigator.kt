/*
 * Turns navigation requests from screens into Android Intents and starts them from one injected
 * host Activity. Most open methods build an Intent for a target screen and add string-keyed extras
 * that the target reads. They then hand the Intent to startActivityWithTransition or
 * startActivityForResultWithTransition, which start it and may override the window animation. The
 * for-result path passes a numeric request code, and the host Activity's own result handling
 * receives that code when the screen returns. Some methods choose the target from the current
 * UserDetails (coach or member, club member or not), and the interface overrides near the end
 * forward to the concrete methods. Field injection has to finish before any navigation call,
 * because most methods read the lateinit activity or userDetails.
 */
package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.ActivityOptionsCompat
import com.google.gson.Gson
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.navigation.IAccessNavigator
import velrato.android.common.presentation.navigation.IActivityUiNavigator
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.navigation.IConnectionDevicesNavigator
import velrato.android.common.presentation.navigation.IDiaryNavigator
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.common.presentation.navigation.IHomeNavigator
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.common.presentation.navigation.ITrainingNavigator
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.credit_history.screen.credits.CreditDetailActivity
import velrato.android.features.ai_workout_generator.navigation.IAiWorkoutNavigator
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatUserInput
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.features.heartrate.presentation.navigation.IHeartRateNavigator
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserIntentBuilder
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity
import velrato.android.virtuagym.presentation.screen.ant.view.CoachAntSessionActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.groupsearch.view.GroupSearchActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view.BodyScanMeasurementActivity
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.OpenBluetoothDeviceSettingsActivity
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.FitnessBodyMetricCompositionActivity
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.log.FitnessProgressLoggingActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.visit_history.screen.visits.VisitDetailActivity
import java.io.Serializable
import java.util.ArrayList
import javax.inject.Inject

/**
 * Navigation handler that allows starting of activities to different places. Can be started with a startActivity
 * or with a startActivityForResult, depending on the function.
 */
class Navigator @Inject constructor() :
    IProgressNavigator,
    IHabitsNavigator,
    IProNavigator,
    IAccessNavigator,
    IDiaryNavigator,
    IConnectionDevicesNavigator,
    ICoachNavigator,
    ITrainingNavigator,
    IHomeNavigator,
    IHeartRateNavigator,
    IAiWorkoutNavigator,
    IActivityUiNavigator {

    /**
     * The host screen: it is the Context for the Intents built here and the caller of
     * startActivity, startActivityForResult, overridePendingTransition and finish, so for-result
     * screens report back to it. The JvmName on the getter renames the generated JVM getter to
     * activityValue; without that, the property's getter and the explicit getActivity function
     * below would have the same JVM signature and clash. Reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    @get:JvmName("activityValue")
    lateinit var activity: Activity

    /** Callers read the activity under its getter name too. */
    fun getActivity(): Activity = activity

    /**
     * Queried when each method runs, not cached, so isCoach, isClubMember and getPrimaryClubId
     * reflect the user state at the moment of navigation.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Opens URLs outside the in-app web page. openMyServices and openMindvibe catch any exception
     * it throws and fall back to WebPageActivity, while openExternalLink lets the exception reach
     * its caller.
     */
    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var trainingSettingsDisplayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    /**
     * openVideoWorkoutOverview starts its screen from this navigator's activity, not from the
     * activity field above, so the result for request code 36 is delivered to that activity.
     */
    @Inject
    lateinit var navigatorVideoWorkout: NavigatorVideoWorkout

    /** The video workout navigator, as the screens read it. */
    val videoWorkoutNavigator: NavigatorVideoWorkout get() = navigatorVideoWorkout

    /**
     * Turns a site-relative path into a URL that logs the user in, used by openMyServices and
     * openAutologinWebPage.
     */
    @Inject
    lateinit var autologinUrlGenerator: AutologinUrlGenerator

    /**
     * The logging screen reads the metric type and the optional date; a null timestamp is stored
     * as a null extra. Request code 21 is the same one openProgressTrackerDetail uses, so a result
     * handler sees the same code from both screens; no transition means the system default
     * animation plays.
     */
    fun openProgressLogging(metricType: String, timestamp: Timestamp?) {
        val intent = Intent(activity, FitnessProgressLoggingActivity::class.java).apply {
            putExtra("extra_metric_type", metricType)
            putExtra("extra_selected_date", timestamp)
        }

        startActivityForResultWithTransition(intent, 21, null)
    }

    /**
     * Passes 0 as the session remote id, so openActivityDetail picks no push animation, because it
     * only animates when that id is above 0.
     */
    fun openActivityInstanceDetail(diaryActivityId: Long, activityFlowConfig: ActivityFlowConfig) {
        openActivityDetail(0, diaryActivityId, activityFlowConfig)
    }

    /**
     * Each true flag switches on one builder option; a false flag leaves the builder's own default
     * in place rather than forcing the option off. For example, filter, search bar and GPS-only
     * set to true give enableFilters, enableSearchBar, showGpsTrackableOnly and
     * excludeAdlActivities, and leave multi-select, preview and the ADL restriction as
     * createIntentBuilder set them. The screen returns under request code 31, the same code
     * openActivityBrowser uses.
     */
    fun openActivityBrowserWithOptions(
        prefilledQuery: String?,
        showRestSelectionButton: Boolean,
        showMultiSelectionButton: Boolean,
        showFilterButton: Boolean,
        showOnlyGpsTrackableExerciseTypes: Boolean,
        showPreviewButton: Boolean,
        showSearchBar: Boolean,
        config: ActivityFlowConfig
    ) {
        val activityBrowserIntentBuilder = ActivityBrowserActivity.createIntentBuilder(activity, config)

        if (showFilterButton) {
            activityBrowserIntentBuilder.apply {
                enableFilters = true
            }
        }

        if (showMultiSelectionButton) {
            activityBrowserIntentBuilder.apply {
                enableMultiSelect = true
            }
        }

        if (showPreviewButton) {
            activityBrowserIntentBuilder.apply {
                enablePreview = true
            }
        }

        if (showSearchBar) {
            activityBrowserIntentBuilder.apply {
                enableSearchBar = true
            }
        }

        // The GPS-only flag sets two builder options: GPS trackable types only, and ADL activities
        // excluded.
        if (showOnlyGpsTrackableExerciseTypes) {
            activityBrowserIntentBuilder.apply {
                showGpsTrackableOnly = true
                excludeAdlActivities = true
            }
        }

        // If the GPS-only flag and this flag are both true, the builder receives
        // excludeAdlActivities and showOnlyOfTypeAdl together; resolving that pair is left to the
        // browser.
        if (showRestSelectionButton) {
            activityBrowserIntentBuilder.apply {
                showOnlyOfTypeAdl = true
            }
        }

        // The query is assigned even when it is null, so it replaces whatever value
        // createIntentBuilder set. The this qualifier is needed because, inside apply, the
        // parameter of the same name shadows the builder property.
        activityBrowserIntentBuilder.apply {
            this.prefilledQuery = prefilledQuery
        }

        // build runs after every option is set, so the Intent carries the final state of the
        // builder.
        startActivityForResultWithTransition(activityBrowserIntentBuilder.build(), 31, null)
    }

    /**
     * Opens the home screen for the given date with animations on and visibility 0.
     */
    fun openTraining(targetDate: Timestamp) {
        openTrainingForDay(targetDate, false)
    }

    fun openHomeScreen() {
        openHome()
    }

    /**
     * Request code 14 is used only here in this class, so a result with that code comes from the
     * client selection.
     */
    fun openSelectCoachClient() {
        startActivityForResultWithTransition(
            Intent(activity, SelectCoachClientActivity::class.java),
            14,
            null
        )
    }

    /**
     * No logged message and no smart-lock option; openAccessScreen also clears the whole back
     * stack.
     */
    fun openAccess() {
        openAccessScreen(null, false)
    }

    /**
     * The schedule day is the current time, which openWorkoutDetail normalizes before storing it.
     */
    fun openAiWorkoutDetail(planDefinitionRemoteId: Long, input: AiChatUserInput) {
        openWorkoutDetail(planDefinitionRemoteId, Timestamp.Factory.now(), input)
    }

    /**
     * Passes the translation of PRO_HABITS as the message id. openBecomePro forwards it only to
     * ProFeaturesActivity, so club members do not receive it.
     */
    fun openBecomeProForHabits() {
        openBecomePro(BecomeProController.BecomeProMessageType.PRO_HABITS.translation)
    }

    /**
     * HomeActivity builds the Intent from the date, the animation switch and the visibility value;
     * startIntent starts it without a result and without an overridden animation.
     */
    fun openTrainingForDay(timestamp: Timestamp, skipAnimations: Boolean, currentVisibility: Int = 0) {
        val intent = HomeActivity.createIntentForDate(
            activity,
            timestamp,
            skipAnimations,
            currentVisibility
        )

        startIntent(intent)
    }

    /**
     * A null date opens the diary on the current day. The time of day is set with withTime(0, 0,
     * 0) before the millis are stored as a Long extra, so any two calls on the same calendar day
     * pass the same start value.
     */
    fun openDiary(date: Timestamp?, data: DiaryModifiedActivitiesData? = null) {
        val intent = Intent(activity, DiaryActivity::class.java)
        // A null data argument is stored as a null extra; the diary screen has to accept its
        // absence.
        intent.putExtra("extra_diary_modified_data", data)
        val startDate = (date ?: Timestamp.Factory.now()).withTime(0, 0, 0)
        intent.putExtra("extra_start_load_date", startDate.getMillis())
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Calls openCoachClientDetailForInvite with startForResult true and no request code. It
     * therefore takes the CLEAR_TOP branch with startIntent: an existing client detail in the
     * stack comes back to the top, and no result is expected.
     */
    fun reopenCoachClientDetail() {
        openCoachClientDetailForInvite(true)
    }

    /**
     * selectedData may be null; it is stored unchanged under extra_date.
     */
    fun openProgressOverview(selectedData: Timestamp?) {
        val intent = Intent(activity, ProgressOverviewActivity::class.java).apply {
            putExtra("extra_date", selectedData)
        }
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun backToHome() {
        openHome()
    }

    /**
     * Four outcomes. startForResult true with requestCode null sets CLEAR_TOP and calls
     * startIntent. startForResult true with code 7 sets CLEAR_TOP and starts for result under 7
     * with no animation. startForResult false with code 7 starts for result under 7 with the push
     * animation. startForResult false with null starts normally with the push animation.
     * requestPermission is stored as show_client_invitation_dialog in every case.
     */
    fun openCoachClientDetailForInvite(startForResult: Boolean, requestPermission: Boolean = false, requestCode: Int? = null) {
        val intent = Intent(activity, CoachClientDetailActivity::class.java).apply {
            putExtra("show_client_invitation_dialog", requestPermission)
        }

        if (startForResult) {
            // Assigning flags replaces any flags already on the Intent rather than adding to them;
            // this Intent has none set before this point.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (requestCode != null) {
                startActivityForResultWithTransition(intent, requestCode, null)
            } else {
                startIntent(intent)
            }
        } else {
            if (requestCode != null) {
                startActivityForResultWithTransition(intent, requestCode, ActivityTransition.PUSH_IN_FROM_RIGHT)
            } else {
                startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
        }
    }

    /**
     * The ANT session screen reads the zone id to know which zone to show.
     */
    fun openCoachAntSession(zoneId: String) {
        val intent = Intent(activity, CoachAntSessionActivity::class.java).apply {
            putExtra("extra_zone_id", zoneId)
        }
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Named arguments bind each Boolean to its parameter by name. The order here differs from the
     * declaration, with config before the last two flags, and the meaning stays the same.
     */
    fun openActivitySelection(
        prefilledQuery: String?,
        showRestSelectionButton: Boolean,
        showMultiSelectionButton: Boolean,
        showFilterButton: Boolean,
        showOnlyGpsTrackableExerciseTypes: Boolean,
        showPreviewButton: Boolean,
        showSearchBar: Boolean,
        config: ActivityFlowConfig
    ) {
        openActivityBrowserWithOptions(
            prefilledQuery = prefilledQuery,
            showRestSelectionButton = showRestSelectionButton,
            showMultiSelectionButton = showMultiSelectionButton,
            showFilterButton = showFilterButton,
            showOnlyGpsTrackableExerciseTypes = showOnlyGpsTrackableExerciseTypes,
            config = config,
            showPreviewButton = showPreviewButton,
            showSearchBar = showSearchBar,
        )
    }

    /**
     * Opens the connection overview filtered to external connections; it returns under request
     * code 43 with no animation override.
     */
    fun openExternalConnections() {
        val intent = ConnectionOverviewActivity.createIntent(
            activity,
            ConnectionListFilterItem.ConnectionFilter.EXTERNAL_CONNECTIONS
        )
        startActivityForResultWithTransition(intent, 43, null)
    }

    /**
     * Club members get BecomeProPlatformActivity with the push animation, and messageId is not
     * passed to it. Everyone else gets ProFeaturesActivity with pro_message set, even when it is
     * null, and a fade animation taken directly from resources. openProFeatures repeats the second
     * branch without checking club membership.
     */
    fun openBecomePro(messageId: Int?) {
        if (userDetails.isClubMember()) {
            startActivityWithTransition(Intent(activity, BecomeProPlatformActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else {
            val intent = Intent(activity, ProFeaturesActivity::class.java).apply {
                putExtra("pro_message", messageId)
            }

            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in_long, R.anim.fade_in_out_long)
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the existing task, so the intake screen is the
     * only screen left and Back leaves it rather than returning to earlier screens.
     */
    fun openProIntake() {
        val intent = Intent(activity, ProIntakeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        startIntent(intent)
    }

    /**
     * Flag meanings change on the way in: onlyOneSessionThatDay becomes extra_skip_animation and
     * isFreeUser becomes extra_hide_muscles. The summary opens with the push animation and without
     * a result.
     */
    fun openTrainingSummary(
        sessionGuid: String,
        imageUrl: String,
        onlyOneSessionThatDay: Boolean,
        isFreeUser: Boolean,
        sourceScreen: AnalyticsScreen
    ) {
        val intent = Intent(activity, TrainingSummaryActivity::class.java).apply {
            putExtra("extra_session_guid", sessionGuid)
            putExtra("extra_image_url", imageUrl)
            putExtra("extra_skip_animation", onlyOneSessionThatDay)
            putExtra("extra_hide_muscles", isFreeUser)
            putExtra("extra_source_screen", sourceScreen)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Both plan instance ids may be null and are stored as given. The Intent goes through
     * startTrainingDetailsFlow, so the display-density onboarding may appear first.
     */
    fun openTrainingDetailsForPlan(
        day: Timestamp,
        displayState: TrainingDetailsDisplayState,
        localPlanInstanceId: Long?,
        remotePlanInstanceId: Long?,
        newActivitiesAmountAtStart: Int
    ) {
        val intent = Intent(activity, TrainingDetailsActivity::class.java).apply {
            putExtra("extra_timestamp", day)
            putExtra("extra_display_state", displayState)
            putExtra("extra_plan_instance_local_id", localPlanInstanceId)
            putExtra("extra_plan_instance_remote_id", remotePlanInstanceId)
            putExtra("extra_amount_of_new_activities", newActivitiesAmountAtStart)
        }

        startTrainingDetailsFlow(intent)
    }

    /**
     * Uses the same metric-type and date extras as openProgressLogging and the same request code
     * 21, but with the push animation.
     */
    fun openProgressTrackerDetail(metricType: String, timestamp: Timestamp?) {
        val intent = Intent(activity, FitnessProgressTrackerDetailActivity::class.java).apply {
            putExtra("extra_metric_type", metricType)
            putExtra("extra_selected_date", timestamp)
        }

        startActivityForResultWithTransition(intent, 21, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Two log lines record the screen name and the selected date before navigation. The day is
     * normalized before its millis are stored, so callers can pass any time within the day. The AI
     * chat input may be null. Request code 22 is shared with openWorkoutOverview.
     */
    fun openWorkoutDetail(planDefinitionRemoteId: Long, scheduleDay: Timestamp, input: AiChatUserInput?) {
        Logger.log("WorkoutDetail", "Screen")
        Logger.log(scheduleDay.toDate().toString(), "Selected date")
        val intent = Intent(activity, WorkoutDetailActivity::class.java).apply {
            putExtra("extra_plan_definition_local_id", planDefinitionRemoteId)
            putExtra("extra_selected_date", scheduleDay.normalized().getMillis())
            putExtra("ai_chat_input", input)
        }

        startActivityForResultWithTransition(intent, 22, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * ActivityDetailActivity builds the Intent from the session id, the instance id and the flow
     * config, and the screen returns under request code 30.
     */
    fun openActivityDetail(
        sessionRemoteId: Long,
        activityInstanceId: Long,
        activityFlowConfig: ActivityFlowConfig
    ) {
        startActivityForResultWithTransition(
            ActivityDetailActivity.createIntent(
                activity,
                sessionRemoteId,
                activityInstanceId,
                activityFlowConfig
            ),
            30,
            if (sessionRemoteId > 0) ActivityTransition.PUSH_IN_FROM_RIGHT else null
        )
    }

    /**
     * The debug preference is cleared before the target is chosen, so it is reset on every call,
     * for coaches and members alike.
     */
    fun openAccessScreen(loggedMessage: String?, useGoogleSmartLock: Boolean) {
        // Reset the force CMA access screen debug override
        VelratoAppBase.prefs.putBoolean("dev.force_cma_access_screen", false)
        // Coaches get CoachingAccessActivity with both the message and the smart-lock flag; other
        // users get CmaAccessActivity, which receives only the message.
        val intent = if (userDetails.isCoach()) {
            Intent(activity, CoachingAccessActivity::class.java).apply {
                putExtra("extra_logged_message", loggedMessage)
                putExtra("extra_use_google_smart_lock", useGoogleSmartLock)
            }
        } else {
            Intent(activity, CmaAccessActivity::class.java).apply {
                putExtra("extra_logged_message", loggedMessage)
            }
        }
        // CLEAR_TASK is set together with FLAG_ACTIVITY_NEW_TASK, which Android needs in order
        // to clear the existing back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startIntent(intent)
    }

    /** The club's challenges (the overview lists the running and upcoming ones). */
    fun openChallenges(status: Challenge.Status) {
        // The null is cast to String so that Kotlin can choose one putExtra overload; a bare null
        // matches several and does not compile. History mode off.
        val intent = Intent(activity, ChallengeOverviewActivity::class.java).apply {
            putExtra("extra_prefilled_query", null as String?)
            putExtra("ENABLE_HISTORY_MODE", false)
        }
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** The challenges the member joined: the overview in history mode. */
    fun openMyChallenges() {
        // Same overview screen and null query as openChallenges, with history mode switched on.
        val intent = Intent(activity, ChallengeOverviewActivity::class.java).apply {
            putExtra("extra_prefilled_query", null as String?)
            putExtra("ENABLE_HISTORY_MODE", true)
        }
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Thin wrapper; a null transition keeps the system default animation.
     */
    fun startActivity(intent: Intent, transition: ActivityTransition?) = startActivityWithTransition(intent, transition)

    /**
     * The challenge is passed twice, once as its id and once as the whole object, so the detail
     * screen can show it before it loads anything.
     */
    fun openChallengeDetail(
        challenge: Challenge,
        isHistoryChallenge: Boolean,
    ) {
        val intent = Intent(activity, ChallengeDetailActivity::class.java).apply {
            putExtra("extra_challenge_id", challenge.id)
            putExtra("extra_challenge", challenge)
            putExtra("is_history_challenge", isHistoryChallenge)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The construction parameters combine the remote id, the normalized start-day millis and the
     * optional difficulty and goal into one extra. The new-workout flag and opening message go
     * separately, and an opening message of 0 is the default. The editor returns under request
     * code 16 with no animation override.
     */
    fun openWorkoutEditor(
        workoutRemoteId: Long,
        startDay: Timestamp,
        difficulty: Difficulty? = null,
        goal: Goal? = null,
        isNewWorkout: Boolean = false,
        openingMessage: Int = 0
    ) {
        val intent = Intent(activity, WorkoutEditorActivity::class.java).apply {
            putExtra(
                "extra_construction_parameters",
                WorkoutEditorConstructionParameters(
                    workoutRemoteId,
                    startDay.normalized().getMillis(),
                    difficulty,
                    goal
                )
            )
            putExtra("extra_is_new_workout", isNewWorkout)
            putExtra("extra_opening_message", openingMessage)
        }

        startActivityForResultWithTransition(intent, 16, null)
    }

    /**
     * The whole config travels under extra_flow_data. Request code 22 is the same as
     * openWorkoutDetail's, so their results share a code.
     */
    fun openWorkoutOverview(config: WorkoutOverviewActivity.Config) {
        val intent = Intent(activity, WorkoutOverviewActivity::class.java).apply {
            putExtra("extra_flow_data", config)
        }

        startActivityForResultWithTransition(intent, 22, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Builds a Config from the day and the optional title, with null for the third argument.
     */
    fun openWorkoutOverviewForDay(title: String?, selectedDay: Timestamp) {
        openWorkoutOverview(WorkoutOverviewActivity.Config(selectedDay, title, null))
    }

    /**
     * The video workout navigator's activity serves as Context, starter and animation owner. The
     * push animation is applied by hand because startActivityWithTransition would use this class's
     * activity field instead.
     */
    fun openVideoWorkoutOverview(config: VideoWorkoutOverviewActivity.Config) {
        val intent = Intent(navigatorVideoWorkout.activity, VideoWorkoutOverviewActivity::class.java).apply {
            putExtra("extra_flow_data", config)
        }

        navigatorVideoWorkout.activity.startActivityForResult(
            intent,
            36
        )
        navigatorVideoWorkout.activity.overridePendingTransition(
            ActivityTransition.PUSH_IN_FROM_RIGHT.enterAnim,
            ActivityTransition.PUSH_IN_FROM_RIGHT.exitAnim,
        )
    }

    /**
     * The URL and title both come from string resources; started with startIntent, so no result
     * and no animation override.
     */
    fun openPrivacyWebPage() {
        val privacyUrl = activity.getString(R.string.webpage_privacy_url)
        val privacyTitle = activity.getString(R.string.webpage_privacy_title)
        val intent = WebPageActivity.createIntent(
            currentActivity = activity,
            url = privacyUrl,
            title = privacyTitle
        )
        startIntent(intent)
    }

    /**
     * When the white-label boolean resource is on, the host inserted into the marketing URL is the
     * white-label string; otherwise it is the fixed host written here.
     */
    fun openMarketingWebPage() {
        val advertiseTo: String = if (activity.resources.getBoolean(R.bool.white_label_string_enabled)) {
            activity.getString(R.string.white_label_string)
        } else {
            "fitness-platform.example"
        }

        // getString with a format argument substitutes advertiseTo into the placeholder of the
        // marketing_url resource.
        val marketingUrl = activity.getString(R.string.marketing_url, advertiseTo)
        val marketingTitle = activity.getString(R.string.marketing_page_title)
        val intent = WebPageActivity.createIntent(
            currentActivity = activity,
            url = marketingUrl,
            title = marketingTitle
        )
        // Started for result under request code 19.
        startActivityForResultWithTransition(intent, 19, null)
    }

    /**
     * Cookies are off for arbitrary URLs, the page can be opened in the system browser, and links
     * leading away from it open there too.
     */
    fun openWebPage(url: String) {
        val flowTitle = ""
        val intent = WebPageActivity.createIntent(
            currentActivity = activity,
            url = url,
            title = flowTitle,
            acceptCookies = false,
            allowOpenInBrowser = true,
            openExternalLinksInBrowser = true
        )
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Opens a URL read from the app's resources (terms of use, support) in the in-app web page. */
    fun openWebPageWithResourceTitle(url: String) = openWebPage(url)

    /**
     * openMaskableIds becomes acceptCookies; openAutologinWebPage passes true. Request code 38
     * with the push animation.
     */
    fun openWebPageWithTitle(url: String, title: String, openMaskableIds: Boolean) {
        val intent = WebPageActivity.createIntent(
            currentActivity = activity,
            url = url,
            title = title,
            acceptCookies = openMaskableIds
        )
        startActivityForResultWithTransition(intent, 38, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The external handler is tried first. Any exception it throws leads to the same URL in the
     * in-app web page under a fixed title, so a failed hand-off still shows the page.
     */
    fun openMindvibe(url: String) {
        try {
            externalActionHandler.openUrl(url)
        } catch (exception: Exception) {
            startActivityWithTransition(
                WebPageActivity.createIntent(activity, url, "Mindvibe"),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }

    @JvmOverloads
    fun openMyServices(id: String?) {
        // The path template has a %s slot for the profile username from preferences.
        // TextUtils.isEmpty treats both null and the empty string as empty, so only a non-empty id
        // is appended as an extra path segment.
        var cmaPage = """user/%s/myservices"""
        if (!TextUtils.isEmpty(id)) {
            cmaPage = "$cmaPage/$id"
        }

        // Example: username pref u1, id 42 and primary club 7 give
        // user/u1/myservices/42?user_club=7; a null id gives user/u1/myservices?user_club=7.
        val params = String.format(cmaPage, VelratoAppBase.prefs.getString("profile.username_url"))
        val fullUrl = "$params?user_club=${userDetails.getPrimaryClubId()}"
        // The external handler receives the full autologin URL. If it throws, openAutologinWebPage
        // builds the autologin URL again from the same path and shows it in-app, with cookies
        // accepted.
        try {
            externalActionHandler.openUrl(autologinUrlGenerator.buildAutologinUrl(fullUrl))
        } catch (exception: Exception) {
            openAutologinWebPage(fullUrl, "Account Information")
        }
    }

    /**
     * Accepts cookies and returns under request code 38, through openWebPageWithTitle.
     */
    fun openAutologinWebPage(redirectPath: String, title: String) {
        openWebPageWithTitle(autologinUrlGenerator.buildAutologinUrl(redirectPath), title, true)
    }

    /**
     * The list is copied into a java.util.ArrayList, which is Serializable, so it can travel as an
     * extra. imagePosition is not checked against the list size here.
     */
    fun openImageViewer(imagePosition: Int, images: List<String>) {
        val intent = Intent(activity, ImageViewerActivity::class.java).apply {
            putExtra("extra_image_strings", ArrayList(images.filterNotNull()))
            putExtra("extra_selected_image_index", imagePosition)
        }
        startIntent(intent)
    }

    /**
     * The coach id is sent as well as the full profile; the reload flag and the ids of coaches
     * already connected go along with them.
     */
    fun openCoachDetail(
        coachProfile: CoachProfile,
        reloadCoachProfile: Boolean,
        animatedTransition: ActivityOptionsCompat?,
        assignedCoachesIds: ArrayList<Long>
    ) {
        val intent = Intent(activity, CoachDetailActivity::class.java).apply {
            putExtra("extra_coach_id", coachProfile.userId)
            putExtra("extra_coach_profile", coachProfile)
            putExtra("extra_reload_coach_profile", reloadCoachProfile)
            putExtra("extra_connected_coach_ids", assignedCoachesIds)
        }

        // With scene options, the options bundle drives the transition, and
        // overridePendingTransition(0, 0) turns off the window animation so the two do not play
        // together. Without options, the push animation is used.
        if (animatedTransition != null) {
            activity.startActivity(intent, animatedTransition.toBundle())
            activity.overridePendingTransition(0, 0)
        } else {
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    /**
     * The credit object is the only extra; the detail screen opens with the push animation.
     */
    fun openCreditDetail(credit: ClubMemberCredit) {
        val intent = Intent(activity, CreditDetailActivity::class.java).apply {
            putExtra("extra_club_member_credit", credit)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * A null filter opens the connection overview unfiltered, unlike openExternalConnections, and
     * no result is expected.
     */
    fun openConnectionOverview() {
        startActivityWithTransition(
            ConnectionOverviewActivity.createIntent(activity, null),
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    /**
     * The device's runtime type is checked in this order, and the first match wins. Some types get
     * their own settings screen, one of them with an onyx_model extra, and the rest share
     * OpenBluetoothDeviceSettingsActivity with a Model value. A device that matches none of these
     * types opens nothing.
     */
    fun openBluetoothDeviceSettings(device: BluetoothDevice) {
        if (device is NeoHealthGo) {
            val intent = Intent(activity, NeoHealthGoSettingsActivity::class.java)
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else if (device is NeoHealthOnyx) {
            // This branch delegates, so the screen receives the ONYX model, not ONYX_SE.
            openOpenBluetoothDeviceSettingsOnyx()
        } else if (device is NeoHealthOnyxSe) {
            // Same settings screen as the branch above, told by its extra that the model is
            // ONYX_SE.
            val intent = Intent(activity, NeoHealthOnyxSettingsActivity::class.java)
            intent.putExtra("onyx_model", BluetoothDevice.Model.ONYX_SE)
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else if (device is NeoHealthPulse) {
            openOpenBluetoothDeviceSettings(BluetoothDevice.Model.PULSE)
        } else if (device is NeoHealthBeat) {
            openOpenBluetoothDeviceSettings(BluetoothDevice.Model.BEAT)
        } else if (device is PolarDevice) {
            openOpenBluetoothDeviceSettings(BluetoothDevice.Model.POLAR_DEVICES)
        } else if (device is GarminDevice) {
            openOpenBluetoothDeviceSettings(BluetoothDevice.Model.GARMIN_DEVICES)
        } else if (device is MyzoneDevice) {
            openOpenBluetoothDeviceSettings(BluetoothDevice.Model.MYZONE_DEVICES)
        } else if (device is OtherOpenBluetoothDevice) {
            openOpenBluetoothDeviceSettings(BluetoothDevice.Model.OTHER_DEVICES)
        }
    }

    /**
     * No extras; started with startIntent, so there is no result and no animation override.
     */
    fun openFitpointsExplanation() {
        val intent = Intent(activity, FitpointsExplanationActivity::class.java)
        startIntent(intent)
    }

    /**
     * The integer resource is read as a club id. Any value other than 1 appends a
     * preferred_club_id parameter, for example 34 gives the sign-up URL plus
     * &preferred_club_id=34, and 1 adds nothing. The parameter starts with &, so it relies on the
     * resource URL already having a query part.
     */
    fun openWebPageWithClubId() {
        val clubId = activity.resources.getInteger(R.integer.profile_url_protocol_slash_prefix)
        val clubIdParameter = if (clubId != 1) "&preferred_club_id=$clubId" else ""
        val url = activity.getString(R.string.sign_up_url) + clubIdParameter
        val title = activity.getString(R.string.sign_up)
        val intent = WebPageActivity.createIntent(activity, url, title)
        startIntent(intent)
    }

    /**
     * CLEAR_TOP without SINGLE_TOP means that, if a group detail is already in the stack, the
     * screens above it are removed and that instance is finished and started again with the new
     * group id.
     */
    fun openGroupDetail(groupId: Int) {
        val intent = Intent(activity, GroupDetailActivity::class.java).apply {
            putExtra("extra_group_id", groupId)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The service id list is stored under the key constant that ClubFinderActivity defines, so
     * both sides use the same key.
     */
    @JvmOverloads
    fun openClubFinder(serviceIds: ArrayList<String>) {
        val intent = Intent(activity, ClubFinderActivity::class.java).apply {
            putExtra(ClubFinderActivity.EXTRA_SERVICES, serviceIds)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The club id and start date are always added, and the filter only when hasFilters is true.
     * Request code 24 is shared with openClubDetail.
     */
    fun openSchedule(clubId: Long, preselectedFilter: ScheduleFilterModel?, startDate: Timestamp) {
        val intent = Intent(activity, ScheduleActivity::class.java)
        intent.putExtra("extra_club_id", clubId)
        intent.putExtra("extra_start_date", startDate)

        // Only pass the filter along when it has a preselection
        if (preselectedFilter != null && preselectedFilter.hasFilters()) {
            intent.putExtra("extra_preset_filter", preselectedFilter)
        }

        startActivityForResultWithTransition(intent, 24, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Uses the user's primary club; openScheduleForToday adds the current time as the start date
     * on top of this.
     */
    fun openScheduleForClub(preselectedFilter: ScheduleFilterModel?, startDate: Timestamp) {
        openSchedule(userDetails.getPrimaryClubId(), preselectedFilter, startDate)
    }

    /**
     * With no filter argument, openSchedule leaves the filter extra out, since null fails its
     * check.
     */
    fun openScheduleForToday(preselectedFilter: ScheduleFilterModel? = null) {
        openScheduleForClub(preselectedFilter, Timestamp.Factory.now())
    }

    /**
     * The same flag decides two things: the screen is told by extra whether it must return a
     * result, and with true it is started for request code 8, shared with openSearchUsers.
     */
    fun openGroupSearch(showOnlyGroupsAllowedToPost: Boolean, isStartedForResult: Boolean) {
        val intent = Intent(activity, GroupSearchActivity::class.java).apply {
            putExtra("extra_is_started_for_result", isStartedForResult)
            putExtra("extra_show_only_groups_allowed_to_post", showOnlyGroupsAllowedToPost)
        }
        if (isStartedForResult) {
            startActivityForResultWithTransition(intent, 8, ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else {
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    fun openGroupOverview() {
        startActivityWithTransition(Intent(activity, GroupOverviewActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The same pattern as openGroupSearch: returnUserAsResult is sent to the screen, and true
     * starts it under request code 8.
     */
    fun openSearchUsers(returnUserAsResult: Boolean) {
        val intent = Intent(activity, SearchUsersActivity::class.java).apply {
            putExtra("extra_return_user_as_result", returnUserAsResult)
        }

        if (returnUserAsResult) {
            startActivityForResultWithTransition(intent, 8, ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else {
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    /**
     * Adds a cardio-only restriction on top of openActivityBrowser's defaults and returns the same
     * builder, which is then built.
     */
    fun goToActivityBrowserForCardioAllChallenge() {
        openActivityBrowser {
            it.showOnlyOfTypeCardio = true
            it
        }
    }

    /**
     * Adds a restriction to cardio types that have distance, on top of the defaults.
     */
    fun goToActivityBrowserForCardioDistanceChallenge() {
        openActivityBrowser {
            it.showOnlyOfTypeCardioWithDistance = true
            it
        }
    }

    /**
     * Adds a restriction to strength types with weights, on top of the defaults.
     */
    fun goToActivityBrowserForWeightliftingChallenge() {
        openActivityBrowser {
            it.showOnlyOfTypeStrengthWithWeights = true
            it
        }
    }

    /**
     * Limits the browser to the given activity definition ids; an empty list is passed through
     * unchanged.
     */
    fun goToActivityBrowserForChallenge(activityIds: List<Int>) {
        openActivityBrowser {
            it.activityDefinitionIds = activityIds
            it
        }
    }

    /**
     * The config starts at the current time with a footer and editing allowed. The builder turns
     * on filters, search, multi-select and the ADL restriction before modifierFunction runs, so
     * the modifier can override any of them. Whatever builder the modifier returns is the one
     * built, and its screen returns under request code 31.
     */
    fun openActivityBrowser(modifierFunction: (ActivityBrowserIntentBuilder) -> ActivityBrowserIntentBuilder) {
        val config = ActivityFlowConfig.Builder().apply {
            timestamp = Timestamp.Factory.now()
            showFooter = true
            canEdit = true
        }.build()

        val builder = ActivityBrowserActivity
            .createIntentBuilder(activity, config)
            .apply {
                enableFilters = true
                enableSearchBar = true
                enableMultiSelect = true
                showOnlyOfTypeAdl = true
            }

        startActivityForResultWithTransition(modifierFunction(builder).build(), 31, null)
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an existing HomeActivity in the stack, which receives this
     * Intent as a new one, rather than stacking a second home. The extras select the achievements
     * page and the achievement.
     */
    fun openAchievements(achievementId: Long) {
        val intent = Intent(activity, HomeActivity::class.java).apply {
            putExtra("extra_open_me_tab_page", "ACHIEVEMENTS")
            putExtra("extra_achievement_id", achievementId)
            this.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        startIntent(intent)
    }

    fun openFitnessBodyMetricComposition() {
        val intent = Intent(activity, FitnessBodyMetricCompositionActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The video id is the only extra; the player opens with the push animation.
     */
    fun openYoutubeVideo(youtubeId: String) {
        val intent = Intent(activity, YoutubeVideoActivity::class.java).apply {
            putExtra("extra_video_id", youtubeId)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Plain start: no request code and no animation override, so the system default transition
     * plays.
     */
    fun startIntent(intent: Intent) {
        activity.startActivity(intent)
    }

    /**
     * Finishes the host screen; the previous screen in the task becomes visible.
     */
    fun finishActivity() {
        activity.finish()
    }

    /**
     * Coaches go to CoachHomeActivity. Others get the Intent that HomeActivity.createIntent builds
     * with false. addFlags keeps any flags that createIntent already set and adds CLEAR_TOP and
     * PREVIOUS_IS_TOP to them.
     */
    override fun openHome() {
        val intent = if (userDetails.isCoach()) {
            Intent(activity, CoachHomeActivity::class.java)
        } else {
            HomeActivity.createIntent(activity, false)
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
        startIntent(intent)
    }

    /**
     * The schedule id is an explicit null cast to String to select a putExtra overload; only the
     * opening date carries a value.
     */
    fun openScheduleWebView(selectedDay: Timestamp) {
        val intent = Intent(activity, ScheduleWebviewActivity::class.java).apply {
            putExtra("extra_schedule_id", null as String?)
            putExtra("extra_schedule_open_on_date", selectedDay)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    @JvmOverloads
    fun openUserProfile(userId: Int) {
        // The user id is stored as an Int extra, so the profile screen has to read it as an Int.
        val intent = Intent(activity, UserProfileActivity::class.java).apply {
            putExtra("extra_user_id", userId)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The compose screen is set to posting on the user's own timeline. A null image Uri is stored
     * as a null extra. The result comes back under request code 9.
     */
    fun openComposePost(imageUrl: Uri? = null, isFromCommunityTab: Boolean = false) {
        val intent = Intent(activity, ComposePostActivity::class.java).apply {
            putExtra("extra_type", ComposePostState.ComposePostOptions.POST_ON_MY_TIMELINE)
            putExtra("extra_image", imageUrl)
            putExtra("extra_is_from_community_tab", isFromCommunityTab)
        }

        startActivityForResultWithTransition(intent, 9, null)
    }

    /**
     * The scanner receives the current timestamp and returns under request code 5 with no
     * animation override.
     */
    fun openQrCapture(currentTimestamp: Timestamp) {
        val intent = Intent(activity, QrCaptureActivity::class.java).apply {
            putExtra("extra_timestamp", currentTimestamp)
        }

        startActivityForResultWithTransition(intent, 5, null)
    }

    /**
     * The title comes from a string resource, while the URL is whatever the caller passes; started
     * with startIntent.
     */
    fun openProFeaturesWebPage(stringUrl: String) {
        val title = activity.getString(R.string.about_app_features)
        val intent = WebPageActivity.createIntent(
            currentActivity = activity,
            url = stringUrl,
            title = title
        )

        startIntent(intent)
    }

    /**
     * Reads the features URL from a string resource and opens it through openProFeaturesWebPage.
     */
    fun openProFeaturesInfo() {
        val aboutFeaturesUrl = activity.getString(R.string.domain_about_app_features)
        openProFeaturesWebPage(aboutFeaturesUrl)
    }

    /**
     * The profile is sent as a Gson JSON string, not as an object extra, and only when it is not
     * null. Starting goes straight to the activity under request code 12, with no animation
     * override.
     */
    fun openProfessionalProfileEditor(coachProfile: CoachProfile?) {
        val intent = Intent(activity, ProfessionalProfileEditorActivity::class.java).apply {
            if (coachProfile != null) {
                putExtra(
                    "extra_coach_profile",
                    Gson().toJson(coachProfile).toString()
                )
            }
        }

        activity.startActivityForResult(intent, 12)
    }

    /**
     * A post derived from a message is opened as MESSAGE, and any other post as SOCIAL_UPDATE.
     */
    fun openPostDetail(streamItem: StreamItem, highlightCommentId: Boolean) {
        val type = if (streamItem.socialUpdate.isDerivedFromMessage) {
            StreamItem.Type.MESSAGE
        } else {
            StreamItem.Type.SOCIAL_UPDATE
        }
        // The message id is preferred when it is present: messageId 900 gives 900, and a null
        // messageId falls back to the update's remoteId. toInt keeps the low 32 bits of the Long.
        val remoteId = streamItem.socialUpdate.let {
            val messageId = it.messageId
            messageId?.toInt() ?: it.remoteId
        }

        val intent = Intent(activity, PostDetailActivity::class.java).apply {
            putExtra("extra_entity_type", type)
            putExtra("extra_entity_id", remoteId)
            // The whole stream item also goes as Gson JSON, and the result comes back under
            // request code 17.
            putExtra("extra_entity_json", Gson().toJson(streamItem))
            putExtra("extra_show_emoji", highlightCommentId)
        }
        startActivityForResultWithTransition(intent, 17, null)
    }

    /**
     * Both branches send the update's remoteId and differ only in the type, unlike openPostDetail,
     * which swaps in the message id for message-derived posts.
     */
    fun openStreamItemLikers(socialUpdate: SocialUpdate) {
        val itemId = socialUpdate.remoteId
        val intent = if (socialUpdate.isDerivedFromMessage) {
            val type = StreamItemLikersActivity.Type.MESSAGE
            Intent(activity, StreamItemLikersActivity::class.java).apply {
                putExtra("extra_entity_type", type)
                putExtra("extra_entity_id", itemId)
            }
        } else {
            val type = StreamItemLikersActivity.Type.SOCIAL_UPDATE
            Intent(activity, StreamItemLikersActivity::class.java).apply {
                putExtra("extra_entity_type", type)
                putExtra("extra_entity_id", itemId)
            }
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The shared settings screen for device kinds that have no screen of their own; the Model
     * extra tells it which kind it is showing.
     */
    fun openOpenBluetoothDeviceSettings(deviceModel: BluetoothDevice.Model) {
        val intent = Intent(activity, OpenBluetoothDeviceSettingsActivity::class.java).apply {
            putExtra("device_model", deviceModel)
        }
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Same screen as the Onyx SE branch of openBluetoothDeviceSettings, with the ONYX model
     * instead.
     */
    fun openOpenBluetoothDeviceSettingsOnyx() {
        val intent = Intent(activity, NeoHealthOnyxSettingsActivity::class.java)
        intent.putExtra("onyx_model", BluetoothDevice.Model.ONYX)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing client detail, which receives the calendar
     * day and the count of added activities as a new Intent.
     */
    fun openCoachClientDetail(activitiesAddedDuringInvitation: Int, startDate: Timestamp) {
        val intent = Intent(activity, CoachClientDetailActivity::class.java).apply {
            putExtra("extra_open_on_calendar_widget_day", startDate)
            putExtra(
                "extra_amount_of_activities_added",
                activitiesAddedDuringInvitation
            )
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        startIntent(intent)
    }

    /**
     * The null club id is cast to Serializable to pick that putExtra overload; it is not from the
     * club switcher. Request code 24 is shared with openSchedule.
     */
    fun openClubDetail() {
        val intent = Intent(activity, ClubDetailActivity::class.java).apply {
            putExtra("extra_club_id", null as Serializable?)
            putExtra("extra_is_from_club_switcher", false)
        }

        startActivityForResultWithTransition(intent, 24, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * No extras; the switcher opens with the push animation and without a result.
     */
    fun openClubSwitcher() {
        startActivityWithTransition(Intent(activity, ClubSwitcherActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The measurements go as one Gson JSON string. A null device type gives a null device extra
     * through the safe call. SINGLE_TOP with CLEAR_TOP reuses an existing measurement screen.
     */
    fun openBodyScanMeasurement(
        measurementList: List<BodyMetric>,
        deviceType: ExternalOrigin?
    ) {
        val intent = Intent(activity, BodyScanMeasurementActivity::class.java).apply {
            putExtra("extra_measurement", Gson().toJson(measurementList))
            putExtra("extra_device", deviceType?.technicalName)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * overridePendingTransition has to come right after startActivity, because it applies to the
     * transition just requested. A null transition keeps the system default.
     */
    fun startActivityWithTransition(intent: Intent, transition: ActivityTransition?) {
        activity.startActivity(intent)

        if (transition != null) {
            activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
        }
    }

    /**
     * Same ordering as startActivityWithTransition. The request code is what the host activity's
     * result handling receives when the started screen returns.
     */
    fun startActivityForResultWithTransition(intent: Intent, requestCode: Int, transition: ActivityTransition?) {
        activity.startActivityForResult(intent, requestCode)

        if (transition != null) {
            activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
        }
    }

    /**
     * No extras; the visit detail opens with the push animation.
     */
    fun openVisitDetail() {
        val intent = Intent(activity, VisitDetailActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * SINGLE expects a DiaryActivitiesItem and PLAN a DiaryWorkoutItem. Any other display state
     * adds no item. A non-null item of a different subtype makes the cast throw
     * ClassCastException, while null passes the cast and is stored as a null extra.
     */
    fun openTrainingDetails(
        day: Timestamp,
        displayState: TrainingDetailsDisplayState,
        item: DiaryDayItem?
    ) {
        val intent = Intent(activity, TrainingDetailsActivity::class.java).apply {
            putExtra("extra_timestamp", day)
            putExtra("extra_display_state", displayState)

            when (displayState) {
                TrainingDetailsDisplayState.SINGLE -> {
                    putExtra("extra_diary_single_activities_item", item as DiaryActivitiesItem?)
                }
                TrainingDetailsDisplayState.PLAN -> {
                    putExtra("extra_diary_workout_item", item as DiaryWorkoutItem?)
                }
                else -> { }
            }
        }

        startTrainingDetailsFlow(intent)
    }

    /**
     * With a saved density, the Intent starts for request code 23. Otherwise the onboarding screen
     * starts without a request code and carries the original Intent under extra_forward_intent, so
     * no result for code 23 comes back from it directly.
     */
    fun startTrainingDetailsFlow(intent: Intent) {
        // Without a saved display density the onboarding screen is shown first and forwards the intent
        if (TrainingSettingsDisplayDensityInteractor.getSavedDensity() != null) {
            startActivityForResultWithTransition(intent, 23, ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else {
            val onboardIntent = Intent(activity, TrainingDetailsOnboardingActivity::class.java).apply {
                putExtra("extra_forward_intent", intent)
            }
            startActivityWithTransition(onboardIntent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    /**
     * The definition object travels as the only extra; the instructions open with the push
     * animation.
     */
    fun openActivityInstructions(activityDefinition: ActivityDefinition) {
        startActivityWithTransition(
            Intent(activity, ActivityInstructionsActivity::class.java).apply {
                putExtra("extra_activity_definition", activityDefinition)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    // The navigator interfaces declare these members; each one opens the screen of the Navigator
    // method with the same parameters.
    override fun openProgress() = openProgressOverview(null)

    /**
     * A null date leaves the progress overview's date extra null.
     */
    override fun openProgressForDate(dateTimestamp: Timestamp?) = openProgressOverview(dateTimestamp)

    /**
     * The tracker id becomes the metric type; request code 21 with the push animation.
     */
    override fun openProgressDetails(trackerId: String, dateTimestamp: Timestamp?) =
        openProgressTrackerDetail(trackerId, dateTimestamp)

    /**
     * The title argument is passed on as the metric type of the logging screen.
     */
    override fun openProgressWebView(title: String, viewingDate: Timestamp?) = openProgressLogging(title, viewingDate)

    /**
     * The tracker id becomes the metric type; request code 21 with no animation override.
     */
    override fun openLogScreen(trackerId: String, dateTimestamp: Timestamp?) = openProgressLogging(trackerId, dateTimestamp)

    /**
     * Goes through backToHome to openHome, so coaches and members get their own home.
     */
    override fun openHabits() = backToHome()

    /**
     * Goes through openHomeScreen to openHome as well.
     */
    override fun openHabitsOverview() = openHomeScreen()

    /**
     * Opens the same logging screen as openLogScreen.
     */
    override fun openHabitDetails(trackerId: String, dateTimestamp: Timestamp?) =
        openProgressLogging(trackerId, dateTimestamp)

    /**
     * Opens the home screen for that date with animations on.
     */
    override fun openHabitsForDate(dateTimestamp: Timestamp) = openTraining(dateTimestamp)

    /**
     * Forwards both arguments unchanged to openDiary.
     */
    override fun openDiaryActivities(date: Timestamp?, data: DiaryModifiedActivitiesData?) = openDiary(date, data)

    /**
     * The arguments map by position: activityId becomes the local plan instance id,
     * modifiedActivityStartId the remote one, and dataDotIndex the count of new activities.
     */
    override fun openActivityDetailsForDate(
        dateTimestamp: Timestamp,
        displayState: TrainingDetailsDisplayState,
        activityId: Long?,
        modifiedActivityStartId: Long?,
        dataDotIndex: Int
    ) = openTrainingDetailsForPlan(dateTimestamp, displayState, activityId, modifiedActivityStartId, dataDotIndex)

    /**
     * Forwards to the habits upsell, so the message id is the PRO_HABITS translation.
     */
    override fun openProPage() = openBecomeProForHabits()

    /**
     * The source value becomes the message id that openBecomePro passes to ProFeaturesActivity.
     */
    override fun openProUpsell(source: Int?) = openBecomePro(source)

    /**
     * Through openAccess, which clears the back stack.
     */
    override fun navigateToAccessSettings() = openAccess()

    /**
     * Same access screen, same stack clearing, no logged message.
     */
    override fun navigateToAccessDenied() = openAccessScreen(null, false)

    /**
     * Home for coaches or members, depending on UserDetails.
     */
    override fun navigateAfterLogin() = openHome()

    /**
     * Through openAccess, so the post-logout screen starts a cleared task.
     */
    override fun navigateAfterLogout() = openAccess()

    /**
     * Reopens the coach client detail through CLEAR_TOP with startIntent.
     */
    override fun openCoachHome() = reopenCoachClientDetail()

    /**
     * Arguments map by position: isGroup becomes startForResult, isPrivate becomes
     * requestPermission, and coachId becomes the request code. For example, true, false, null
     * takes the CLEAR_TOP branch with startIntent.
     */
    override fun openCoachSession(isGroup: Boolean, isPrivate: Boolean, coachId: Int?) =
        openCoachClientDetailForInvite(isGroup, isPrivate, coachId)

    /**
     * The arguments map by position: title becomes the session guid, subtitle the image URL, and
     * the two flags the skip-animation and hide-muscles extras.
     */
    override fun openTrainingScreen(
        title: String,
        subtitle: String,
        isFirst: Boolean,
        isSecond: Boolean,
        screen: AnalyticsScreen
    ) = openTrainingSummary(title, subtitle, isFirst, isSecond, screen)

    /**
     * isFirst becomes skipAnimations and index becomes the visibility value.
     */
    override fun openTrainingForDate(dateTimestamp: Timestamp, isFirst: Boolean, index: Int) =
        openTrainingForDay(dateTimestamp, isFirst, index)

    /**
     * Opens the activity detail with session id 0, so no push animation.
     */
    override fun openTrainingDetails(activityId: Long, config: ActivityFlowConfig) =
        openActivityInstanceDetail(activityId, config)

    /**
     * The activity of a GPS training is picked in the activity browser, among the GPS trackable
     * types, with filters and search.
     */
    override fun openActivityFlow(isEditingTrainedToday: Boolean, config: ActivityFlowConfig) =
        openActivityBrowserWithOptions(null, false, false, true, true, false, true, config)

    /**
     * A body metric that a NeoHealth scale measures: the scale's screen takes the measurement, the
     * Onyx SE's when that one is paired and measures the metric, else the Onyx's.
     */
    fun openDeviceMeasurement(bodyMetricDefinition: BodyMetricDefinition) {
        // The scale object is created here, and its MAC address and metric types come from that
        // new instance.
        val onyxSe = NeoHealthOnyxSe()
        // The && stops at the first false, so the metric types are read only when the MAC address
        // is not empty.
        if (onyxSe.getMacAddress().isNotEmpty() && onyxSe.getMetricTypes().contains(bodyMetricDefinition.type)) {
            openBluetoothDeviceSettings(onyxSe)
        } else {
            openOpenBluetoothDeviceSettingsOnyx()
        }
    }

    /**
     * Forwards the seven arguments by position, so each flag lands on the option in the same place
     * in openActivityBrowserWithOptions.
     */
    override fun openTrainingSession(
        title: String?,
        isFirst: Boolean,
        isSecond: Boolean,
        isThird: Boolean,
        isFourth: Boolean,
        isFifth: Boolean,
        isSixth: Boolean,
        config: ActivityFlowConfig
    ) = openActivityBrowserWithOptions(title, isFirst, isSecond, isThird, isFourth, isFifth, isSixth, config)

    /**
     * The same positional forwarding as openTrainingSession, through openActivitySelection.
     */
    override fun openActivityScreen(
        title: String?,
        isFirst: Boolean,
        isSecond: Boolean,
        isThird: Boolean,
        isFourth: Boolean,
        isFifth: Boolean,
        isSixth: Boolean,
        config: ActivityFlowConfig
    ) = openActivitySelection(title, isFirst, isSecond, isThird, isFourth, isFifth, isSixth, config)

    /**
     * Same path as openTrainingDetails(Long, ActivityFlowConfig): session id 0, no push animation.
     */
    override fun openActivityDetails(activityId: Long, config: ActivityFlowConfig) =
        openActivityInstanceDetail(activityId, config)

    /** The definition's detail screen: no local activity yet, so the local id is 0. */
    override fun openActivityPreview(activityDefinitionId: Long, config: ActivityFlowConfig) =
        openActivityDetail(0, activityDefinitionId, config)

    /**
     * Opens the client selection under request code 14.
     */
    override fun openClientSelection() = openSelectCoachClient()

    /**
     * The screenSource value is used as the plan definition remote id of the workout detail.
     */
    override fun sendUserInput(screenSource: Long, input: AiChatUserInput) = openAiWorkoutDetail(screenSource, input)

    // Names under which the screens call this navigator.
    fun openHomeForDate(timestamp: Timestamp, skipAnimations: Boolean, currentVisibility: Int = 0) =
        openTrainingForDay(timestamp, skipAnimations, currentVisibility)

    /**
     * Same as openProgressTrackerDetail: request code 21 with the push animation.
     */
    fun openFitnessProgressTrackerDetail(metricType: String, timestamp: Timestamp?) =
        openProgressTrackerDetail(metricType, timestamp)

    /**
     * Same as openProgressLogging: request code 21 and the default animation.
     */
    fun openFitnessProgressLogging(metricType: String, timestamp: Timestamp?) = openProgressLogging(metricType, timestamp)

    /**
     * Positional forwarding of the seven arguments and the config, in declaration order.
     */
    fun openActivityBrowserFiltered(
        prefilledQuery: String?,
        showRestSelectionButton: Boolean,
        showMultiSelectionButton: Boolean,
        showFilterButton: Boolean,
        showOnlyGpsTrackableExerciseTypes: Boolean,
        showPreviewButton: Boolean,
        showSearchBar: Boolean,
        config: ActivityFlowConfig
    ) = openActivityBrowserWithOptions(
        prefilledQuery,
        showRestSelectionButton,
        showMultiSelectionButton,
        showFilterButton,
        showOnlyGpsTrackableExerciseTypes,
        showPreviewButton,
        showSearchBar,
        config
    )

    /**
     * Cardio-only browser, with the defaults from openActivityBrowser.
     */
    fun openCardioAllChallengeBrowser() = goToActivityBrowserForCardioAllChallenge()

    /**
     * Browser limited to cardio types with distance.
     */
    fun openCardioDistanceChallengeBrowser() = goToActivityBrowserForCardioDistanceChallenge()

    /**
     * Browser limited to strength types with weights.
     */
    fun openWeightliftingChallengeBrowser() = goToActivityBrowserForWeightliftingChallenge()

    /** The browser is limited to the challenge's activity definitions. */
    fun openChallengeActivityBrowser(activityDefinitionIds: List<Int>) = goToActivityBrowserForChallenge(activityDefinitionIds)

    /**
     * Back to the coach home, whose client list is its first page. Both flags travel as extras;
     * CLEAR_TOP with SINGLE_TOP reuses an existing coach home.
     */
    fun openClientList(shouldNavigateFromDeepLink: Boolean, shouldReloadAllClients: Boolean) {
        // Started with startIntent, so the coach home is not started for a result and keeps the
        // default animation.
        val intent = Intent(activity, CoachHomeActivity::class.java).apply {
            putExtra("extra_navigate_from_deep_link", shouldNavigateFromDeepLink)
            putExtra("extra_reload_all_clients", shouldReloadAllClients)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startIntent(intent)
    }

    /** The activity overview of a day is its diary. */
    fun openActivityOverview(date: Timestamp) = openDiary(date, null)

    /**
     * Keeps the default of false for isFromCommunityTab.
     */
    fun openComposePostWithImage(imageUrl: Uri?) = openComposePost(imageUrl)

    /**
     * Forwards the id to openYoutubeVideo.
     */
    fun openYouTubeVideo(youtubeId: String) = openYoutubeVideo(youtubeId)

    /** A single image opens in the viewer on its own. */
    fun openImage(imageUrl: String) = openImageViewer(0, listOf(imageUrl))

    /**
     * Forwards all four arguments to openCoachDetail, the same as openProfessionalProfile.
     */
    fun navigateToCoachProfile(
        coachProfile: CoachProfile,
        reloadCoachProfile: Boolean,
        animatedTransition: ActivityOptionsCompat?,
        assignedCoachesIds: ArrayList<Long>
    ) = openCoachDetail(coachProfile, reloadCoachProfile, animatedTransition, assignedCoachesIds)

    /**
     * Opens the coach detail screen, not the profile editor; the editor is
     * openProfessionalProfileEditor.
     */
    fun openProfessionalProfile(
        coachProfile: CoachProfile,
        reloadCoachProfile: Boolean,
        animatedTransition: ActivityOptionsCompat?,
        assignedCoachesIds: ArrayList<Long>
    ) = openCoachDetail(coachProfile, reloadCoachProfile, animatedTransition, assignedCoachesIds)

    /** Links are handed to the system, which picks the app or browser that opens them. */
    fun openExternalLink(url: String) {
        // There is no try here, so an exception from the handler reaches the caller and no in-app
        // fallback opens.
        externalActionHandler.openUrl(url)
    }

    /**
     * The pro features screen for every user, unlike openBecomePro which sends club members to
     * the platform upgrade screen. The message id is passed as "pro_message", null included.
     */
    fun openProFeatures(trackingLocation: Int?) {
        // A null tracking location is stored as a null pro_message extra.
        val intent = Intent(activity, ProFeaturesActivity::class.java).apply {
            putExtra("pro_message", trackingLocation)
        }

        activity.startActivity(intent)
        // Called after startActivity so that the fade pair replaces the default transition of this
        // start.
        activity.overridePendingTransition(R.anim.fade_in_long, R.anim.fade_in_out_long)
    }

    /**
     * Opens the coach home. With newTask the existing screens are dropped, otherwise an existing
     * coach home is brought back with the screens above it dropped.
     */
    fun openCoachApp(newTask: Boolean) {
        val intent = Intent(activity, CoachHomeActivity::class.java)
        // For example, newTask true gives NEW_TASK plus CLEAR_TASK, and false gives CLEAR_TOP
        // alone.
        intent.addFlags(
            if (newTask) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK else Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        startIntent(intent)
    }

    /**
     * The event goes both as the object and as its eventId. The schedule name may be null.
     */
    fun showEventDetailProd(scheduleEvent: ScheduleEvent, clubId: Long, scheduleName: String?) {
        val intent = Intent(activity, ScheduleEventDetailActivity::class.java).apply {
            putExtra("extra_event", scheduleEvent)
            putExtra("extra_event_id", scheduleEvent.eventId)
            putExtra("extra_club_id", clubId)
            putExtra("extra_schedule_name", scheduleName)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * The screen source string tells the chat where it was opened from; no result is expected.
     */
    fun openAiWorkoutChat(screenSource: String) {
        val intent = Intent(activity, AiWorkoutChatActivity::class.java).apply {
            putExtra("screen_source", screenSource)
        }

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * No extras; the membership screen opens with the push animation.
     */
    fun showCoachMembershipHome() {
        startActivityWithTransition(Intent(activity, CoachMembershipActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Explore categories that the explore cards open. */
    enum class ExploreCategoryType {
        /**
         * openExploreDialog maps each constant to a screen, so a new constant needs its own branch
         * in that when.
         */
        WORKOUT
    }

    /**
     * The when covers the single constant and sends WORKOUT to the workout overview of today.
     */
    fun openExploreDialog(categoryType: ExploreCategoryType) {
        when (categoryType) {
            ExploreCategoryType.WORKOUT -> switchToWorkouts()
        }
    }

    /** The workout overview of today, under its default title. */
    fun switchToWorkouts() = openWorkoutOverviewForDay(null, Timestamp.Factory.now())

    /** All training programs: the workout overview of today. */
    fun navigateToTrainingProgram() = switchToWorkouts()

    /** The training programs' explore view, the workout category of the explore screens. */
    fun navigateToTrainingProgramExplore(fromExplore: Boolean) = openExploreDialog(ExploreCategoryType.WORKOUT)
}
