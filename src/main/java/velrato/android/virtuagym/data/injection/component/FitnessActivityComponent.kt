/*
 * Declares the Dagger component that fills `@Inject` members of the activity screens; Dagger
 * generates its implementation at compile time. A caller passes an activity to the `inject`
 * overload whose parameter matches it. That call sets the `@Inject` fields declared on the
 * parameter type and its supertypes, and runs its `@Inject` methods. Because the interface extends
 * the feature modules' activity component interfaces, one generated object also implements every
 * method those interfaces declare. Feature screens can therefore be injected through a reference
 * typed as their own interface. Scoped instances live as long as the component object that created
 * them, and all of its methods share them.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.Component

import velrato.android.common.injection.component.ActivityComponent
import velrato.android.common.injection.scope.app.AppActivityScope
import velrato.android.credit_history.injection.component.CreditHistoryActivityComponent
import velrato.android.features.ai_workout_generator.injection.component.AiWorkoutGeneratorActivityComponent
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.heartrate.injection.HeartRateActivityComponent
import velrato.android.features.notifications.injection.NotificationActivityComponent
import velrato.android.features.progress.injection.component.ProgressActivityComponent
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.qr_code_check_in.injection.component.QrCodeCheckInActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import velrato.android.virtuagym.presentation.base.BaseFragmentActivity
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.ant.view.CoachAntSessionActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAdvancedActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.presentation.screen.following.view.UserFollowingsActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.groupsearch.view.GroupSearchActivity
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view.BodyScanMeasurementActivity
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view.NeoHealthOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.myplan.view.MyPlanActivity
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.OpenBluetoothDeviceSettingsActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.loading.view.LoadingIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingActivity
import velrato.android.virtuagym.presentation.screen.privacypolicy.PrivacyPolicyActivity
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.log.FitnessProgressLoggingActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.FlexibleScheduleWebviewActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.visit_history.injection.component.VisitHistoryActivityComponent

@AppActivityScope
@Component
interface FitnessActivityComponent : ActivityComponent, ActivityUIActivityComponent, ProgressActivityComponent, HabitActivityComponent, VideoWorkoutActivityComponent, QrCodeCheckInActivityComponent, NotificationActivityComponent, HeartRateActivityComponent, CreditHistoryActivityComponent, VisitHistoryActivityComponent, AiWorkoutGeneratorActivityComponent {
    /**
     * Each `inject` overload is a members-injection method: it returns nothing and fills the
     * instance it is given, and it never creates the activity. The activity's injected fields stay
     * unset until this call has run, so the activity has to make the call before it first reads
     * any of them.
     */
    fun inject(activity: HomeActivity)
    fun inject(activity: FitnessOnboardingActivity)
    fun inject(activity: ClubSwitcherActivity)
    fun inject(activity: ClubFinderActivity)
    fun inject(activity: ClubDetailActivity)
    fun inject(activity: FitnessBaseActivity)
    fun inject(activity: ActivityPlayerActivity)
    fun inject(activity: ActivityEditorActivity)
    fun inject(activity: ScheduleActivity)
    fun inject(activity: FitnessSettingsActivity)
    fun inject(activity: WorkoutEditorActivity)
    fun inject(activity: WorkoutHistoryActivity)
    fun inject(activity: WorkoutOverviewActivity)
    fun inject(activity: MyPlanActivity)
    fun inject(activity: WorkoutDetailActivity)
    fun inject(activity: ScheduleEventDetailActivity)
    fun inject(activity: GroupOverviewActivity)
    /**
     * `ScheduleWebviewActivity` and `FlexibleScheduleWebviewActivity` each get their own overload.
     * Dagger generates one injector per declared parameter type and never looks at the runtime
     * class of the argument. Adding a screen means adding both its import and an overload here.
     */
    fun inject(activity: ScheduleWebviewActivity)
    fun inject(activity: FlexibleScheduleWebviewActivity)
    fun inject(activity: GroupDetailActivity)
    fun inject(activity: GroupMembersActivity)
    fun inject(activity: ActivityDetailActivity)
    fun inject(activity: ActivityInstructionsActivity)
    fun inject(activity: ScheduleWorkoutActivity)
    fun inject(activity: UserProfileActivity)
    fun inject(activity: DiaryActivity)
    fun inject(activity: TrainingDetailsActivity)
    /**
     * `BaseFragmentActivity` behaves like `FitnessBaseActivity`. A class deriving from it that
     * also has its own overload here should be passed with its own static type, so that both its
     * fields and the inherited ones are set in a single call.
     */
    fun inject(activity: BaseFragmentActivity)
    fun inject(activity: ConnectionOverviewActivity)
    fun inject(activity: GroupSearchActivity)
    fun inject(activity: ImageViewerActivity)
    /**
     * `CmaAccessActivity` and `AccessActivity` come from different packages and are different
     * parameter types. Each call binds to its own generated injector.
     */
    fun inject(activity: CmaAccessActivity)
    fun inject(activity: PostDetailActivity)
    fun inject(activity: ComposePostActivity)
    fun inject(activity: CoachOnboardingActivity)
    fun inject(activity: CoachingAccessActivity)
    fun inject(activity: CoachMembershipActivity)
    fun inject(activity: TrainingSummaryActivity)
    fun inject(activity: UserLikersActivity)
    fun inject(activity: ImageZoomActivity)
    fun inject(activity: StreamItemLikersActivity)
    fun inject(activity: HeaderImageViewActivity)
    fun inject(activity: TrainingDetailsOnboardingActivity)
    fun inject(activity: ClubMemberProDetailActivity)
    /**
     * Dagger recognises a members-injection method by its shape, a single parameter and no return
     * value, not by its name. This method is therefore generated like the `inject` overloads.
     * Callers must use this exact name, because overload resolution on `inject` calls never
     * reaches it.
     */
    fun injectBecomeProPlatformActivity(activity: BecomeProPlatformActivity)
    fun inject(activity: OpenBluetoothDeviceSettingsActivity)
    fun inject(activity: LimitedDevicesGuardActivity)
    fun inject(activity: CmaCustomRegistrationActivity)
    fun inject(activity: CmaCustomLoginActivity)
    fun inject(activity: NeoHealthOnyxMeasureActivity)
    fun inject(activity: NeoHealthGoSettingsActivity)
    fun inject(activity: NotificationCenterActivity)
    fun inject(activity: CheckInBarcodesActivity)
    fun inject(activity: CheckInCheckInBarcodeCreateActivity)
    fun inject(activity: BodyScanMeasurementActivity)
    fun inject(activity: UserFollowingsActivity)
    fun inject(activity: UserFollowersActivity)
    fun inject(activity: AddClientActivity)
    fun inject(activity: SelectCoachClientActivity)
    fun inject(activity: AccessActivity)
    fun inject(activity: CoachClientDetailActivity)
    fun inject(activity: CoachOverviewActivity)
    fun inject(activity: CoachDetailActivity)
    fun inject(activity: CoachHomeActivity)
    fun inject(activity: CoachClubSwitcherActivity)
    /**
     * `EditClientBasicInfoActivity`, `EditClientAddressActivity`, `EditClientAdvancedActivity` and
     * `EditClientBankActivity` come from one package but are separate parameter types. Each keeps
     * its own overload so that its declared fields get set.
     */
    fun inject(activity: EditClientBasicInfoActivity)
    fun inject(activity: EditIntakeActivity)
    fun inject(activity: EditMedicalInfoActivity)
    fun inject(activity: OnboardingActivity)
    fun inject(activity: ChallengeDetailActivity)
    fun inject(activity: ChallengeOverviewActivity)
    fun inject(activity: NeoHealthOnyxSettingsActivity)
    fun inject(activity: EditClientAddressActivity)
    fun inject(activity: EditProfileActivity)
    /**
     * The progress screens from here on are injected directly by this interface.
     * `ProgressActivityComponent` contributes its own methods through inheritance, and every one
     * of them runs on the same generated object.
     */
    fun inject(activity: ProgressOverviewActivity)
    fun inject(activity: FitnessProgressTrackerDetailActivity)
    fun inject(activity: FitnessProgressLoggingActivity)
    fun inject(activity: HabitIntakeActivity)
    fun inject(activity: PrivacyPolicyActivity)
    fun inject(activity: YoutubeVideoActivity)
    fun inject(activity: SearchUsersActivity)
    fun inject(activity: ExploreSearchActivity)
    fun inject(activity: QrCaptureActivity)
    fun inject(activity: ProIntakeActivity)
    fun inject(activity: ProfessionalProfileEditorActivity)
    fun inject(activity: CoachAntSessionActivity)
    fun inject(activity: LoadingIntakeActivity)
    /**
     * `CovidConfirmationActivity` shares a package with `ScheduleEventDetailActivity` but not an
     * injector. Each one is filled only through the overload for its own type.
     */
    fun inject(activity: CovidConfirmationActivity)
    fun inject(activity: ActivateCoachClientWebViewActivity)
    fun inject(activity: EditClientAdvancedActivity)
    fun inject(activity: FitpointsExplanationActivity)
    fun inject(activity: EditClientBankActivity)
    /**
     * Removing an overload breaks its call sites at compile time, unless another overload's
     * parameter is a supertype of the argument. In that case the call quietly resolves to that
     * overload, and fewer fields get set.
     */
    fun inject(activity: ComposeNoteActivity)
}
