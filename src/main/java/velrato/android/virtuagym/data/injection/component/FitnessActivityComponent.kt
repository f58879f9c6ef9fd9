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
    fun injectHomeActivity(activity: HomeActivity)
    fun injectFitnessOnboardingActivity(activity: FitnessOnboardingActivity)
    fun injectClubSwitcherActivity(activity: ClubSwitcherActivity)
    fun injectClubFinderActivity(activity: ClubFinderActivity)
    fun injectClubDetailActivity(activity: ClubDetailActivity)
    /**
     * Injects the fields declared on FitnessBaseActivity. A subclass that calls this instead of
     * its own method gets only these base fields filled in.
     */
    fun injectFitnessBaseActivity(activity: FitnessBaseActivity)
    fun injectActivityPlayerActivity(activity: ActivityPlayerActivity)
    fun injectActivityEditorActivity(activity: ActivityEditorActivity)
    fun injectScheduleActivity(activity: ScheduleActivity)
    fun injectFitnessSettingsActivity(activity: FitnessSettingsActivity)
    fun injectWorkoutEditorActivity(activity: WorkoutEditorActivity)
    fun injectWorkoutHistoryActivity(activity: WorkoutHistoryActivity)
    fun injectWorkoutOverviewActivity(activity: WorkoutOverviewActivity)
    fun injectMyPlanActivity(activity: MyPlanActivity)
    fun injectWorkoutDetailActivity(activity: WorkoutDetailActivity)
    fun injectScheduleEventDetailActivity(activity: ScheduleEventDetailActivity)
    fun injectGroupOverviewActivity(activity: GroupOverviewActivity)
    fun injectScheduleWebviewActivity(activity: ScheduleWebviewActivity)
    fun injectFlexibleScheduleWebviewActivity(activity: FlexibleScheduleWebviewActivity)
    fun injectGroupDetailActivity(activity: GroupDetailActivity)
    fun injectGroupMembersActivity(activity: GroupMembersActivity)
    fun injectActivityDetailActivity(activity: ActivityDetailActivity)
    fun injectActivityInstructionsActivity(activity: ActivityInstructionsActivity)
    fun injectScheduleWorkoutActivity(activity: ScheduleWorkoutActivity)
    fun injectUserProfileActivity(activity: UserProfileActivity)
    fun injectDiaryActivity(activity: DiaryActivity)
    fun injectTrainingDetailsActivity(activity: TrainingDetailsActivity)
    fun injectBaseFragmentActivity(activity: BaseFragmentActivity)
    fun injectConnectionOverviewActivity(activity: ConnectionOverviewActivity)
    fun injectGroupSearchActivity(activity: GroupSearchActivity)
    fun injectImageViewerActivity(activity: ImageViewerActivity)
    fun injectCmaAccessActivity(activity: CmaAccessActivity)
    fun injectPostDetailActivity(activity: PostDetailActivity)
    fun injectComposePostActivity(activity: ComposePostActivity)
    fun injectCoachOnboardingActivity(activity: CoachOnboardingActivity)
    fun injectCoachingAccessActivity(activity: CoachingAccessActivity)
    fun injectCoachMembershipActivity(activity: CoachMembershipActivity)
    fun injectTrainingSummaryActivity(activity: TrainingSummaryActivity)
    fun injectUserLikersActivity(activity: UserLikersActivity)
    fun injectImageZoomActivity(activity: ImageZoomActivity)
    fun injectStreamItemLikersActivity(activity: StreamItemLikersActivity)
    fun injectHeaderImageViewActivity(activity: HeaderImageViewActivity)
    fun injectTrainingDetailsOnboardingActivity(activity: TrainingDetailsOnboardingActivity)
    fun injectClubMemberProDetailActivity(activity: ClubMemberProDetailActivity)
    fun injectBecomeProPlatformActivity(activity: BecomeProPlatformActivity)
    /**
     * The parameter type decides which members are filled in. Renaming this method does not change
     * behaviour, but changing the parameter type does.
     */
    fun injectOpenBluetoothDeviceSettingsActivity(activity: OpenBluetoothDeviceSettingsActivity)
    fun injectLimitedDevicesGuardActivity(activity: LimitedDevicesGuardActivity)
    fun injectCmaCustomRegistrationActivity(activity: CmaCustomRegistrationActivity)
    fun injectCmaCustomLoginActivity(activity: CmaCustomLoginActivity)
    fun injectNeoHealthOnyxMeasureActivity(activity: NeoHealthOnyxMeasureActivity)
    fun injectNeoHealthGoSettingsActivity(activity: NeoHealthGoSettingsActivity)
    fun injectNotificationCenterActivity(activity: NotificationCenterActivity)
    fun injectCheckInBarcodesActivity(activity: CheckInBarcodesActivity)
    /**
     * The method name repeats "CheckIn" because it mirrors the class name
     * CheckInCheckInBarcodeCreateActivity. Callers refer to this exact name, so renaming it
     * requires updating every call site.
     */
    fun injectCheckInCheckInBarcodeCreateActivity(activity: CheckInCheckInBarcodeCreateActivity)
    fun injectBodyScanMeasurementActivity(activity: BodyScanMeasurementActivity)
    fun injectUserFollowingsActivity(activity: UserFollowingsActivity)
    fun injectUserFollowersActivity(activity: UserFollowersActivity)
    fun injectAddClientActivity(activity: AddClientActivity)
    fun injectSelectCoachClientActivity(activity: SelectCoachClientActivity)
    fun injectAccessActivity(activity: AccessActivity)
    fun injectCoachClientDetailActivity(activity: CoachClientDetailActivity)
    fun injectCoachOverviewActivity(activity: CoachOverviewActivity)
    fun injectCoachDetailActivity(activity: CoachDetailActivity)
    fun injectCoachHomeActivity(activity: CoachHomeActivity)
    fun injectCoachClubSwitcherActivity(activity: CoachClubSwitcherActivity)
    fun injectEditClientBasicInfoActivity(activity: EditClientBasicInfoActivity)
    fun injectEditIntakeActivity(activity: EditIntakeActivity)
    fun injectEditMedicalInfoActivity(activity: EditMedicalInfoActivity)
    fun injectOnboardingActivity(activity: OnboardingActivity)
    fun injectChallengeDetailActivity(activity: ChallengeDetailActivity)
    fun injectChallengeOverviewActivity(activity: ChallengeOverviewActivity)
    fun injectNeoHealthOnyxSettingsActivity(activity: NeoHealthOnyxSettingsActivity)
    fun injectEditClientAddressActivity(activity: EditClientAddressActivity)
    fun injectEditProfileActivity(activity: EditProfileActivity)
    fun injectProgressOverviewActivity(activity: ProgressOverviewActivity)
    fun injectFitnessProgressTrackerDetailActivity(activity: FitnessProgressTrackerDetailActivity)
    fun injectFitnessProgressLoggingActivity(activity: FitnessProgressLoggingActivity)
    fun injectHabitIntakeActivity(activity: HabitIntakeActivity)
    fun injectPrivacyPolicyActivity(activity: PrivacyPolicyActivity)
    fun injectYoutubeVideoActivity(activity: YoutubeVideoActivity)
    fun injectSearchUsersActivity(activity: SearchUsersActivity)
    fun injectExploreSearchActivity(activity: ExploreSearchActivity)
    fun injectQrCaptureActivity(activity: QrCaptureActivity)
    fun injectProIntakeActivity(activity: ProIntakeActivity)
    fun injectProfessionalProfileEditorActivity(activity: ProfessionalProfileEditorActivity)
    fun injectCoachAntSessionActivity(activity: CoachAntSessionActivity)
    fun injectLoadingIntakeActivity(activity: LoadingIntakeActivity)
    /**
     * Like every method in this interface, this one returns Unit and only fills in the fields of
     * an instance that already exists. The activity itself is still created by the platform, not
     * by Dagger.
     */
    fun injectCovidConfirmationActivity(activity: CovidConfirmationActivity)
    fun injectActivateCoachClientWebViewActivity(activity: ActivateCoachClientWebViewActivity)
    fun injectEditClientAdvancedActivity(activity: EditClientAdvancedActivity)
    fun injectFitpointsExplanationActivity(activity: FitpointsExplanationActivity)
    fun injectEditClientBankActivity(activity: EditClientBankActivity)
    fun injectComposeNoteActivity(activity: ComposeNoteActivity)
}
