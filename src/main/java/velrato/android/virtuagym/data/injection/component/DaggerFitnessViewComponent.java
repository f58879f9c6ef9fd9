/*
 * Wires the fitness app's view-layer objects by hand. Each inject method fills the public fields
 * of one view, view holder, card, dialog or widget with colours, presenters, navigators and
 * helpers. Each public no-argument method builds one dependency from scratch. Construction starts
 * with builder(), whose build() needs a ViewModule and an ApplicationComponent and creates default
 * instances of the two other modules. Everything that comes from outside this class flows from
 * those two: the ApplicationComponent supplies brand colours, contexts, preferences, units,
 * resources and the platform URL, and the ViewModule supplies the hosting activity, its lifecycle
 * and a context. Nothing is cached, so every provision call returns a new object graph, and two
 * fields filled from the same method never share an instance.
 */
package velrato.android.virtuagym.data.injection.component;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper;
import velrato.android.activity_core.domain.db.activity.ActivityRepository;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository;
import velrato.android.activity_core.domain.db.plandefinition.UnusedPlanDefinitionRepository;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activity.ActivityFactory;
import velrato.android.activity_core.domain.model.activity.ActivityMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper;
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator;
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper;
import velrato.android.coaching.domain.api.CoachApiClient;
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester;
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester;
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester;
import velrato.android.coaching.domain.db.client.CoachClientDataMapper;
import velrato.android.coaching.domain.db.client.CoachClientRepository;
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper;
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory;
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository;
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository;
import velrato.android.coaching.domain.model.client.CoachClientMapper;
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper;
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItemMapper;
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper;
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper;
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar;
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBarPresenter;
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage;
import velrato.android.coaching.presentation.widget.fab.CoachSelectedClientImagePresenter;
import velrato.android.common.data.analytics.AnalyticsInteractor;
import velrato.android.common.data.api.ActAsOtherAccountProvider;
import velrato.android.common.data.api.ApiClient;
import velrato.android.common.data.api.AppInformationProvider;
import velrato.android.common.data.api.CertificateTransparencyProvider;
import velrato.android.common.data.api.MicroservicesNetworkingFactory;
import velrato.android.common.data.api.MonolithRetrofitFactory;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.data.api.UserCredentialsProvider;
import velrato.android.common.data.api.errorhandling.ApiErrorHandler;
import velrato.android.common.data.home.PromotionInteractor;
import velrato.android.common.data.image.BitmapResizer;
import velrato.android.common.data.network.NetworkDetector;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.BaseApiClient;
import velrato.android.common.domain.api.BaseApiClient_Factory;
import velrato.android.common.domain.api.BaseApiClient_MembersInjector;
import velrato.android.common.domain.api.message.requester.MessageRequester;
import velrato.android.common.domain.api.message.requester.MessageRequester_Factory;
import velrato.android.common.domain.api.message.requester.MessageRequester_MembersInjector;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository_Factory;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository_MembersInjector;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository_Factory;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository_MembersInjector;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository_Factory;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository_MembersInjector;
import velrato.android.common.domain.asset.VideoClient;
import velrato.android.common.domain.asset.requester.VideoRequester;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.domain.db.club.ClubRepository;
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository;
import velrato.android.common.domain.db.clubmember.ClubMemberRepository;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository;
import velrato.android.common.domain.db.foodplan.FoodPlanRepository;
import velrato.android.common.domain.ibanvalidation.IbanValidationRequester;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.club.ClubMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.club.member.ClubMemberMapper;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.model.foodplan.FoodPlanMapper;
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor;
import velrato.android.common.domain.model.message.MessageMapper;
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper;
import velrato.android.common.domain.model.usercompact.UserCompactMapper;
import velrato.android.common.domain.model.userprofile.UserProfileMapper;
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.domain.url.AutologinUrlGenerator;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.injection.module.ViewModule;
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory;
import velrato.android.common.injection.module.ViewModule_ProvidesAppCompatActivityFactory;
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory;
import velrato.android.common.presentation.audio.AudioPreferences;
import velrato.android.common.presentation.color.ColorFilterFactory;
import velrato.android.common.presentation.dialog.UserHeightDialogFragment;
import velrato.android.common.presentation.dialog.UserWeightDialogFragment;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.image.loader.ImageLoader_Factory;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.common.presentation.permission.PermissionChecker;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarDayViewHolder;
import velrato.android.common.presentation.widget.button.BrandAwareFlatButton;
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton;
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton;
import velrato.android.common.presentation.widget.card.base.ActionCard;
import velrato.android.common.presentation.widget.card.base.BaseCardView;
import velrato.android.common.presentation.widget.card.base.DoubleButtonActionCard;
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox;
import velrato.android.common.presentation.widget.chip.BrandAwareChip;
import velrato.android.common.presentation.widget.chip.BrandAwareOutlinedChip;
import velrato.android.common.presentation.widget.circle.BrandAwareCircle;
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter;
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget;
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget;
import velrato.android.common.presentation.widget.dialog.DialogFactory;
import velrato.android.common.presentation.widget.dialog.base.BrandAwareBaseDialog;
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog;
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController;
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter;
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter_MembersInjector;
import velrato.android.common.presentation.widget.edittext.BrandAwareEditText;
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText;
import velrato.android.common.presentation.widget.fab.BrandAwareFab;
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu;
import velrato.android.common.presentation.widget.filterbutton.BrandAwareFilterButton;
import velrato.android.common.presentation.widget.graph.ChartYAxisDurationFormatter;
import velrato.android.common.presentation.widget.graph.TimeFrameFactory;
import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.loader.BrandAwareLoader;
import velrato.android.common.presentation.widget.nocontent.NoContentView;
import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker;
import velrato.android.common.presentation.widget.radio.BrandAwareRadioButtonView;
import velrato.android.common.presentation.widget.search.SearchBar;
import velrato.android.common.presentation.widget.slider.SliderView;
import velrato.android.common.presentation.widget.subheader.BrandAwareSubHeaderView;
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout;
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch;
import velrato.android.common.presentation.widget.tabbutton.BrandAwareFilledSelectionButton;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption;
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar;
import velrato.android.features.connections.domain.model.fitbit.Fitbit;
import velrato.android.features.connections.domain.model.googlefit.GoogleFit;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect;
import velrato.android.features.connections.domain.model.lifefitness.LifeFitness;
import velrato.android.features.devices.domain.api.fitzone.zones.requester.FitzoneZoneRequester;
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor;
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor;
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController;
import velrato.android.features.devices.domain.model.accuniq.AccuniqController;
import velrato.android.features.devices.domain.model.accuniq.model.AccuniqBC380;
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat;
import velrato.android.features.devices.domain.model.inbody.InbodyClassicController;
import velrato.android.features.devices.domain.model.inbody.InbodyController;
import velrato.android.features.devices.domain.model.inbody.model.BodyScanMeasurementBus;
import velrato.android.features.devices.domain.model.inbody.model.Inbody570;
import velrato.android.features.devices.domain.model.inbody.model.Inbody570Classic;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoCommandFactory;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoHeartRateController;
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxController;
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe;
import velrato.android.features.devices.domain.model.onyx.request.write.NeoHealthOnyxUserProfilePacketFactory;
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse;
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulseController;
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice;
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice;
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice;
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice;
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent;
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionListAdapter;
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices;
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerDialog;
import velrato.android.features.devices.presentation.widget.bleScanner.OnyxSeDeviceScannerDialog;
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.FitzoneSelectionItemInteractor;
import velrato.android.features.devices.presentation.widget.fitzone.selection.presenter.FitzoneSelectionPresenter;
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent;
import velrato.android.features.habits.domain.HabitActivityDataInteractor;
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor;
import velrato.android.features.habits.domain.HabitFactory;
import velrato.android.features.habits.domain.HabitInteractor;
import velrato.android.features.habits.domain.HabitWeekInteractor;
import velrato.android.features.habits.domain.db.habit.HabitDataMapper;
import velrato.android.features.habits.domain.db.habit.HabitRepository;
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor;
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakUpdateRepository;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository;
import velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog;
import velrato.android.features.habits.presentation.navigation.NavigatorHabits;
import velrato.android.features.habits.presentation.widget.selvanix.presenter.SelvaNixWidgetPresenter;
import velrato.android.features.habits.presentation.widget.selvanix.view.SelvaNixWidget;
import velrato.android.features.habits.presentation.widget.cyvonix.presenter.CyvoNixWidgetPresenter;
import velrato.android.features.habits.presentation.widget.cyvonix.view.CyvoNixWidget;
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent;
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton;
import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionView;
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper;
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricFactory;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemFactory;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemMapper;
import velrato.android.features.progress.presentation.bodycomposition.presenter.PieChartItemMapper;
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter;
import velrato.android.features.progress.presentation.screen.detail.model.graph.DeltaValueFormatter;
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector;
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector_MembersInjector;
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailGraphItemDelegateAdapter;
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailListItemDelegateAdapter;
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor;
import velrato.android.features.progress.presentation.widget.card.model.ProgressCardModel;
import velrato.android.features.progress.presentation.widget.card.presenter.ProgressCardPresenter;
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard;
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper;
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper;
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout;
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder;
import velrato.android.features.vod.presentation.widget.videocollection.presenter.VideoWorkoutCollectionPresenter;
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget;
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryShareOptionsInteractor;
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI;
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper;
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailHistoryPresenter;
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView;
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView;
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper;
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus;
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus;
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemImage;
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpsmap.view.GpsPathMapView;
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView;
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.TouchWorkoutDetailHeaderItemViewHolder;
import velrato.android.ui.activity.presentation.screen.workout.overview.view.WorkoutItemViewHolder;
import velrato.android.ui.activity.presentation.widget.activity.explore.model.ActivitiesExploreItemInteractor;
import velrato.android.ui.activity.presentation.widget.activity.explore.presenter.ActivitiesExploreCardPresenter;
import velrato.android.ui.activity.presentation.widget.activity.explore.view.ActivitiesExploreCard;
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder;
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.add.TrainingDetailsButtonDelegateAdapter;
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown;
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.model.MuscleGroupsUsedInteractor;
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter.MuscleGroupsUsedPresenter;
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView;
import velrato.android.ui.activity.presentation.widget.dialog.ActivityUIDialogFactory;
import velrato.android.ui.activity.presentation.widget.dialog.activity.ActivityInstructionsDialog;
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateGraphView;
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateLineGraph;
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetContent;
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus;
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder;
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter;
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView;
import velrato.android.ui.activity.presentation.widget.musclegroup.view.SideBySideSelectMuscleGroupView;
import velrato.android.ui.activity.presentation.widget.pacesplit.PaceSplitItemView;
import velrato.android.ui.activity.presentation.widget.speedelevationgraph.SpeedElevationGraphView;
import velrato.android.ui.activity.presentation.widget.speedelevationgraph.SpeedElevationLineGraph;
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalUriRetrieveInteractor;
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalVideoDownloadInteractor;
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus;
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityVideoViewPresenter;
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView;
import velrato.android.ui.activity.presentation.widget.video.youtube.view.YoutubeVideoView;
import velrato.android.ui.activity.presentation.widget.workoutcomplete.TrainingFinishedAnimationView;
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule;
import velrato.android.virtuagym.domain.api.FitnessApiClient;
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester;
import velrato.android.virtuagym.domain.api.nutrition.history.NutritionHistoryApiRepository;
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester;
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper;
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper;
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper;
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor;
import velrato.android.virtuagym.domain.reporting.ReportPresenter;
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter;
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter;
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder;
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus;
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.activity.editor.view.CardioEditorView;
import velrato.android.virtuagym.presentation.screen.activity.editor.view.StrengthEditorView;
import velrato.android.virtuagym.presentation.screen.challenge.ChallengeTimeFormatter;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardUserItemViewHolder;
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeViewHolder;
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard;
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItemPresenter;
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader;
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationCard;
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItemPresenter;
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursCard;
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListItemViewHolder;
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceItemViewHolder;
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientDisconnectInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.ClientInfoCardPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.ClientInfoCard;
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAdvancedPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm;
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.advanced.CoachClientAdvancedForm;
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard;
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter;
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter;
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionListItemViewHolder;
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.ConnectionDeviceOverviewModel;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.ExternalConnectionOverviewModel;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfoMapper;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayActivitiesDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEventDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayExternalActivitiesDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayGpsPathDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayHeaderDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayStepsDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayVideoWorkoutDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayWorkoutDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus;
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder;
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus;
import velrato.android.virtuagym.presentation.screen.groupsearch.view.SearchGroupsItemAdapter;
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus;
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.presenter.CommunityComposeItemPresenter;
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardGroupItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardMoreItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemBannerDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemHeaderDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemTileDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView;
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubViewPresenter;
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsWidget;
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsWidgetPresenter;
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.list.ActiveConnectionsAdapter;
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus;
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.presenter.HomeMeHeaderPresenter;
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.HomeMeHeaderView;
import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder;
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.StepSlider;
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProSubscriptionCard;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder;
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchHeaderItemViewHolder;
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultItemViewHolder;
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus;
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemRepository;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel;
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryItemViewHolder;
import velrato.android.virtuagym.presentation.widget.activitystatisticstotal.ActivityStatisticsTotalPresenter;
import velrato.android.virtuagym.presentation.widget.activitystatisticstotal.ActivityStatisticsTotalView;
import velrato.android.virtuagym.presentation.widget.calendar.model.CalendarWidgetInteractor;
import velrato.android.virtuagym.presentation.widget.calendar.presenter.CalendarWidgetPresenter;
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget;
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter.AccountNavigationCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard;
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter.BodyCompositionCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard;
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel;
import velrato.android.virtuagym.presentation.widget.card.challenge.presenter.ChallengeCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard;
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeItemViewHolder;
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter.CoachUserProfilePresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.presenter.ActivityLibraryCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.view.ActivityLibraryCard;
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model.WorkoutsCardRetrieveInteractor;
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter.WorkoutsLibraryCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard;
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter.CoachContactInfoPresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view.CoachContactInfoCard;
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter.DisconnectClientCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard;
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProStatusCard;
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProStatusCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard;
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.CoachProfileHeaderCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard;
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectDisconnectWithCoachCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter.CoachProductsCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard;
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCard;
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.ChallengeExploreItemInteractor;
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter.ChallengeExploreCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard;
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor;
import velrato.android.virtuagym.presentation.widget.card.explore.event.presenter.EventExploreCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard;
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCardAdapter;
import velrato.android.virtuagym.presentation.widget.card.explore.mindvibe.MindvibeCard;
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.presenter.FitnessAppCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.view.FitnessAppCard;
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard;
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardMapper;
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardModel;
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardRepository;
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard;
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView;
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryRetrieveInteractor;
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard;
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryItemView;
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter.NutritionPlanCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view.NutritionPlanCard;
import velrato.android.virtuagym.presentation.widget.card.productscard.presenter.HomeMeProductsCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard;
import velrato.android.virtuagym.presentation.widget.card.progress.FitnessProgressCardBottomBarPresenter;
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter;
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard;
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView;
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog;
import velrato.android.virtuagym.presentation.widget.discoverworkouts.model.DiscoverWorkoutsInteractor;
import velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter.WorkoutsCardPresenter;
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard;
import velrato.android.virtuagym.presentation.widget.explore.vod.model.VideoWorkoutExploreInteractor;
import velrato.android.virtuagym.presentation.widget.explore.vod.presenter.VideoWorkoutExplorePresenter;
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget;
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab;
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder;
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationItemView;
import velrato.android.virtuagym.presentation.widget.progressindicator.BrandAwareStepsProgressIndicator;
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter;
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor;
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter.StreamItemBasePresenter;
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder;
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView;

/**
 * Holds only the static entry point, the nested Builder and the nested implementation. The outer
 * class itself has no fields and is never instantiated here.
 */
@DaggerGenerated
public final class DaggerFitnessViewComponent {
    /**
     * Returns a new Builder on every call. Builders are never shared, so values set on one cannot
     * leak into a component built from another.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the modules and the parent component before build(). Each setter rejects null with
     * a NullPointerException from Preconditions.checkNotNull and returns the same Builder, so
     * calls can be chained in any order. The fields are public, so code in other classes can read
     * them or overwrite them directly, which skips that null check.
     */
    public static final class Builder {
        /**
         * Required. It stays null until its setter runs, and build() throws IllegalStateException
         * if it is still null then.
         */
        public ViewModule viewModule;
        /**
         * Optional. If this is still null when build() runs, build() fills it with a new
         * FitnessProgressModule and stores that instance back in this field.
         */
        public FitnessProgressModule fitnessProgressModule;
        /**
         * Optional, like fitnessProgressModule. If this is null, build() creates a default
         * FitnessLibraryNavigationModule and writes it back here.
         */
        public FitnessLibraryNavigationModule fitnessLibraryNavigationModule;
        /**
         * Required parent component. Every colour, context, preference, unit and resource value
         * used by the implementation is read from it at injection time.
         */
        public ApplicationComponent applicationComponent;

        /**
         * Calling a setter twice keeps only the last value. A null argument throws immediately and
         * leaves the previous value in place, because the assignment never happens.
         */
        public final Builder viewModule(ViewModule viewModule) {
            this.viewModule = Preconditions.checkNotNull(viewModule);
            return this;
        }

        /**
         * Overrides the default module that build() would otherwise create. The module is only
         * stored and handed on to the implementation's constructor.
         */
        public final Builder fitnessProgressModule(FitnessProgressModule fitnessProgressModule) {
            this.fitnessProgressModule = Preconditions.checkNotNull(fitnessProgressModule);
            return this;
        }

        /**
         * Same contract as the other setters: null is rejected before assignment, and the builder
         * is returned for chaining.
         */
        public final Builder fitnessLibraryNavigationModule(FitnessLibraryNavigationModule fitnessLibraryNavigationModule) {
            this.fitnessLibraryNavigationModule = Preconditions.checkNotNull(fitnessLibraryNavigationModule);
            return this;
        }

        /**
         * Supplies the parent component whose getters the implementation calls on every injection.
         * Passing null throws a NullPointerException here rather than later inside build().
         */
        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        /**
         * Checks run in field order. With neither required value set, the IllegalStateException
         * names ViewModule first, and a missing ApplicationComponent is reported only once a
         * ViewModule has been given. The optional modules are defaulted between the two checks and
         * written back into the builder, so a second build() on the same builder reuses those
         * default instances instead of creating new ones.
         */
        public final FitnessViewComponent build() {
            Preconditions.checkBuilderRequirement(viewModule, ViewModule.class);
            if (fitnessProgressModule == null) {
                fitnessProgressModule = new FitnessProgressModule();
            }
            if (fitnessLibraryNavigationModule == null) {
                fitnessLibraryNavigationModule = new FitnessLibraryNavigationModule();
            }
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
            // Arguments are passed in constructor order (view module, progress module, library
            // navigation module, parent component), which differs from the order in which the
            // implementation declares its fields. Any reordering must follow the constructor
            // signature, not the field list.
            return new FitnessViewComponentImpl(viewModule, fitnessProgressModule, fitnessLibraryNavigationModule,
                    applicationComponent);
        }
    }

    /**
     * Implements every inject method of FitnessViewComponent by assigning the target's fields
     * directly, so each target class must expose those fields to this package. Its only state is
     * the four final references set once in the constructor. Every other object is built on
     * demand, again on each call, from those references.
     */
    public static final class FitnessViewComponentImpl implements FitnessViewComponent {
        /**
         * Read on every injection for the primary and accent colours, the default and application
         * contexts, preferences, units, resource retriever, dimension converter, soft keyboard
         * controller, asset and package managers, database and platform URL.
         */
        public final ApplicationComponent applicationComponent;
        /**
         * Source of the activity, the AppCompat activity and the lifecycle, read through the
         * static ViewModule_* factory methods. Its context field is read directly in a few places.
         */
        public final ViewModule viewModule;
        public final FitnessLibraryNavigationModule fitnessLibraryNavigationModule;
        public final FitnessProgressModule fitnessProgressModule;

        /**
         * Stores the references as given, with no null checks. Null safety for the two required
         * values comes from Builder.build(), so constructing this class directly with nulls
         * postpones the failure until a provision method first reads them.
         */
        public FitnessViewComponentImpl(ViewModule viewModule, FitnessProgressModule fitnessProgressModule,
                FitnessLibraryNavigationModule fitnessLibraryNavigationModule,
                ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            this.viewModule = viewModule;
            this.fitnessLibraryNavigationModule = fitnessLibraryNavigationModule;
            this.fitnessProgressModule = fitnessProgressModule;
        }

        /**
         * Static because it needs neither module. Each call pairs a new repository with a new
         * BodyMetricDefinitionMapper, so two callers never share definition state through this
         * method.
         */
        public static BodyMetricDefinitionRepository bodyMetricDefinitionRepository() {
            BodyMetricDefinitionRepository repository = new BodyMetricDefinitionRepository();
            repository.bodyMetricDefinitionMapper = new BodyMetricDefinitionMapper();
            return repository;
        }

        /**
         * Static and dependency-free, like bodyMetricDefinitionRepository(). Each call creates a
         * repository and a CoachClientMapper; many cards below call it several times and so hold
         * several distinct repositories.
         */
        public static CoachClientRepository coachClientRepository() {
            CoachClientRepository repository = new CoachClientRepository();
            repository.mapper = new CoachClientMapper();
            return repository;
        }

        /**
         * Builds its own CoachClientRepository through coachClientRepository(), so a
         * MedicalInfoRepository never shares its client repository with any other object injected
         * in the same call.
         */
        public static MedicalInfoRepository medicalInfoRepository() {
            MedicalInfoRepository repository = new MedicalInfoRepository();
            repository.mapper = new MedicalInfoMapper();
            repository.coachClientRepository = coachClientRepository();
            return repository;
        }

        /**
         * Assembles the presenter bottom-up. First comes the credit requester with its two mappers
         * and a CoachApiClient over a new monolith Retrofit factory. Then come the presenter's own
         * user details, client repository and credit mapper, and finally the card's fields. The
         * requester and the presenter each get their own ClubMemberCreditMapper instance.
         */
        @Override
        public final void inject(ClubMemberProductCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            ClubMemberProductCardPresenter presenter = new ClubMemberProductCardPresenter();
            // The lifecycle is whatever the ViewModule provides, so every presenter wired in this
            // component follows the same lifecycle source as the view module it was built with.
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            ClubMemberCreditApiRequester requester = new ClubMemberCreditApiRequester();
            requester.creditMapper = new ClubMemberCreditMapper();
            requester.creditHistoryItemMapper = new ClubMemberCreditHistoryItemMapper();
            // A new CoachApiClient per injection. Its monolith factory reads the platform URL and
            // the default context from the parent at this moment.
            CoachApiClient client = new CoachApiClient();
            client.monolithRetrofitFactory = monolithRetrofitFactory();
            requester.coachApiClient = client;
            presenter.clubMemberCreditApiRequester = requester;
            presenter.userDetails = userDetails();
            new MemberPermissionsRepository();
            presenter.coachClientRepository = coachClientRepository();
            clubFeatures();
            presenter.clubMemberCreditMapper = new ClubMemberCreditMapper();
            card.presenter = presenter;
            // The card and the presenter hold separate UserDetails instances, both built over the
            // parent's default context.
            card.userDetails = userDetails();
            card.navigator = navigator();
        }

        /**
         * Reads only the primary colour, once, at injection time. No presenter or helper is
         * attached.
         */
        @Override
        public final void inject(NoContentView view) {
            view.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Gets a new DurationFormatter, which has no dependencies of its own.
         */
        @Override
        public final void inject(CardioDataCollectionView view) {
            view.durationFormatter = durationFormatter();
        }

        /**
         * Uses the accent colour rather than the primary one. Views here differ in which of the
         * two they receive, so check the target's field before switching getters.
         */
        @Override
        public final void inject(BrandAwareSubHeaderView view) {
            view.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Builds a new UserDetails over the parent's default context on every call. The non-null
         * check turns a null context into a NullPointerException at this point rather than a later
         * failure inside UserDetails. Almost every other provision method calls this one, often
         * several times, so a change here reaches a large share of injected objects.
         */
        public final UserDetails userDetails() {
            UserDetails details = new UserDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            details.context = context;
            return details;
        }

        /**
         * The nested ViewHolder type is injected on its own, separately from its adapter, and
         * receives only the primary colour.
         */
        @Override
        public final void inject(DeviceConnectionListAdapter.ViewHolder holder) {
            holder.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Primary colour only, read from the parent when the indicator is injected.
         */
        @Override
        public final void inject(BrandAwareStepsProgressIndicator indicator) {
            indicator.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Primary colour only. This card gets no presenter or navigator here.
         */
        @Override
        public final void inject(TipCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Gets only the ViewModule's lifecycle; the button receives no colour from this component.
         */
        @Override
        public final void inject(ClubSharingButton button) {
            button.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
        }

        /**
         * The ChallengeRequester holds both an ApiClient and a FitnessApiClient, each with its own
         * networking objects built for this card. The card and the explore interactor each get
         * separate UserDetails instances. The presenter also receives a navigator and an analytics
         * interactor, each a full new graph.
         */
        @Override
        public final void inject(ChallengeExploreCard card) {
            card.accentColor = applicationComponent.getAccentColor();
            ChallengeExploreCardPresenter presenter = new ChallengeExploreCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            ChallengeExploreItemInteractor interactor = new ChallengeExploreItemInteractor();
            ChallengeRequester requester = new ChallengeRequester();
            requester.apiClient = apiClient();
            requester.challengeMapper = new ChallengeMapper();
            requester.fitnessApiClient = fitnessApiClient();
            interactor.challengeRequester = requester;
            interactor.userDetails = userDetails();
            presenter.interactor = interactor;
            presenter.navigator = navigator();
            presenter.analyticsInteractor = analyticsInteractor();
            card.presenter = presenter;
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
        }

        /**
         * navigator() builds a complete Navigator on each call, so this card owns a private one
         * that no other view shares.
         */
        @Override
        public final void inject(JoinedGroupsCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            card.navigator = navigator();
        }

        /**
         * The presenter gets a new ProfilePickerBus, distinct from the one HomeMeHeaderPresenter
         * receives in inject(HomeMeHeaderView). Whether the two exchange events depends on
         * ProfilePickerBus itself, not on this wiring.
         */
        @Override
        public final void inject(CoachUserProfileCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            CoachUserProfilePresenter presenter = new CoachUserProfilePresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.profilePickerBus = new ProfilePickerBus();
            presenter.userDetails = userDetails();
            card.presenter = presenter;
            card.imageLoader = imageLoader();
        }

        /**
         * Each holder gets its own UserListBus and ImageLoader. Events crossing holders rely on
         * how UserListBus is implemented, not on a shared instance from here.
         */
        @Override
        public final void inject(UserListItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.userListBus = new UserListBus();
        }

        /**
         * Reads accent colour and resource retriever from the same local reference of the parent.
         * It has the same fields as the Onyx SE scanner dialog except for the device controller.
         */
        @Override
        public final void inject(BLEDeviceScannerDialog dialog) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialog.accentColor = applicationComponent.getAccentColor();
            dialog.resourceRetriever = applicationComponent.getResourceRetriever();
        }

        @Override
        public final void inject(ProSubscriptionCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
        }

        @Override
        public final void inject(BrandAwareCircledCharacter character) {
            character.accentColor = applicationComponent.getAccentColor();
        }

        @Override
        public final void inject(DiaryDayHeaderDelegateAdapter.ViewHolder holder) {
            holder.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The controller from neoHealthOnyxSeController() brings its own NeoHealthOnyxSe model and
         * measurement bus, separate from those any other view receives.
         */
        @Override
        public final void inject(OnyxSeDeviceScannerDialog dialog) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialog.accentColor = applicationComponent.getAccentColor();
            dialog.resourceRetriever = applicationComponent.getResourceRetriever();
            dialog.neoHealthOnyxSeController = neoHealthOnyxSeController();
        }

        /**
         * Gets user details and an image loader. The image loader needs a non-null application
         * context from the parent, and the user details need a non-null default context.
         */
        @Override
        public final void inject(FitzonePromotionView view) {
            view.userDetails = userDetails();
            view.imageLoader = imageLoader();
        }

        /**
         * Gives the view an audio player, duration tools, a device navigator and a share-options
         * interactor. The view and the interactor each get their own ActivityDurationCalculator
         * and DurationFormatter. Three separate ClubFeatures instances are built: one for the
         * device navigator, one for the view, and one inside the heart-rate interactor's device
         * chain.
         */
        @Override
        public final void inject(WorkoutCompletedView view) {
            view.activityAudioPlayer = activityAudioPlayer();
            view.activityDurationCalculator = new ActivityDurationCalculator();
            ApplicationComponent applicationComponent = this.applicationComponent;
            view.accentColor = applicationComponent.getAccentColor();
            // NavigatorExternalDevices is built inline because no provision method exists for it.
            // It takes club features and its own ExternalActionHandler, which in turn carries a
            // full analytics interactor.
            NavigatorExternalDevices devices = new NavigatorExternalDevices();
            devices.clubFeatures = clubFeatures();
            devices.externalActionHandler = externalActionHandler();
            view.navigatorExternalDevices = devices;
            view.userDetails = userDetails();
            TrainingSummaryShareOptionsInteractor interactor = new TrainingSummaryShareOptionsInteractor();
            // Preferences come straight from the parent component, so the interactor and the audio
            // player read from whatever object prefs() returns on each call.
            interactor.prefs = applicationComponent.prefs();
            interactor.activityDurationCalculator = new ActivityDurationCalculator();
            interactor.durationFormatter = durationFormatter();
            interactor.userDetails = userDetails();
            view.trainingSummaryShareOptionsInteractor = interactor;
            view.clubFeatures = clubFeatures();
            view.bluetoothDeviceHeartRateInteractor = bluetoothDeviceHeartRateInteractor();
            view.networkDetector = networkDetector();
            view.durationFormatter = durationFormatter();
            view.promotionInteractor = new PromotionInteractor();
        }

        /**
         * Pairs a new provider with a new DevSettingsModel. ApiClient, MonolithRetrofitFactory and
         * MicroservicesNetworkingFactory each call this, so every networking object reads
         * developer settings through its own model instance.
         */
        public final ActAsOtherAccountProvider actAsOtherAccountProvider() {
            ActAsOtherAccountProvider provider = new ActAsOtherAccountProvider();
            provider.devSettingsModel = new DevSettingsModel();
            return provider;
        }

        /**
         * The address presenter needs only the resource retriever; no lifecycle is attached,
         * unlike the advanced and bank forms.
         */
        @Override
        public final void inject(CoachClientAddressForm form) {
            ClientAddressPresenter presenter = new ClientAddressPresenter();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            form.presenter = presenter;
        }

        /**
         * Gets a new ActivityHistoryBus. The list item holder in
         * inject(ActivityHistoryListItemViewHolder) gets another one, so any link between the two
         * holders depends on the bus class, not on this component.
         */
        @Override
        public final void inject(ActivityHistoryGraphItemViewHolder holder) {
            holder.primaryColor = applicationComponent.getPrimaryColor();
            userDetails();
            holder.activityHistoryBus = new ActivityHistoryBus();
        }

        /**
         * Colour is set on both sides of the presenter: the primary colour before it is built, the
         * accent colour after. The presenter's CoachDetailsBus is new here, as it is for the other
         * coach-finder cards.
         */
        @Override
        public final void inject(CoachSkillsCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            CoachSkillsCardPresenter presenter = new CoachSkillsCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.coachDetailsBus = new CoachDetailsBus();
            card.presenter = presenter;
            card.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Assembles an audio player from a new AudioPreferences, the parent's AssetManager and
         * preferences, the ViewModule's activity and a duration formatter. Preferences go in
         * through setPrefs() rather than a field, so any work that setter does runs after audio
         * preferences and asset manager are set but before activity and formatter are.
         */
        public final ActivityAudioPlayer activityAudioPlayer() {
            ActivityAudioPlayer player = new ActivityAudioPlayer();
            AudioPreferences preferences = new AudioPreferences();
            ApplicationComponent applicationComponent = this.applicationComponent;
            player.audioPreferences = preferences;
            AssetManager manager = applicationComponent.getAssetManager();
            // A null AssetManager from the parent aborts with a NullPointerException. Injection of
            // WorkoutCompletedView, TrainingFinishedAnimationView and ActivityPlayerCountdown all
            // go through this method and fail the same way.
            Preconditions.checkNotNullFromComponent(manager);
            player.assetManager = manager;
            player.setPrefs(applicationComponent.prefs());
            player.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            player.durationFormatter = durationFormatter();
            return player;
        }

        /**
         * Builds the chain presenter to model to repository to mapper. The repository carries its
         * own UserDetails, separate from the one given to the card. The card also gets a fresh
         * ClubFeatures.
         */
        @Override
        public final void inject(HistoryCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            HistoryCardPresenter presenter = new HistoryCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            HistoryCardModel model = new HistoryCardModel();
            HistoryCardRepository repository = new HistoryCardRepository();
            repository.historyCardMapper = new HistoryCardMapper();
            repository.userDetails = userDetails();
            model.historyCardRepository = repository;
            presenter.model = model;
            navigator();
            card.presenter = presenter;
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
        }

        /**
         * Beyond the accent colour, the view receives an analytics interactor, which alone brings
         * five new UserDetails and its own goal and club-feature objects.
         */
        @Override
        public final void inject(NavigationItemView view) {
            view.accentColor = applicationComponent.getAccentColor();
            view.analyticsInteractor = analyticsInteractor();
        }

        /**
         * Builds two ScheduleEventMapper instances with identical setup: one inside the schedule
         * retrieve interactor and one directly on the explore item interactor. The requester talks
         * through an ApiClient and a RetrofitApiClient, and the retrieve interactor holds a
         * FitnessApiClient. That gives this one card three separately built networking clients.
         */
        @Override
        public final void inject(EventExploreCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.accentColor = applicationComponent.getAccentColor();
            EventExploreCardPresenter presenter = new EventExploreCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            EventExploreItemInteractor interactor = new EventExploreItemInteractor();
            // The retrieve interactor is assembled before the explore interactor that wraps it,
            // because its requester, API client, formatter, club features and mapper must all be
            // in place when it is assigned at the wrap step.
            ScheduleRetrieveInteractor scheduleRetrieveInteractor = new ScheduleRetrieveInteractor();
            ScheduleRequester requester = new ScheduleRequester();
            requester.apiClient = apiClient();
            requester.dateFormatter = new DateFormatter();
            requester.retrofitApiClient = retrofitApiClient();
            scheduleRetrieveInteractor.scheduleRequester = requester;
            scheduleRetrieveInteractor.apiClient = fitnessApiClient();
            scheduleRetrieveInteractor.dateFormatter = new DateFormatter();
            scheduleRetrieveInteractor.clubFeatures = clubFeatures();
            ScheduleEventMapper mapper = new ScheduleEventMapper();
            mapper.activityDefinitionRepository = activityDefinitionRepository();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            scheduleRetrieveInteractor.scheduleEventMapper = mapper;
            userDetails();
            interactor.retrieveInteractor = scheduleRetrieveInteractor;
            ScheduleEventMapper eventMapper = new ScheduleEventMapper();
            eventMapper.activityDefinitionRepository = activityDefinitionRepository();
            eventMapper.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.eventMapper = eventMapper;
            interactor.userDetails = userDetails();
            interactor.clubFeatures = clubFeatures();
            presenter.interactor = interactor;
            presenter.navigator = navigator();
            presenter.analyticsInteractor = analyticsInteractor();
            card.presenter = presenter;
            card.clubFeatures = clubFeatures();
            // The adapter is created here and given to the card, not taken from the card's layout,
            // so the card must use this instance for images to load through the injected
            // ImageLoader.
            EventExploreCardAdapter adapter = new EventExploreCardAdapter();
            adapter.imageLoader = imageLoader();
            card.adapter = adapter;
        }

        /**
         * The user details sit on the mapper, not the repository. A new mapper and repository are
         * created per call, as with the other repositories here.
         */
        public final ActivityDefinitionRepository activityDefinitionRepository() {
            ActivityDefinitionRepository repository = new ActivityDefinitionRepository();
            ActivityDefinitionMapper mapper = new ActivityDefinitionMapper();
            mapper.userDetails = userDetails();
            repository.mapper = mapper;
            return repository;
        }

        /**
         * Fills the same fields as inject(StreamItemBaseViewHolder) plus a navigator. Each
         * provision method builds its own graph, so deeplinkHandler() creates its own Navigator,
         * FoodAppNavigator and ExternalActionHandlers, separate from the holder's navigator.
         */
        @Override
        public final void inject(StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder holder) {
            holder.deeplinkHandler = deeplinkHandler();
            holder.imageLoader = imageLoader();
            holder.userDetails = userDetails();
            holder.clubFeatures = clubFeatures();
            holder.presenter = streamItemBasePresenter();
            holder.accentColor = applicationComponent.getAccentColor();
            holder.reportPresenter = reportPresenter();
            holder.dialogFactory = dialogFactory();
            holder.navigator = navigator();
            externalActionHandler();
        }

        /**
         * Image loader only, built over the parent's application context with the parent's
         * platform URL.
         */
        @Override
        public final void inject(VideoWorkoutViewHolder holder) {
            holder.imageLoader = imageLoader();
        }

        /**
         * The model, the data mapper, the factory and the goal interactor each hold separate
         * CoachClientRepository or MedicalInfoRepository instances. goalRetrieveInteractor() is
         * built twice: once for the presenter and once inside the client-goal interactor.
         * Preferences come from the parent and are read on the presenter only.
         */
        @Override
        public final void inject(IntakeCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            IntakePresenter presenter = new IntakePresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.prefs = applicationComponent.prefs();
            IntakeModel model = new IntakeModel();
            model.medicalInfoRepository = medicalInfoRepository();
            // The data mapper gets its own client repository and medical-info mapper rather than
            // sharing the ones inside model.medicalInfoRepository.
            MedicalInfoDataMapper mapper = new MedicalInfoDataMapper();
            mapper.coachClientRepository = coachClientRepository();
            mapper.medicalInfoMapper = new MedicalInfoMapper();
            model.dataMapper = mapper;
            userDetails();
            presenter.model = model;
            presenter.navigator = navigator();
            MedicalInfoFactory factory = new MedicalInfoFactory();
            factory.coachClientRepository = coachClientRepository();
            presenter.factory = factory;
            presenter.clubFeatures = clubFeatures();
            presenter.goalInteractor = goalRetrieveInteractor();
            CoachClientGoalInteractor interactor = new CoachClientGoalInteractor();
            interactor.medicalInfoRepository = medicalInfoRepository();
            interactor.goalRetrieveInteractor = goalRetrieveInteractor();
            presenter.clientGoalInteractor = interactor;
            presenter.analyticsInteractor = analyticsInteractor();
            card.presenter = presenter;
        }

        /**
         * Reads the parent's weight, distance and speed units once per call. A mapper built before
         * a unit setting changes keeps what it read then.
         */
        public final ActivityMapper activityMapper() {
            ActivityMapper mapper = new ActivityMapper();
            ApplicationComponent applicationComponent = this.applicationComponent;
            mapper.weightUnit = applicationComponent.getWeightUnit();
            mapper.distanceUnit = applicationComponent.getDistanceUnit();
            mapper.speedUnit = applicationComponent.getSpeedUnit();
            return mapper;
        }

        /**
         * The holder gets the primary colour and a full navigator; its own field set does not
         * include a workout bus.
         */
        @Override
        public final void inject(GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder holder) {
            new WorkoutBus();
            holder.primaryColor = applicationComponent.getPrimaryColor();
            holder.navigator = navigator();
        }

        /**
         * The adapter itself, not a nested holder, is injected here, so the colour is shared by
         * every row that adapter creates.
         */
        @Override
        public final void inject(DiaryDayStepsDelegateAdapter adapter) {
            adapter.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Accent colour only, read from the parent at injection.
         */
        @Override
        public final void inject(BrandAwareRoundedButton button) {
            button.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The repository depends only on activityMapper(), so it takes the parent's units as they
         * stand at the moment of the call.
         */
        public final ActivityRepository activityRepository() {
            ActivityRepository repository = new ActivityRepository();
            repository.activityMapper = activityMapper();
            return repository;
        }

        /**
         * The browser item mapper needs prefs, user details and a duration formatter. The
         * navigator is built once into a local and assigned to the presenter.
         */
        @Override
        public final void inject(ActivitiesExploreCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.accentColor = applicationComponent.getAccentColor();
            ActivitiesExploreCardPresenter presenter = new ActivitiesExploreCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            Navigator navigator = navigator();
            presenter.navigator = navigator;
            ActivitiesExploreItemInteractor interactor = new ActivitiesExploreItemInteractor();
            ActivityBrowserItemMapper mapper = new ActivityBrowserItemMapper();
            mapper.prefs = applicationComponent.prefs();
            mapper.userDetails = userDetails();
            mapper.durationFormatter = durationFormatter();
            interactor.activityBrowserItemMapper = mapper;
            presenter.activitiesExploreItemInteractor = interactor;
            presenter.analyticsInteractor = analyticsInteractor();
            card.cardPresenter = presenter;
            card.clubFeatures = clubFeatures();
        }

        /**
         * The presenter receives the primary colour directly, as well as the view, along with a
         * navigator, a club repository and club features. The view separately gets an image loader
         * and its own UserDetails.
         */
        @Override
        public final void inject(AccountClubView view) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            view.primaryColor = applicationComponent.getPrimaryColor();
            AccountClubViewPresenter presenter = new AccountClubViewPresenter();
            presenter.navigator = navigator();
            presenter.userDetails = userDetails();
            presenter.clubRepository = clubRepository();
            presenter.primaryColor = applicationComponent.getPrimaryColor();
            presenter.clubFeatures = clubFeatures();
            view.presenter = presenter;
            view.imageLoader = imageLoader();
            view.userDetails = userDetails();
        }

        /**
         * The countdown gets a full audio player, so it needs a non-null AssetManager and default
         * context from the parent.
         */
        @Override
        public final void inject(ActivityPlayerCountdown countdown) {
            countdown.audioPlayer = activityAudioPlayer();
        }

        /**
         * Takes its context through the constructor rather than a field, and uses the application
         * context. Each call creates five UserDetails: one for the interactor, one inside
         * clubFeatures(), and three inside goalRetrieveInteractor().
         */
        public final AnalyticsInteractor analyticsInteractor() {
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            AnalyticsInteractor interactor = new AnalyticsInteractor(context);
            interactor.userDetails = userDetails();
            interactor.clubFeatures = clubFeatures();
            interactor.goalRetrieveInteractor = goalRetrieveInteractor();
            return interactor;
        }

        /**
         * Gets a new WorkoutEditorBus. The day holder in inject(WorkoutEditorDayItemViewHolder)
         * gets another one, so communication between the two relies on the bus class.
         */
        @Override
        public final void inject(WorkoutEditorAddDayItemViewHolder holder) {
            holder.workoutEditorBus = new WorkoutEditorBus();
            holder.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Receives both brand colours from the same parent reference in one injection.
         */
        @Override
        public final void inject(BrandAwareToggleOption option) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            option.accentColor = applicationComponent.getAccentColor();
            option.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * The disconnect interactor and the presenter each get their own CoachClientRepository.
         * The interactor also gets a coaches requester over a new CoachApiClient and a data mapper
         * wrapping a new CoachClientMapper. The card additionally gets an image loader and a
         * dialog factory tied to the ViewModule's activity.
         */
        @Override
        public final void inject(DisconnectClientCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            card.clubFeatures = clubFeatures();
            DisconnectClientCardPresenter presenter = new DisconnectClientCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.prefs = applicationComponent.prefs();
            presenter.userDetails = userDetails();
            presenter.networkDetector = networkDetector();
            CoachClientDisconnectInteractor interactor = new CoachClientDisconnectInteractor();
            interactor.coachClientRepository = coachClientRepository();
            ClubMemberCoachesRequester requester = new ClubMemberCoachesRequester();
            CoachApiClient client = new CoachApiClient();
            client.monolithRetrofitFactory = monolithRetrofitFactory();
            requester.coachApiClient = client;
            interactor.clubMemberCoachesRequester = requester;
            CoachClientDataMapper mapper = new CoachClientDataMapper();
            mapper.mapper = new CoachClientMapper();
            interactor.coachClientDataMapper = mapper;
            presenter.coachClientDisconnectInteractor = interactor;
            presenter.coachClientRepository = coachClientRepository();
            card.presenter = presenter;
            card.imageLoader = imageLoader();
            card.dialogFactory = dialogFactory();
        }

        /**
         * The error handler is set through setApiErrorHandler(), then the account provider through
         * a field. Each call creates its own handler and provider.
         */
        public final ApiClient apiClient() {
            ApiClient client = new ApiClient();
            client.setApiErrorHandler(new ApiErrorHandler());
            client.actAsOtherAccountProvider = actAsOtherAccountProvider();
            return client;
        }

        /**
         * Preferences come from the parent so the holder reads the current object from prefs().
         * The image loader is built per holder.
         */
        @Override
        public final void inject(DiaryDayEventDelegateAdapter.ViewHolder holder) {
            holder.imageLoader = imageLoader();
            userDetails();
            holder.prefs = applicationComponent.prefs();
        }

        /**
         * Both formatters are new per holder. The value formatter carries its own unit converter
         * and definitions repository.
         */
        @Override
        public final void inject(ProgressDetailListItemDelegateAdapter.ViewHolder holder) {
            holder.dateFormatter = new DateFormatter();
            holder.bodyMetricValueUnitFormatter = bodyMetricValueUnitFormatter();
        }

        /**
         * Primary colour only, read when the holder is injected.
         */
        @Override
        public final void inject(ConnectionListItemViewHolder holder) {
            holder.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Combines preferences, a dialog factory and user details. The dialog factory brings its
         * own activity reference and accent colour from the ViewModule and parent.
         */
        public final BecomeProController becomeProController() {
            BecomeProController controller = new BecomeProController();
            ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            controller.prefs = applicationComponent.prefs();
            controller.dialogFactory = dialogFactory();
            controller.userDetails = userDetails();
            return controller;
        }

        /**
         * Only the parent's resource retriever is needed for this item view.
         */
        @Override
        public final void inject(NutritionHistoryItemView view) {
            view.resourceRetriever = applicationComponent.getResourceRetriever();
        }

        /**
         * Receives accent colour, resource retriever and dimension converter, all read from the
         * same parent reference.
         */
        @Override
        public final void inject(BrandAwareBaseDialog dialog) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialog.accentColor = applicationComponent.getAccentColor();
            dialog.resourceRetriever = applicationComponent.getResourceRetriever();
            dialog.dimensionConverter = applicationComponent.getDimensionConverter();
        }

        /**
         * Gets the soft keyboard controller and the lifecycle. The lifecycle lets the row's own
         * code react to the ViewModule's lifecycle source.
         */
        @Override
        public final void inject(StrengthSetRowView view) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            view.accentColor = applicationComponent.getAccentColor();
            view.softKeyboardController = applicationComponent.getSoftKeyboardController();
            view.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
        }

        /**
         * Builds one controller for each of seven device families and hands them all to one bond
         * interactor, together with an analytics interactor and the application context. The
         * families are NeoHealth Onyx, Onyx SE, Go and Pulse, the Inbody and Inbody classic
         * models, and Accuniq. The Onyx controller and its profile packet factory each get a
         * separate NeoHealthOnyx from neoHealthOnyx().
         */
        public final BluetoothDeviceBondInteractor bluetoothDeviceBondInteractor() {
            BluetoothDeviceBondInteractor interactor = new BluetoothDeviceBondInteractor();
            NeoHealthOnyxController controller = new NeoHealthOnyxController();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            controller.context = context;
            controller.neoHealthOnyx = neoHealthOnyx();
            NeoHealthOnyxUserProfilePacketFactory factory = new NeoHealthOnyxUserProfilePacketFactory();
            factory.userDetails = userDetails();
            factory.neoHealthOnyx = neoHealthOnyx();
            controller.userProfilePacketFactory = factory;
            // The Onyx controller gets a new measurement bus; the Onyx SE controller below gets
            // another through neoHealthOnyxSeController().
            controller.measurementBus = new NeoHealthOnyxMeasurementBus();
            interactor.neoHealthOnyxController = controller;
            interactor.neoHealthOnyxSeController = neoHealthOnyxSeController();
            NeoHealthGoController goController = new NeoHealthGoController();
            NeoHealthGoCommandFactory goCommandFactory = new NeoHealthGoCommandFactory();
            // The Go command factory takes the default context, while the Onyx and Inbody
            // controllers and the interactor take the application context. Keep this split when
            // editing, since the parent's two context getters are separate calls that need not
            // return the same object.
            Context commandFactoryContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(commandFactoryContext);
            goCommandFactory.context = commandFactoryContext;
            goController.neoHealthGoCommandFactory = goCommandFactory;
            goController.neoHealthGo = neoHealthGo();
            applicationComponent.getDistanceUnit();
            goController.userDetails = userDetails();
            interactor.neoHealthGoController = goController;
            // The Pulse controller is created with its no-argument constructor, and no fields are
            // set on it here.
            interactor.neoHealthPulseController = new NeoHealthPulseController();
            InbodyController inbodyController = new InbodyController();
            Context inbodyContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(inbodyContext);
            // The Inbody controller receives only the application context from this method.
            inbodyController.context = inbodyContext;
            userDetails();
            Inbody570 inbody = new Inbody570();
            clubFeatures();
            PackageManager packageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(packageManager);
            inbody.packageManager = packageManager;
            userDetails();
            new BodyScanMeasurementBus();
            interactor.inbodyController = inbodyController;
            InbodyClassicController inbodyClassicController = new InbodyClassicController();
            Inbody570Classic classic = new Inbody570Classic();
            clubFeatures();
            PackageManager classicPackageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(classicPackageManager);
            classic.packageManager = classicPackageManager;
            userDetails();
            ViewModule viewModule = this.viewModule;
            ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            new BodyScanMeasurementBus();
            interactor.inbodyClassicController = inbodyClassicController;
            // The Accuniq controller receives its device model, with the parent's PackageManager,
            // and a new BodyScanMeasurementBus.
            AccuniqController accuniqController = new AccuniqController();
            AccuniqBC380 bc = new AccuniqBC380();
            clubFeatures();
            PackageManager accuniqPackageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(accuniqPackageManager);
            bc.packageManager = accuniqPackageManager;
            userDetails();
            accuniqController.accuniqBC = bc;
            ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            accuniqController.bodyScanMeasurementBus = new BodyScanMeasurementBus();
            interactor.accuniqController = accuniqController;
            interactor.analyticsInteractor = analyticsInteractor();
            // The interactor's own context is the application context, checked for null separately
            // from the controllers' copies.
            Context interactorContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(interactorContext);
            interactor.context = interactorContext;
            return interactor;
        }

        /**
         * This is the activity-UI month calendar sheet. The common one with the same simple name,
         * further down, gets identical fields.
         */
        @Override
        public final void inject(MonthCalendarBottomSheetContent content) {
            content.userDetails = userDetails();
            content.dateFormatter = new DateFormatter();
            content.clubFeatures = clubFeatures();
        }

        /**
         * The view needs user details as well as the colour and formatter; these come from the
         * default context via userDetails().
         */
        @Override
        public final void inject(SpeedElevationGraphView view) {
            view.userDetails = userDetails();
            view.primaryColor = applicationComponent.getPrimaryColor();
            view.durationFormatter = durationFormatter();
        }

        /**
         * Follows the same credit-requester wiring as inject(ClubMemberProductCard), but the
         * presenter fields are named apiRequester and mapper, and it also gets a navigator.
         * Requester and presenter again hold separate ClubMemberCreditMapper instances.
         */
        @Override
        public final void inject(HomeMeProductsCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            HomeMeProductsCardPresenter presenter = new HomeMeProductsCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            ClubMemberCreditApiRequester requester = new ClubMemberCreditApiRequester();
            requester.creditMapper = new ClubMemberCreditMapper();
            requester.creditHistoryItemMapper = new ClubMemberCreditHistoryItemMapper();
            CoachApiClient client = new CoachApiClient();
            client.monolithRetrofitFactory = monolithRetrofitFactory();
            requester.coachApiClient = client;
            presenter.apiRequester = requester;
            presenter.userDetails = userDetails();
            new MemberPermissionsRepository();
            coachClientRepository();
            clubFeatures();
            presenter.mapper = new ClubMemberCreditMapper();
            presenter.navigator = navigator();
            card.presenter = presenter;
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
        }

        /**
         * Collects seven heart-rate device models plus two controllers. neoHealthGo() is called
         * twice, so the interactor and the Go heart-rate controller hold different NeoHealthGo
         * instances. The controllers take the application context; the interactor takes the
         * default context.
         */
        public final BluetoothDeviceHeartRateInteractor bluetoothDeviceHeartRateInteractor() {
            BluetoothDeviceHeartRateInteractor interactor = new BluetoothDeviceHeartRateInteractor();
            interactor.neoHealthGo = neoHealthGo();
            interactor.neoHealthPulse = neoHealthPulse();
            interactor.neoHealthBeat = neoHealthBeat();
            interactor.polarDevice = polarDevice();
            interactor.garminDevice = garminDevice();
            interactor.myzoneDevice = myzoneDevice();
            interactor.otherOpenBluetoothDevice = otherOpenBluetoothDevice();
            OpenBluetoothHeartRateController controller = new OpenBluetoothHeartRateController();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            controller.context = context;
            interactor.openBluetoothHeartRateController = controller;
            NeoHealthGoHeartRateController goHeartRateController = new NeoHealthGoHeartRateController();
            goHeartRateController.neoHealthGo = neoHealthGo();
            Context goContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(goContext);
            goHeartRateController.context = goContext;
            interactor.neoHealthGoHeartRateController = goHeartRateController;
            Context interactorContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(interactorContext);
            interactor.context = interactorContext;
            return interactor;
        }

        /**
         * Injection needs a non-null application context, read by imageLoader(), and a non-null
         * default context, read through activityDefinitionRepository() and its user details.
         */
        @Override
        public final void inject(DiaryDayVideoWorkoutDelegateAdapter adapter) {
            applicationComponent.getAccentColor();
            adapter.imageLoader = imageLoader();
            activityDefinitionRepository();
        }

        /**
         * Same two fields as inject(UserHeightDialogFragment): accent colour and a new
         * UserDetails.
         */
        @Override
        public final void inject(UserWeightDialogFragment fragment) {
            fragment.accentColor = applicationComponent.getAccentColor();
            fragment.userDetails = userDetails();
        }

        /**
         * Accent colour only; the edit text receives no keyboard controller here.
         */
        @Override
        public final void inject(BrandAwareEditText text) {
            text.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The presenter receives lifecycle, prefs, a navigator and user details. The navigator is
         * built once into a local before it is assigned.
         */
        @Override
        public final void inject(CoachSelectedClientBottomBar bar) {
            CoachSelectedClientBottomBarPresenter presenter = new CoachSelectedClientBottomBarPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getResourceRetriever();
            presenter.prefs = applicationComponent.prefs();
            imageLoader();
            Navigator navigator = navigator();
            presenter.navigator = navigator;
            presenter.userDetails = userDetails();
            bar.presenter = presenter;
        }

        /**
         * The holder gets a new ActivityCalendarPageBus, club features, the default context and
         * the primary colour. The context is checked for null before assignment, so a null default
         * context stops injection here.
         */
        @Override
        public final void inject(ActivityCalendarDayViewHolder holder) {
            holder.activityCalendarPageBus = new ActivityCalendarPageBus();
            holder.clubFeatures = clubFeatures();
            userDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            holder.context = context;
            holder.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Gets a new WorkoutEditorBus and the accent colour from the parent.
         */
        @Override
        public final void inject(WorkoutEditorDayItemViewHolder holder) {
            holder.workoutEditorBus = new WorkoutEditorBus();
            ApplicationComponent applicationComponent = this.applicationComponent;
            holder.accentColor = applicationComponent.getAccentColor();
            applicationComponent.getResourceRetriever();
        }

        /**
         * Builds its mapper around bodyMetricUnitSystemConverter(), which brings its own
         * definitions repository and user details, so each repository carries a private converter
         * chain.
         */
        public final BodyMetricRepository bodyMetricRepository() {
            BodyMetricRepository repository = new BodyMetricRepository();
            BodyMetricMapper mapper = new BodyMetricMapper();
            mapper.unitSystemConverter = bodyMetricUnitSystemConverter();
            repository.bodyMetricMapper = mapper;
            return repository;
        }

        /**
         * Receives image loader, navigator and user details, each newly built for this holder.
         */
        @Override
        public final void inject(ChallengeLeaderboardUserItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.navigator = navigator();
            holder.userDetails = userDetails();
        }

        /**
         * Uses the AppCompat activity variant from the ViewModule, unlike most navigation helpers,
         * which take the plain activity.
         */
        @Override
        public final void inject(TouchWorkoutDetailHeaderItemViewHolder holder) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            holder.resourceRetriever = applicationComponent.getResourceRetriever();
            holder.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule);
            holder.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The ChallengeTimeFormatter is assembled inline from a duration formatter and the default
         * context, the same way as in inject(ChallengeItemViewHolder).
         */
        @Override
        public final void inject(ChallengeViewHolder holder) {
            holder.imageLoader = imageLoader();
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getPrimaryColor();
            durationFormatter();
            holder.primaryColor = applicationComponent.getPrimaryColor();
            ChallengeTimeFormatter challengeTimeFormatter = new ChallengeTimeFormatter();
            challengeTimeFormatter.durationFormatter = durationFormatter();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            challengeTimeFormatter.context = context;
            holder.challengeTimeFormatter = challengeTimeFormatter;
        }

        /**
         * Each converter has its own definitions repository and UserDetails. Anything built on it,
         * such as repositories, formatters and factories, therefore never shares converter state
         * with a sibling.
         */
        public final BodyMetricUnitSystemConverter bodyMetricUnitSystemConverter() {
            BodyMetricUnitSystemConverter converter = new BodyMetricUnitSystemConverter();
            converter.bodyMetricDefinitionRepository = bodyMetricDefinitionRepository();
            converter.userDetails = userDetails();
            return converter;
        }

        /**
         * Primary colour only.
         */
        @Override
        public final void inject(SliderView view) {
            view.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Club features only. The holder reads the feature set built over the application context
         * and a new UserDetails.
         */
        @Override
        public final void inject(TrainingDetailsButtonDelegateAdapter.ViewHolder holder) {
            holder.clubFeatures = clubFeatures();
        }

        /**
         * Same wiring as the weight dialog: accent colour plus a new UserDetails.
         */
        @Override
        public final void inject(UserHeightDialogFragment fragment) {
            fragment.accentColor = applicationComponent.getAccentColor();
            fragment.userDetails = userDetails();
        }

        /**
         * Its converter is built separately from every other converter. A formatter and a
         * DeltaValueFormatter set up side by side therefore convert through different instances.
         */
        public final BodyMetricValueUnitFormatter bodyMetricValueUnitFormatter() {
            BodyMetricValueUnitFormatter formatter = new BodyMetricValueUnitFormatter();
            formatter.durationFormatter = durationFormatter();
            formatter.unitSystemConverter = bodyMetricUnitSystemConverter();
            return formatter;
        }

        /**
         * NavigatorActivityUI is built inline with the ViewModule's activity. The view receives
         * its own UserDetails, separate from the history interactor's.
         */
        @Override
        public final void inject(ActivityDetailHistoryView view) {
            ActivityDetailHistoryPresenter presenter = new ActivityDetailHistoryPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            ActivityHistoryInteractor interactor = new ActivityHistoryInteractor();
            interactor.activityRepository = activityRepository();
            interactor.userDetails = userDetails();
            presenter.activityHistoryInteractor = interactor;
            NavigatorActivityUI ui = new NavigatorActivityUI();
            ui.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            presenter.navigatorActivityUI = ui;
            view.presenter = presenter;
            view.userDetails = userDetails();
            view.durationFormatter = durationFormatter();
            view.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * The presenter gets a new MemberPermissionsRepository and its own CoachClientRepository;
         * the card gets only colour, presenter and user details.
         */
        @Override
        public final void inject(ClubMemberProStatusCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            ClubMemberProStatusCardPresenter presenter = new ClubMemberProStatusCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.memberPermissionsRepository = new MemberPermissionsRepository();
            presenter.coachClientRepository = coachClientRepository();
            card.presenter = presenter;
            card.userDetails = userDetails();
        }

        /**
         * Accent colour only, read when the widget is injected.
         */
        @Override
        public final void inject(ContentBaseWidget widget) {
            widget.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Combines the application context with a new UserDetails, which uses the default context.
         * Every ClubFeatures therefore needs both parent contexts to be non-null, and fails with a
         * NullPointerException otherwise.
         */
        public final ClubFeatures clubFeatures() {
            ClubFeatures features = new ClubFeatures();
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            features.context = context;
            features.userDetails = userDetails();
            return features;
        }

        /**
         * Gets a new CalendarPageBus and the primary colour.
         */
        @Override
        public final void inject(CalendarDayViewHolder holder) {
            holder.bus = new CalendarPageBus();
            userDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // Injection of this holder throws a NullPointerException if the parent's default
            // context is null, even though the holder receives no context field.
            Preconditions.checkNotNullFromComponent(applicationComponent.getDefaultContext());
            holder.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * The presenter holds its own navigator, user details, action handler and club features.
         * The card separately gets an image loader and a dialog factory tied to the ViewModule's
         * activity.
         */
        @Override
        public final void inject(ClubContactCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            ClubContactItemPresenter presenter = new ClubContactItemPresenter();
            presenter.navigator = navigator();
            presenter.userDetails = userDetails();
            presenter.externalActionHandler = externalActionHandler();
            presenter.clubFeatures = clubFeatures();
            card.presenter = presenter;
            card.imageLoader = imageLoader();
            card.dialogFactory = dialogFactory();
        }

        /**
         * Gets a new ColorFilterFactory per holder alongside image loader, resources, preferences
         * and a navigator.
         */
        @Override
        public final void inject(WorkoutHistoryItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.resourceRetriever = applicationComponent.getResourceRetriever();
            holder.prefs = applicationComponent.prefs();
            holder.colorFilterFactory = new ColorFilterFactory();
            holder.navigator = navigator();
        }

        /**
         * The repository gets a ClubMapper holding a new feature mapper and a new
         * subscribed-content mapper. Callers each get separate repositories.
         */
        public final ClubRepository clubRepository() {
            ClubRepository repository = new ClubRepository();
            ClubMapper mapper = new ClubMapper();
            mapper.clubFeatureMapper = new ClubFeatureMapper();
            ClubSubscribedContentMapper subscribedContentMapper = new ClubSubscribedContentMapper();
            userDetails();
            mapper.clubSubscribedContentMapper = subscribedContentMapper;
            repository.clubMapper = mapper;
            return repository;
        }

        /**
         * The presenter's ProfilePickerBus is new here and distinct from the one in
         * inject(CoachUserProfileCard).
         */
        @Override
        public final void inject(HomeMeHeaderView view) {
            view.primaryColor = applicationComponent.getPrimaryColor();
            HomeMeHeaderPresenter presenter = new HomeMeHeaderPresenter();
            presenter.profilePickerBus = new ProfilePickerBus();
            presenter.userDetails = userDetails();
            presenter.navigator = navigator();
            presenter.clubFeatures = clubFeatures();
            view.presenter = presenter;
            view.imageLoader = imageLoader();
        }

        /**
         * Builds a connection overview model from two halves. One is a device overview listing
         * every Bluetooth device model together with a full bond interactor. The other is an
         * external-connection overview holding GoogleFit, Fitbit, LifeFitness and HealthConnect
         * objects. Each device model gets its own ClubFeatures and UserDetails, so a widget holds
         * dozens of separately built helper objects.
         */
        @Override
        public final void inject(DevicesConnectionsWidget widget) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            widget.primaryColor = applicationComponent.getPrimaryColor();
            DevicesConnectionsWidgetPresenter presenter = new DevicesConnectionsWidgetPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.navigator = navigator();
            ConnectionOverviewModel model = new ConnectionOverviewModel();
            ConnectionDeviceOverviewModel deviceOverviewModel = new ConnectionDeviceOverviewModel();
            userDetails();
            deviceOverviewModel.neoHealthOnyx = neoHealthOnyx();
            deviceOverviewModel.neoHealthOnyxSe = neoHealthOnyxSe();
            deviceOverviewModel.neoHealthGo = neoHealthGo();
            deviceOverviewModel.neoHealthBeat = neoHealthBeat();
            deviceOverviewModel.neoHealthPulse = neoHealthPulse();
            deviceOverviewModel.polarDevice = polarDevice();
            deviceOverviewModel.garminDevice = garminDevice();
            deviceOverviewModel.myzoneDevice = myzoneDevice();
            deviceOverviewModel.otherOpenBluetoothDevice = otherOpenBluetoothDevice();
            clubFeatures();
            // The bond interactor builds its own device models, so the models inside it are
            // different instances from those assigned to the device overview just above.
            deviceOverviewModel.bluetoothDeviceBondInteractor = bluetoothDeviceBondInteractor();
            // Injection fails with a NullPointerException if the parent's default context is null,
            // before the external-connection half is built.
            Preconditions.checkNotNullFromComponent(applicationComponent.getDefaultContext());
            model.connectionDeviceOverviewModel = deviceOverviewModel;
            ExternalConnectionOverviewModel externalConnectionOverviewModel = new ExternalConnectionOverviewModel();
            GoogleFit fit = new GoogleFit();
            fit.clubFeatures = clubFeatures();
            fit.userDetails = userDetails();
            fit.resourceRetriever = applicationComponent.getResourceRetriever();
            // The permission checker is created only for the GoogleFit object and uses the
            // application context.
            PermissionChecker checker = new PermissionChecker();
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            checker.context = context;
            fit.permissionChecker = checker;
            externalConnectionOverviewModel.googleFit = fit;
            Fitbit fitbit = new Fitbit();
            fitbit.clubFeatures = clubFeatures();
            fitbit.userDetails = userDetails();
            externalConnectionOverviewModel.fitbit = fitbit;
            LifeFitness fitness = new LifeFitness();
            fitness.clubFeatures = clubFeatures();
            fitness.userDetails = userDetails();
            externalConnectionOverviewModel.lifeFitness = fitness;
            HealthConnect connect = new HealthConnect();
            // HealthConnect takes the default context, while GoogleFit's permission checker above
            // uses the application context.
            Context healthConnectContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(healthConnectContext);
            connect.context = healthConnectContext;
            connect.clubFeatures = clubFeatures();
            connect.userDetails = userDetails();
            externalConnectionOverviewModel.healthConnect = connect;
            model.connectionExternalOverviewModel = externalConnectionOverviewModel;
            presenter.connectionOverviewModel = model;
            presenter.userDetails = userDetails();
            widget.presenter = presenter;
            widget.dialogFactory = dialogFactory();
        }

        /**
         * Primary colour only for this syncing dialog.
         */
        @Override
        public final void inject(JStyleSyncingDialog dialog) {
            dialog.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareFabMenu menu) {
            menu.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Each holder gets its own GroupOverviewBus, so any link between holders depends on the
         * bus class.
         */
        @Override
        public final void inject(GroupOverviewItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.groupOverviewBus = new GroupOverviewBus();
        }

        /**
         * Gets the primary colour and an image loader built over the application context.
         */
        @Override
        public final void inject(DiaryDayActivitiesDelegateAdapter.ViewHolder holder) {
            holder.primaryColor = applicationComponent.getPrimaryColor();
            holder.imageLoader = imageLoader();
        }

        /**
         * Nests a Navigator, a FoodAppNavigator (which builds another Navigator inside) and a
         * further ExternalActionHandler. One handler thus holds two Navigators and four
         * ExternalActionHandlers. Traced through the provision methods, one call creates 39
         * UserDetails: 12 from navigator(), 19 from foodAppNavigator(), 5 from
         * externalActionHandler(), and one each from clubFeatures(), the handler's own field and
         * clubRepository().
         */
        public final DeeplinkHandler deeplinkHandler() {
            DeeplinkHandler handler = new DeeplinkHandler();
            handler.navigator = navigator();
            handler.foodAppNavigator = foodAppNavigator();
            handler.externalActionHandler = externalActionHandler();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            handler.context = context;
            // Each handler gets its own DeeplinkBus rather than a shared one.
            handler.deeplinkBus = new DeeplinkBus();
            clubFeatures();
            handler.userDetails = userDetails();
            handler.clubRepository = clubRepository();
            return handler;
        }

        /**
         * The zone requester needs preferences and a microservices networking factory; the
         * interactor and presenter each get separate UserDetails.
         */
        @Override
        public final void inject(FitzoneSelectionBottomSheetContent content) {
            FitzoneSelectionPresenter presenter = new FitzoneSelectionPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            FitzoneSelectionItemInteractor interactor = new FitzoneSelectionItemInteractor();
            FitzoneZoneRequester requester = new FitzoneZoneRequester();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // Injection fails with a NullPointerException if the parent's default context is null,
            // before any requester field is set.
            Preconditions.checkNotNullFromComponent(applicationComponent.getDefaultContext());
            new CertificateTransparencyProvider();
            new AppInformationProvider();
            requester.prefs = applicationComponent.prefs();
            requester.microservicesNetworkingFactory = microservicesNetworkingFactory();
            interactor.fitzoneZoneRequester = requester;
            interactor.userDetails = userDetails();
            presenter.fitzoneSelectionItemInteractor = interactor;
            presenter.userDetails = userDetails();
            content.presenter = presenter;
        }

        /**
         * Uses the AppCompat activity from the ViewModule together with an image loader.
         */
        @Override
        public final void inject(YoutubeVideoView view) {
            view.imageLoader = imageLoader();
            view.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule);
        }

        /**
         * Receives accent colour and resource retriever, the same pair as the scanner dialogs.
         */
        @Override
        public final void inject(RadioGroupDialog dialog) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialog.accentColor = applicationComponent.getAccentColor();
            dialog.resourceRetriever = applicationComponent.getResourceRetriever();
        }

        /**
         * Holds the ViewModule's activity, the accent colour and preferences. Every call creates a
         * new factory, so dialogs built by two factories share no factory state.
         */
        public final DialogFactory dialogFactory() {
            DialogFactory factory = new DialogFactory();
            factory.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            ApplicationComponent applicationComponent = this.applicationComponent;
            factory.accentColor = applicationComponent.getAccentColor();
            factory.prefs = applicationComponent.prefs();
            applicationComponent.getWeightUnitSystem();
            applicationComponent.getDistanceUnit();
            return factory;
        }

        /**
         * Receives both brand colours.
         */
        @Override
        public final void inject(BrandAwareRaisedButton button) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            button.primaryColor = applicationComponent.getPrimaryColor();
            button.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * User details only; the graph reads them from a new UserDetails over the default context.
         */
        @Override
        public final void inject(HeartRateLineGraph graph) {
            graph.userDetails = userDetails();
        }

        /**
         * The content gets separate device model instances from those inside its bond and
         * heart-rate interactors, because each provision method runs again. The
         * PermissionRequester is built inline around the ViewModule's activity.
         */
        @Override
        public final void inject(DeviceConnectionBottomSheetContent content) {
            content.dialogFactory = dialogFactory();
            PermissionRequester requester = new PermissionRequester();
            ViewModule viewModule = this.viewModule;
            requester.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            content.permissionRequester = requester;
            content.neoHealthGo = neoHealthGo();
            content.neoHealthBeat = neoHealthBeat();
            content.neoHealthPulse = neoHealthPulse();
            content.garminDevice = garminDevice();
            content.polarDevice = polarDevice();
            content.myzoneDevice = myzoneDevice();
            content.otherOpenBluetoothDevice = otherOpenBluetoothDevice();
            content.analyticsInteractor = analyticsInteractor();
            content.bluetoothDeviceBondInteractor = bluetoothDeviceBondInteractor();
            content.bluetoothDeviceHeartRateInteractor = bluetoothDeviceHeartRateInteractor();
            content.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            content.clubFeatures = clubFeatures();
        }

        /**
         * Has no dependencies. Each caller still gets its own instance, so formatter state is
         * never shared.
         */
        public final DurationFormatter durationFormatter() {
            DurationFormatter formatter = new DurationFormatter();
            return formatter;
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(ActivityPlayerTimelineItemImage image) {
            image.imageLoader = imageLoader();
        }

        /**
         * Wires a video presenter with two new buses, a local-URI interactor and a download chain
         * of VideoRequester over a VideoClient. The requester takes the application context; the
         * presenter and the URI interactor take the default one.
         */
        @Override
        public final void inject(ActivityVideoView view) {
            ActivityVideoViewPresenter presenter = new ActivityVideoViewPresenter();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            presenter.context = context;
            presenter.userDetails = userDetails();
            presenter.activityPlayerViewBus = new ActivityPlayerViewBus();
            presenter.activityPlayerBus = new ActivityPlayerBus();
            LocalUriRetrieveInteractor interactor = new LocalUriRetrieveInteractor();
            Context uriContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(uriContext);
            interactor.context = uriContext;
            presenter.localUriRetrieveInteractor = interactor;
            LocalVideoDownloadInteractor localVideoDownloadInteractor = new LocalVideoDownloadInteractor();
            VideoRequester requester = new VideoRequester();
            VideoClient client = new VideoClient();
            client.prefs = applicationComponent.prefs();
            requester.videoClient = client;
            Context requesterContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(requesterContext);
            requester.context = requesterContext;
            localVideoDownloadInteractor.videoRequester = requester;
            presenter.localVideoDownloadInteractor = localVideoDownloadInteractor;
            ViewModule viewModule = this.viewModule;
            ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule);
            view.presenter = presenter;
            // The view's dialog factory is an ActivityUIDialogFactory with only prefs set, not the
            // common DialogFactory.
            ActivityUIDialogFactory factory = new ActivityUIDialogFactory();
            // Throws if the ViewModule's context is null, even though the factory receives only
            // preferences.
            Preconditions.checkNotNullFromProvides(viewModule.context);
            factory.prefs = applicationComponent.prefs();
            dialogFactory();
            view.dialogFactory = factory;
            view.imageLoader = imageLoader();
            view.becomeProController = becomeProController();
            // The lifecycle and the AppCompat activity are assigned last, after every
            // presenter-side field is in place.
            view.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            view.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule);
        }

        /**
         * AppCompat activity plus primary colour.
         */
        @Override
        public final void inject(WorkoutDetailHeaderItemDelegateAdapter.ViewHolder holder) {
            holder.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule);
            holder.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Takes the default context and a full analytics interactor. The handler has no
         * UserDetails of its own but creates five through analyticsInteractor().
         */
        public final ExternalActionHandler externalActionHandler() {
            ExternalActionHandler handler = new ExternalActionHandler();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            handler.context = context;
            applicationComponent.getAccentColor();
            handler.analyticsInteractor = analyticsInteractor();
            return handler;
        }

        /**
         * Gets the accent colour and the soft keyboard controller from the same parent reference.
         */
        @Override
        public final void inject(BrandAwareNumberPicker picker) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            picker.accentColor = applicationComponent.getAccentColor();
            picker.softKeyboardController = applicationComponent.getSoftKeyboardController();
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareSwipeRefreshLayout layout) {
            layout.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * User details only.
         */
        @Override
        public final void inject(NavigationFabItemHolder holder) {
            holder.userDetails = userDetails();
        }

        /**
         * Sets both networking factories through BaseApiClient_MembersInjector, which requires
         * FitnessApiClient to be assignable to BaseApiClient. Each call builds a new monolith
         * factory and a new microservices factory.
         */
        public final FitnessApiClient fitnessApiClient() {
            FitnessApiClient client = new FitnessApiClient();
            BaseApiClient_MembersInjector.injectMonolithRetrofitFactory(client, monolithRetrofitFactory());
            BaseApiClient_MembersInjector.injectMicroServicesNetworkingFactory(client, microservicesNetworkingFactory());
            return client;
        }

        /**
         * Builds a progress model with its own mapper, two repositories, a converter and a
         * TimeFrameSelector, then the presenter's formatters, navigators and bottom-bar presenter.
         * Every body-metric object receives its own unit converter, so conversions in the model,
         * presenter and formatters go through different instances.
         */
        @Override
        public final void inject(ProgressCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            ProgressCardPresenter presenter = new ProgressCardPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            ProgressCardModel model = new ProgressCardModel();
            BodyMetricMapper mapper = new BodyMetricMapper();
            mapper.unitSystemConverter = bodyMetricUnitSystemConverter();
            model.bodyMetricMapper = mapper;
            model.bodyMetricDefinitionRepository = bodyMetricDefinitionRepository();
            model.bodyMetricRepository = bodyMetricRepository();
            model.bodyMetricUnitSystemConverter = bodyMetricUnitSystemConverter();
            model.userDetails = userDetails();
            TimeFrameSelector selector = new TimeFrameSelector();
            TimeFrameFactory factory = new TimeFrameFactory();
            // Throws a NullPointerException if the ViewModule's context is null, before the
            // time-frame factory is wired.
            Preconditions.checkNotNullFromProvides(viewModule.context);
            factory.resourceRetriever = applicationComponent.getResourceRetriever();
            selector.timeFrameFactory = factory;
            new BodyMetricDataMapper();
            applicationComponent.getDatabase();
            new BodyMetricMapper().unitSystemConverter = bodyMetricUnitSystemConverter();
            userDetails();
            selector.bodyMetricRepository = bodyMetricRepository();
            selector.userDetails = userDetails();
            // The time frames must be added after the selector's repository and user details are set,
            // because it is the last step of member injection for the selector.
            TimeFrameSelector_MembersInjector.addTimeFrames(selector);
            model.timeFrameSelector = selector;
            model.prefs = applicationComponent.prefs();
            presenter.model = model;
            presenter.valueUnitFormatter = bodyMetricValueUnitFormatter();
            DeltaValueFormatter formatter = new DeltaValueFormatter();
            formatter.durationFormatter = durationFormatter();
            formatter.unitSystemConverter = bodyMetricUnitSystemConverter();
            presenter.deltaValueFormatter = formatter;
            // progressNavigator and proNavigator are two separate Navigator instances. The first
            // is kept in a local only for this assignment.
            Navigator navigator = navigator();
            presenter.progressNavigator = navigator;
            presenter.proNavigator = navigator();
            presenter.primaryColor = applicationComponent.getPrimaryColor();
            presenter.accentColor = applicationComponent.getAccentColor();
            presenter.userDetails = userDetails();
            clubFeatures();
            // The bottom-bar presenter gets its own Onyx and Onyx SE models, navigator,
            // preferences and the ViewModule's activity.
            FitnessProgressCardBottomBarPresenter bottomBarPresenter = new FitnessProgressCardBottomBarPresenter();
            bottomBarPresenter.neoHealthOnyx = neoHealthOnyx();
            bottomBarPresenter.neoHealthOnyxSe = neoHealthOnyxSe();
            bottomBarPresenter.navigator = navigator();
            bottomBarPresenter.prefs = applicationComponent.prefs();
            bottomBarPresenter.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            presenter.bottomBarPresenter = bottomBarPresenter;
            card.presenter = presenter;
            card.becomeProController = becomeProController();
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
            // The chart formatter wraps its own DurationFormatter.
            ChartYAxisDurationFormatter chartFormatter = new ChartYAxisDurationFormatter();
            chartFormatter.durationFormatter = durationFormatter();
            card.chartYAxisDurationFormatter = chartFormatter;
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(DaySelectorWidget widget) {
            widget.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The advanced presenter gets only the lifecycle; it receives no resources or repositories
         * here.
         */
        @Override
        public final void inject(CoachClientAdvancedForm form) {
            ClientAdvancedPresenter presenter = new ClientAdvancedPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            form.presenter = presenter;
        }

        /**
         * Fully qualified because a class with the same simple name is already imported from the
         * activity UI package. It receives the same three fields as that one.
         */
        @Override
        public final void inject(velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent content) {
            content.userDetails = userDetails();
            content.dateFormatter = new DateFormatter();
            content.clubFeatures = clubFeatures();
        }

        /**
         * Wraps its own ExternalActionHandler, Navigator and BecomeProController. One call creates
         * 19 UserDetails: 5 through the action handler, 12 through the navigator, one in the pro
         * controller and one for its own field.
         */
        public final FoodAppNavigator foodAppNavigator() {
            FoodAppNavigator navigator = new FoodAppNavigator();
            navigator.externalActionHandler = externalActionHandler();
            navigator.prefs = applicationComponent.prefs();
            navigator.resourceRetriever = applicationComponent.getResourceRetriever();
            dialogFactory();
            navigator.navigator = navigator();
            navigator.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            navigator.becomeProController = becomeProController();
            navigator.userDetails = userDetails();
            return navigator;
        }

        /**
         * Primary colour only.
         */
        @Override
        public final void inject(ClubOpeninghoursCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Injection requires a non-null application context from the parent, read inside
         * imageLoader().
         */
        @Override
        public final void inject(WorkoutItemViewHolder holder) {
            imageLoader();
            durationFormatter();
        }

        /**
         * Gets a full audio player plus both colours, so injection needs a non-null AssetManager.
         */
        @Override
        public final void inject(TrainingFinishedAnimationView view) {
            view.activityAudioPlayer = activityAudioPlayer();
            ApplicationComponent applicationComponent = this.applicationComponent;
            view.accentColor = applicationComponent.getAccentColor();
            view.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Receives colour, image loader and resource retriever.
         */
        @Override
        public final void inject(FilterEquipmentAdapter.ViewHolder holder) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            holder.primaryColor = applicationComponent.getPrimaryColor();
            holder.imageLoader = imageLoader();
            holder.resourceRetriever = applicationComponent.getResourceRetriever();
        }

        /**
         * Same shape as the other device model builders here: club features, the parent's
         * PackageManager checked for null, and user details. A null PackageManager throws before
         * user details are set.
         */
        public final GarminDevice garminDevice() {
            GarminDevice device = new GarminDevice();
            device.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            device.packageManager = manager;
            device.userDetails = userDetails();
            return device;
        }

        /**
         * The GPS path interactor is created with only user details; the adapter also gets a
         * duration formatter and a network detector over the default context.
         */
        @Override
        public final void inject(DiaryDayGpsPathDelegateAdapter adapter) {
            applicationComponent.getAccentColor();
            imageLoader();
            adapter.durationFormatter = durationFormatter();
            TrainingSessionGpsPathInteractor interactor = new TrainingSessionGpsPathInteractor();
            interactor.userDetails = userDetails();
            adapter.pathInteractor = interactor;
            adapter.networkDetector = networkDetector();
        }

        /**
         * Gets user details and the primary colour.
         */
        @Override
        public final void inject(HeartRateGraphView view) {
            view.userDetails = userDetails();
            view.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * The holder receives an image loader.
         */
        @Override
        public final void inject(ScheduleEventItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            userDetails();
        }

        /**
         * Accent colour only; no presenter.
         */
        @Override
        public final void inject(ActionCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.accentColor = applicationComponent.getAccentColor();
            card.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The mapper and the repository each get their own UserDetails, and club features add a
         * third, so each interactor creates three.
         */
        public final GoalRetrieveInteractor goalRetrieveInteractor() {
            GoalRetrieveInteractor interactor = new GoalRetrieveInteractor();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            ClubGoalRepository repository = new ClubGoalRepository();
            ClubGoalMapper mapper = new ClubGoalMapper();
            mapper.userDetails = userDetails();
            repository.mapper = mapper;
            repository.userDetails = userDetails();
            interactor.clubGoalRepository = repository;
            interactor.clubFeatures = clubFeatures();
            return interactor;
        }

        /**
         * The presenter gets only the lifecycle.
         */
        @Override
        public final void inject(ActivityStatisticsTotalView view) {
            ActivityStatisticsTotalPresenter presenter = new ActivityStatisticsTotalPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            applicationComponent.getDistanceUnit();
            view.presenter = presenter;
        }

        /**
         * The pie chart mapper and the list mapper both use the ViewModule's context, which is
         * null-checked once and reused through the local variable. Each of the interactor's
         * collaborators gets its own converter and definitions repository.
         */
        @Override
        public final void inject(BodyCompositionCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            BodyCompositionCardPresenter presenter = new BodyCompositionCardPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.syncBus = new SyncBus();
            neoHealthOnyx();
            BodyCompositionInteractor interactor = new BodyCompositionInteractor();
            PieChartItemMapper mapper = new PieChartItemMapper();
            // Unlike most contexts in this class, this one comes from the ViewModule rather than
            // the parent component.
            Context context = viewModule.context;
            Preconditions.checkNotNullFromProvides(context);
            mapper.context = context;
            mapper.bodyMetricUnitSystemConverter = bodyMetricUnitSystemConverter();
            mapper.repository = bodyMetricDefinitionRepository();
            interactor.pieChartItemMapper = mapper;
            BodyCompositionListItemMapper listItemMapper = new BodyCompositionListItemMapper();
            listItemMapper.context = context;
            listItemMapper.bodyMetricDefinitionRepository = bodyMetricDefinitionRepository();
            listItemMapper.valueUnitFormatter = bodyMetricValueUnitFormatter();
            bodyMetricUnitSystemConverter();
            interactor.listItemMapper = listItemMapper;
            interactor.listItemFactory = new BodyCompositionListItemFactory();
            interactor.valueUnitFormatter = bodyMetricValueUnitFormatter();
            interactor.userDetails = userDetails();
            interactor.bodyMetricRepository = bodyMetricRepository();
            interactor.bodyMetricDefinitionRepository = bodyMetricDefinitionRepository();
            interactor.unitSystemConverter = bodyMetricUnitSystemConverter();
            presenter.bodyCompositionInteractor = interactor;
            userDetails();
            presenter.navigator = navigator();
            card.presenter = presenter;
            card.clubFeatures = clubFeatures();
            card.userDetails = userDetails();
        }

        /**
         * Each holder gets its own DateFormatter along with image loader and user details.
         */
        @Override
        public final void inject(NoteOverviewAdapter.ViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.userDetails = userDetails();
            holder.dateFormatter = new DateFormatter();
        }

        /**
         * Both brand colours, read from the parent for this base card.
         */
        @Override
        public final void inject(BaseCardView view) {
            view.primaryColor = applicationComponent.getPrimaryColor();
            view.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Combines a habit factory, a habit activity repository with its own ActivityMapper, an
         * activity repository and user details. The repository's mapper and the activity
         * repository each read the parent's units separately.
         */
        public final HabitActivityDataInteractor habitActivityDataInteractor() {
            HabitActivityDataInteractor interactor = new HabitActivityDataInteractor();
            interactor.activityDurationCalculator = new ActivityDurationCalculator();
            interactor.habitFactory = habitFactory();
            HabitActivityRepository repository = new HabitActivityRepository();
            repository.userDetails = userDetails();
            HabitActivityMapper mapper = new HabitActivityMapper();
            mapper.activityMapper = activityMapper();
            repository.habitActivityMapper = mapper;
            interactor.habitActivityRepository = repository;
            interactor.activityRepository = activityRepository();
            interactor.userDetails = userDetails();
            return interactor;
        }

        /**
         * Builds a plan definitions repository with its own mapper, activity repository, club
         * features and subscribed-content repository. Together with a preview mapper it forms the
         * retrieve interactor. The presenter's WorkoutBus is new here.
         */
        @Override
        public final void inject(WorkoutsLibraryCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            WorkoutsLibraryCardPresenter presenter = new WorkoutsLibraryCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.navigator = navigator();
            WorkoutsCardRetrieveInteractor interactor = new WorkoutsCardRetrieveInteractor();
            PlanDefinitionRepository repository = new PlanDefinitionRepository();
            PlanDefinitionMapper mapper = new PlanDefinitionMapper();
            mapper.activityMapper = activityMapper();
            mapper.userDetails = userDetails();
            repository.planDefinitionMapper = mapper;
            repository.activityRepository = activityRepository();
            repository.clubFeatures = clubFeatures();
            ClubSubscribedContentRepository subscribedContentRepository = new ClubSubscribedContentRepository();
            ClubSubscribedContentMapper subscribedContentMapper = new ClubSubscribedContentMapper();
            userDetails();
            subscribedContentRepository.mapper = subscribedContentMapper;
            subscribedContentRepository.userDetails = userDetails();
            repository.subscribedContentRepository = subscribedContentRepository;
            interactor.planDefinitionRepository = repository;
            WorkoutPreviewListItemMapper previewListItemMapper = new WorkoutPreviewListItemMapper();
            previewListItemMapper.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.workoutPreviewListItemMapper = previewListItemMapper;
            presenter.retrieveInteractor = interactor;
            presenter.workoutBus = new WorkoutBus();
            card.presenter = presenter;
        }

        /**
         * The keyboard helper is new for each view, along with the lifecycle and the keyboard
         * controller.
         */
        @Override
        public final void inject(CardioEditorView view) {
            view.softKeyboardController = applicationComponent.getSoftKeyboardController();
            view.keyboardHelper = new AdjustResizeKeyboardScrollViewHelper();
            view.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
        }

        /**
         * Same inline ChallengeTimeFormatter wiring as inject(ChallengeViewHolder), over the
         * default context.
         */
        @Override
        public final void inject(ChallengeItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            ApplicationComponent applicationComponent = this.applicationComponent;
            holder.primaryColor = applicationComponent.getPrimaryColor();
            ChallengeTimeFormatter formatter = new ChallengeTimeFormatter();
            formatter.durationFormatter = durationFormatter();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            formatter.context = context;
            holder.challengeTimeFormatter = formatter;
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareCircle circle) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            circle.accentColor = applicationComponent.getAccentColor();
            circle.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The factory's only dependency is a new UserDetails.
         */
        public final HabitFactory habitFactory() {
            HabitFactory factory = new HabitFactory();
            factory.userDetails = userDetails();
            return factory;
        }

        /**
         * Primary colour only.
         */
        @Override
        public final void inject(BrandAwareFilterButton button) {
            button.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareFlatButton button) {
            button.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareSwitch bas) {
            bas.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Gets a duration formatter and user details.
         */
        @Override
        public final void inject(SpeedElevationLineGraph graph) {
            graph.durationFormatter = durationFormatter();
            graph.userDetails = userDetails();
        }

        /**
         * Pairs a new HabitDataMapper with user details per call.
         */
        public final HabitRepository habitRepository() {
            HabitRepository repository = new HabitRepository();
            repository.userDetails = userDetails();
            repository.habitDataMapper = new HabitDataMapper();
            return repository;
        }

        /**
         * Mirrors the intake card's medical wiring, but the data mapper is stored in a field named
         * medicalInfoDataMapper. The presenter also gets an external action handler and an
         * analytics interactor.
         */
        @Override
        public final void inject(MedicalCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.accentColor = applicationComponent.getAccentColor();
            MedicalInfoPresenter presenter = new MedicalInfoPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            MedicalInfoModel model = new MedicalInfoModel();
            model.medicalInfoRepository = medicalInfoRepository();
            MedicalInfoDataMapper mapper = new MedicalInfoDataMapper();
            mapper.coachClientRepository = coachClientRepository();
            mapper.medicalInfoMapper = new MedicalInfoMapper();
            model.medicalInfoDataMapper = mapper;
            userDetails();
            presenter.model = model;
            presenter.prefs = applicationComponent.prefs();
            presenter.navigator = navigator();
            MedicalInfoFactory factory = new MedicalInfoFactory();
            factory.coachClientRepository = coachClientRepository();
            presenter.medicalInfoFactory = factory;
            presenter.externalActionHandler = externalActionHandler();
            presenter.analyticsInteractor = analyticsInteractor();
            card.presenter = presenter;
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareCheckBox box) {
            box.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Accent colour plus resource retriever.
         */
        @Override
        public final void inject(BrandAwareFab fab) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            fab.accentColor = applicationComponent.getAccentColor();
            fab.resourceRetriever = applicationComponent.getResourceRetriever();
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(ExploreSearchResultItemViewHolder holder) {
            holder.imageLoader = imageLoader();
        }

        /**
         * Builds a habit interactor, a habit activity-data interactor and a body-metric data
         * interactor, each with its own repositories and factories. Club features and user details
         * are set on the week interactor last.
         */
        public final HabitWeekInteractor habitWeekInteractor() {
            HabitWeekInteractor interactor = new HabitWeekInteractor();
            HabitInteractor habitInteractor = new HabitInteractor();
            habitInteractor.habitDataMapper = new HabitDataMapper();
            habitInteractor.habitRepository = habitRepository();
            habitInteractor.habitFactory = habitFactory();
            habitInteractor.clubFeatures = clubFeatures();
            interactor.habitInteractor = habitInteractor;
            habitRepository();
            habitFactory();
            new ActivityDurationCalculator();
            interactor.habitActivityDataInteractor = habitActivityDataInteractor();
            HabitBodyMetricDataInteractor bodyMetricDataInteractor = new HabitBodyMetricDataInteractor();
            bodyMetricDataInteractor.bodyMetricRepository = bodyMetricRepository();
            bodyMetricDataInteractor.habitFactory = habitFactory();
            bodyMetricDataInteractor.userDetails = userDetails();
            interactor.habitBodyMetricDataInteractor = bodyMetricDataInteractor;
            interactor.userDetails = userDetails();
            interactor.clubFeatures = clubFeatures();
            return interactor;
        }

        /**
         * The holder receives image loader and navigator.
         */
        @Override
        public final void inject(GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.navigator = navigator();
        }

        /**
         * The food plan repository is built inline with a new mapper. The presenter also receives
         * a FoodAppNavigator, which alone creates 19 UserDetails.
         */
        @Override
        public final void inject(NutritionPlanCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            NutritionPlanCardPresenter presenter = new NutritionPlanCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            FoodPlanRepository repository = new FoodPlanRepository();
            repository.foodPlanMapper = new FoodPlanMapper();
            presenter.foodPlanRepository = repository;
            presenter.foodAppNavigator = foodAppNavigator();
            presenter.userDetails = userDetails();
            presenter.prefs = applicationComponent.prefs();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            card.presenter = presenter;
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
            card.navigator = navigator();
        }

        /**
         * Each holder gets its own ClubFinderBus.
         */
        @Override
        public final void inject(ClubFinderSearchServiceItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.clubFinderBus = new ClubFinderBus();
        }

        /**
         * The card gets a new MemberPermissionsRepository directly, while the presenter holds its
         * own CoachClientRepository.
         */
        @Override
        public final void inject(ClientInfoCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            ClientInfoCardPresenter presenter = new ClientInfoCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            userDetails();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.navigator = navigator();
            presenter.coachClientRepository = coachClientRepository();
            presenter.clubFeatures = clubFeatures();
            card.presenter = presenter;
            card.memberPermissionsRepository = new MemberPermissionsRepository();
        }

        /**
         * Each call builds a new ImageLoader over the application context from the parent
         * component; the BitmapResizer built here is not given to it.
         */
        public final ImageLoader imageLoader() {
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            ImageLoader loader = ImageLoader_Factory.newInstance(context);
            loader.setPlatformUrl(applicationComponent.getPlatformUrl());
            new BitmapResizer();
            return loader;
        }

        /**
         * The coaches requester uses a new CoachApiClient, and the club member repository is built
         * inline with user details and a mapper. The presenter's CoachDetailsBus is new.
         */
        @Override
        public final void inject(ConnectDisconnectWithCoachCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            card.userDetails = userDetails();
            card.imageLoader = imageLoader();
            ConnectDisconnectWithCoachCardPresenter presenter = new ConnectDisconnectWithCoachCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.userDetails = userDetails();
            ClubMemberCoachesRequester requester = new ClubMemberCoachesRequester();
            CoachApiClient client = new CoachApiClient();
            client.monolithRetrofitFactory = monolithRetrofitFactory();
            requester.coachApiClient = client;
            presenter.clubMemberCoachesRequester = requester;
            ClubMemberRepository repository = new ClubMemberRepository();
            repository.userDetails = userDetails();
            repository.mapper = new ClubMemberMapper();
            presenter.clubMeRepository = repository;
            clubFeatures();
            presenter.coachDetailsBus = new CoachDetailsBus();
            card.presenter = presenter;
            card.resourceRetriever = applicationComponent.getResourceRetriever();
            card.dialogFactory = dialogFactory();
            card.clubFeatures = clubFeatures();
        }

        /**
         * The presenter's deep-link handler builds two Navigators and four ExternalActionHandlers
         * for each notification holder.
         */
        @Override
        public final void inject(NotificationItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            NotificationItemPresenter presenter = new NotificationItemPresenter();
            presenter.deeplinkHandler = deeplinkHandler();
            presenter.notificationDataMapper = new NotificationDataMapper();
            holder.presenter = presenter;
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(DiaryDayWorkoutDelegateAdapter.ViewHolder holder) {
            holder.imageLoader = imageLoader();
        }

        /**
         * Receives colour, dimension converter, resource retriever and keyboard controller from
         * the same parent reference.
         */
        @Override
        public final void inject(SearchBar bar) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            bar.primaryColor = applicationComponent.getPrimaryColor();
            bar.dimensionConverter = applicationComponent.getDimensionConverter();
            bar.resourceRetriever = applicationComponent.getResourceRetriever();
            bar.softKeyboardController = applicationComponent.getSoftKeyboardController();
        }

        /**
         * The display density interactor builds an ActivityFactory with its own repositories and
         * calculators per view.
         */
        @Override
        public final void inject(ActivityListDisplayDensitySelectorView view) {
            view.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            view.displayDensityInteractor = trainingSettingsDisplayDensityInteractor();
        }

        /**
         * The presenter gets an external action handler and a new CoachDetailsBus; the card gets a
         * dialog factory.
         */
        @Override
        public final void inject(CoachContactInfoCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            CoachContactInfoPresenter presenter = new CoachContactInfoPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.externalActionHandler = externalActionHandler();
            presenter.coachDetailsBus = new CoachDetailsBus();
            card.presenter = presenter;
            card.dialogFactory = dialogFactory();
        }

        /**
         * Presenter gets lifecycle and navigator.
         */
        @Override
        public final void inject(ActivityLibraryCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            ActivityLibraryCardPresenter presenter = new ActivityLibraryCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.navigator = navigator();
            card.presenter = presenter;
        }

        /**
         * Primary colour only.
         */
        @Override
        public final void inject(StepSlider slider) {
            slider.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * The factory and its credentials provider each read the default context separately, and
         * each gets its own UserDetails. The certificate-transparency, app-information and
         * act-as-other-account providers are also new per call.
         */
        public final MicroservicesNetworkingFactory microservicesNetworkingFactory() {
            MicroservicesNetworkingFactory factory = new MicroservicesNetworkingFactory();
            factory.userDetails = userDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            factory.context = context;
            UserCredentialsProvider provider = new UserCredentialsProvider();
            provider.userDetails = userDetails();
            Context providerContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(providerContext);
            provider.context = providerContext;
            factory.userCredentialsProvider = provider;
            factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
            factory.appInformationProvider = new AppInformationProvider();
            factory.actAsOtherAccountProvider = actAsOtherAccountProvider();
            return factory;
        }

        /**
         * Accent colour and a new DateFormatter.
         */
        @Override
        public final void inject(WeekPagerDayView view) {
            view.accentColor = applicationComponent.getAccentColor();
            view.dateFormatter = new DateFormatter();
        }

        /**
         * Receives both colours and the resource retriever.
         */
        @Override
        public final void inject(ActivityInstructionsDialog dialog) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialog.primaryColor = applicationComponent.getPrimaryColor();
            dialog.resourceRetriever = applicationComponent.getResourceRetriever();
            dialog.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * NavigatorHabits wraps the ViewModule's activity and a full Navigator. The habit
         * interactor is built inline with its own repository, factory and club features.
         */
        @Override
        public final void injectSelvaNixWidget(SelvaNixWidget widget) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            widget.primaryColor = applicationComponent.getPrimaryColor();
            SelvaNixWidgetPresenter presenter = new SelvaNixWidgetPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            NavigatorHabits habits = new NavigatorHabits();
            habits.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            Navigator navigator = navigator();
            habits.habitsNavigator = navigator;
            presenter.navigator = habits;
            HabitInteractor interactor = new HabitInteractor();
            interactor.habitDataMapper = new HabitDataMapper();
            interactor.habitRepository = habitRepository();
            interactor.habitFactory = habitFactory();
            interactor.clubFeatures = clubFeatures();
            presenter.habitInteractor = interactor;
            presenter.userDetails = userDetails();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            presenter.context = context;
            widget.presenter = presenter;
            widget.clubFeatures = clubFeatures();
        }

        /**
         * The presenter gets user details, a client repository and a new ActivateClientBus.
         */
        @Override
        public final void inject(ActivateCoachClientCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            ActivateCoachClientCardPresenter presenter = new ActivateCoachClientCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.userDetails = userDetails();
            presenter.coachClientRepository = coachClientRepository();
            presenter.activateClientBus = new ActivateClientBus();
            analyticsInteractor();
            card.presenter = presenter;
        }

        /**
         * The factory and its credentials provider each read context() on their own, and each
         * Retrofit builds its own HTTP client.
         */
        public final MonolithRetrofitFactory monolithRetrofitFactory() {
            MonolithRetrofitFactory factory = new MonolithRetrofitFactory();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // Takes the platform URL from the parent at the moment of the call.
            factory.platformUrl = applicationComponent.getPlatformUrl();
            UserCredentialsProvider provider = new UserCredentialsProvider();
            provider.userDetails = userDetails();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            provider.context = context;
            factory.userCredentialsProvider = provider;
            factory.actAsOtherAccountProvider = actAsOtherAccountProvider();
            factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
            factory.appInformationProvider = new AppInformationProvider();
            Context factoryContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(factoryContext);
            factory.context = factoryContext;
            return factory;
        }

        /**
         * Navigator only.
         */
        @Override
        public final void inject(HistoryCardItemView view) {
            view.navigator = navigator();
        }

        /**
         * The card receives a navigator, a deep-link handler, an analytics interactor and a pro
         * controller, each its own graph.
         */
        @Override
        public final void inject(MindvibeCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            card.navigator = navigator();
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
            card.deeplinkHandler = deeplinkHandler();
            card.analyticsInteractor = analyticsInteractor();
            card.becomeProController = becomeProController();
        }

        /**
         * The presenter receives only the lifecycle; the widget receives user details and club
         * features.
         */
        @Override
        public final void inject(VideoWorkoutCollectionWidget widget) {
            widget.primaryColor = applicationComponent.getPrimaryColor();
            VideoWorkoutCollectionPresenter presenter = new VideoWorkoutCollectionPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            userDetails();
            widget.presenter = presenter;
            widget.userDetails = userDetails();
            widget.clubFeatures = clubFeatures();
        }

        /**
         * The interactor uses an UnusedPlanDefinitionRepository with its own mapper. A
         * WorkoutHistoryModel is built with a history item repository and mapper.
         */
        @Override
        public final void inject(WorkoutsCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.accentColor = applicationComponent.getAccentColor();
            WorkoutsCardPresenter presenter = new WorkoutsCardPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            DiscoverWorkoutsInteractor interactor = new DiscoverWorkoutsInteractor();
            UnusedPlanDefinitionRepository repository = new UnusedPlanDefinitionRepository();
            PlanDefinitionMapper mapper = new PlanDefinitionMapper();
            mapper.activityMapper = activityMapper();
            mapper.userDetails = userDetails();
            repository.planDefinitionMapper = mapper;
            interactor.unusedPlanDefinitionRepository = repository;
            WorkoutPreviewListItemMapper previewListItemMapper = new WorkoutPreviewListItemMapper();
            previewListItemMapper.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.workoutPreviewListItemMapper = previewListItemMapper;
            interactor.userDetails = userDetails();
            interactor.clubFeatures = clubFeatures();
            presenter.interactor = interactor;
            presenter.navigator = navigator();
            presenter.userDetails = userDetails();
            WorkoutHistoryModel model = new WorkoutHistoryModel();
            WorkoutHistoryItemRepository historyItemRepository = new WorkoutHistoryItemRepository();
            WorkoutHistoryItemMapper historyItemMapper = new WorkoutHistoryItemMapper();
            historyItemMapper.resourceRetriever = applicationComponent.getResourceRetriever();
            historyItemRepository.mapper = historyItemMapper;
            model.repository = historyItemRepository;
            new ActivityDataMapper().activityMapper = activityMapper();
            model.userDetails = userDetails();
            presenter.workoutHistoryModel = model;
            ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule);
            presenter.analyticsInteractor = analyticsInteractor();
            card.cardPresenter = presenter;
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
            card.becomeProController = becomeProController();
        }

        /**
         * Same device model pattern: club features, a null-checked PackageManager and user
         * details.
         */
        public final MyzoneDevice myzoneDevice() {
            MyzoneDevice device = new MyzoneDevice();
            device.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            device.packageManager = manager;
            device.userDetails = userDetails();
            return device;
        }

        /**
         * Builds two presenters for the widget. One is a collection presenter with only a
         * lifecycle; the other is an explore presenter with a VOD item mapper, a club item mapper
         * with a calorie calculator, analytics and a navigator.
         */
        @Override
        public final void inject(VideoWorkoutExploreWidget widget) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            widget.primaryColor = applicationComponent.getPrimaryColor();
            VideoWorkoutCollectionPresenter presenter = new VideoWorkoutCollectionPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            userDetails();
            widget.presenter = presenter;
            widget.userDetails = userDetails();
            widget.clubFeatures = clubFeatures();
            VideoWorkoutExplorePresenter explorePresenter = new VideoWorkoutExplorePresenter();
            explorePresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            VideoWorkoutExploreInteractor interactor = new VideoWorkoutExploreInteractor();
            VideoWorkoutVodItemMapper mapper = new VideoWorkoutVodItemMapper();
            mapper.clubFeatures = clubFeatures();
            mapper.userDetails = userDetails();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.videoWorkoutVodItemMapper = mapper;
            VideoWorkoutClubItemMapper clubItemMapper = new VideoWorkoutClubItemMapper();
            clubItemMapper.prefs = applicationComponent.prefs();
            clubItemMapper.userDetails = userDetails();
            clubItemMapper.durationFormatter = durationFormatter();
            clubItemMapper.imageLoader = imageLoader();
            ActivityCalorieCalculator calculator = new ActivityCalorieCalculator();
            calculator.userDetails = userDetails();
            calculator.activityDurationCalculator = new ActivityDurationCalculator();
            clubItemMapper.activityCalorieCalculator = calculator;
            interactor.videoWorkoutClubItemMapper = clubItemMapper;
            explorePresenter.videoWorkoutExploreInteractor = interactor;
            explorePresenter.analyticsInteractor = analyticsInteractor();
            explorePresenter.navigator = navigator();
            explorePresenter.userDetails = userDetails();
            widget.explorePresenter = explorePresenter;
        }

        /**
         * User details only.
         */
        @Override
        public final void inject(HeartRateZoneInfoBottomSheetContent content) {
            content.userDetails = userDetails();
        }

        /**
         * The holder gets two formatters, a date formatter, the accent colour and a converter.
         * Each formatter carries its own converter.
         */
        @Override
        public final void inject(ProgressDetailGraphItemDelegateAdapter.ViewHolder holder) {
            ChartYAxisDurationFormatter formatter = new ChartYAxisDurationFormatter();
            formatter.durationFormatter = durationFormatter();
            holder.chartYAxisDurationFormatter = formatter;
            holder.valueUnitFormatter = bodyMetricValueUnitFormatter();
            DeltaValueFormatter deltaValueFormatter = new DeltaValueFormatter();
            deltaValueFormatter.durationFormatter = durationFormatter();
            deltaValueFormatter.unitSystemConverter = bodyMetricUnitSystemConverter();
            holder.deltaValueFormatter = deltaValueFormatter;
            holder.dateFormatter = new DateFormatter();
            userDetails();
            analyticsInteractor();
            holder.accentColor = applicationComponent.getAccentColor();
            holder.bodyMetricUnitSystemConverter = bodyMetricUnitSystemConverter();
        }

        /**
         * Each holder gets its own WorkoutBus.
         */
        @Override
        public final void inject(WorkoutPreviewViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.workoutBus = new WorkoutBus();
        }

        /**
         * Reads the ViewModule's activity twice, once for the navigator and once for its
         * video-workout navigator. One call creates 12 UserDetails: 1 for the navigator, 5 through
         * externalActionHandler(), 4 through trainingSettingsDisplayDensityInteractor(), 1 in
         * clubFeatures() and 1 for the autologin URL generator.
         */
        public final Navigator navigator() {
            Navigator navigator = new Navigator();
            ViewModule viewModule = this.viewModule;
            navigator.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            navigator.userDetails = userDetails();
            navigator.externalActionHandler = externalActionHandler();
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getAccentColor();
            applicationComponent.getPrimaryColor();
            navigator.trainingSettingsDisplayDensityInteractor = trainingSettingsDisplayDensityInteractor();
            NavigatorVideoWorkout workout = new NavigatorVideoWorkout();
            workout.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            navigator.navigatorVideoWorkout = workout;
            clubFeatures();
            AutologinUrlGenerator generator = new AutologinUrlGenerator();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            generator.context = context;
            generator.userDetails = userDetails();
            navigator.autologinUrlGenerator = generator;
            return navigator;
        }

        /**
         * Needs a non-null application context from the parent, read inside imageLoader().
         */
        @Override
        public final void inject(ExploreSearchHeaderItemViewHolder holder) {
            imageLoader();
        }

        /**
         * Receives colour, resource retriever and user details.
         */
        @Override
        public final void inject(EditMaxHeartRateDialog dialog) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialog.primaryColor = applicationComponent.getPrimaryColor();
            dialog.resourceRetriever = applicationComponent.getResourceRetriever();
            dialog.userDetails = userDetails();
        }

        /**
         * Gets a new WorkoutBus.
         */
        @Override
        public final void inject(CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder holder) {
            holder.workoutBus = new WorkoutBus();
            applicationComponent.getPrimaryColor();
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareRadioButtonView view) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            view.accentColor = applicationComponent.getAccentColor();
            view.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Device model pattern again, for NeoHealthBeat.
         */
        public final NeoHealthBeat neoHealthBeat() {
            NeoHealthBeat beat = new NeoHealthBeat();
            beat.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            beat.packageManager = manager;
            beat.userDetails = userDetails();
            return beat;
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(DiaryDayExternalActivitiesDelegateAdapter.ViewHolder holder) {
            applicationComponent.getAccentColor();
            holder.imageLoader = imageLoader();
        }

        /**
         * Primary colour only.
         */
        @Override
        public final void inject(BrandAwareFilledSelectionButton button) {
            button.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(DoubleButtonActionCard card) {
            card.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Accent colour and the ViewModule's activity.
         */
        @Override
        public final void inject(GpsPathMapView view) {
            view.accentColor = applicationComponent.getAccentColor();
            view.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
        }

        /**
         * Device model pattern for NeoHealthGo; callers such as the heart-rate interactor invoke
         * it more than once, each time getting a new object.
         */
        public final NeoHealthGo neoHealthGo() {
            NeoHealthGo go = new NeoHealthGo();
            go.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            go.packageManager = manager;
            go.userDetails = userDetails();
            return go;
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(ClubNameHeader header) {
            header.imageLoader = imageLoader();
        }

        /**
         * Gets an image loader and a duration formatter.
         */
        @Override
        public final void inject(TrainingDetailsActivityItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getSpeedUnit();
            holder.durationFormatter = durationFormatter();
            applicationComponent.getResourceRetriever();
        }

        /**
         * The DateFormatter is stored in a field named dataFormatter.
         */
        @Override
        public final void inject(CoachClientListAdapter.ViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.dataFormatter = new DateFormatter();
        }

        /**
         * habitWeekInteractor() runs twice, once for the presenter and once inside the streak
         * interactor, so the two hold separate week interactors. The presenter and the widget also
         * get separate PromotionInteractor instances.
         */
        @Override
        public final void injectCyvoNixWidget(CyvoNixWidget widget) {
            CyvoNixWidgetPresenter presenter = new CyvoNixWidgetPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.clubFeatures = clubFeatures();
            presenter.habitWeekInteractor = habitWeekInteractor();
            NavigatorHabits habits = new NavigatorHabits();
            habits.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            Navigator navigator = navigator();
            habits.habitsNavigator = navigator;
            presenter.navigatorHabits = habits;
            navigator();
            presenter.promotionInteractor = new PromotionInteractor();
            HabitStreakInteractor interactor = new HabitStreakInteractor();
            interactor.habitRepository = habitRepository();
            interactor.habitWeekInteractor = habitWeekInteractor();
            interactor.userDetails = userDetails();
            interactor.habitStreakUpdateRepository = new HabitStreakUpdateRepository();
            interactor.habitActivityDataInteractor = habitActivityDataInteractor();
            HabitBodyMetricDataInteractor bodyMetricDataInteractor = new HabitBodyMetricDataInteractor();
            bodyMetricDataInteractor.bodyMetricRepository = bodyMetricRepository();
            bodyMetricDataInteractor.habitFactory = habitFactory();
            bodyMetricDataInteractor.userDetails = userDetails();
            interactor.habitBodyMetricDataInteractor = bodyMetricDataInteractor;
            presenter.habitStreakInteractor = interactor;
            widget.presenter = presenter;
            widget.promotionInteractor = new PromotionInteractor();
        }

        /**
         * Device model pattern for NeoHealthOnyx; the bond interactor and the progress card's
         * bottom bar each call it separately.
         */
        public final NeoHealthOnyx neoHealthOnyx() {
            NeoHealthOnyx onyx = new NeoHealthOnyx();
            onyx.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            onyx.packageManager = manager;
            onyx.userDetails = userDetails();
            return onyx;
        }

        /**
         * Image loader plus primary colour.
         */
        @Override
        public final void inject(CustomHomeScreenItemHeaderDelegateAdapter.ViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Dialog factory only.
         */
        @Override
        public final void inject(RoundedCornersInputEditText text) {
            text.dialogFactory = dialogFactory();
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(ActivityListItemViewHolder holder) {
            holder.imageLoader = imageLoader();
        }

        /**
         * Primary colour only.
         */
        @Override
        public final void inject(ActiveConnectionsAdapter.ViewHolder holder) {
            holder.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Device model pattern for NeoHealthOnyxSe.
         */
        public final NeoHealthOnyxSe neoHealthOnyxSe() {
            NeoHealthOnyxSe se = new NeoHealthOnyxSe();
            se.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            se.packageManager = manager;
            se.userDetails = userDetails();
            return se;
        }

        /**
         * Both brand colours from the same parent reference.
         */
        @Override
        public final void inject(BrandAwareTextView view) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            view.primaryColor = applicationComponent.getPrimaryColor();
            view.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The keyboard helper is created per view, along with the keyboard controller and the
         * primary colour.
         */
        @Override
        public final void inject(StrengthEditorView view) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            view.softKeyboardController = applicationComponent.getSoftKeyboardController();
            view.adjustResizeKeyboardScrollViewHelper = new AdjustResizeKeyboardScrollViewHelper();
            view.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Both brand colours.
         */
        @Override
        public final void inject(BrandAwareToolbar toolbar) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            toolbar.accentColor = applicationComponent.getAccentColor();
            toolbar.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(CustomHomeScreenItemTileDelegateAdapter.ViewHolder holder) {
            holder.imageLoader = imageLoader();
        }

        /**
         * Takes the application context, a new Onyx SE model and a new measurement bus, plus user
         * details.
         */
        public final NeoHealthOnyxSeController neoHealthOnyxSeController() {
            NeoHealthOnyxSeController controller = new NeoHealthOnyxSeController();
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            controller.context = context;
            controller.neoHealthOnyxSe = neoHealthOnyxSe();
            controller.neoHealthOnyxMeasurementBus = new NeoHealthOnyxMeasurementBus();
            controller.userDetails = userDetails();
            return controller;
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareImageView view) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            view.accentColor = applicationComponent.getAccentColor();
            view.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Each holder gets its own ClubFinderBus and image loader.
         */
        @Override
        public final void inject(ClubFinderListItemViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.bus = new ClubFinderBus();
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(SelectedCoachClientAdapter.ViewHolder holder) {
            holder.imageLoader = imageLoader();
        }

        /**
         * The view gets the ViewModule's activity and the presenter gets the lifecycle.
         */
        @Override
        public final void inject(MuscleGroupsView view) {
            ViewModule viewModule = this.viewModule;
            view.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            MuscleGroupsUsedPresenter presenter = new MuscleGroupsUsedPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            new MuscleGroupsUsedInteractor();
            activityDefinitionRepository();
            ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            view.presenter = presenter;
            view.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Device model pattern for NeoHealthPulse.
         */
        public final NeoHealthPulse neoHealthPulse() {
            NeoHealthPulse pulse = new NeoHealthPulse();
            pulse.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            pulse.packageManager = manager;
            pulse.userDetails = userDetails();
            return pulse;
        }

        /**
         * The bank presenter gets a new IbanValidationRequester with no further wiring.
         */
        @Override
        public final void inject(CoachClientBankForm form) {
            ClientBankInfoPresenter presenter = new ClientBankInfoPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.ibanValidationRequester = new IbanValidationRequester();
            form.presenter = presenter;
        }

        /**
         * AppCompat activity only.
         */
        @Override
        public final void inject(CustomHomeScreenItemBannerDelegateAdapter.ViewHolder holder) {
            holder.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule);
        }

        /**
         * Builds the calendar interactor from video-workout, habit-week, progress-logging,
         * activity-item and event-item interactors. Each has its own repositories and converters.
         * The default context is null-checked before being given to the interactor.
         */
        @Override
        public final void inject(CalendarWidget widget) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            widget.accentColor = applicationComponent.getAccentColor();
            CalendarWidgetPresenter presenter = new CalendarWidgetPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            CalendarWidgetInteractor interactor = new CalendarWidgetInteractor();
            userDetails();
            DiaryVideoWorkoutItemInteractor videoWorkoutItemInteractor = new DiaryVideoWorkoutItemInteractor();
            videoWorkoutItemInteractor.userDetails = userDetails();
            videoWorkoutItemInteractor.imageLoader = imageLoader();
            interactor.diaryVideoWorkoutItemInteractor = videoWorkoutItemInteractor;
            interactor.habitWeekInteractor = habitWeekInteractor();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            interactor.context = context;
            ProgressLoggingInteractor progressLoggingInteractor = new ProgressLoggingInteractor();
            progressLoggingInteractor.bodyMetricDefinitionRepository = bodyMetricDefinitionRepository();
            progressLoggingInteractor.bodyMetricRepository = bodyMetricRepository();
            BodyMetricDataMapper mapper = new BodyMetricDataMapper();
            applicationComponent.getDatabase();
            new BodyMetricMapper().unitSystemConverter = bodyMetricUnitSystemConverter();
            userDetails();
            progressLoggingInteractor.bodyMetricDataMapper = mapper;
            progressLoggingInteractor.userDetails = userDetails();
            BodyMetricFactory factory = new BodyMetricFactory();
            factory.unitSystemConverter = bodyMetricUnitSystemConverter();
            factory.userDetails = userDetails();
            factory.bodyMetricDefinitionRepository = bodyMetricDefinitionRepository();
            progressLoggingInteractor.bodyMetricFactory = factory;
            interactor.progressLoggingInteractor = progressLoggingInteractor;
            DiaryActivityItemRepository repository = new DiaryActivityItemRepository();
            DiaryDayInfoMapper dayInfoMapper = new DiaryDayInfoMapper();
            dayInfoMapper.resourceRetriever = applicationComponent.getResourceRetriever();
            dayInfoMapper.userDetails = userDetails();
            TrainingSessionGpsPathInteractor gpsPathInteractor = new TrainingSessionGpsPathInteractor();
            gpsPathInteractor.userDetails = userDetails();
            dayInfoMapper.trainingSessionGpsPathInteractor = gpsPathInteractor;
            repository.mapper = dayInfoMapper;
            repository.userDetails = userDetails();
            interactor.diaryActivityItemRepository = repository;
            DiaryEventItemInteractor eventItemInteractor = new DiaryEventItemInteractor();
            eventItemInteractor.diaryEventItemMapper = new DiaryEventItemMapper();
            eventItemInteractor.userDetails = userDetails();
            activityRepository();
            ActivityDataMapper activityDataMapper = new ActivityDataMapper();
            activityDataMapper.activityMapper = activityMapper();
            // The event item interactor takes the ActivityMapper out of the ActivityDataMapper
            // just built, so both refer to the same mapper instance.
            eventItemInteractor.activityMapper = activityDataMapper.activityMapper;
            interactor.diaryEventItemInteractor = eventItemInteractor;
            interactor.clubFeatures = clubFeatures();
            presenter.calendarWidgetInteractor = interactor;
            presenter.dateFormatter = new DateFormatter();
            presenter.navigator = navigator();
            presenter.prefs = applicationComponent.prefs();
            widget.presenter = presenter;
            widget.userDetails = userDetails();
            widget.clubFeatures = clubFeatures();
            widget.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule);
        }

        /**
         * The presenter is created with no dependencies; the card gets the ViewModule's activity.
         */
        @Override
        public final void inject(ClubLocationCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            card.presenter = new ClubLocationItemPresenter();
            card.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
        }

        /**
         * Wraps the default context, null-checked, in a new detector per call.
         */
        public final NetworkDetector networkDetector() {
            NetworkDetector detector = new NetworkDetector();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            detector.context = context;
            return detector;
        }

        /**
         * Same as the default stream holder's wiring but without the navigator. Its deep-link
         * handler still brings two Navigators of its own.
         */
        @Override
        public final void inject(StreamItemBaseViewHolder holder) {
            holder.deeplinkHandler = deeplinkHandler();
            holder.imageLoader = imageLoader();
            holder.userDetails = userDetails();
            holder.clubFeatures = clubFeatures();
            holder.presenter = streamItemBasePresenter();
            holder.accentColor = applicationComponent.getAccentColor();
            holder.reportPresenter = reportPresenter();
            holder.dialogFactory = dialogFactory();
        }

        /**
         * Primary colour only.
         */
        @Override
        public final void inject(BrandAwareLoader loader) {
            loader.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * The dialog gets a habit factory built with its own UserDetails.
         */
        @Override
        public final void injectHabitIntroductionDialog(HabitIntroductionDialog dialog) {
            applicationComponent.getPrimaryColor();
            dialog.habitFactory = habitFactory();
        }

        /**
         * Both brand colours.
         */
        @Override
        public final void inject(BrandAwareOutlinedChip chip) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            chip.primaryColor = applicationComponent.getPrimaryColor();
            chip.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Device model pattern for OtherOpenBluetoothDevice.
         */
        public final OtherOpenBluetoothDevice otherOpenBluetoothDevice() {
            OtherOpenBluetoothDevice device = new OtherOpenBluetoothDevice();
            device.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            device.packageManager = manager;
            device.userDetails = userDetails();
            return device;
        }

        /**
         * The nutrition history repository uses its own FitnessApiClient. The presenter also gets
         * a date formatter and a FoodAppNavigator.
         */
        @Override
        public final void inject(NutritionHistoryCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            NutritionHistoryCardPresenter presenter = new NutritionHistoryCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            NutritionHistoryRetrieveInteractor interactor = new NutritionHistoryRetrieveInteractor();
            interactor.userDetails = userDetails();
            NutritionHistoryApiRepository repository = new NutritionHistoryApiRepository();
            repository.fitnessApiClient = fitnessApiClient();
            interactor.apiRepository = repository;
            presenter.retrieveInteractor = interactor;
            presenter.dateFormatter = new DateFormatter();
            presenter.foodAppNavigator = foodAppNavigator();
            presenter.userDetails = userDetails();
            card.presenter = presenter;
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
        }

        /**
         * Receives navigator, user details and analytics interactor.
         */
        @Override
        public final void inject(AiCoachPromotionCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            card.navigator = navigator();
            card.userDetails = userDetails();
            card.analyticsInteractor = analyticsInteractor();
        }

        /**
         * Image loader only.
         */
        @Override
        public final void inject(CoachOverviewAdapter.CoachProfileViewHolder holder) {
            holder.imageLoader = imageLoader();
        }

        /**
         * Accent colour only.
         */
        @Override
        public final void inject(BrandAwareNavigationFab fab) {
            fab.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * Device model pattern for PolarDevice.
         */
        public final PolarDevice polarDevice() {
            PolarDevice device = new PolarDevice();
            device.clubFeatures = clubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            device.packageManager = manager;
            device.userDetails = userDetails();
            return device;
        }

        /**
         * The challenge requester holds both an ApiClient and a FitnessApiClient, wired as in the
         * explore card.
         */
        @Override
        public final void inject(ChallengeCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.accentColor = applicationComponent.getAccentColor();
            ChallengeCardPresenter presenter = new ChallengeCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            ChallengeCardModel model = new ChallengeCardModel();
            model.userDetails = userDetails();
            ChallengeRequester requester = new ChallengeRequester();
            requester.apiClient = apiClient();
            requester.challengeMapper = new ChallengeMapper();
            requester.fitnessApiClient = fitnessApiClient();
            model.challengeRequester = requester;
            presenter.model = model;
            presenter.navigator = navigator();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.prefs = applicationComponent.prefs();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.userDetails = userDetails();
            presenter.clubFeatures = clubFeatures();
            card.presenter = presenter;
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
        }

        /**
         * The presenter gets resources and a new CoachDetailsBus.
         */
        @Override
        public final void inject(CoachProductsCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            CoachProductsCardPresenter presenter = new CoachProductsCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.coachDetailsBus = new CoachDetailsBus();
            card.presenter = presenter;
        }

        /**
         * Image loader plus accent colour.
         */
        @Override
        public final void inject(WorkoutEditorImagesAdapter.WorkoutImageViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The presenter's navigator is stored in a field named coachNavigator; the image gets its
         * own image loader.
         */
        @Override
        public final void inject(CoachSelectedClientImage image) {
            CoachSelectedClientImagePresenter presenter = new CoachSelectedClientImagePresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getResourceRetriever();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            imageLoader();
            Navigator navigator = navigator();
            presenter.coachNavigator = navigator;
            presenter.userDetails = userDetails();
            image.presenter = presenter;
            image.imageLoader = imageLoader();
        }

        /**
         * Uses the ViewModule's context, not the parent's, and a RetrofitApiClient with its own
         * networking factories.
         */
        public final ReportPresenter reportPresenter() {
            ReportPresenter presenter = new ReportPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            Context context = viewModule.context;
            Preconditions.checkNotNullFromProvides(context);
            presenter.context = context;
            presenter.dialogFactory = dialogFactory();
            presenter.apiClient = retrofitApiClient();
            presenter.userDetails = userDetails();
            return presenter;
        }

        /**
         * Each holder gets its own SearchGroupsBus.
         */
        @Override
        public final void inject(SearchGroupsItemAdapter.ViewHolder holder) {
            holder.imageLoader = imageLoader();
            holder.searchGroupsBus = new SearchGroupsBus();
        }

        /**
         * User details and a new settings prefs data mapper.
         */
        @Override
        public final void inject(MyCoachSelectorView view) {
            view.userDetails = userDetails();
            view.userSettingsPrefsDataMapper = new UserSettingsPrefsDataMapper();
        }

        /**
         * The rotating view's presenter gets only the lifecycle; the side-by-side view's presenter
         * also gets a resource retriever.
         */
        @Override
        public final void inject(RotatingSelectMuscleGroupView view) {
            SelectMuscleGroupPresenter presenter = new SelectMuscleGroupPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            view.presenter = presenter;
        }

        /**
         * Differs from the rotating view by also giving the presenter a resource retriever.
         */
        @Override
        public final void inject(SideBySideSelectMuscleGroupView view) {
            SelectMuscleGroupPresenter presenter = new SelectMuscleGroupPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            view.presenter = presenter;
        }

        /**
         * The presenter gets a new CoachDetailsBus and club features; the card gets an image
         * loader.
         */
        @Override
        public final void inject(CoachProfileHeaderCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            CoachProfileHeaderCardPresenter presenter = new CoachProfileHeaderCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.coachDetailsBus = new CoachDetailsBus();
            presenter.clubFeatures = clubFeatures();
            card.presenter = presenter;
            card.imageLoader = imageLoader();
        }

        /**
         * Builds both networking factories per call, so each RetrofitApiClient carries its own
         * credentials providers and UserDetails.
         */
        public final RetrofitApiClient retrofitApiClient() {
            RetrofitApiClient client = new RetrofitApiClient();
            client.microServicesNetworkingFactory = microservicesNetworkingFactory();
            client.monolithRetrofitFactory = monolithRetrofitFactory();
            return client;
        }

        /**
         * The compose presenter gets a new HomeCommunityBus, navigator and user details.
         */
        @Override
        public final void inject(CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder holder) {
            CommunityComposeItemPresenter presenter = new CommunityComposeItemPresenter();
            presenter.userDetails = userDetails();
            presenter.navigator = navigator();
            presenter.homeCommunityBus = new HomeCommunityBus();
            holder.presenter = presenter;
            holder.imageLoader = imageLoader();
            holder.accentColor = applicationComponent.getAccentColor();
        }

        /**
         * The profile repository is created through UserProfileApiRepository_Factory, then filled
         * through its members injector with a RetrofitApiClient and a mapper. The distance unit is
         * read once for the presenter.
         */
        @Override
        public final void inject(StatisticsCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            StatisticsCardPresenter presenter = new StatisticsCardPresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.distanceUnit = applicationComponent.getDistanceUnit();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.clubFeatures = clubFeatures();
            presenter.userDetails = userDetails();
            presenter.prefs = applicationComponent.prefs();
            UserProfileApiRepository repository = UserProfileApiRepository_Factory.newInstance();
            UserProfileApiRepository_MembersInjector.injectRetrofitApiClient(repository, retrofitApiClient());
            UserProfileMapper mapper = new UserProfileMapper();
            mapper.userDetails = userDetails();
            UserProfileApiRepository_MembersInjector.injectUserProfileMapper(repository, mapper);
            presenter.userProfileApiRepository = repository;
            card.presenter = presenter;
            card.userDetails = userDetails();
            card.clubFeatures = clubFeatures();
        }

        /**
         * Builds two CoachProfileMapper instances, one inside the requester and one on the
         * presenter. The feedback presenter gets its own lifecycle, activity, action handler,
         * dialog factory, user details and club repository.
         */
        @Override
        public final void inject(AccountNavigationCard card) {
            card.primaryColor = applicationComponent.getPrimaryColor();
            AccountNavigationCardPresenter presenter = new AccountNavigationCardPresenter();
            ViewModule viewModule = this.viewModule;
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.userDetails = userDetails();
            presenter.clubFeatures = clubFeatures();
            presenter.navigator = navigator();
            presenter.networkDetector = networkDetector();
            presenter.coachMembershipInteractor = new CoachMembershipInteractor();
            CoachProfileRequester requester = new CoachProfileRequester();
            CoachApiClient client = new CoachApiClient();
            client.monolithRetrofitFactory = monolithRetrofitFactory();
            requester.coachApiClient = client;
            CoachProfileMapper mapper = new CoachProfileMapper();
            mapper.userDetails = userDetails();
            requester.mapper = mapper;
            presenter.coachProfileRequester = requester;
            CoachProfileMapper profileMapper = new CoachProfileMapper();
            profileMapper.userDetails = userDetails();
            presenter.coachProfileMapper = profileMapper;
            card.presenter = presenter;
            card.dialogFactory = dialogFactory();
            FeedbackOptionsPresenter feedbackOptionsPresenter = new FeedbackOptionsPresenter();
            feedbackOptionsPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            feedbackOptionsPresenter.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule);
            feedbackOptionsPresenter.externalActionHandler = externalActionHandler();
            feedbackOptionsPresenter.dialogFactory = dialogFactory();
            feedbackOptionsPresenter.userDetails = userDetails();
            feedbackOptionsPresenter.clubRepository = clubRepository();
            // injectClub must run after every field above is set, since it completes member
            // injection for this presenter.
            FeedbackOptionsPresenter_MembersInjector.injectClub(feedbackOptionsPresenter);
            card.feedbackDialogPresenter = feedbackOptionsPresenter;
        }

        /**
         * Gets a new ActivityHistoryBus and club features.
         */
        @Override
        public final void inject(ActivityHistoryListItemViewHolder holder) {
            holder.primaryColor = applicationComponent.getPrimaryColor();
            holder.activityHistoryBus = new ActivityHistoryBus();
            holder.clubFeatures = clubFeatures();
        }

        /**
         * The likers interactor, the social-update repository and the base API client each get
         * separately built networking stacks. The repositories are created through their _Factory
         * classes and filled through members injectors.
         */
        public final StreamItemBasePresenter streamItemBasePresenter() {
            StreamItemBasePresenter presenter = new StreamItemBasePresenter();
            presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule);
            presenter.navigator = navigator();
            StreamItemLikersInteractor interactor = new StreamItemLikersInteractor();
            interactor.userDetails = userDetails();
            interactor.prefs = applicationComponent.prefs();
            MessageRequester requester = MessageRequester_Factory.newInstance();
            MessageRequester_MembersInjector.injectMessageMapper(requester, new MessageMapper());
            MessageRequester_MembersInjector.injectUserDetails(requester, userDetails());
            MessageRequester_MembersInjector.injectRetrofitApiClient(requester, retrofitApiClient());
            UserCompactApiRepository repository = UserCompactApiRepository_Factory.newInstance();
            UserCompactApiRepository_MembersInjector.injectRetrofitApiClient(repository, retrofitApiClient());
            UserCompactApiRepository_MembersInjector.injectUserCompactMapper(repository, new UserCompactMapper());
            interactor.userCompactApiRepository = repository;
            presenter.likersInteractor = interactor;
            new DateFormatter();
            presenter.userDetails = userDetails();
            CoachClientDataMapper mapper = new CoachClientDataMapper();
            mapper.mapper = new CoachClientMapper();
            presenter.coachClientDataMapper = mapper;
            presenter.coachClientRepository = coachClientRepository();
            presenter.analyticsInteractor = analyticsInteractor();
            presenter.blockUserInteractor = new BlockUserInteractor();
            SocialUpdateApiRepository socialUpdateRepository = SocialUpdateApiRepository_Factory.newInstance();
            SocialUpdateApiRepository_MembersInjector.injectRetrofitApiClient(socialUpdateRepository, retrofitApiClient());
            SocialUpdateApiRepository_MembersInjector.injectSocialUpdateMapper(socialUpdateRepository, new SocialUpdateMapper());
            presenter.socialUpdateApiRepository = socialUpdateRepository;
            BaseApiClient client = BaseApiClient_Factory.newInstance();
            BaseApiClient_MembersInjector.injectMonolithRetrofitFactory(client, monolithRetrofitFactory());
            BaseApiClient_MembersInjector.injectMicroServicesNetworkingFactory(client, microservicesNetworkingFactory());
            presenter.baseApiClient = client;
            return presenter;
        }

        /**
         * Primary colour only.
         */
        @Override
        public final void inject(BrandAwareChip chip) {
            chip.primaryColor = applicationComponent.getPrimaryColor();
        }

        /**
         * Receives duration formatter, colour and user details.
         */
        @Override
        public final void inject(PaceSplitItemView view) {
            view.durationFormatter = durationFormatter();
            view.primaryColor = applicationComponent.getPrimaryColor();
            view.userDetails = userDetails();
        }

        /**
         * Receives colour, image loader, user details and navigator.
         */
        @Override
        public final void inject(ChallengeLeaderboardHeaderItemViewHolder holder) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            holder.primaryColor = applicationComponent.getPrimaryColor();
            applicationComponent.getPrimaryColor();
            holder.imageLoader = imageLoader();
            holder.userDetails = userDetails();
            holder.navigator = navigator();
        }

        /**
         * The presenter gets navigator, club repository and accent colour; the card gets club
         * features and image loader.
         */
        @Override
        public final void inject(FitnessAppCard card) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            card.primaryColor = applicationComponent.getPrimaryColor();
            FitnessAppCardPresenter presenter = new FitnessAppCardPresenter();
            presenter.navigator = navigator();
            presenter.clubRepository = clubRepository();
            presenter.accentColor = applicationComponent.getAccentColor();
            card.presenter = presenter;
            card.clubFeatures = clubFeatures();
            card.imageLoader = imageLoader();
        }

        /**
         * The ActivityFactory and its calorie calculator each get their own
         * ActivityDurationCalculator. The factory reads the parent's three units at call time, and
         * the interactor also receives preferences and the resource retriever.
         */
        public final TrainingSettingsDisplayDensityInteractor trainingSettingsDisplayDensityInteractor() {
            TrainingSettingsDisplayDensityInteractor interactor = new TrainingSettingsDisplayDensityInteractor();
            ActivityFactory factory = new ActivityFactory();
            factory.definitionRepository = activityDefinitionRepository();
            factory.activityRepository = activityRepository();
            ApplicationComponent applicationComponent = this.applicationComponent;
            factory.weightUnit = applicationComponent.getWeightUnit();
            factory.distanceUnit = applicationComponent.getDistanceUnit();
            factory.speedUnit = applicationComponent.getSpeedUnit();
            factory.userDetails = userDetails();
            ActivityCalorieCalculator calculator = new ActivityCalorieCalculator();
            calculator.userDetails = userDetails();
            calculator.activityDurationCalculator = new ActivityDurationCalculator();
            factory.activityCalorieCalculator = calculator;
            factory.activityDurationCalculator = new ActivityDurationCalculator();
            interactor.activityFactory = factory;
            interactor.userDetails = userDetails();
            interactor.prefs = applicationComponent.prefs();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            return interactor;
        }
    }
}
