package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.BillingClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import velrato.android.activity_core.domain.api.ActivityCoreApiClient;
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository;
import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask;
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper;
import velrato.android.activity_core.domain.db.activity.ActivityRepository;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository;
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository;
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository;
import velrato.android.activity_core.domain.db.planinstance.DeletePlanInstanceInteractor;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDurationInteractor;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activity.ActivityFactory;
import velrato.android.activity_core.domain.model.activity.ActivityMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository;
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator;
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor;
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository;
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory;
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper;
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper;
import velrato.android.activity_core.domain.preloader.ActivityDefinitionPreloader;
import velrato.android.activity_core.domain.preloader.PlanDefinitionPreloader;
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor;
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor;
import velrato.android.coaching.domain.api.CoachApiClient;
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester;
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester;
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester;
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester;
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester;
import velrato.android.coaching.domain.db.client.CoachClientDataMapper;
import velrato.android.coaching.domain.db.client.CoachClientRepository;
import velrato.android.coaching.domain.db.client.CoachClientSyncInteractor;
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper;
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory;
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository;
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper;
import velrato.android.coaching.domain.db.note.MemberNoteRepository;
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper;
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository;
import velrato.android.coaching.domain.model.client.CoachClientMapper;
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper;
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper;
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItemMapper;
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper;
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper;
import velrato.android.coaching.domain.model.note.MemberNoteMapper;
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
import velrato.android.common.data.http.HttpRequester;
import velrato.android.common.data.http.HttpRequester_MembersInjector;
import velrato.android.common.data.iab.IabInteractor;
import velrato.android.common.data.image.BitmapResizer;
import velrato.android.common.data.network.NetworkDetector;
import velrato.android.common.data.qr.QrCodeGenerator;
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor;
import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.access.email.EmailAccessRequester;
import velrato.android.common.domain.access.vg_oauth.VgOauthAccessRequester;
import velrato.android.common.domain.api.BaseApiClient;
import velrato.android.common.domain.api.BaseApiClient_Factory;
import velrato.android.common.domain.api.BaseApiClient_MembersInjector;
import velrato.android.common.domain.api.access.AccessRequester;
import velrato.android.common.domain.api.access.AccessRequester_Factory;
import velrato.android.common.domain.api.access.AccessRequester_MembersInjector;
import velrato.android.common.domain.api.banner.repository.BannerApiRepository;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_Factory;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_MembersInjector;
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository;
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository_Factory;
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository_MembersInjector;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester_Factory;
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRepository;
import velrato.android.common.domain.api.comment.CommentRepository;
import velrato.android.common.domain.api.comment.CommentRepository_Factory;
import velrato.android.common.domain.api.comment.CommentRepository_MembersInjector;
import velrato.android.common.domain.api.group.GroupApiRepository;
import velrato.android.common.domain.api.group.GroupApiRepository_Factory;
import velrato.android.common.domain.api.group.GroupApiRepository_MembersInjector;
import velrato.android.common.domain.api.image.ImageApiRepository;
import velrato.android.common.domain.api.image.ImageApiRepository_Factory;
import velrato.android.common.domain.api.image.ImageApiRepository_MembersInjector;
import velrato.android.common.domain.api.media.client.PollApiRepository;
import velrato.android.common.domain.api.media.client.PollApiRepository_Factory;
import velrato.android.common.domain.api.media.client.PollApiRepository_MembersInjector;
import velrato.android.common.domain.api.message.MessageApiRepository;
import velrato.android.common.domain.api.message.MessageApiRepository_Factory;
import velrato.android.common.domain.api.message.MessageApiRepository_MembersInjector;
import velrato.android.common.domain.api.message.requester.MessageRequester;
import velrato.android.common.domain.api.message.requester.MessageRequester_Factory;
import velrato.android.common.domain.api.message.requester.MessageRequester_MembersInjector;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository_Factory;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository_MembersInjector;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_Factory;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_MembersInjector;
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository_Factory;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository_MembersInjector;
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository;
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository_Factory;
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository_MembersInjector;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository_Factory;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository_MembersInjector;
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester;
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester_Factory;
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester_MembersInjector;
import velrato.android.common.domain.api.visits.model.ClubMemberVisitsItemMapper;
import velrato.android.common.domain.api.visits.requester.ClubMemberVisitsApiRequester;
import velrato.android.common.domain.api.visits.requester.ClubMemberVisitsApiRequester_Factory;
import velrato.android.common.domain.api.visits.requester.ClubMemberVisitsApiRequester_MembersInjector;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.domain.db.banner.BannerDataMapper;
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper;
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeRepository;
import velrato.android.common.domain.db.club.ClubDataMapper;
import velrato.android.common.domain.db.club.ClubRepository;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository;
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper;
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository;
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper;
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor;
import velrato.android.common.domain.db.clubmember.ClubMemberRepository;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository;
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper;
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository;
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper;
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper;
import velrato.android.common.domain.db.user.UserDataMapper;
import velrato.android.common.domain.db.user.UserRepository;
import velrato.android.common.domain.model.banner.BannerMapper;
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.club.ClubJsonModelMapper;
import velrato.android.common.domain.model.club.ClubMapper;
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper;
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.club.member.ClubMemberMapper;
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.model.comment.CommentMapper;
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor;
import velrato.android.common.domain.model.group.GroupMapper;
import velrato.android.common.domain.model.message.MessageMapper;
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper;
import velrato.android.common.domain.model.user.UserMapper;
import velrato.android.common.domain.model.usercompact.UserCompactMapper;
import velrato.android.common.domain.model.userprivacy.UserPrivacyMapper;
import velrato.android.common.domain.model.userprofile.UserProfileMapper;
import velrato.android.common.domain.model.usersettings.UserSettingsMapper;
import velrato.android.common.domain.multiclub.SwitchClub;
import velrato.android.common.domain.prefs.ClubPrefsDataMapper;
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor;
import velrato.android.common.domain.sync.task.club.ClubAppSettingsSyncTask;
import velrato.android.common.domain.sync.task.club.ClubBannerSyncTask;
import velrato.android.common.domain.sync.task.club.ClubGoalSyncTask;
import velrato.android.common.domain.sync.task.club.ClubSyncTask;
import velrato.android.common.domain.sync.task.club.DownloadClubEntities;
import velrato.android.common.domain.sync.task.club.DownloadClubs;
import velrato.android.common.domain.sync.task.club.ReplaceClubAppSettings;
import velrato.android.common.domain.sync.worker.SyncWorkerManager;
import velrato.android.common.domain.url.AutologinUrlGenerator;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.injection.module.app.AppActivityModule;
import velrato.android.common.injection.module.app.AppActivityModule_ProvideBillingClientBuilderFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesActivityFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesAppCompatActivityFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesContextFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesFragmentActivityFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesLifecycleFactory;
import velrato.android.common.presentation.audio.AudioPreferences;
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.image.loader.ImageLoader_Factory;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.ui.activity.presentation.screen.training.gpsmap.view.GpsMapActivity;
import velrato.android.common.presentation.permission.PermissionChecker;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.common.presentation.scanner.CodeScanner;
import velrato.android.common.presentation.screen.adminsettings.AdminSettingsActivity;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.common.presentation.screen.devsettings.presenter.DevSettingsPresenter;
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity;
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor;
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity;
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor;
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor;
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter;
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity;
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter;
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity;
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory;
import velrato.android.common.presentation.widget.dialog.DialogFactory;
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController;
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogInteractor;
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogPresenter;
import velrato.android.common.presentation.widget.graph.TimeFrameFactory;
import velrato.android.credit_history.screen.credits.CreditDetailActivity;
import velrato.android.features.ai_workout_generator.domain.AiWorkoutGeneratorInteractor;
import velrato.android.features.ai_workout_generator.presentation.audio.AiWorkoutAudioPlayer;
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity;
import velrato.android.features.connections.domain.api.ExternalConnectionApiClient;
import velrato.android.features.connections.domain.api.connections.requester.UserConnectionApiRequester;
import velrato.android.features.connections.domain.model.fitbit.Fitbit;
import velrato.android.features.connections.domain.model.googlefit.GoogleFit;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityInteractor;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityMapper;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitClient;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitInteractor;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityMapper;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor;
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient;
import velrato.android.features.connections.domain.model.lifefitness.LifeFitness;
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
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoInteractor;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus;
import velrato.android.features.devices.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderSettingsInteractor;
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxController;
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe;
import velrato.android.features.devices.domain.model.onyx.request.write.NeoHealthOnyxUserProfilePacketFactory;
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurementResponseDecoder;
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse;
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulseController;
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice;
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice;
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice;
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice;
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper;
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices;
import velrato.android.features.fitpoints.domain.api.FitpointsApiRepository;
import velrato.android.features.habits.domain.HabitActivityDataInteractor;
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor;
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor;
import velrato.android.features.habits.domain.HabitFactory;
import velrato.android.features.habits.domain.HabitInteractor;
import velrato.android.features.habits.domain.HabitWeekInteractor;
import velrato.android.features.habits.domain.db.habit.HabitDataMapper;
import velrato.android.features.habits.domain.db.habit.HabitRepository;
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor;
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakUpdateRepository;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository;
import velrato.android.features.habits.presentation.navigation.NavigatorHabits;
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity;
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor;
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity;
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor;
import velrato.android.features.habits.presentation.screen.settings.overview.presenter.HabitSettingsPresenter;
import velrato.android.features.habits.presentation.screen.settings.overview.view.HabitSettingsActivity;
import velrato.android.features.heartrate.domain.MaxHeartRateManager;
import velrato.android.features.heartrate.presentation.widget.FitzoneWebPageActivity;
import velrato.android.features.notifications.presentation.NotificationPermissionActivity;
import velrato.android.features.progress.domain.bmi.BmiInteractor;
import velrato.android.features.progress.domain.cleaner.BodyMetricDefinitionsCleanTask;
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper;
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository;
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricFactory;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository;
import velrato.android.features.progress.domain.preloader.BodyMetricDefinitionPreloader;
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncInteractor;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemFactory;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemMapper;
import velrato.android.features.progress.presentation.bodycomposition.presenter.PieChartItemMapper;
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity;
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper;
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter;
import velrato.android.features.progress.presentation.screen.detail.model.ProgressTrackerDetailInteractor;
import velrato.android.features.progress.presentation.screen.detail.model.graph.DeltaValueFormatter;
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector;
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector_MembersInjector;
import velrato.android.features.progress.presentation.screen.detail.presenter.ProgressTrackerDetailPresenter;
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity;
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor;
import velrato.android.features.progress.presentation.screen.log.presenter.ProgressLoggingPresenter;
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity;
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsInteractor;
import velrato.android.features.progress.presentation.screen.selector.presenter.ProgressMetricsSelectorPresenter;
import velrato.android.features.progress.presentation.screen.selector.view.ProgressMetricsSelectorActivity;
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper;
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper;
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout;
import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter;
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutClubFilterInteractor;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutSaveInteractor;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutVodFilterInteractor;
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter;
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity;
import velrato.android.qr_code_check_in.presentation.screen.model.QrCodeGeneratorRetrieveInteractor;
import velrato.android.qr_code_check_in.presentation.screen.presenter.QrCodeGeneratorPresenter;
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity;
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor;
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor;
import velrato.android.ui.activity.domain.model.activity.CopyActivitiesInteractor;
import velrato.android.ui.activity.domain.model.activity.MoveActivitiesInteractor;
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator;
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryShareOptionsInteractor;
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI;
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper;
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper;
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemRepository;
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserModel;
import velrato.android.ui.activity.presentation.screen.activity.browser.presenter.ActivityBrowserPresenter;
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity;
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor;
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailPresenter;
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DorteNorListItemGrouper;
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter;
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper;
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItemMapper;
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryRepository;
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryRetrieveInteractor;
import velrato.android.ui.activity.presentation.screen.activity.history.presenter.ActivityHistoryPresenter;
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity;
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus;
import velrato.android.ui.activity.presentation.screen.activity.instructions.presenter.ActivityInstructionsPresenter;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistFactory;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthRepSetActivityPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthTimeSetActivityPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player.model.ActivityPlayerRetrieveInteractor;
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer;
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpsmap.view.GpsMapActivity;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingActivityInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity;
import velrato.android.ui.activity.presentation.screen.training.onboarding.presenter.TrainingDetailsOnboardingPresenter;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItemMapper;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItemRepository;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItemMapper;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor;
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor;
import velrato.android.ui.activity.presentation.widget.activity.statistics.ActivityStatisticsInteractor;
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus;
import velrato.android.virtuagym.data.barcode.BarcodeValidator;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule;
import velrato.android.virtuagym.data.location.LocationSettingsBus;
import velrato.android.virtuagym.data.location.LocationSettingsController;
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController;
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor;
import velrato.android.virtuagym.domain.api.FitnessApiClient;
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester;
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester;
import velrato.android.virtuagym.domain.api.portal.requester.PortalRequester;
import velrato.android.virtuagym.domain.api.qrcode.requester.QrCodeRequester;
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester;
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask;
import velrato.android.virtuagym.domain.coach.CoachClubSwitcher;
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper;
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper;
import velrato.android.virtuagym.domain.db.group.GroupDataMapper;
import velrato.android.virtuagym.domain.db.group.GroupRepository;
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper;
import velrato.android.virtuagym.domain.db.notification.NotificationRepository;
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper;
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchRepository;
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper;
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper;
import velrato.android.virtuagym.domain.model.notification.NotificationMapper;
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper;
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper;
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor;
import velrato.android.virtuagym.domain.preload.FitnessPreloadCleaner;
import velrato.android.virtuagym.domain.preload.FitnessPreloader;
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor;
import velrato.android.virtuagym.domain.reporting.ReportPresenter;
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask;
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents;
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSync;
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask;
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncInteractor;
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask;
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask;
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSync;
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncInteractor;
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask;
import velrato.android.virtuagym.domain.wifi.meraki.MerakiWifiInteractor;
import velrato.android.virtuagym.presentation.base.BaseFragmentActivity;
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity;
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus;
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenter;
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity;
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel;
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter;
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity;
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView;
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity;
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity;
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity;
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController;
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerControlsPresenter;
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPresenter;
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity;
import velrato.android.virtuagym.presentation.screen.ant.presenter.CoachAntSessionPresenter;
import velrato.android.virtuagym.presentation.screen.ant.view.CoachAntSessionActivity;
import velrato.android.virtuagym.presentation.screen.challenge.ChallengeTimeFormatter;
import velrato.android.virtuagym.presentation.screen.challenge.detail.model.ChallengeDetailInteractor;
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardInteractor;
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity;
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeOverviewRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model.CheckInBarcodeCreateInteractor;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.model.CheckInBarcodeDeleteInteractor;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodeGetInteractor;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity;
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper;
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubDetailPresenter;
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity;
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity;
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus;
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItemMapper;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItemRepository;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.club.switcher.presenter.ClubSwitcherPresenter;
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity;
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherAdapter;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter.CmaCustomLoginPresenter;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter.CmaCustomRegistrationPresenter;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity;
import velrato.android.virtuagym.presentation.screen.coach.access.presenter.CoachingAccessPresenter;
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientAddressPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientAdvancedPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBankPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBasicInfoPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAdvancedActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model.ComposeNoteSaveInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter.ComposeNotePresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.pro.model.CoachClientUpdateProInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter.ClubMemberProDetailPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.CoachClientSelectInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.select.presenter.SelectCoachClientPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity;
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.presenter.CoachClubSwitcherPresenter;
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity;
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel;
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity;
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeNavigationPresenter;
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeScreenTabsInteractor;
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor;
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor;
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter;
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity;
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity_MembersInjector;
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.model.CoachProfileRemoteInteractor;
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter.ProfessionalProfileEditorPresenter;
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity;
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus;
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachInteractor;
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.CoachOnboardingPresenter;
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter;
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.presenter.CoachOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity;
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostStateProvider;
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionDeviceItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionSupportedDevicesItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.NeoHealthBus;
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.ConnectionDeviceOverviewModel;
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.presenter.NeoHealthConnectionOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.ExternalConnectionOverviewModel;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter.GoogleFitConnectionOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter.UserConnectionOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.GoogleFitConnectionItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.HealthConnectConnectionItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.UserConnectionItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFuturePlanDayRemoveInteractor;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayInteractor;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayItemMapper;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayItemRepository;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayListItemPlanGrouper;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayMoveInteractor;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelector;
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter;
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity;
import velrato.android.virtuagym.presentation.screen.diary.detail.view.menu.TrainingDetailBottomMenuPresenter;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfoMapper;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.presenter.DiaryPresenter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity;
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity;
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.model.FitpointsExplanationStateProvider;
import velrato.android.virtuagym.presentation.screen.followers.presenter.UserFollowersPresenter;
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity;
import velrato.android.virtuagym.presentation.screen.following.presenter.UserFollowingsPresenter;
import velrato.android.virtuagym.presentation.screen.following.view.UserFollowingsActivity;
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailInteractor;
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity;
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter;
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity;
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus;
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemMapper;
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemRepository;
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity;
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus;
import velrato.android.virtuagym.presentation.screen.groupsearch.presenter.GroupSearchPresenter;
import velrato.android.virtuagym.presentation.screen.groupsearch.view.GroupSearchActivity;
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardActivity;
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardStateProvider;
import velrato.android.virtuagym.presentation.screen.home.overview.model.HomeScreenTabsInteractor;
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor;
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomeNavigationPresenter;
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomePresenter;
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity;
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity;
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity;
import velrato.android.virtuagym.presentation.screen.likers.stream.presenter.StreamItemLikersPresenter;
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity;
import velrato.android.virtuagym.presentation.screen.likers.user.presenter.UserLikersPresenter;
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity;
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.model.BodyScanMeasurementModel;
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.presenter.BodyScanMeasurementPresenter;
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view.BodyScanMeasurementActivity;
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model.NeoHealthOnyxMeasureModel;
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model.NeoHealthOnyxSeMeasureModel;
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.presenter.NeoHealthOnyxMeasurePresenter;
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view.NeoHealthOnyxMeasureActivity;
import velrato.android.virtuagym.presentation.screen.myplan.view.MyPlanActivity;
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model.NeoHealthGoSettingsModel;
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.NeoHealthGoSettingsPresenter;
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity;
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettingsModel;
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.NeoHealthOnyxSettingsPresenter;
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity;
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter.OpenBluetoothDeviceSettingsPresenter;
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.OpenBluetoothDeviceSettingsActivity;
import velrato.android.virtuagym.presentation.screen.neohealth.setting.NeoHealthSettingsBus;
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterAdapter;
import velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter.HabitIntakePresenter;
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.loading.presenter.LoadingIntakePresenter;
import velrato.android.virtuagym.presentation.screen.onboarding.loading.view.LoadingIntakeActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.OnboardingPresenter;
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.PostIntakeNavigator;
import velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter.ProIntakePresenter;
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingActivity;
import velrato.android.virtuagym.presentation.screen.privacypolicy.PrivacyPolicyActivity;
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity;
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity;
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.presenter.FitnessProgressTrackerDetailPresenter;
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity;
import velrato.android.virtuagym.presentation.screen.progress.log.FitnessProgressLoggingActivity;
import velrato.android.virtuagym.presentation.screen.progress.overview.presenter.ProgressOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity;
import velrato.android.virtuagym.presentation.screen.scanner.JsonQrContentInteractor;
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity;
import velrato.android.virtuagym.presentation.screen.scanner.presenter.QrCapturePresenter;
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerJsonContentDelegate;
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerLfConnectDelegate;
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler;
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventHeartRateSessionRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.CovidConfirmationPresenter;
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter;
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity;
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterPrefsInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.overview.presenter.SchedulePresenter;
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity;
import velrato.android.virtuagym.presentation.screen.schedule.webview.FlexibleScheduleWebviewActivity;
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity;
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor;
import velrato.android.virtuagym.presentation.screen.search.model.RecentSearchInteractor;
import velrato.android.virtuagym.presentation.screen.search.presenter.ExploreSearchPresenter;
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity;
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity;
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider;
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity;
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.training.summary.presenter.TrainingSummaryPresenter;
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity;
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus;
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutDurationFilterInteractor;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity;
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivitiesDeleteInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemRepository;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorWorkoutImagesInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.modifymode.WorkoutEditorModifyMode;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.modifymode.WorkoutEditorModifyModePresenter;
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterEquipmentItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterEquipmentItemRepository;
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemRepository;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel;
import velrato.android.virtuagym.presentation.screen.workout.history.presenter.WorkoutHistoryPresenter;
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity;
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryAdapter;
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter;
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity;
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity;
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.CoachClientActivationInteractor;
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor;
import velrato.android.virtuagym.presentation.widget.dialog.FitnessDialogFactory;
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity;
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController;
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor;
import velrato.android.visit_history.screen.visits.VisitDetailActivity;

/**
 * Dagger component for activity-level screens. Every member is built fresh per call unless it
 * comes from one of the six DoubleCheck providers created in the constructor, so two calls to the
 * same provide or create method yield two distinct objects.
 * Holds the generated implementation of FitnessActivityComponent. Nothing here is a scoped
 * singleton: every provide/create call builds a fresh object graph, so two callers asking for the
 * same type never share an instance.
 * Dagger component for screens in the fitness activity scope. Every inject method builds a fresh
 * object graph for one screen, so two screens never share presenters or interactors built here.
 * Hand-wired component that builds the object graph for the fitness app's activities; every inject
 * method fills the target's fields directly instead of going through reflection.
 * Generated component that builds coach, club, connection and device objects
 * and injects them into activities.
 * Dagger-generated object graph for activity-scoped screens. Each inject method builds a fresh
 * graph per call; nothing here is cached, so every create or provide call returns its own instance
 * unless the called method itself says otherwise.
 * Dagger-generated component that builds and wires object graphs for activities. Each provide
 * method and each inject method builds its objects with `new` on every call, so two calls give two
 * separate instances. Hand edits here are replaced when the component is regenerated, so a change
 * to the wiring belongs in the modules and the injected classes.
 * Holds the object graph for fitness screens and builds each screen's dependencies by assigning
 * fields directly, so every dependency a screen reads must be set here before that screen uses it.
 * Generated component that builds the object graph for screens hosted in an activity; each inject
 * method fills the fields of one screen type, and each create method assembles one collaborator.
 * Changes belong in the modules and constructors it is generated from, since hand edits here are
 * lost on the next build.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder holds the three inputs that build() needs. The app activity module and the
     * application component must be set before build(); the navigation module may be left null.
     */
    public static final class Builder {
        public AppActivityModule appActivityModule;
        public FitnessLibraryNavigationModule navigationModule;
        public ApplicationComponent applicationComponent;

        public final Builder appActivityModule(AppActivityModule appActivityModule) {
            this.appActivityModule = Preconditions.checkNotNull(appActivityModule);
            return this;
        }

        public final Builder fitnessLibraryNavigationModule(FitnessLibraryNavigationModule navigationModule) {
            this.navigationModule = Preconditions.checkNotNull(navigationModule);
            return this;
        }

        /**
         * No binding here reads FitnessProgressModule, so the module is only checked for null.
         */
        @Deprecated
        public final Builder fitnessProgressModule(FitnessProgressModule fitnessProgressModule) {
            Preconditions.checkNotNull(fitnessProgressModule);
            return this;
        }

        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        /**
         * Preconditions.a fails when the app activity module or application component is null, so
         * a missing dependency surfaces here at build time rather than later as a null field
         * inside an injected screen. A null navigation module is not an error: a default instance
         * is created instead.
         */
        public final FitnessActivityComponent build() {
            Preconditions.checkBuilderRequirement(this.appActivityModule, AppActivityModule.class);
            if (this.navigationModule == null) {
                this.navigationModule = new FitnessLibraryNavigationModule();
            }
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new FitnessActivityComponentImpl(this.appActivityModule, this.navigationModule, this.applicationComponent);
        }
    }

    // Builds the fitness activity dependencies and injects them into the screens.
    /**
     * Implementation returned by Builder.build(). It holds the application component for app-wide
     * values and the navigation module, and keeps one memoised provider per activity-scoped type.
     * Bindings that need the host screen come from lifecycleProvider, activityProvider and
     * fragmentActivityProvider; everything application-wide is pulled from applicationComponent on
     * Holds the parent application component, the navigation module and the per-activity
     * providers. Lifecycle, activity and context are read from providers at injection time, so
     * they reflect the activity currently being injected.
     * Holds the application-wide component, the navigation module and per-activity providers; all
     * create and provide helpers build from these, so one instance serves exactly one activity.
     * Activity-scoped component. Each accessor and inject method builds a new object graph on
     * every call, so objects built by two calls are never shared. Only what comes from
     * applicationComponent, the providers, or the provide… and create… helpers can be reused,
     * depending on how those hand out instances.
     * Component implementation tied to one activity. The lifecycle, activity, context and fragment
     * providers come from that activity, so objects built here must not outlive it. Application-wide
     * dependencies are taken from applicationComponent instead.
     * Builds the dependency graphs for the fitness screens. Each inject method creates its
     * presenters and helpers with `new` at the moment it is called, so every injected activity
     * gets its own instances of those objects. Shared app-wide values come from
     * applicationComponent.
     * Holds the parent application component plus providers for the current activity, seen as
     * Lifecycle, Activity, Context, AppCompatActivity and FragmentActivity. Application-wide
     * objects come from applicationComponent. Anything that needs the activity comes from these
     * providers, so this graph is only meaningful while that activity is alive.
     * Component bound to one activity. The lifecycle, activity, context and billing builder come
     * from providers, so each get() call returns whatever those providers supply. App-wide services
     * come from applicationComponent.
     * The component instance lives as long as its hosting activity, so everything it hands out
     * that comes from lifecycleProvider, activityProvider or contextProvider is bound to that one
     * activity and must not be kept beyond it.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        /**
         * Source of process-wide objects such as the resource retriever, colors, package manager
         * and session handler.
         * Source of app-wide values such as colours, the resource retriever, the session handler,
         * contexts and the database. Every inject method reads through this field.
         * Source of app-wide values such as colors, system services and the resource retriever. Each
         * getter is called again at every use rather than cached in this class.
         */
        public final ApplicationComponent applicationComponent;
        /**
         * Only dereferenced through getClass() here, which throws a NullPointerException if the
         * module was never supplied; the navigators themselves come from createNavigator().
         */
        public final FitnessLibraryNavigationModule fitnessLibraryNavigationModule;
        public final Provider<Lifecycle> providesLifecycleProvider;
        public final Provider<BillingClient.Builder> provideBillingClientBuilderProvider;
        public final Provider<Activity> providesActivityProvider;
        public final Provider<Context> providesContextProvider;
        public final Provider<AppCompatActivity> providesAppCompatActivityProvider;
        public final Provider<FragmentActivity> providesFragmentActivityProvider;
        /**
         * Supplies the Lifecycle given to each presenter's `lifecycle` field. It is read at the
         * moment of injection, not stored for later.
         * Presenters read the host lifecycle from here; a presenter that outlives its activity
         * would keep observing a finished lifecycle.
         */
        public final Provider<Lifecycle> lifecycleProvider;
        public final Provider<Activity> activityProvider;
        /**
         * Used only for the workout filter equipment repository; other context users take the
         * application component's default context instead.
         * Context from this provider is activity scoped, unlike the application and default
         * contexts taken from applicationComponent in the Google Fit and reminder builders.
         */
        public final Provider<Context> contextProvider;
        public final Provider<AppCompatActivity> appCompatActivityProvider;
        public final Provider<FragmentActivity> fragmentActivityProvider;
        public final Provider<BillingClient.Builder> billingClientBuilderProvider;

        /**
         * Each AppActivityModule factory is wrapped in DoubleCheck, so within one component the
         * Lifecycle, BillingClient.Builder, Activity, Context, AppCompatActivity and
         * FragmentActivity are each created at most once. Every presenter that reads
         * providesLifecycleProvider therefore shares the same Lifecycle instance.
         */
        public FitnessActivityComponentImpl(AppActivityModule appActivityModule, FitnessLibraryNavigationModule fitnessLibraryNavigationModule, ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            this.fitnessLibraryNavigationModule = fitnessLibraryNavigationModule;
            this.providesLifecycleProvider = DoubleCheck.provider(new AppActivityModule_ProvidesLifecycleFactory(appActivityModule));
            this.provideBillingClientBuilderProvider = DoubleCheck.provider(new AppActivityModule_ProvideBillingClientBuilderFactory(appActivityModule));
            this.providesActivityProvider = DoubleCheck.provider(new AppActivityModule_ProvidesActivityFactory(appActivityModule));
            this.providesContextProvider = DoubleCheck.provider(new AppActivityModule_ProvidesContextFactory(appActivityModule));
            this.providesAppCompatActivityProvider = DoubleCheck.provider(new AppActivityModule_ProvidesAppCompatActivityFactory(appActivityModule));
            this.providesFragmentActivityProvider = DoubleCheck.provider(new AppActivityModule_ProvidesFragmentActivityFactory(appActivityModule));
            this.lifecycleProvider = this.providesLifecycleProvider;
            this.activityProvider = this.providesActivityProvider;
            this.contextProvider = this.providesContextProvider;
            this.appCompatActivityProvider = this.providesAppCompatActivityProvider;
            this.fragmentActivityProvider = this.providesFragmentActivityProvider;
            this.billingClientBuilderProvider = this.provideBillingClientBuilderProvider;
        }

        /**
         * Static because its dependency graph never touches the application component. The coach
         * client repository it sets is a new instance, not one shared with other callers of
         * provideCoachClientRepository.
         */
        public static MedicalInfoRepository provideMedicalInfoRepository() {
            MedicalInfoRepository medicalInfoRepository = new MedicalInfoRepository();
            medicalInfoRepository.mapper = new MedicalInfoMapper();
            medicalInfoRepository.coachClientRepository = provideCoachClientRepository();
            return medicalInfoRepository;
        }

        public static BodyMetricDefinitionRepository provideBodyMetricDefinitionRepository() {
            BodyMetricDefinitionRepository bodyMetricDefinitionRepository = new BodyMetricDefinitionRepository();
            bodyMetricDefinitionRepository.bodyMetricDefinitionMapper = new BodyMetricDefinitionMapper();
            return bodyMetricDefinitionRepository;
        }

        public static CoachClientDataMapper provideCoachClientDataMapper() {
            CoachClientDataMapper coachClientDataMapper = new CoachClientDataMapper();
            coachClientDataMapper.mapper = new CoachClientMapper();
            return coachClientDataMapper;
        }

        public static CoachClientRepository provideCoachClientRepository() {
            CoachClientRepository coachClientRepository = new CoachClientRepository();
            coachClientRepository.mapper = new CoachClientMapper();
            return coachClientRepository;
        }

        public static EditCoachClientInteractor provideEditCoachClientInteractor() {
            EditCoachClientInteractor editCoachClientInteractor = new EditCoachClientInteractor();
            editCoachClientInteractor.coachClientRepository = provideCoachClientRepository();
            editCoachClientInteractor.coachClientDataMapper = provideCoachClientDataMapper();
            return editCoachClientInteractor;
        }

        public static PlanInstanceRepository providePlanInstanceRepository() {
            PlanInstanceRepository planInstanceRepository = new PlanInstanceRepository();
            planInstanceRepository.mapper = new PlanInstanceMapper();
            return planInstanceRepository;
        }

        @Override
        public final void inject(ScheduleWorkoutActivity scheduleWorkoutActivity) {
            scheduleWorkoutActivity.imageLoader = provideImageLoader();
            ScheduleWorkoutPresenter scheduleWorkoutPresenter = new ScheduleWorkoutPresenter();
            scheduleWorkoutPresenter.lifecycle = this.providesLifecycleProvider.get();
            createNavigator();
            scheduleWorkoutPresenter.userDetails = provideUserDetails();
            scheduleWorkoutPresenter.scheduleWorkout = provideScheduleWorkoutInteractor();
            scheduleWorkoutPresenter.planDefinitionRepository = providePlanDefinitionRepository();
            scheduleWorkoutPresenter.planInstanceRepository = providePlanInstanceRepository();
            scheduleWorkoutPresenter.analyticsInteractor = provideAnalyticsInteractor();
            scheduleWorkoutActivity.presenter = scheduleWorkoutPresenter;
            scheduleWorkoutActivity.dialogFactory = createDialogFactory();
            this.applicationComponent.getAccentColor();
            scheduleWorkoutActivity.userDetails = provideUserDetails();
        }

        @Override
        public final void inject(ProIntakeActivity proIntakeActivity) {
            ProIntakePresenter proIntakePresenter = new ProIntakePresenter();
            proIntakePresenter.lifecycle = this.providesLifecycleProvider.get();
            proIntakePresenter.analyticsInteractor = provideAnalyticsInteractor();
            proIntakePresenter.proIabInteractor = createProIabInteractor();
            proIntakePresenter.becomeProInteractor = provideBecomeProInteractor();
            proIntakePresenter.userDetails = provideUserDetails();
            proIntakeActivity.presenter = proIntakePresenter;
            proIntakeActivity.navigator = createNavigator();
            proIntakeActivity.goalRetrieveInteractor = createGoalRetrieveInteractor();
        }

        /**
         * Reads the speed, distance and weight units from the application component each time a
         * mapper is built, so a mapper reflects the unit settings current at construction.
         */
        public final ActivityMapper provideActivityMapper() {
            ActivityMapper activityMapper = new ActivityMapper();
            activityMapper.speedUnit = this.applicationComponent.getSpeedUnit();
            activityMapper.distanceUnit = this.applicationComponent.getDistanceUnit();
            activityMapper.weightUnit = this.applicationComponent.getWeightUnit();
            return activityMapper;
        }

        public final HabitCompletedBottomSheetInteractor provideHabitCompletedBottomSheetInteractor() {
            HabitCompletedBottomSheetInteractor habitCompletedBottomSheetInteractor = new HabitCompletedBottomSheetInteractor();
            habitCompletedBottomSheetInteractor.habitDataMapper = new HabitDataMapper();
            habitCompletedBottomSheetInteractor.resourceRetriever = this.applicationComponent.getResourceRetriever();
            habitCompletedBottomSheetInteractor.habitStreakInteractor = provideHabitStreakInteractor();
            return habitCompletedBottomSheetInteractor;
        }

        public final ScheduleEventMapper provideScheduleEventMapper() {
            ScheduleEventMapper scheduleEventMapper = new ScheduleEventMapper();
            scheduleEventMapper.activityDefinitionRepository = createActivityDefinitionRepository();
            scheduleEventMapper.resourceRetriever = this.applicationComponent.getResourceRetriever();
            return scheduleEventMapper;
        }

        @Override
        public final void injectBecomeProPlatformActivity(BecomeProPlatformActivity becomeProPlatformActivity) {
            becomeProPlatformActivity.webPagePresenter = createWebPagePresenter();
            becomeProPlatformActivity.externalActionHandler = provideExternalActionHandler();
            becomeProPlatformActivity.permissionRequester = createPermissionRequester();
            becomeProPlatformActivity.keyboardHelper = new AdjustResizeKeyboardHelper();
            becomeProPlatformActivity.navigator = createNavigator();
            becomeProPlatformActivity.userDetails = provideUserDetails();
            becomeProPlatformActivity.platformUrl = this.applicationComponent.getPlatformUrl();
            becomeProPlatformActivity.analyticsInteractor = provideAnalyticsInteractor();
            becomeProPlatformActivity.autologinUrlGenerator = provideAutologinUrlGenerator();
        }

        @Override
        public final void inject(AiWorkoutChatActivity aiWorkoutChatActivity) {
            aiWorkoutChatActivity.analyticsInteractor = provideAnalyticsInteractor();
            aiWorkoutChatActivity.primaryColor = this.applicationComponent.getPrimaryColor();
            aiWorkoutChatActivity.accentColor = this.applicationComponent.getAccentColor();
            AiWorkoutGeneratorInteractor aiWorkoutGeneratorInteractor = new AiWorkoutGeneratorInteractor();
            Context context = this.applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            aiWorkoutGeneratorInteractor.context = context;
            aiWorkoutGeneratorInteractor.planDefinitionFactory = createPlanDefinitionFactory();
            aiWorkoutGeneratorInteractor.planDefinitionRepository = providePlanDefinitionRepository();
            aiWorkoutGeneratorInteractor.userDetails = provideUserDetails();
            aiWorkoutGeneratorInteractor.goalRetrieveInteractor = createGoalRetrieveInteractor();
            aiWorkoutGeneratorInteractor.planDefinitionDataMapper = createPlanDefinitionDataMapper();
            aiWorkoutGeneratorInteractor.activityFactory = createActivityFactory();
            aiWorkoutGeneratorInteractor.activityDataMapper = createActivityDataMapper();
            aiWorkoutGeneratorInteractor.userCredentialsProvider = provideUserCredentialsProvider();
            aiWorkoutChatActivity.aiWorkoutGeneratorInteractor = aiWorkoutGeneratorInteractor;
            aiWorkoutChatActivity.userDetails = provideUserDetails();
            Navigator navigator = createNavigator();
            aiWorkoutChatActivity.navigator = navigator;
            aiWorkoutChatActivity.networkDetector = createNetworkDetector();
            // The audio player receives the activity from the memoised provider, so it shares the
            // same Activity instance as any other consumer of providesActivityProvider in this
            // component.
            AiWorkoutAudioPlayer aiWorkoutAudioPlayer = new AiWorkoutAudioPlayer();
            AudioPreferences audioPreferences = new AudioPreferences();
            audioPreferences.resourceRetriever = this.applicationComponent.getResourceRetriever();
            aiWorkoutAudioPlayer.audioPreferences = audioPreferences;
            AssetManager assetManager = this.applicationComponent.getAssetManager();
            Preconditions.checkNotNullFromComponent(assetManager);
            aiWorkoutAudioPlayer.assetManager = assetManager;
            aiWorkoutAudioPlayer.resourceRetriever = this.applicationComponent.getResourceRetriever();
            aiWorkoutAudioPlayer.activity = this.providesActivityProvider.get();
            aiWorkoutAudioPlayer.durationFormatter = createDurationFormatter();
            aiWorkoutChatActivity.audioPlayer = aiWorkoutAudioPlayer;
            ActivityFilterEquipmentItemRepository activityFilterEquipmentItemRepository = new ActivityFilterEquipmentItemRepository();
            Context repositoryContext = this.applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(repositoryContext);
            activityFilterEquipmentItemRepository.context = repositoryContext;
            aiWorkoutChatActivity.activityFilterEquipmentItemRepository = activityFilterEquipmentItemRepository;
        }

        public final ActivityMultipleSaveInteractor provideActivityMultipleSaveInteractor() {
            ActivityMultipleSaveInteractor activityMultipleSaveInteractor = new ActivityMultipleSaveInteractor();
            activityMultipleSaveInteractor.activityFactory = createActivityFactory();
            activityMultipleSaveInteractor.activityDataMapper = createActivityDataMapper();
            activityMultipleSaveInteractor.userDetails = provideUserDetails();
            return activityMultipleSaveInteractor;
        }

        public final HabitFactory provideHabitFactory() {
            HabitFactory habitFactory = new HabitFactory();
            habitFactory.userDetails = provideUserDetails();
            return habitFactory;
        }

        /**
         * The schedule requester and the interactor each receive their own DateFormatter and their
         * own API client. The requester gets provideApiClient() plus a retrofit client, while the
         * interactor gets provideFitnessApiClient(). The trailing provideUserDetails() call's
         * result is not stored.
         */
        public final ScheduleRetrieveInteractor provideScheduleRetrieveInteractor() {
            ScheduleRetrieveInteractor scheduleRetrieveInteractor = new ScheduleRetrieveInteractor();
            ScheduleRequester scheduleRequester = new ScheduleRequester();
            scheduleRequester.apiClient = provideApiClient();
            scheduleRequester.dateFormatter = new DateFormatter();
            scheduleRequester.retrofitApiClient = createRetrofitApiClient();
            scheduleRetrieveInteractor.scheduleRequester = scheduleRequester;
            scheduleRetrieveInteractor.apiClient = provideFitnessApiClient();
            scheduleRetrieveInteractor.dateFormatter = new DateFormatter();
            scheduleRetrieveInteractor.clubFeatures = createClubFeatures();
            scheduleRetrieveInteractor.scheduleEventMapper = provideScheduleEventMapper();
            provideUserDetails();
            return scheduleRetrieveInteractor;
        }

        @Override
        public final void inject(UserFollowingsActivity userFollowingsActivity) {
            UserFollowingsPresenter userFollowingsPresenter = new UserFollowingsPresenter();
            userFollowingsPresenter.lifecycle = this.providesLifecycleProvider.get();
            userFollowingsPresenter.navigator = createNavigator();
            userFollowingsPresenter.userListBus = new UserListBus();
            userFollowingsPresenter.networkDetector = createNetworkDetector();
            userFollowingsPresenter.userListItemMapper = new UserListItemMapper();
            userFollowingsPresenter.analyticsInteractor = provideAnalyticsInteractor();
            userFollowingsPresenter.userCompactApiRepository = provideUserCompactApiRepository();
            userFollowingsActivity.followingsPresenter = userFollowingsPresenter;
        }

        @Override
        public final void inject(SelectCoachClientActivity selectCoachClientActivity) {
            SelectCoachClientPresenter selectCoachClientPresenter = new SelectCoachClientPresenter();
            selectCoachClientPresenter.lifecycle = this.providesLifecycleProvider.get();
            CoachClientListModel coachClientListModel = new CoachClientListModel();
            coachClientListModel.repository = provideCoachClientRepository();
            coachClientListModel.dataMapper = provideCoachClientDataMapper();
            coachClientListModel.userDetails = provideUserDetails();
            coachClientListModel.selectInteractor = new CoachClientSelectInteractor();
            selectCoachClientPresenter.model = coachClientListModel;
            selectCoachClientPresenter.userDetails = provideUserDetails();
            selectCoachClientPresenter.analyticsInteractor = provideAnalyticsInteractor();
            selectCoachClientActivity.presenter = selectCoachClientPresenter;
        }

        public final ActivityRepository provideActivityRepository() {
            ActivityRepository activityRepository = new ActivityRepository();
            activityRepository.activityMapper = provideActivityMapper();
            return activityRepository;
        }

        public final HabitInteractor provideHabitInteractor() {
            HabitInteractor habitInteractor = new HabitInteractor();
            habitInteractor.habitDataMapper = new HabitDataMapper();
            habitInteractor.habitRepository = provideHabitRepository();
            habitInteractor.habitFactory = provideHabitFactory();
            habitInteractor.clubFeatures = createClubFeatures();
            return habitInteractor;
        }

        public final ScheduleWorkoutInteractor provideScheduleWorkoutInteractor() {
            ScheduleWorkoutInteractor scheduleWorkoutInteractor = new ScheduleWorkoutInteractor();
            scheduleWorkoutInteractor.activityDataMapper = createActivityDataMapper();
            scheduleWorkoutInteractor.activityFactory = createActivityFactory();
            scheduleWorkoutInteractor.planInstanceDataMapper = new PlanInstanceDataMapper();
            scheduleWorkoutInteractor.planDefinitionRepository = providePlanDefinitionRepository();
            provideUserDetails();
            return scheduleWorkoutInteractor;
        }

        @Override
        public final void inject(FitnessOnboardingActivity fitnessOnboardingActivity) {
            fitnessOnboardingActivity.onboardingPresenter = createOnboardingPresenter();
            this.applicationComponent.getPrimaryColor();
            fitnessOnboardingActivity.accentColor = this.applicationComponent.getAccentColor();
            fitnessOnboardingActivity.dialogFactory = createDialogFactory();
            fitnessOnboardingActivity.userDetails = provideUserDetails();
            fitnessOnboardingActivity.clubFeatures = createClubFeatures();
            fitnessOnboardingActivity.healthConnect = provideHealthConnect();
        }

        @Override
        public final void inject(CoachingAccessActivity coachingAccessActivity) {
            coachingAccessActivity.navigator = createNavigator();
            CoachingAccessPresenter coachingAccessPresenter = new CoachingAccessPresenter();
            coachingAccessPresenter.lifecycle = this.providesLifecycleProvider.get();
            coachingAccessPresenter.resourceRetriever = this.applicationComponent.getResourceRetriever();
            coachingAccessPresenter.accentColor = this.applicationComponent.getAccentColor();
            coachingAccessPresenter.preloader = createFitnessPreloader();
            coachingAccessPresenter.emailAccessRequester = provideEmailAccessRequester();
            coachingAccessPresenter.syncBus = new SyncBus();
            coachingAccessPresenter.userDetails = provideUserDetails();
            coachingAccessPresenter.sessionHandler = this.applicationComponent.getSessionHandler();
            GoogleSmartLockPresenter googleSmartLockPresenter = new GoogleSmartLockPresenter();
            googleSmartLockPresenter.lifecycle = this.providesLifecycleProvider.get();
            coachingAccessPresenter.googleSmartLockPresenter = googleSmartLockPresenter;
            coachingAccessPresenter.syncWorkerManager = provideSyncWorkerManager();
            coachingAccessPresenter.navigator = createNavigator();
            coachingAccessPresenter.analyticsInteractor = provideAnalyticsInteractor();
            coachingAccessPresenter.fitnessPreloadCleaner = createFitnessPreloadCleaner();
            coachingAccessActivity.presenter = coachingAccessPresenter;
            coachingAccessActivity.dialogFactory = createDialogFactory();
            coachingAccessActivity.userDetails = provideUserDetails();
        }

        /**
         * ClubMemberRequester_Factory.newInstance() yields an object that receives an API client
         * but is not kept anywhere. The coaches requester and the interactor each receive a
         * separately created coach API client.
         */
        public final AddCoachClientRemoteInteractor provideAddCoachClientRemoteInteractor() {
            AddCoachClientRemoteInteractor addCoachClientRemoteInteractor = new AddCoachClientRemoteInteractor();
            ClubMemberRequester_Factory.newInstance().apiClient = provideApiClient();
            ClubMemberCoachesRequester clubMemberCoachesRequester = new ClubMemberCoachesRequester();
            clubMemberCoachesRequester.coachApiClient = createCoachApiClient();
            addCoachClientRemoteInteractor.clubMemberCoachesRequester = clubMemberCoachesRequester;
            addCoachClientRemoteInteractor.coachClientMapper = new CoachClientMapper();
            addCoachClientRemoteInteractor.coachClientDataMapper = provideCoachClientDataMapper();
            addCoachClientRemoteInteractor.coachApiClient = createCoachApiClient();
            return addCoachClientRemoteInteractor;
        }

        public final HabitRepository provideHabitRepository() {
            HabitRepository habitRepository = new HabitRepository();
            habitRepository.userDetails = provideUserDetails();
            habitRepository.habitDataMapper = new HabitDataMapper();
            return habitRepository;
        }

        /**
         * Built through the generated factory and members injector, so the retrofit client and
         * mapper are set with the injector's static methods rather than by direct field writes.
         */
        public final SocialUpdateApiRepository provideSocialUpdateApiRepository() {
            SocialUpdateApiRepository socialUpdateApiRepository = SocialUpdateApiRepository_Factory.newInstance();
            SocialUpdateApiRepository_MembersInjector.injectRetrofitApiClient(socialUpdateApiRepository, createRetrofitApiClient());
            SocialUpdateApiRepository_MembersInjector.injectSocialUpdateMapper(socialUpdateApiRepository, new SocialUpdateMapper());
            return socialUpdateApiRepository;
        }

        @Override
        public final void injectVisitDetailActivity(VisitDetailActivity visitDetailActivity) {
            ClubMemberVisitsApiRequester visitsApiRequester = ClubMemberVisitsApiRequester_Factory.newInstance();
            ClubMemberVisitsApiRequester_MembersInjector.injectApiClient(visitsApiRequester, createRetrofitApiClient());
            visitDetailActivity.visitsApiRequester = visitsApiRequester;
            visitDetailActivity.dateFormatter = new DateFormatter();
            visitDetailActivity.primaryColor = this.applicationComponent.getPrimaryColor();
            visitDetailActivity.userDetails = provideUserDetails();
            visitDetailActivity.analyticsInteractor = provideAnalyticsInteractor();
            visitDetailActivity.networkDetector = createNetworkDetector();
            visitDetailActivity.visitsItemMapper = new ClubMemberVisitsItemMapper();
        }

        @Override
        public final void inject(EditClientAdvancedActivity editClientAdvancedActivity) {
            EditClientAdvancedPresenter editClientAdvancedPresenter = new EditClientAdvancedPresenter();
            editClientAdvancedPresenter.lifecycle = this.providesLifecycleProvider.get();
            editClientAdvancedPresenter.editCoachClientInteractor = provideEditCoachClientInteractor();
            this.providesActivityProvider.get();
            editClientAdvancedPresenter.analyticsInteractor = provideAnalyticsInteractor();
            editClientAdvancedActivity.presenter = editClientAdvancedPresenter;
        }

        /**
         * Preconditions.c fails when getApplicationContext() returns null, so AnalyticsInteractor
         * is never constructed with a null context. Each call builds a new interactor with fresh
         * user details, club features and goal retrieval dependencies.
         */
        public final AnalyticsInteractor provideAnalyticsInteractor() {
            Context context = this.applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            AnalyticsInteractor analyticsInteractor = new AnalyticsInteractor(context);
            analyticsInteractor.userDetails = provideUserDetails();
            analyticsInteractor.clubFeatures = createClubFeatures();
            analyticsInteractor.goalRetrieveInteractor = createGoalRetrieveInteractor();
            return analyticsInteractor;
        }

        /**
         * HabitStreakInteractor pulls in provideHabitWeekInteractor(), which in turn builds a
         * HabitInteractor, so one call constructs several habit repositories and factories, none
         * shared between them. The body metric interactor here is separate from the one inside the
         * week interactor.
         */
        public final HabitStreakInteractor provideHabitStreakInteractor() {
            HabitStreakInteractor habitStreakInteractor = new HabitStreakInteractor();
            habitStreakInteractor.habitRepository = provideHabitRepository();
            habitStreakInteractor.habitWeekInteractor = provideHabitWeekInteractor();
            habitStreakInteractor.userDetails = provideUserDetails();
            habitStreakInteractor.habitStreakUpdateRepository = new HabitStreakUpdateRepository();
            habitStreakInteractor.habitActivityDataInteractor = createHabitActivityDataInteractor();
            HabitBodyMetricDataInteractor habitBodyMetricDataInteractor = new HabitBodyMetricDataInteractor();
            habitBodyMetricDataInteractor.bodyMetricRepository = createBodyMetricRepository();
            habitBodyMetricDataInteractor.habitFactory = provideHabitFactory();
            habitBodyMetricDataInteractor.userDetails = provideUserDetails();
            habitStreakInteractor.habitBodyMetricDataInteractor = habitBodyMetricDataInteractor;
            return habitStreakInteractor;
        }

        /**
         * SwitchClub receives two independently created club member repositories: one set directly
         * on the switch club and one set inside the ClubMemberInteractor.
         */
        public final SwitchClub provideSwitchClub() {
            SwitchClub switchClub = new SwitchClub();
            ClubFeatureRepository clubFeatureRepository = new ClubFeatureRepository();
            clubFeatureRepository.clubFeatureMapper = new ClubFeatureMapper();
            switchClub.clubFeatureRepository = clubFeatureRepository;
            switchClub.clubRepository = createClubRepository();
            CustomHomeScreenSettingsRepository customHomeScreenSettingsRepository = new CustomHomeScreenSettingsRepository();
            customHomeScreenSettingsRepository.mapper = new CustomHomeScreenSettingsMapper(this.applicationComponent.getResourceRetriever());
            switchClub.customHomeScreenSettingsRepository = customHomeScreenSettingsRepository;
            switchClub.clubPrefsDataMapper = this.applicationComponent.getClubPrefsDataMapper();
            switchClub.clubMemberRepository = createClubMemberRepository();
            switchClub.analyticsInteractor = provideAnalyticsInteractor();
            ClubMemberInteractor clubMemberInteractor = new ClubMemberInteractor();
            clubMemberInteractor.clubMemberDataMapper = new ClubMemberDataMapper();
            clubMemberInteractor.clubMemberRepository = createClubMemberRepository();
            switchClub.clubMemberInteractor = clubMemberInteractor;
            switchClub.userDetails = provideUserDetails();
            return switchClub;
        }

        @Override
        public final void inject(ProgressMetricsSelectorActivity progressMetricsSelectorActivity) {
            ProgressMetricsSelectorPresenter progressMetricsSelectorPresenter = new ProgressMetricsSelectorPresenter();
            progressMetricsSelectorPresenter.lifecycle = this.providesLifecycleProvider.get();
            BodyMetricsInteractor bodyMetricsInteractor = new BodyMetricsInteractor();
            bodyMetricsInteractor.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            progressMetricsSelectorPresenter.bodyMetricsInteractor = bodyMetricsInteractor;
            progressMetricsSelectorPresenter.userDetails = provideUserDetails();
            progressMetricsSelectorPresenter.analyticsInteractor = provideAnalyticsInteractor();
            progressMetricsSelectorActivity.presenter = progressMetricsSelectorPresenter;
            createDialogFactory();
            progressMetricsSelectorActivity.keyboardController = this.applicationComponent.getSoftKeyboardController();
        }

        @Override
        public final void inject(ImageViewerActivity imageViewerActivity) {
            imageViewerActivity.imageLoader = provideImageLoader();
        }

        /**
         * Each ApiClient gets its own ApiErrorHandler and a freshly provided act-as-other-account
         * provider.
         */
        public final ApiClient provideApiClient() {
            ApiClient apiClient = new ApiClient();
            apiClient.resourceRetriever = this.applicationComponent.getResourceRetriever();
            apiClient.errorHandler = new ApiErrorHandler();
            apiClient.actAsOtherAccountProvider = provideActAsOtherAccountProvider();
            return apiClient;
        }

        /**
         * provideHabitRepository(), provideHabitFactory() and a new ActivityDurationCalculator are
         * created and discarded. Only the objects assigned to fields reach the returned
         * interactor.
         */
        public final HabitWeekInteractor provideHabitWeekInteractor() {
            HabitWeekInteractor habitWeekInteractor = new HabitWeekInteractor();
            habitWeekInteractor.habitInteractor = provideHabitInteractor();
            provideHabitRepository();
            provideHabitFactory();
            new ActivityDurationCalculator();
            habitWeekInteractor.habitActivityDataInteractor = createHabitActivityDataInteractor();
            HabitBodyMetricDataInteractor habitBodyMetricDataInteractor = new HabitBodyMetricDataInteractor();
            habitBodyMetricDataInteractor.bodyMetricRepository = createBodyMetricRepository();
            habitBodyMetricDataInteractor.habitFactory = provideHabitFactory();
            habitBodyMetricDataInteractor.userDetails = provideUserDetails();
            habitWeekInteractor.habitBodyMetricDataInteractor = habitBodyMetricDataInteractor;
            habitWeekInteractor.userDetails = provideUserDetails();
            habitWeekInteractor.clubFeatures = createClubFeatures();
            return habitWeekInteractor;
        }

        /**
         * The sync permission interactor combines the user details, club features and
         * act-as-other-account provider, each created fresh for this call.
         */
        public final SyncPermissionInteractor provideSyncPermissionInteractor() {
            SyncPermissionInteractor syncPermissionInteractor = new SyncPermissionInteractor();
            syncPermissionInteractor.userDetails = provideUserDetails();
            syncPermissionInteractor.clubFeatures = createClubFeatures();
            syncPermissionInteractor.actAsOtherAccountProvider = provideActAsOtherAccountProvider();
            return syncPermissionInteractor;
        }

        @Override
        public final void inject(ImageZoomActivity activity) {
            activity.imageLoader = provideImageLoader();
        }

        @Override
        public final void inject(EditClientAddressActivity activity) {
            EditClientAddressPresenter presenter = new EditClientAddressPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.editCoachClientInteractor = provideEditCoachClientInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        public final AutologinUrlGenerator provideAutologinUrlGenerator() {
            AutologinUrlGenerator generator = new AutologinUrlGenerator();
            Context context = applicationComponent.getDefaultContext();
            // Preconditions.c is applied to every value taken from applicationComponent that is
            // then stored, so a null context fails here at graph construction rather than later
            // inside the generator.
            Preconditions.checkNotNullFromComponent(context);
            generator.context = context;
            generator.userDetails = provideUserDetails();
            return generator;
        }

        /**
         * Each call returns a new HealthConnect with its own UserDetails and club features;
         * callers such as healthConnectActivityInteractor get separate instances for the activity
         * interactor and the permission interactor.
         */
        public final HealthConnect provideHealthConnect() {
            HealthConnect connect = new HealthConnect();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            connect.context = context;
            connect.clubFeatures = createClubFeatures();
            connect.userDetails = provideUserDetails();
            connect.resourceRetriever = applicationComponent.getResourceRetriever();
            return connect;
        }

        public final SyncWorkerManager provideSyncWorkerManager() {
            SyncWorkerManager manager = new SyncWorkerManager();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            manager.context = context;
            return manager;
        }

        @Override
        public final void inject(NeoHealthOnyxMeasureActivity activity) {
            NeoHealthOnyxMeasurePresenter presenter = new NeoHealthOnyxMeasurePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            NeoHealthOnyxMeasureModel model = new NeoHealthOnyxMeasureModel();
            model.neoHealthOnyxController = neoHealthOnyxController();
            model.userDetails = provideUserDetails();
            // The measure models take the application context, while the presenter further down
            // takes the default context; the two getters are kept distinct and should not be
            // swapped.
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            model.context = context;
            presenter.neoHealthOnyxMeasureModel = model;
            NeoHealthOnyxSeMeasureModel model1 = new NeoHealthOnyxSeMeasureModel();
            model1.neoHealthOnyxSeController = neoHealthOnyxSeController();
            // The result of this call is discarded and a second instance is built for the
            // presenter below, so any side effect of construction happens twice per injection.
            neoHealthOnyxSe();
            Context context1 = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context1);
            model1.context = context1;
            presenter.neoHealthOnyxSeMeasureModel = model1;
            presenter.navigator = createNavigator();
            // The decoder is bound to the weight unit system read at injection time; a unit change
            // made afterwards is not seen by this presenter until the activity is injected again.
            NeoHealthOnyxMeasurementResponseDecoder decoder = new NeoHealthOnyxMeasurementResponseDecoder();
            decoder.weightUnitSystem = applicationComponent.getWeightUnitSystem();
            presenter.onyxMeasurementDecoder = decoder;
            presenter.neoHealthOnyxMeasurementBus = new NeoHealthOnyxMeasurementBus();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            Context context2 = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context2);
            presenter.context = context2;
            // This UserDetails is built and dropped; only its construction, including the null
            // check on the default context, has an effect.
            provideUserDetails();
            presenter.neoHealthOnyxSe = neoHealthOnyxSe();
            presenter.neoHealthOnyx = createNeoHealthOnyx();
            presenter.bodyMetricFactory = createBodyMetricFactory();
            presenter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter();
            activity.presenter = presenter;
            activity.permissionRequester = createPermissionRequester();
            activity.dialogFactory = createDialogFactory();
        }

        @Override
        public final void inject(PrivacyPolicyActivity activity) {
            activity.primaryColor = applicationComponent.getPrimaryColor();
        }

        public final BaseApiClient provideBaseApiClient() {
            // The client is created through its factory and then filled by the members injector,
            // so both networking factories are set before the client is returned and used.
            BaseApiClient client = BaseApiClient_Factory.newInstance();
            BaseApiClient_MembersInjector.injectMonolithRetrofitFactory(client, createMonolithRetrofitFactory());
            BaseApiClient_MembersInjector.injectMicroServicesNetworkingFactory(client, createMicroservicesNetworkingFactory());
            return client;
        }

        public final HealthConnectActivityInteractor provideHealthConnectActivityInteractor() {
            HealthConnectActivityInteractor interactor = new HealthConnectActivityInteractor();
            // Two VgHealthConnectClient instances are built, one for the activity interactor and
            // one for the permission interactor below, each with its own application context.
            VgHealthConnectClient client = new VgHealthConnectClient();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            client.applicationContext = context;
            interactor.vgHealthConnectClient = client;
            interactor.healthConnect = provideHealthConnect();
            HealthConnectActivityMapper mapper = new HealthConnectActivityMapper();
            mapper.userDetails = provideUserDetails();
            // Only speed and distance units are stored on the mapper; the length unit system is
            // read but not kept.
            applicationComponent.getLengthUnitSystem();
            mapper.speedUnit = applicationComponent.getSpeedUnit();
            mapper.distanceUnit = applicationComponent.getDistanceUnit();
            interactor.healthConnectActivityMapper = mapper;
            interactor.activityDataMapper = createActivityDataMapper();
            // The mapper and the interactor each receive their own UserDetails instance, not a
            // shared one.
            interactor.userDetails = provideUserDetails();
            interactor.activityRepository = provideActivityRepository();
            interactor.activityFactory = createActivityFactory();
            HealthConnectPermissionInteractor interactor1 = new HealthConnectPermissionInteractor();
            VgHealthConnectClient client1 = new VgHealthConnectClient();
            Context context1 = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context1);
            client1.applicationContext = context1;
            interactor1.vgHealthConnectClient = client1;
            interactor1.healthConnect = provideHealthConnect();
            interactor.healthConnectPermissionInteractor = interactor1;
            interactor.heartRateCardioSessionInteractor = provideHeartRateCardioSessionInteractor();
            interactor.gpsCardioSessionInteractor = createGpsCardioSessionInteractor();
            interactor.maxHeartRateManager = createMaxHeartRateManager();
            return interactor;
        }

        public final TrainingSettingsDisplayDensityInteractor provideTrainingSettingsDisplayDensityInteractor() {
            TrainingSettingsDisplayDensityInteractor interactor = new TrainingSettingsDisplayDensityInteractor();
            interactor.activityFactory = createActivityFactory();
            interactor.userDetails = provideUserDetails();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            return interactor;
        }

        @Override
        public final void inject(BaseFragmentActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            // The dimension converter is fetched but not assigned; only the session handler is
            // injected into the base activity.
            applicationComponent.getDimensionConverter();
            activity.sessionHandler = applicationComponent.getSessionHandler();
        }

        @Override
        public final void inject(ChallengeDetailActivity activity) {
            // Called for its effect only; the presenter gets a separate analytics interactor a few
            // lines below.
            provideAnalyticsInteractor();
            activity.imageLoader = provideImageLoader();
            ChallengeDetailPresenter presenter = new ChallengeDetailPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            ChallengeDetailInteractor interactor1 = new ChallengeDetailInteractor();
            interactor1.challengeRequester = createChallengeRequester();
            interactor1.userDetails = provideUserDetails();
            // The detail and leaderboard interactors each get a separate retrofit client rather
            // than one shared client.
            interactor1.apiClient = createRetrofitApiClient();
            presenter.interactor = interactor1;
            ChallengeLeaderboardInteractor interactor2 = new ChallengeLeaderboardInteractor();
            interactor2.retrofitApiClient = createRetrofitApiClient();
            presenter.leaderboardInteractor = interactor2;
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            // The dialog factory, duration formatter and body metric repository built in this
            // block are discarded; the activity and the time formatter receive their own instances
            // later.
            createDialogFactory();
            createDurationFormatter();
            presenter.userDetails = provideUserDetails();
            presenter.navigator = createNavigator();
            presenter.activityBrowserResultHelper = createActivityBrowserResultSimpleHelper();
            createBodyMetricRepository();
            presenter.activityRepository = provideActivityRepository();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.clubFeatures = createClubFeatures();
            presenter.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            // BodyMetricSyncInteractor only receives a mapper here; the mapper's converter is a
            // fresh instance independent of the one used elsewhere in this graph.
            BodyMetricSyncInteractor interactor3 = new BodyMetricSyncInteractor();
            BodyMetricMapper mapper = new BodyMetricMapper();
            mapper.unitSystemConverter = createBodyMetricUnitSystemConverter();
            interactor3.bodyMetricMapper = mapper;
            presenter.bodyMetricSyncInteractor = interactor3;
            ChallengeTimeFormatter formatter1 = new ChallengeTimeFormatter();
            formatter1.durationFormatter = createDurationFormatter();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            formatter1.context = context;
            presenter.challengeTimeFormatter = formatter1;
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
            // The accent color is read but not kept; only the primary color is assigned to this
            // activity.
            applicationComponent.getAccentColor();
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.userDetails = provideUserDetails();
            activity.becomeProController = provideBecomeProController();
            applicationComponent.getDimensionConverter();
        }

        public final BecomeProController provideBecomeProController() {
            BecomeProController controller = new BecomeProController();
            // The activity is fetched from the provider but never assigned, so the controller has
            // no reference to the host screen.
            Activity activity = activityProvider.get();
            controller.resourceRetriever = applicationComponent.getResourceRetriever();
            controller.dialogFactory = createDialogFactory();
            controller.userDetails = provideUserDetails();
            return controller;
        }

        public final HeartRateCardioSessionInteractor provideHeartRateCardioSessionInteractor() {
            HeartRateCardioSessionInteractor interactor = new HeartRateCardioSessionInteractor();
            interactor.activityDataMapper = createActivityDataMapper();
            interactor.activityCalorieCalculator = createActivityCalorieCalculator();
            interactor.activityDefinitionRepository = createActivityDefinitionRepository();
            interactor.userDetails = provideUserDetails();
            return interactor;
        }

        public final UserCompactApiRepository provideUserCompactApiRepository() {
            // Built through its factory and members injector; each repository gets its own
            // retrofit client and a new UserCompactMapper.
            UserCompactApiRepository repository = UserCompactApiRepository_Factory.newInstance();
            UserCompactApiRepository_MembersInjector.injectRetrofitApiClient(repository, createRetrofitApiClient());
            UserCompactApiRepository_MembersInjector.injectUserCompactMapper(repository, new UserCompactMapper());
            return repository;
        }

        @Override
        public final void inject(DevSettingsActivity activity) {
            DevSettingsPresenter presenter = new DevSettingsPresenter();
            presenter.model = new DevSettingsModel();
            presenter.userDetails = provideUserDetails();
            activity.presenter = presenter;
        }

        @Override
        public final void inject(GroupMembersActivity activity) {
            GroupMembersPresenter presenter = new GroupMembersPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            // A new UserListBus is created per injection, so the presenter only shares events with
            // objects given this same instance.
            presenter.userListBus = new UserListBus();
            presenter.networkDetector = createNetworkDetector();
            presenter.userListItemMapper = new UserListItemMapper();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.userDetails = provideUserDetails();
            presenter.userCompactApiRepository = provideUserCompactApiRepository();
            activity.presenter = presenter;
        }

        public final BecomeProInteractor provideBecomeProInteractor() {
            BecomeProInteractor interactor = new BecomeProInteractor();
            interactor.iabPaymentDataMapper = new IABPaymentDataMapper();
            interactor.syncWorkerManager = provideSyncWorkerManager();
            interactor.userDetails = provideUserDetails();
            interactor.analyticsInteractor = provideAnalyticsInteractor();
            return interactor;
        }

        public final ImageLoader provideImageLoader() {
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            // A new ImageLoader is built on the application context on every call, so each screen
            // gets its own loader and config reference; the BitmapResizer created below is
            // discarded.
            ImageLoader loader = ImageLoader_Factory.newInstance(context);
            loader.setPlatformUrl(applicationComponent.getPlatformUrl());
            new BitmapResizer();
            return loader;
        }

        public final UserCredentialsProvider provideUserCredentialsProvider() {
            UserCredentialsProvider provider = new UserCredentialsProvider();
            provider.userDetails = provideUserDetails();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            provider.context = context;
            return provider;
        }

        @Override
        public final void inject(ActivityEditorActivity activity) {
            ActivityEditorPresenter presenter = new ActivityEditorPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.userDetails = provideUserDetails();
            presenter.calorieCalculator = createActivityCalorieCalculator();
            presenter.analytics = provideAnalyticsInteractor();
            activity.presenter = presenter;
            activity.imageLoader = provideImageLoader();
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.softKeyboardController = applicationComponent.getSoftKeyboardController();
            activity.keyboardHelper = new AdjustResizeKeyboardScrollViewHelper();
            // The accent color is read and dropped; the editor activity does not receive it.
            applicationComponent.getAccentColor();
            activity.clubFeatures = createClubFeatures();
        }

        @Override
        public final void inject(ActivityPlayerActivity activity) {
            ActivityPlayerPresenter presenter = new ActivityPlayerPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            // The first repository and the first save interactor built here are discarded; the
            // presenter keeps the second instances.
            provideActivityRepository();
            // This history interactor is filled in but never attached to the presenter or
            // activity, so it is unreachable once the method returns.
            ActivityHistoryInteractor interactor = new ActivityHistoryInteractor();
            interactor.activityRepository = provideActivityRepository();
            interactor.userDetails = provideUserDetails();
            presenter.userDetails = provideUserDetails();
            createActivityEditableDataSaveInteractor();
            presenter.editableDataSaveInteractor = createActivityEditableDataSaveInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            ActivityPlayerControlsPresenter presenter1 = new ActivityPlayerControlsPresenter();
            presenter1.lifecycle = lifecycleProvider.get();
            presenter1.playerViewBus = new ActivityPlayerViewBus();
            // Every player, the controller, the controls presenter and the activity each get their
            // own new ActivityPlayerBus; events posted on one bus are not seen by holders of
            // another.
            presenter1.playerBus = new ActivityPlayerBus();
            presenter1.playlistFactory = new ActivityPlaylistFactory();
            ActivityPlayerController controller = new ActivityPlayerController();
            // Each player type gets its own audio player, and the controller gets another, so five
            // separate audio player instances exist per injection.
            StrengthRepSetActivityPlayer player = new StrengthRepSetActivityPlayer();
            player.audioPlayer = createActivityAudioPlayer();
            player.playerBus = new ActivityPlayerBus();
            controller.strengthRepSetPlayer = player;
            StrengthTimeSetActivityPlayer player1 = new StrengthTimeSetActivityPlayer();
            player1.audioPlayer = createActivityAudioPlayer();
            player1.playerBus = new ActivityPlayerBus();
            controller.strengthTimeSetPlayer = player1;
            CardioActivityPlayer player2 = new CardioActivityPlayer();
            player2.audioPlayer = createActivityAudioPlayer();
            player2.playerBus = new ActivityPlayerBus();
            controller.cardioPlayer = player2;
            ActivityRestPlayer player3 = new ActivityRestPlayer();
            player3.audioPlayer = createActivityAudioPlayer();
            player3.playerBus = new ActivityPlayerBus();
            controller.restPlayer = player3;
            controller.audioPlayer = createActivityAudioPlayer();
            controller.playerBus = new ActivityPlayerBus();
            presenter1.activityPlayerController = controller;
            ActivityPlayerRetrieveInteractor interactor2 = new ActivityPlayerRetrieveInteractor();
            interactor2.activityInfoRepository = createActivityInfoRepository();
            // The retrieve interactor gets no data mapper; this one is built and dropped, and
            // ActivityInfoInteractor below gets its own.
            createActivityDataMapper();
            presenter1.retrieveInteractor = interactor2;
            presenter1.durationFormatter = createDurationFormatter();
            ActivityInfoInteractor interactor3 = new ActivityInfoInteractor();
            interactor3.activityDataMapper = createActivityDataMapper();
            interactor3.activityCalorieCalculator = createActivityCalorieCalculator();
            presenter1.activityInfoInteractor = interactor3;
            presenter1.userDetails = provideUserDetails();
            presenter1.analyticsInteractor = provideAnalyticsInteractor();
            presenter.controlsPresenter = presenter1;
            presenter.heartRateCardioSessionInteractor = provideHeartRateCardioSessionInteractor();
            presenter.gpsCardioSessionInteractor = createGpsCardioSessionInteractor();
            // The presenter holds the host Activity itself, so its lifetime is tied to that
            // screen.
            presenter.activity = activityProvider.get();
            presenter.maxHeartRateManager = createMaxHeartRateManager();
            activity.presenter = presenter;
            activity.userDetails = provideUserDetails();
            activity.navigator = createNavigator();
            // The dialog factory is built and discarded; this activity receives none.
            createDialogFactory();
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.durationFormatter = createDurationFormatter();
            activity.playerBus = new ActivityPlayerBus();
        }

        public final BluetoothDeviceBondInteractor provideBluetoothDeviceBondInteractor() {
            BluetoothDeviceBondInteractor interactor = new BluetoothDeviceBondInteractor();
            interactor.neoHealthOnyxController = neoHealthOnyxController();
            interactor.neoHealthOnyxSeController = neoHealthOnyxSeController();
            // The Onyx, Onyx SE and Go controllers come from shared helpers, while the Pulse and
            // Inbody controllers are built inline.
            interactor.neoHealthGoController = createNeoHealthGoController();
            interactor.neoHealthPulseController = new NeoHealthPulseController();
            InbodyController controller = new InbodyController();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            controller.context = context;
            // Inside this block the UserDetails, Inbody570 and measurement bus are built and
            // dropped; InbodyController keeps only the application context.
            provideUserDetails();
            createInbody570();
            new BodyScanMeasurementBus();
            interactor.inbodyController = controller;
            InbodyClassicController controller1 = new InbodyClassicController();
            // The Inbody570Classic device is configured with the package manager and resource
            // retriever but is not attached to controller1, and the lifecycle fetched below is
            // unused.
            Inbody570Classic classic = new Inbody570Classic();
            createClubFeatures();
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            classic.packageManager = manager;
            provideUserDetails();
            classic.resourceRetriever = applicationComponent.getResourceRetriever();
            // The lifecycle is fetched and not stored; the unused measurement bus below is also
            // discarded.
            Lifecycle lifecycle = lifecycleProvider.get();
            new BodyScanMeasurementBus();
            interactor.inbodyClassicController = controller1;
            AccuniqController controller2 = new AccuniqController();
            // Unlike the Inbody classic device, the BC380 is attached to its controller along with
            // a measurement bus of its own.
            AccuniqBC380 bc = new AccuniqBC380();
            createClubFeatures();
            PackageManager manager1 = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager1);
            bc.packageManager = manager1;
            provideUserDetails();
            bc.resourceRetriever = applicationComponent.getResourceRetriever();
            controller2.accuniqBC = bc;
            // The lifecycle is fetched and dropped; the Accuniq controller receives no lifecycle.
            Lifecycle lifecycle1 = lifecycleProvider.get();
            controller2.bodyScanMeasurementBus = new BodyScanMeasurementBus();
            interactor.accuniqController = controller2;
            interactor.analyticsInteractor = provideAnalyticsInteractor();
            // The bond interactor holds the application context, not the default one, so it does
            // not keep the host screen alive.
            Context context1 = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context1);
            interactor.context = context1;
            return interactor;
        }

        public final ImagePickerController provideImagePickerController() {
            ImagePickerController controller = new ImagePickerController();
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            controller.context = context;
            // The picker keeps both the application context and the hosting FragmentActivity; the
            // activity reference ties it to the lifetime of that screen.
            controller.activity = fragmentActivityProvider.get();
            controller.permissionRequester = createPermissionRequester();
            return controller;
        }

        /**
         * Called many times per injection; each call returns a new UserDetails over the default
         * context, so no state kept in one instance is seen by the others.
         */
        public final UserDetails provideUserDetails() {
            UserDetails details = new UserDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            details.context = context;
            details.resourceRetriever = applicationComponent.getResourceRetriever();
            return details;
        }

        /**
         * Builds the video workout detail screen: presenter first, then the activity's own fields.
         * The presenter is assigned to the activity only after all its fields are set, so the
         * activity never sees a half-built presenter.
         */
        @Override
        public final void injectVideoWorkoutDetailActivity(VideoWorkoutDetailActivity activity) {
            VideoWorkoutDetailPresenter presenter = new VideoWorkoutDetailPresenter();
            // The lifecycle comes from the current activity's provider, so each injection binds
            // the presenter to that activity's lifecycle.
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.retrieveInteractor = createVideoWorkoutRetrieveInteractor();
            VideoWorkoutSaveInteractor interactor = new VideoWorkoutSaveInteractor();
            interactor.activityFactory = createActivityFactory();
            provideActivityRepository();
            interactor.activityDataMapper = createActivityDataMapper();
            interactor.userDetails = provideUserDetails();
            presenter.saveInteractor = interactor;
            ApplicationComponent applicationComponent = this.applicationComponent;
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.clubFeatures = createClubFeatures();
            presenter.userDetails = provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            // Each navigator field gets its own instance from createNavigator, not one shared
            // object.
            Navigator navigator = createNavigator();
            FitnessLibraryNavigationModule navigationModule = this.fitnessLibraryNavigationModule;
            // Calling getClass on the module throws a NullPointerException if the module reference
            // is null, so a missing module fails here, before any navigator is assigned.
            navigationModule.getClass();
            presenter.navigator = navigator;
            Navigator navigator1 = createNavigator();
            navigationModule.getClass();
            presenter.fitnessNavigator = navigator1;
            provideBecomeProController();
            Navigator navigator2 = createNavigator();
            navigationModule.getClass();
            presenter.trainingNavigator = navigator2;
            presenter.activityRepository = provideActivityRepository();
            presenter.activityDataMapper = createActivityDataMapper();
            presenter.copyActivitiesInteractor = createCopyActivitiesInteractor();
            presenter.bluetoothDeviceHeartRateInteractor = createBluetoothDeviceHeartRateInteractor();
            presenter.activity = activityProvider.get();
            presenter.navigatorExternalDevices = createNavigatorExternalDevices();
            presenter.heartRateCardioSessionInteractor = provideHeartRateCardioSessionInteractor();
            presenter.gpsCardioSessionInteractor = createGpsCardioSessionInteractor();
            // This helper is tied to the activity from the provider, so it must be built per
            // injection rather than reused across activities.
            HeartRateSessionStateHelper helper = new HeartRateSessionStateHelper();
            helper.activity = activityProvider.get();
            presenter.heartRateSessionStateHelper = helper;
            presenter.durationFormatter = createDurationFormatter();
            presenter.permissionChecker = createPermissionChecker();
            presenter.neoHealthBeat = createNeoHealthBeat();
            presenter.maxHeartRateManager = createMaxHeartRateManager();
            activity.presenter = presenter;
            applicationComponent.getAccentColor();
            activity.networkDetector = createNetworkDetector();
            activity.imageLoader = provideImageLoader();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.userDetails = provideUserDetails();
            activity.dateFormatter = new DateFormatter();
            activity.permissionRequester = createPermissionRequester();
            activity.clubFeatures = createClubFeatures();
        }

        /**
         * Builds the add-client screen. The presenter is fully wired before it is handed to the
         * activity.
         */
        @Override
        public final void inject(AddClientActivity activity) {
            AddClientPresenter presenter = new AddClientPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.addCoachClientRemoteInteractor = provideAddCoachClientRemoteInteractor();
            presenter.coachClientDataMapper = provideCoachClientDataMapper();
            presenter.dateFormatter = new DateFormatter();
            presenter.networkDetector = createNetworkDetector();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            activity.navigator = createNavigator();
            activity.dialogFactory = createDialogFactory();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        /**
         * Collects every supported heart rate device into one interactor. Each device and
         * controller is created fresh on every call.
         */
        public final BluetoothDeviceHeartRateInteractor createBluetoothDeviceHeartRateInteractor() {
            BluetoothDeviceHeartRateInteractor interactor = new BluetoothDeviceHeartRateInteractor();
            interactor.neoHealthGo = createNeoHealthGo();
            interactor.neoHealthPulse = createNeoHealthPulse();
            interactor.neoHealthBeat = createNeoHealthBeat();
            interactor.polarDevice = providePolarDevice();
            interactor.garminDevice = createGarminDevice();
            interactor.myzoneDevice = createMyzoneDevice();
            interactor.otherOpenBluetoothDevice = createOtherOpenBluetoothDevice();
            // The open Bluetooth controller and the NeoHealth Go controller use the application
            // context, so they do not hold on to an activity.
            OpenBluetoothHeartRateController controller = new OpenBluetoothHeartRateController();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            controller.context = context;
            interactor.openBluetoothHeartRateController = controller;
            // This controller gets its own NeoHealth Go instance, separate from the interactor's
            // neoHealthGo field set above.
            NeoHealthGoHeartRateController controller1 = new NeoHealthGoHeartRateController();
            controller1.neoHealthGo = createNeoHealthGo();
            Context context1 = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context1);
            controller1.context = context1;
            interactor.neoHealthGoHeartRateController = controller1;
            // The interactor itself uses the default context, while the two controllers use the
            // application context.
            Context context2 = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context2);
            interactor.context = context2;
            return interactor;
        }

        /**
         * Builds the Inbody570 model with the package manager and resource retriever from the
         * application component.
         */
        public final Inbody570 createInbody570() {
            Inbody570 inbody = new Inbody570();
            createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            inbody.packageManager = manager;
            provideUserDetails();
            inbody.resourceRetriever = applicationComponent.getResourceRetriever();
            return inbody;
        }

        /**
         * A new repository per call, with its own user mapper.
         */
        public final UserRepository createUserRepository() {
            UserRepository repository = new UserRepository();
            repository.userMapper = createUserMapper();
            repository.userDetails = provideUserDetails();
            return repository;
        }

        /**
         * A new mapper is returned on each call, bound to the current user details.
         */
        public final UserMapper createUserMapper() {
            UserMapper mapper = new UserMapper();
            mapper.userDetails = provideUserDetails();
            return mapper;
        }

        /**
         * Builds the club switcher screen. The item repository and its mapper are created here, so
         * each screen owns its own list pipeline.
         */
        @Override
        public final void inject(ClubSwitcherActivity activity) {
            ClubSwitcherPresenter presenter = new ClubSwitcherPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            ClubSwitcherRetrieveInteractor interactor = new ClubSwitcherRetrieveInteractor();
            ClubSwitcherItemRepository repository = new ClubSwitcherItemRepository();
            repository.itemMapper = new ClubSwitcherItemMapper();
            interactor.itemRepository = repository;
            interactor.userDetails = provideUserDetails();
            presenter.retrieveInteractor = interactor;
            presenter.clubFeatures = createClubFeatures();
            presenter.navigator = createNavigator();
            presenter.switchClub = provideSwitchClub();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            activity.presenter = presenter;
            ClubSwitcherAdapter adapter = new ClubSwitcherAdapter();
            adapter.imageLoader = provideImageLoader();
            // The adapter takes the primary color once at injection time; a later color change
            // needs a new injection.
            adapter.primaryColor = applicationComponent.getPrimaryColor();
            activity.adapter = adapter;
        }

        @Override
        public final void injectGpsMapActivity(GpsMapActivity activity) {
            activity.externalActionHandler = provideExternalActionHandler();
            activity.userDetails = provideUserDetails();
        }

        /**
         * Builds the body composition interactor. The pie chart mapper, the list item mapper and
         * the interactor each get their own formatter and converter instances.
         */
        public final BodyCompositionInteractor createBodyCompositionInteractor() {
            BodyCompositionInteractor interactor = new BodyCompositionInteractor();
            PieChartItemMapper mapper = new PieChartItemMapper();
            // The context comes from the activity-scoped provider, so these mappers are bound to
            // the injected activity.
            mapper.context = contextProvider.get();
            mapper.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter();
            mapper.repository = provideBodyMetricDefinitionRepository();
            interactor.pieChartItemMapper = mapper;
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            BodyCompositionListItemMapper mapper1 = new BodyCompositionListItemMapper();
            mapper1.context = contextProvider.get();
            mapper1.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            // The list item mapper gets its own value/unit formatter, separate from the
            // interactor's formatter built below.
            BodyMetricValueUnitFormatter formatter = new BodyMetricValueUnitFormatter();
            formatter.durationFormatter = createDurationFormatter();
            formatter.unitSystemConverter = createBodyMetricUnitSystemConverter();
            mapper1.valueUnitFormatter = formatter;
            createBodyMetricUnitSystemConverter();
            interactor.listItemMapper = mapper1;
            interactor.listItemFactory = new BodyCompositionListItemFactory();
            BodyMetricValueUnitFormatter formatter1 = new BodyMetricValueUnitFormatter();
            formatter1.durationFormatter = createDurationFormatter();
            formatter1.unitSystemConverter = createBodyMetricUnitSystemConverter();
            interactor.valueUnitFormatter = formatter1;
            interactor.userDetails = provideUserDetails();
            interactor.bodyMetricRepository = createBodyMetricRepository();
            interactor.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            interactor.unitSystemConverter = createBodyMetricUnitSystemConverter();
            return interactor;
        }

        public final MaxHeartRateManager createMaxHeartRateManager() {
            MaxHeartRateManager manager = new MaxHeartRateManager();
            manager.userDetails = provideUserDetails();
            return manager;
        }

        /**
         * Wires profile image handling: a local user repository for storage, the sync worker
         * manager, and an image API repository for remote calls.
         */
        public final UserProfileImageInteractor createUserProfileImageInteractor() {
            UserProfileImageInteractor interactor = new UserProfileImageInteractor();
            UserRepository repository = new UserRepository();
            repository.userMapper = createUserMapper();
            repository.userDetails = provideUserDetails();
            interactor.userRepository = repository;
            interactor.userDataMapper = new UserDataMapper();
            interactor.syncWorkerManager = provideSyncWorkerManager();
            // The API repository is built through its factory and then given its client through
            // the members injector, because it receives its client by field injection rather than
            // through a constructor.
            ImageApiRepository repository1 = ImageApiRepository_Factory.newInstance();
            ImageApiRepository_MembersInjector.injectApiClient(repository1, createRetrofitApiClient());
            interactor.imageApiRepository = repository1;
            return interactor;
        }

        /**
         * Wires the admin settings screen. A new SyncBus and DevSettingsModel are created for this
         * activity.
         */
        @Override
        public final void inject(AdminSettingsActivity activity) {
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.dialogFactory = createDialogFactory();
            activity.userDetails = provideUserDetails();
            activity.emailAccessRequester = provideEmailAccessRequester();
            activity.syncWorkerManager = provideSyncWorkerManager();
            activity.syncBus = new SyncBus();
            activity.devSettingsModel = new DevSettingsModel();
            Navigator navigator = createNavigator();
            // Throws a NullPointerException here if the navigation module is null, before the
            // navigator is assigned.
            fitnessLibraryNavigationModule.getClass();
            activity.navigator = navigator;
        }

        /**
         * The plain web page and Fitzone web page screens share the same presenter and helper
         * wiring. The Fitzone variant also gets club features, user details and a navigator.
         */
        @Override
        public final void inject(WebPageActivity activity) {
            activity.presenter = createWebPagePresenter();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.permissionRequester = createPermissionRequester();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        public final BodyMetricDataMapper createBodyMetricDataMapper() {
            BodyMetricDataMapper mapper = new BodyMetricDataMapper();
            applicationComponent.getDatabase();
            new BodyMetricMapper().unitSystemConverter = createBodyMetricUnitSystemConverter();
            provideUserDetails();
            return mapper;
        }

        /**
         * Builds the user requester through its factory and members injector. The mapper, app
         * package and Retrofit client must all be set before use.
         */
        public final UserRequesterRepository createUserRequesterRepository() {
            UserRequesterRepository repository = UserRequesterRepository_Factory.newInstance();
            UserRequesterRepository_MembersInjector.injectUserMapper(repository, createUserMapper());
            UserRequesterRepository_MembersInjector.injectAppPackage(repository, applicationComponent.getAppPackage());
            UserRequesterRepository_MembersInjector.injectRetrofitApiClient(repository, createRetrofitApiClient());
            return repository;
        }

        @Override
        public final void injectFitzoneWebPageActivity(FitzoneWebPageActivity activity) {
            activity.presenter = createWebPagePresenter();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.permissionRequester = createPermissionRequester();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
            activity.clubFeatures = createClubFeatures();
            activity.userDetails = provideUserDetails();
            Navigator navigator = createNavigator();
            fitnessLibraryNavigationModule.getClass();
            activity.navigator = navigator;
        }

        /**
         * Builds the schedule event detail screen. The activity's image loader and user details
         * are set first, then the presenter graph, so those two fields are in place even before
         * the presenter exists.
         */
        @Override
        public final void inject(ScheduleEventDetailActivity activity) {
            activity.imageLoader = provideImageLoader();
            activity.userDetails = provideUserDetails();
            ScheduleEventDetailPresenter presenter = new ScheduleEventDetailPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            ScheduleEventRetrieveInteractor interactor = new ScheduleEventRetrieveInteractor();
            // The schedule requester is given both the plain API client and the Retrofit client.
            ScheduleRequester requester = new ScheduleRequester();
            requester.apiClient = provideApiClient();
            requester.dateFormatter = new DateFormatter();
            requester.retrofitApiClient = createRetrofitApiClient();
            interactor.scheduleRequester = requester;
            interactor.scheduleEventMapper = provideScheduleEventMapper();
            interactor.apiClient = provideFitnessApiClient();
            interactor.commonApiClient = createRetrofitApiClient();
            presenter.scheduleEventRetrieveInteractor = interactor;
            presenter.userDetails = provideUserDetails();
            presenter.clubFeatures = createClubFeatures();
            ClubFeatureRepository repository = new ClubFeatureRepository();
            repository.clubFeatureMapper = new ClubFeatureMapper();
            presenter.clubFeatureRepository = repository;
            // Club event sync is split into a task and a download step. The download step owns its
            // requester, its mappers and the reminder controller.
            ClubEventSyncTask task = new ClubEventSyncTask();
            DownloadClubEvents events = new DownloadClubEvents();
            ClubEventRequester requester1 = new ClubEventRequester();
            requester1.clubEventMapper = new ClubEventMapper();
            requester1.fitnessApiClient = provideFitnessApiClient();
            events.clubEventRequester = requester1;
            events.clubEventDataMapper = new ClubEventDataMapper();
            events.userDetails = provideUserDetails();
            events.reminderNotificationController = createReminderNotificationController();
            task.downloadClubEvents = events;
            task.syncPermissionInteractor = provideSyncPermissionInteractor();
            presenter.clubEventSync = task;
            // The flexible schedule booked-events task gets its own mappers and reminder
            // controller, separate from those of the club event task.
            FlexibleScheduleBookedEventsSyncTask task1 = new FlexibleScheduleBookedEventsSyncTask();
            task1.syncInteractor = new FlexibleScheduleBookedEventsSyncInteractor();
            task1.fitnessApiClient = provideFitnessApiClient();
            task1.userDetails = provideUserDetails();
            task1.clubEventMapper = new ClubEventMapper();
            task1.clubEventDataMapper = new ClubEventDataMapper();
            createClubFeatures();
            task1.syncPermissionInteractor = provideSyncPermissionInteractor();
            task1.reminderNotificationController = createReminderNotificationController();
            presenter.flexibleScheduleBookedEventsSyncTask = task1;
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.clubRepository = createClubRepository();
            // Builds the club requester through its factory. The club mapper must get its feature
            // and subscribed-content mappers before it is injected.
            ClubRequesterRepository repository1 = ClubRequesterRepository_Factory.newInstance();
            ClubMapper mapper = new ClubMapper();
            mapper.clubFeatureMapper = new ClubFeatureMapper();
            ClubSubscribedContentMapper mapper1 = new ClubSubscribedContentMapper();
            provideUserDetails();
            mapper.clubSubscribedContentMapper = mapper1;
            ClubRequesterRepository_MembersInjector.injectClubMapper(repository1, mapper);
            ClubRequesterRepository_MembersInjector.injectRetrofitApiClient(repository1, createRetrofitApiClient());
            ClubRequesterRepository_MembersInjector.injectUserDetails(repository1, provideUserDetails());
            presenter.clubRequesterRepository = repository1;
            presenter.activityCalorieCalculator = createActivityCalorieCalculator();
            presenter.navigator = createNavigator();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.networkDetector = createNetworkDetector();
            presenter.externalActionHandler = provideExternalActionHandler();
            presenter.bluetoothDeviceHeartRateInteractor = createBluetoothDeviceHeartRateInteractor();
            // A new helper is created for this screen, bound to the current activity.
            HeartRateSessionStateHelper helper = new HeartRateSessionStateHelper();
            helper.activity = activityProvider.get();
            presenter.heartRateSessionStateHelper = helper;
            presenter.androidActivity = activityProvider.get();
            presenter.navigatorExternalDevices = createNavigatorExternalDevices();
            presenter.heartRateCardioSessionInteractor = provideHeartRateCardioSessionInteractor();
            presenter.gpsCardioSessionInteractor = createGpsCardioSessionInteractor();
            presenter.activityRepository = provideActivityRepository();
            provideImageLoader();
            presenter.activityDataMapper = createActivityDataMapper();
            // Reads heart rate session data through the injected activity, so it is built per
            // injection.
            ScheduleEventHeartRateSessionRetrieveInteractor interactor1 = new ScheduleEventHeartRateSessionRetrieveInteractor();
            interactor1.activity = activityProvider.get();
            interactor1.activityRepository = provideActivityRepository();
            presenter.scheduleEventHeartRateSessionRetrieveInteractor = interactor1;
            ApplicationComponent applicationComponent = this.applicationComponent;
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.durationFormatter = createDurationFormatter();
            presenter.permissionChecker = createPermissionChecker();
            presenter.neoHealthBeat = createNeoHealthBeat();
            presenter.clubMemberRepository = createClubMemberRepository();
            presenter.maxHeartRateManager = createMaxHeartRateManager();
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
            applicationComponent.getPrimaryColor();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.dateFormatter = new DateFormatter();
            activity.permissionRequester = createPermissionRequester();
            Navigator navigator = createNavigator();
            fitnessLibraryNavigationModule.getClass();
            activity.navigator = navigator;
            activity.clubFeatures = createClubFeatures();
        }

        /**
         * Each call returns a new message API repository with its own Retrofit client and message
         * mapper.
         */
        public final MessageApiRepository createMessageApiRepository() {
            MessageApiRepository repository = MessageApiRepository_Factory.newInstance();
            MessageApiRepository_MembersInjector.injectRetrofitApiClient(repository, createRetrofitApiClient());
            MessageApiRepository_MembersInjector.injectMessageMapper(repository, new MessageMapper());
            return repository;
        }

        /**
         * Builds the video workout retrieval interactor from a filter interactor and two item
         * mappers, one for VOD items and one for club items.
         */
        public final VideoWorkoutRetrieveInteractor createVideoWorkoutRetrieveInteractor() {
            VideoWorkoutRetrieveInteractor interactor = new VideoWorkoutRetrieveInteractor();
            VideoWorkoutVodFilterInteractor interactor1 = new VideoWorkoutVodFilterInteractor();
            ApplicationComponent applicationComponent = this.applicationComponent;
            interactor1.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.vodFilterInteractor = interactor1;
            VideoWorkoutVodItemMapper mapper = new VideoWorkoutVodItemMapper();
            mapper.clubFeatures = createClubFeatures();
            mapper.userDetails = provideUserDetails();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.vodItemMapper = mapper;
            VideoWorkoutClubItemMapper mapper1 = new VideoWorkoutClubItemMapper();
            mapper1.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper1.userDetails = provideUserDetails();
            mapper1.durationFormatter = createDurationFormatter();
            mapper1.imageLoader = provideImageLoader();
            mapper1.activityCalorieCalculator = createActivityCalorieCalculator();
            interactor.clubItemMapper = mapper1;
            return interactor;
        }

        /**
         * Builds the schedule overview screen. The activity's fields are set before the presenter
         * is built and assigned.
         */
        @Override
        public final void inject(ScheduleActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.navigator = createNavigator();
            activity.reviewDialogPresenter = createReviewDialogPresenter();
            activity.syncBus = new SyncBus();
            activity.userDetails = provideUserDetails();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
            SchedulePresenter presenter = new SchedulePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.userDetails = provideUserDetails();
            ScheduleInteractor interactor = new ScheduleInteractor();
            provideUserDetails();
            createClubFeatures();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.dateFormatter = new DateFormatter();
            // The filter interactor gets a new prefs interactor on each injection.
            ScheduleFilterInteractor interactor1 = new ScheduleFilterInteractor();
            interactor1.userDetails = provideUserDetails();
            interactor1.clubFeatures = createClubFeatures();
            interactor1.apiClient = createRetrofitApiClient();
            interactor1.fitnessApiClient = provideFitnessApiClient();
            interactor1.activityDefinitionRepository = createActivityDefinitionRepository();
            interactor1.scheduleFilterPrefsInteractor = new ScheduleFilterPrefsInteractor();
            interactor.filterInteractor = interactor1;
            interactor.scheduleRetrieveInteractor = provideScheduleRetrieveInteractor();
            presenter.interactor = interactor;
            presenter.networkDetector = createNetworkDetector();
            presenter.tipPrefsInteractor = new TabTipPrefsInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.clubFeatures = createClubFeatures();
            activity.presenter = presenter;
            activity.accentColor = applicationComponent.getAccentColor();
            createDialogFactory();
        }

        @Override
        public final void inject(UserProfileActivity activity) {
            activity.imageLoader = provideImageLoader();
            // The interactor is filled in completely before it is handed to the activity, so the
            // activity never holds a half-built interactor.
            UserProfileRetrieveInteractor interactor = new UserProfileRetrieveInteractor();
            interactor.userDetails = provideUserDetails();
            interactor.retrofitApiClient = createRetrofitApiClient();
            interactor.socialUpdateMapper = new SocialUpdateMapper();
            // This repository belongs to the interactor only; a second, separate one is built below for
            // the activity itself.
            UserProfileApiRepository repository = UserProfileApiRepository_Factory.newInstance();
            // The repository needs both its API client and its mapper injected before anyone uses it;
            // leaving either out leaves that field unset.
            UserProfileApiRepository_MembersInjector.injectRetrofitApiClient(repository, createRetrofitApiClient());
            UserProfileMapper mapper = new UserProfileMapper();
            mapper.userDetails = provideUserDetails();
            UserProfileApiRepository_MembersInjector.injectUserProfileMapper(repository, mapper);
            interactor.userProfileApiRepository = repository;
            activity.userProfileRetrieveInteractor = interactor;
            activity.socialUpdateApiRepository = provideSocialUpdateApiRepository();
            activity.messageApiRepository = createMessageApiRepository();
            activity.userDetails = provideUserDetails();
            activity.deeplinkHandler = createDeeplinkHandler();
            activity.durationFormatter = createDurationFormatter();
            activity.navigator = createNavigator();
            // A separate repository from the interactor's. The two are built the same way but are
            // distinct objects, so sharing one would change which mapper and client the activity sees.
            UserProfileApiRepository profileApiRepository = UserProfileApiRepository_Factory.newInstance();
            UserProfileApiRepository_MembersInjector.injectRetrofitApiClient(profileApiRepository, createRetrofitApiClient());
            UserProfileMapper profileMapper = new UserProfileMapper();
            profileMapper.userDetails = provideUserDetails();
            UserProfileApiRepository_MembersInjector.injectUserProfileMapper(profileApiRepository, profileMapper);
            activity.userProfileApiRepository = profileApiRepository;
            activity.permissionRequester = createPermissionRequester();
            activity.fitnessImageInteractor = provideFitnessImageInteractor();
            activity.bitmapResizer = new BitmapResizer();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.userProfileImageInteractor = createUserProfileImageInteractor();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.blockUserInteractor = new BlockUserInteractor();
            activity.reportPresenter = createReportPresenter();
            activity.clubFeatures = createClubFeatures();
            activity.bodyCompositionInteractor = createBodyCompositionInteractor();
            activity.neoHealthOnyx = createNeoHealthOnyx();
            activity.dateFormatter = new DateFormatter();
            activity.baseApiClient = provideBaseApiClient();
            // The poll repository needs both the API client and the user details before it is assigned;
            // it is built here rather than shared with any other screen.
            PollApiRepository pollApiRepository = PollApiRepository_Factory.newInstance();
            PollApiRepository_MembersInjector.injectRetrofitApiClient(pollApiRepository, createRetrofitApiClient());
            PollApiRepository_MembersInjector.injectUserDetails(pollApiRepository, provideUserDetails());
            activity.pollApiRepository = pollApiRepository;
            activity.networkDetector = createNetworkDetector();
        }

        /**
          * Builds a new factory on every call; nothing is cached, so each caller gets its own converter
          * and definition lookup.
          */
        public final BodyMetricFactory createBodyMetricFactory() {
            BodyMetricFactory factory = new BodyMetricFactory();
            factory.unitSystemConverter = createBodyMetricUnitSystemConverter();
            factory.userDetails = provideUserDetails();
            factory.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            return factory;
        }

        /**
          * Every call returns a new requester with its own mapper and API clients.
          */
        public final MessageRequester createMessageRequester() {
            MessageRequester requester = MessageRequester_Factory.newInstance();
            // The mapper, user details and Retrofit client go through the members injector; all three
            // must be set before the requester is usable.
            MessageRequester_MembersInjector.injectMessageMapper(requester, new MessageMapper());
            MessageRequester_MembersInjector.injectUserDetails(requester, provideUserDetails());
            MessageRequester_MembersInjector.injectRetrofitApiClient(requester, createRetrofitApiClient());
            return requester;
        }

        /**
          * The presenter takes the lifecycle of the activity this component was built for, so it must
          * not outlive that activity.
          */
        public final WebPagePresenter createWebPagePresenter() {
            WebPagePresenter presenter = new WebPagePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.externalActionHandler = provideExternalActionHandler();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.userDetails = provideUserDetails();
            return presenter;
        }

        @Override
        public final void inject(StreamItemLikersActivity activity) {
            StreamItemLikersPresenter presenter = new StreamItemLikersPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.userListBus = new UserListBus();
            presenter.networkDetector = createNetworkDetector();
            createMessageRequester();
            presenter.userListItemMapper = new UserListItemMapper();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.userCompactApiRepository = provideUserCompactApiRepository();
            activity.presenter = presenter;
        }

        @Override
        public final void inject(CmaAccessActivity activity) {
            CmaAccessPresenter presenter = new CmaAccessPresenter();
            presenter.navigator = createNavigator();
            presenter.accessView = provideAccessView();
            presenter.accessPresenter = provideAccessPresenter();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            ApplicationComponent component = applicationComponent;
            // The resource retriever and context come from the application component, not from the
            // activity, so they live longer than this screen.
            presenter.resourceRetriever = component.getResourceRetriever();
            Context context = component.getDefaultContext();
            // The context is passed through this call before it is stored on the presenter.
            Preconditions.checkNotNullFromComponent(context);
            presenter.context = context;
            activity.presenter = presenter;
            provideImageLoader();
            provideUserDetails();
            // The soft keyboard controller comes straight from the application component.
            activity.softKeyboardController = component.getSoftKeyboardController();
            createDeeplinkHandler();
            activityProvider.get();
            activity.dialogFactory = createDialogFactory();
            component.getAccentColor();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
            // The activity and its presenter each read their own resource retriever from the application
            // component.
            activity.resourceRetriever = component.getResourceRetriever();
        }

        /**
          * The mapper is built with its own unit system converter; the repository gets no other
          * dependencies here.
          */
        public final BodyMetricRepository createBodyMetricRepository() {
            BodyMetricRepository repository = new BodyMetricRepository();
            BodyMetricMapper mapper = new BodyMetricMapper();
            mapper.unitSystemConverter = createBodyMetricUnitSystemConverter();
            repository.bodyMetricMapper = mapper;
            return repository;
        }

        /**
          * The factory needs the user details, context, credentials and act-as-other-account provider
          * all set before it builds networking clients.
          */
        public final MicroservicesNetworkingFactory createMicroservicesNetworkingFactory() {
            MicroservicesNetworkingFactory factory = new MicroservicesNetworkingFactory();
            factory.userDetails = provideUserDetails();
            Context context = applicationComponent.getDefaultContext();
            // The context is passed through this call before it is stored on the factory.
            Preconditions.checkNotNullFromComponent(context);
            factory.context = context;
            factory.userCredentialsProvider = provideUserCredentialsProvider();
            // A new certificate transparency provider and app information provider are made for each
            // factory.
            factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
            factory.appInformationProvider = new AppInformationProvider();
            factory.actAsOtherAccountProvider = provideActAsOtherAccountProvider();
            return factory;
        }

        /**
          * The mapper is built first and only then attached, so the repository always receives a mapper
          * with all four fields set.
          */
        public final WorkoutEditorItemRepository createWorkoutEditorItemRepository() {
            WorkoutEditorItemRepository repository = new WorkoutEditorItemRepository();
            WorkoutEditorItemMapper mapper = new WorkoutEditorItemMapper();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper.userDetails = provideUserDetails();
            mapper.durationFormatter = createDurationFormatter();
            mapper.activityMapper = provideActivityMapper();
            repository.mapper = mapper;
            return repository;
        }

        @Override
        public final void inject(CoachMembershipActivity activity) {
            CoachMembershipPresenter presenter = new CoachMembershipPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.coachIabInteractor = coachIabInteractor();
            presenter.coachMembershipInteractor = new CoachMembershipInteractor();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            createNavigator();
            presenter.userDetails = provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.networkDetector = createNetworkDetector();
            // The app package comes from the application component, so it is the same for every screen.
            presenter.appPackage = applicationComponent.getAppPackage();
            presenter.userRequesterRepository = createUserRequesterRepository();
            CoachMembershipActivity_MembersInjector.injectPresenter(activity, presenter);
            CoachMembershipActivity_MembersInjector.injectDialogFactory(activity, createDialogFactory());
        }

        @Override
        public final void injectVideoWorkoutOverviewActivity(VideoWorkoutOverviewActivity activity) {
            VideoWorkoutOverviewPresenter presenter = new VideoWorkoutOverviewPresenter();
            // Reads the lifecycle of the activity this component was built for.
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.videoWorkoutInteractor = createVideoWorkoutRetrieveInteractor();
            VideoWorkoutVodFilterInteractor interactor = new VideoWorkoutVodFilterInteractor();
            ApplicationComponent component = applicationComponent;
            interactor.resourceRetriever = component.getResourceRetriever();
            presenter.videoWorkoutVodFilterInteractor = interactor;
            VideoWorkoutClubFilterInteractor clubFilterInteractor = new VideoWorkoutClubFilterInteractor();
            // The equipment repository needs a context before the club filter interactor can use it.
            ActivityFilterEquipmentItemRepository repository = new ActivityFilterEquipmentItemRepository();
            Context context = component.getDefaultContext();
            // The context is passed through this call before it is stored on the repository.
            Preconditions.checkNotNullFromComponent(context);
            repository.context = context;
            clubFilterInteractor.equipmentItemRepository = repository;
            createVideoWorkoutRetrieveInteractor();
            clubFilterInteractor.resourceRetriever = component.getResourceRetriever();
            presenter.videoWorkoutClubFilterInteractor = clubFilterInteractor;
            createNavigator();
            // This video workout navigator is tied to the same activity that the component's navigator
            // uses.
            NavigatorVideoWorkout workout = new NavigatorVideoWorkout();
            workout.activity = activityProvider.get();
            presenter.navigatorVideoWorkout = workout;
            provideBecomeProController();
            presenter.userDetails = provideUserDetails();
            presenter.clubFeatures = createClubFeatures();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        /**
          * Each call makes a new converter that reads the body metric definitions and the user's
          * details.
          */
        public final BodyMetricUnitSystemConverter createBodyMetricUnitSystemConverter() {
            BodyMetricUnitSystemConverter converter = new BodyMetricUnitSystemConverter();
            converter.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            converter.userDetails = provideUserDetails();
            return converter;
        }

        /**
          * The platform URL is read once from the application component when the factory is built; a
          * later change to it is not seen by this factory.
          */
        public final MonolithRetrofitFactory createMonolithRetrofitFactory() {
            MonolithRetrofitFactory factory = new MonolithRetrofitFactory();
            ApplicationComponent component = applicationComponent;
            factory.platformUrl = component.getPlatformUrl();
            factory.userCredentialsProvider = provideUserCredentialsProvider();
            factory.actAsOtherAccountProvider = provideActAsOtherAccountProvider();
            factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
            factory.appInformationProvider = new AppInformationProvider();
            Context context = component.getDefaultContext();
            // The context is passed through this call before it is stored on the factory.
            Preconditions.checkNotNullFromComponent(context);
            factory.context = context;
            return factory;
        }

        /**
          * The list item mapper only gets a resource retriever; plan definitions and goals come from
          * their own repositories.
          */
        public final WorkoutPreviewRetrieveInteractor createWorkoutPreviewRetrieveInteractor() {
            WorkoutPreviewRetrieveInteractor interactor = new WorkoutPreviewRetrieveInteractor();
            interactor.planDefinitionRepository = providePlanDefinitionRepository();
            WorkoutPreviewListItemMapper mapper = new WorkoutPreviewListItemMapper();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.workoutPreviewListItemMapper = mapper;
            interactor.goalRetrieveInteractor = createGoalRetrieveInteractor();
            return interactor;
        }

        @Override
        public final void inject(ProfessionalProfileEditorActivity activity) {
            ProfessionalProfileEditorPresenter presenter = new ProfessionalProfileEditorPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.networkDetector = createNetworkDetector();
            presenter.userDetails = provideUserDetails();
            provideImageLoader();
            ApplicationComponent component = applicationComponent;
            presenter.resourceRetriever = component.getResourceRetriever();
            presenter.imagePickerController = provideImagePickerController();
            presenter.bitmapResizer = new BitmapResizer();
            presenter.userProfileImageInteractor = createUserProfileImageInteractor();
            CoachProfileRemoteInteractor interactor = new CoachProfileRemoteInteractor();
            // The requester needs its coach API client and mapper before it is put into the interactor.
            CoachProfileRequester requester = new CoachProfileRequester();
            requester.coachApiClient = createCoachApiClient();
            CoachProfileMapper mapper = new CoachProfileMapper();
            mapper.userDetails = provideUserDetails();
            requester.mapper = mapper;
            interactor.requester = requester;
            // A second mapper, apart from the requester's, for the interactor's own use.
            CoachProfileMapper profileMapper = new CoachProfileMapper();
            profileMapper.userDetails = provideUserDetails();
            interactor.mapper = profileMapper;
            interactor.userDetails = provideUserDetails();
            presenter.coachProfileRemoteInteractor = interactor;
            presenter.navigator = createNavigator();
            component.getPlatformUrl();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            // The presenter is assigned only after every field has been set.
            activity.presenter = presenter;
            activity.imageLoader = provideImageLoader();
            activity.dialogFactory = createDialogFactory();
            // The accent color comes from the application component, so it is the same on every screen
            // built here.
            activity.accentColor = component.getAccentColor();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        @Override
        public final void inject(CovidConfirmationActivity activity) {
            activity.accentColor = applicationComponent.getAccentColor();
            CovidConfirmationPresenter presenter = new CovidConfirmationPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            activity.presenter = presenter;
        }

        /**
          * The requester uses two clients: the general API client and the fitness API client.
          */
        public final ChallengeRequester createChallengeRequester() {
            ChallengeRequester requester = new ChallengeRequester();
            requester.apiClient = provideApiClient();
            requester.challengeMapper = new ChallengeMapper();
            requester.fitnessApiClient = provideFitnessApiClient();
            return requester;
        }

        /**
          * The device reads the package manager from the application component.
          */
        public final MyzoneDevice createMyzoneDevice() {
            MyzoneDevice device = new MyzoneDevice();
            device.clubFeatures = createClubFeatures();
            ApplicationComponent component = applicationComponent;
            PackageManager manager = component.getPackageManager();
            // The package manager is passed through this call before it is stored on the device.
            Preconditions.checkNotNullFromComponent(manager);
            device.packageManager = manager;
            device.resourceRetriever = component.getResourceRetriever();
            device.userDetails = provideUserDetails();
            return device;
        }

        @Override
        public final void inject(HabitIntakeActivity activity) {
            HabitIntakePresenter presenter = new HabitIntakePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.habitWeekInteractor = provideHabitWeekInteractor();
            presenter.habitInteractor = provideHabitInteractor();
            presenter.navigator = providePostIntakeNavigator();
            provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        @Override
        public final void inject(ScheduleWebviewActivity activity) {
            ApplicationComponent component = applicationComponent;
            component.getDimensionConverter();
            activity.sessionHandler = component.getSessionHandler();
            activity.analyticsInteractor = provideAnalyticsInteractor();
        }

        /**
          * The mapper reads the platform URL when it is built and keeps that value.
          */
        public final ClubDetailItemMapper createClubDetailItemMapper() {
            ClubDetailItemMapper mapper = new ClubDetailItemMapper();
            mapper.platformUrl = applicationComponent.getPlatformUrl();
            mapper.clubFeatures = createClubFeatures();
            mapper.imageLoader = provideImageLoader();
            mapper.userMapper = createUserMapper();
            mapper.userDetails = provideUserDetails();
            return mapper;
        }

        /**
          * The interactor gets the user details and a new ClubFeatures.
          */
        public final NavigationFabInteractor createNavigationFabInteractor() {
            NavigationFabInteractor interactor = new NavigationFabInteractor();
            interactor.userDetails = provideUserDetails();
            interactor.clubFeatures = createClubFeatures();
            // The context is passed through this call but is not stored on the interactor.
            Preconditions.checkNotNullFromComponent(applicationComponent.getDefaultContext());
            return interactor;
        }

        @Override
        public final void inject(EditIntakeActivity activity) {
            IntakePresenter presenter = new IntakePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            IntakeModel model = new IntakeModel();
            model.medicalInfoRepository = provideMedicalInfoRepository();
            // The data mapper needs the coach client repository and a medical info mapper before the
            // model can turn stored data into medical info.
            MedicalInfoDataMapper mapper = new MedicalInfoDataMapper();
            mapper.coachClientRepository = provideCoachClientRepository();
            mapper.medicalInfoMapper = new MedicalInfoMapper();
            model.dataMapper = mapper;
            provideUserDetails();
            presenter.model = model;
            presenter.navigator = createNavigator();
            MedicalInfoFactory factory = new MedicalInfoFactory();
            factory.coachClientRepository = provideCoachClientRepository();
            presenter.factory = factory;
            presenter.clubFeatures = createClubFeatures();
            presenter.goalInteractor = createGoalRetrieveInteractor();
            // This interactor gets its own goal retrieve interactor, apart from the one given to the
            // presenter.
            CoachClientGoalInteractor interactor = new CoachClientGoalInteractor();
            interactor.medicalInfoRepository = provideMedicalInfoRepository();
            interactor.goalRetrieveInteractor = createGoalRetrieveInteractor();
            presenter.clientGoalInteractor = interactor;
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        @Override
        public final void inject(ProgressTrackerDetailActivity activity) {
            activity.presenter = createProgressTrackerDetailPresenter();
            activity.accentColor = applicationComponent.getAccentColor();
            createDialogFactory();
            createBodyMetricUnitSystemConverter();
            activity.userDetails = provideUserDetails();
            activity.becomeProController = provideBecomeProController();
        }

        /**
          * Uses the application context, not the activity context, so ClubFeatures does not hold on to
          * the activity.
          */
        public final ClubFeatures createClubFeatures() {
            ClubFeatures features = new ClubFeatures();
            Context context = applicationComponent.getApplicationContext();
            // The application context is passed through this call before it is stored.
            Preconditions.checkNotNullFromComponent(context);
            features.context = context;
            features.userDetails = provideUserDetails();
            return features;
        }

        /**
          * Each call makes a new navigator tied to the activity this component was built for. Screens
          * that call this more than once get separate navigators.
          */
        public final Navigator createNavigator() {
            Navigator navigator = new Navigator();
            // The navigator and its video workout navigator both take the activity from the same
            // provider.
            navigator.activity = activityProvider.get();
            navigator.userDetails = provideUserDetails();
            navigator.externalActionHandler = provideExternalActionHandler();
            ApplicationComponent component = applicationComponent;
            component.getPrimaryColor();
            component.getAccentColor();
            navigator.trainingSettingsDisplayDensityInteractor = provideTrainingSettingsDisplayDensityInteractor();
            // The video workout navigator is made new here, apart from the one that screens such as the
            // video overview build for themselves.
            NavigatorVideoWorkout workout = new NavigatorVideoWorkout();
            workout.activity = activityProvider.get();
            navigator.navigatorVideoWorkout = workout;
            createClubFeatures();
            navigator.autologinUrlGenerator = provideAutologinUrlGenerator();
            return navigator;
        }

        @Override
        public final void inject(AccessActivity activity) {
            activity.accessPresenter = provideAccessPresenter();
            applicationComponent.getAccentColor();
            activity.accessView = provideAccessView();
        }

        @Override
        public final void inject(TrainingSummaryActivity activity) {
            TrainingSummaryPresenter presenter = new TrainingSummaryPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.activityInfoRepository = createActivityInfoRepository();
            presenter.activityDurationCalculator = new ActivityDurationCalculator();
            // The share options interactor needs resources, a duration calculator, a formatter and the
            // user details before it is given to the presenter.
            TrainingSummaryShareOptionsInteractor interactor = new TrainingSummaryShareOptionsInteractor();
            ApplicationComponent component = applicationComponent;
            interactor.resourceRetriever = component.getResourceRetriever();
            interactor.activityDurationCalculator = new ActivityDurationCalculator();
            interactor.durationFormatter = createDurationFormatter();
            interactor.userDetails = provideUserDetails();
            presenter.optionsInteractor = interactor;
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.userDetails = provideUserDetails();
            presenter.resourceRetriever = component.getResourceRetriever();
            // The GPS path interactor only needs the user details.
            TrainingSessionGpsPathInteractor gpsPathInteractor = new TrainingSessionGpsPathInteractor();
            gpsPathInteractor.userDetails = provideUserDetails();
            presenter.pathInteractor = gpsPathInteractor;
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.clubFeatures = createClubFeatures();
            presenter.promotionInteractor = new PromotionInteractor();
            // The fitpoints repository gets its own Retrofit client.
            FitpointsApiRepository repository = new FitpointsApiRepository();
            repository.retrofitApiClient = createRetrofitApiClient();
            presenter.fitpointsApiRepository = repository;
            // The presenter is assigned only after every field has been set; the activity's other fields
            // come after.
            activity.presenter = presenter;
            activity.imageLoader = provideImageLoader();
            activity.imagePickerController = provideImagePickerController();
            activity.dialogFactory = createDialogFactory();
            activity.primaryColor = component.getPrimaryColor();
            activity.accentColor = component.getAccentColor();
            component.getDimensionConverter();
            provideAnalyticsInteractor();
            activity.activityAudioPlayer = createActivityAudioPlayer();
            provideUserDetails();
            provideEditCoachClientInteractor();
            activity.networkDetector = createNetworkDetector();
            activity.navigator = createNavigator();
        }

        /**
          * The repository gets the user details and a new member mapper.
          */
        public final ClubMemberRepository createClubMemberRepository() {
            ClubMemberRepository repository = new ClubMemberRepository();
            repository.userDetails = provideUserDetails();
            repository.mapper = new ClubMemberMapper();
            return repository;
        }

        /**
          * Each call makes its own navigator with a new ClubFeatures.
          */
        public final NavigatorExternalDevices createNavigatorExternalDevices() {
            NavigatorExternalDevices devices = new NavigatorExternalDevices();
            devices.clubFeatures = createClubFeatures();
            devices.externalActionHandler = provideExternalActionHandler();
            return devices;
        }

        @Override
        public final void inject(FitnessProgressLoggingActivity activity) {
            activity.presenter = createProgressLoggingPresenter();
            activity.dateFormatter = new DateFormatter();
            activity.dialogFactory = createDialogFactory();
            activity.clubFeatures = createClubFeatures();
            activity.navigatorNeoHealth = createNavigatorExternalDevices();
            activity.neoHealthOnyx = createNeoHealthOnyx();
            activity.neoHealthOnyxSe = neoHealthOnyxSe();
            activity.userDetails = provideUserDetails();
        }

        /**
         * Presenter is created fresh on each call; calling inject twice replaces the activity's
         * presenter with a new one.
         */
        @Override
        public final void inject(ActivityInstructionsActivity activity) {
            ActivityInstructionsPresenter presenter = new ActivityInstructionsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            // Result is discarded; the call only runs the provider for its side effects, so
            // removing it changes behaviour only if that provider does work when called.
            provideUserDetails();
            // Fails fast if the application component has no default context, even though the
            // context is not stored here.
            Preconditions.checkNotNullFromComponent(applicationComponent.getDefaultContext());
        }

        /**
         * Builds a repository whose mapper also maps club features and subscribed content; each
         * call returns a new, unshared instance.
         */
        public final ClubRepository createClubRepository() {
            ClubRepository clubRepository = new ClubRepository();
            ClubMapper clubMapper = new ClubMapper();
            clubMapper.clubFeatureMapper = new ClubFeatureMapper();
            ClubSubscribedContentMapper subscribedContentMapper = new ClubSubscribedContentMapper();
            // Return value unused; kept so the provider still runs while building the mapper.
            provideUserDetails();
            clubMapper.subscribedContentMapper = subscribedContentMapper;
            clubRepository.clubMapper = clubMapper;
            return clubRepository;
        }

        /**
         * The same Navigator instance serves as the habits navigator; the module is only
         * null-checked, not consulted.
         */
        public final NavigatorHabits createNavigatorHabits() {
            NavigatorHabits navigatorHabits = new NavigatorHabits();
            navigatorHabits.activity = activityProvider.get();
            Navigator navigator = createNavigator();
            FitnessLibraryNavigationModule navigationModule = fitnessLibraryNavigationModule;
            // Throws NullPointerException when the navigation module is missing, so injection
            // fails here rather than at first navigation.
            navigationModule.getClass();
            navigatorHabits.habitsNavigator = navigator;
            return navigatorHabits;
        }

        /**
         * Wires permission handling plus two separate navigators; navigator and activityNavigator
         * are distinct instances, not one shared object.
         */
        @Override
        public final void injectNotificationPermission(NotificationPermissionActivity activity) {
            activity.permissionRequester = createPermissionRequester();
            Navigator navigator = createNavigator();
            FitnessLibraryNavigationModule navigationModule = this.fitnessLibraryNavigationModule;
            navigationModule.getClass();
            activity.navigator = navigator;
            // A second, independent navigator; the module null check is repeated for each
            // navigator.
            Navigator activityNavigator = createNavigator();
            navigationModule.getClass();
            activity.activityNavigator = activityNavigator;
            activity.clubFeatures = createClubFeatures();
            activity.userDetails = provideUserDetails();
        }

        /**
         * The default context is checked before being stored in the equipment filter repository,
         * so a missing context fails here instead of inside the repository.
         */
        @Override
        public final void injectActivityBrowser(ActivityBrowserActivity activity) {
            activity.userDetails = provideUserDetails();
            ActivityBrowserPresenter activityBrowserPresenter = new ActivityBrowserPresenter();
            activityBrowserPresenter.lifecycle = this.lifecycleProvider.get();
            ActivityBrowserModel activityBrowserModel = new ActivityBrowserModel();
            activityBrowserModel.itemRepository = createActivityBrowserItemRepository();
            activityBrowserPresenter.browserModel = activityBrowserModel;
            ApplicationComponent applicationComponent = this.applicationComponent;
            activityBrowserPresenter.resourceRetriever = applicationComponent.getResourceRetriever();
            // Color is fetched and dropped, so only the accessor's side effects matter; the
            // presenter never receives it.
            applicationComponent.getPrimaryColor();
            // Built and given the current activity but never attached to the presenter or
            // activity, so it is discarded after this method.
            NavigatorActivityUI navigatorActivityUI = new NavigatorActivityUI();
            navigatorActivityUI.activity = activityProvider.get();
            activityBrowserPresenter.analyticsInteractor = provideAnalyticsInteractor();
            ActivityFilterEquipmentItemRepository activityFilterEquipmentItemRepository = new ActivityFilterEquipmentItemRepository();
            Context defaultContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(defaultContext);
            activityFilterEquipmentItemRepository.context = defaultContext;
            activityBrowserPresenter.filterEquipmentItemRepository = activityFilterEquipmentItemRepository;
            activity.presenter = activityBrowserPresenter;
            // Training and coach navigators are separate instances, each preceded by the same
            // module null check.
            Navigator trainingNavigator = createNavigator();
            FitnessLibraryNavigationModule navigationModule = this.fitnessLibraryNavigationModule;
            navigationModule.getClass();
            activity.trainingNavigator = trainingNavigator;
            Navigator coachNavigator = createNavigator();
            navigationModule.getClass();
            activity.coachNavigator = coachNavigator;
            // Dialog factory is created for its side effects only; the activity gets no dialog
            // factory from this method.
            createDialogFactory();
            applicationComponent.getPrimaryColor();
            // Each inject call gives the activity its own DateFormatter.
            activity.dateFormatter = new DateFormatter();
        }

        /**
         * Access requester and presenter each get their own HttpRequester, so the two never share
         * request state.
         */
        public final CmaCustomAccessPresenter createCmaCustomAccessPresenter() {
            CmaCustomAccessPresenter cmaCustomAccessPresenter = new CmaCustomAccessPresenter();
            cmaCustomAccessPresenter.lifecycle = lifecycleProvider.get();
            cmaCustomAccessPresenter.accessView = provideAccessView();
            cmaCustomAccessPresenter.accessPresenter = provideAccessPresenter();
            ClubMemberRequester clubMemberRequester = ClubMemberRequester_Factory.newInstance();
            clubMemberRequester.apiClient = provideApiClient();
            cmaCustomAccessPresenter.clubMemberRequester = clubMemberRequester;
            ApplicationComponent applicationComponent = this.applicationComponent;
            cmaCustomAccessPresenter.resourceRetriever = applicationComponent.getResourceRetriever();
            cmaCustomAccessPresenter.switchClub = provideSwitchClub();
            cmaCustomAccessPresenter.clubMemberRepository = createClubMemberRepository();
            // Members are set through the generated member injectors in a fixed order: parser,
            // user mapper, package, HTTP requester, resource retriever.
            AccessRequester accessRequester = AccessRequester_Factory.newInstance();
            accessRequester.apiClient = provideApiClient();
            AccessRequester_MembersInjector.injectApiResponseParser(accessRequester, new UserCurrentApiResponseParser());
            AccessRequester_MembersInjector.injectUserMapper(accessRequester, createUserMapper());
            AccessRequester_MembersInjector.injectAppPackage(accessRequester, applicationComponent.getAppPackage());
            HttpRequester accessHttpRequester = new HttpRequester();
            // The requester is member-injected before it is handed over, so it is fully wired when
            // the access requester receives it.
            HttpRequester_MembersInjector.inject(accessHttpRequester);
            AccessRequester_MembersInjector.injectHttpRequester(accessRequester, accessHttpRequester);
            AccessRequester_MembersInjector.injectResourceRetriever(accessRequester, applicationComponent.getResourceRetriever());
            cmaCustomAccessPresenter.accessRequester = accessRequester;
            // Second HttpRequester kept separate from the access requester's one.
            HttpRequester httpRequester = new HttpRequester();
            HttpRequester_MembersInjector.inject(httpRequester);
            cmaCustomAccessPresenter.httpRequester = httpRequester;
            cmaCustomAccessPresenter.cryptLib = applicationComponent.getCryptLib();
            return cmaCustomAccessPresenter;
        }

        /**
         * The package manager must be non-null; Preconditions throws before the device object is
         * handed out.
         */
        public final NeoHealthBeat createNeoHealthBeat() {
            NeoHealthBeat neoHealthBeat = new NeoHealthBeat();
            neoHealthBeat.clubFeatures = createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager packageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(packageManager);
            neoHealthBeat.packageManager = packageManager;
            neoHealthBeat.resourceRetriever = applicationComponent.getResourceRetriever();
            neoHealthBeat.userDetails = provideUserDetails();
            return neoHealthBeat;
        }

        @Override
        public final void inject(ProgressOverviewActivity activity) {
            ProgressOverviewPresenter progressOverviewPresenter = new ProgressOverviewPresenter();
            progressOverviewPresenter.lifecycle = lifecycleProvider.get();
            progressOverviewPresenter.navigator = createNavigator();
            progressOverviewPresenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = progressOverviewPresenter;
        }

        /**
         * Several parts get their own provideActivityRepository() and provideUserDetails()
         * results; whether these are the same objects depends on those providers, not on this
         * method.
         */
        @Override
        public final void inject(ActivityDetailActivity activity) {
            ActivityDetailPresenter activityDetailPresenter = new ActivityDetailPresenter();
            activityDetailPresenter.lifecycle = this.lifecycleProvider.get();
            // Result discarded; the repository stored on the interactor comes from the next call.
            provideActivityRepository();
            ActivityDetailInteractor activityDetailInteractor = new ActivityDetailInteractor();
            activityDetailInteractor.activityRepository = provideActivityRepository();
            activityDetailInteractor.definitionRepository = createActivityDefinitionRepository();
            activityDetailInteractor.instructionRepository = new ActivityInstructionRepository();
            activityDetailInteractor.equipmentMapper = new ActivityEquipmentMapper();
            activityDetailInteractor.activityFactory = createActivityFactory();
            activityDetailInteractor.userDetails = provideUserDetails();
            activityDetailPresenter.activityDetailInteractor = activityDetailInteractor;
            ActivityHistoryInteractor activityHistoryInteractor = new ActivityHistoryInteractor();
            activityHistoryInteractor.activityRepository = provideActivityRepository();
            activityHistoryInteractor.userDetails = provideUserDetails();
            activityDetailPresenter.activityHistoryInteractor = activityHistoryInteractor;
            activityDetailPresenter.userDetails = provideUserDetails();
            Navigator navigator = createNavigator();
            fitnessLibraryNavigationModule.getClass();
            activityDetailPresenter.navigator = navigator;
            activityDetailPresenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = activityDetailPresenter;
            activity.userDetails = provideUserDetails();
            ActivityDetailEquipmentAdapter activityDetailEquipmentAdapter = new ActivityDetailEquipmentAdapter();
            activityDetailEquipmentAdapter.imageLoader = provideImageLoader();
            // Platform URL is read and ignored; the equipment adapter only receives the image
            // loader.
            applicationComponent.getPlatformUrl();
            activity.equipmentAdapter = activityDetailEquipmentAdapter;
            activity.navigator = createNavigator();
            activity.dialogFactory = createDialogFactory();
            activity.becomeProController = provideBecomeProController();
            activity.dateFormatter = new DateFormatter();
        }

        public final CoachApiClient createCoachApiClient() {
            CoachApiClient coachApiClient = new CoachApiClient();
            coachApiClient.monolithRetrofitFactory = createMonolithRetrofitFactory();
            return coachApiClient;
        }

        /**
         * Same wiring as the other device types: club features, a checked package manager, user
         * details and the resource retriever.
         */
        public final NeoHealthGo createNeoHealthGo() {
            NeoHealthGo neoHealthGo = new NeoHealthGo();
            neoHealthGo.clubFeatures = createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager packageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(packageManager);
            neoHealthGo.packageManager = packageManager;
            neoHealthGo.userDetails = provideUserDetails();
            neoHealthGo.resourceRetriever = applicationComponent.getResourceRetriever();
            return neoHealthGo;
        }

        /**
         * Colors come from the application component, so every habit settings screen shares the
         * app's theme values.
         */
        @Override
        public final void injectHabitSettingsDetail(HabitSettingsDetailActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.accentColor = applicationComponent.getAccentColor();
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.habitSettingsDetailInteractor = new HabitSettingsDetailInteractor();
            activity.habitDataMapper = new HabitDataMapper();
            activity.habitFactory = provideHabitFactory();
            activity.neoHealthGo = createNeoHealthGo();
            activity.habitStreakInteractor = provideHabitStreakInteractor();
        }

        /**
         * Shares its first seven assignments with the base activity injection, then adds the
         * settings-specific dependencies.
         */
        @Override
        public final void inject(FitnessSettingsActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.navigator = createNavigator();
            activity.reviewDialogPresenter = createReviewDialogPresenter();
            activity.syncBus = new SyncBus();
            activity.userDetails = provideUserDetails();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
            activity.clubFeatures = createClubFeatures();
            createDialogFactory();
            // Only a null check on the default context; the context itself is not stored.
            Preconditions.checkNotNullFromComponent(applicationComponent.getDefaultContext());
            // Gets a second handler from the same provider that filled externalActionHandler.
            activity.settingsExternalActionHandler = provideExternalActionHandler();
            activity.syncWorkerManager = provideSyncWorkerManager();
            activity.dateFormatter = new DateFormatter();
            activity.settingsNavigator = createNavigator();
            activity.userMapper = createUserMapper();
            activity.userRequesterRepository = createUserRequesterRepository();
            SettingsAccountStateProvider settingsAccountStateProvider = new SettingsAccountStateProvider();
            settingsAccountStateProvider.userDetails = provideUserDetails();
            // Result unused; the account state provider receives no sync worker manager.
            provideSyncWorkerManager();
            settingsAccountStateProvider.clubFeatures = createClubFeatures();
            activity.settingsAccountStateProvider = settingsAccountStateProvider;
            SettingsOverviewProvider settingsOverviewProvider = new SettingsOverviewProvider();
            settingsOverviewProvider.userDetails = provideUserDetails();
            settingsOverviewProvider.syncWorkerManager = provideSyncWorkerManager();
            settingsOverviewProvider.connectionOverviewModel = createConnectionOverviewModel();
            settingsOverviewProvider.clubFeatures = createClubFeatures();
            activity.settingsOverviewProvider = settingsOverviewProvider;
            activity.networkDetector = createNetworkDetector();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            GoogleSmartLockPresenter googleSmartLockPresenter = new GoogleSmartLockPresenter();
            googleSmartLockPresenter.lifecycle = lifecycleProvider.get();
            activity.googleSmartLockPresenter = googleSmartLockPresenter;
            activity.clubRepository = createClubRepository();
            // The requester is built through its factory and then member-injected with a mapper,
            // user details and a Retrofit client.
            UserSettingsRequester userSettingsRequester = UserSettingsRequester_Factory.newInstance();
            userSettingsRequester.retrofitApiClient = createRetrofitApiClient();
            UserSettingsMapper userSettingsMapper = new UserSettingsMapper();
            userSettingsMapper.userDetails = provideUserDetails();
            UserSettingsRequester_MembersInjector.injectMapper(userSettingsRequester, userSettingsMapper);
            UserSettingsRequester_MembersInjector.injectUserDetails(userSettingsRequester, provideUserDetails());
            // Each Retrofit client call here may return a new instance; the settings, privacy and
            // support-access objects each request their own.
            UserSettingsRequester_MembersInjector.injectRetrofitApiClient(userSettingsRequester, createRetrofitApiClient());
            activity.userSettingsRequester = userSettingsRequester;
            activity.deviceRegistrationDataMapper = new DeviceRegistrationDataMapper();
            activity.reminderNotificationController = createReminderNotificationController();
            UserPrivacyApiRepository userPrivacyApiRepository = UserPrivacyApiRepository_Factory.newInstance();
            UserPrivacyApiRepository_MembersInjector.injectRetrofitApiClient(userPrivacyApiRepository, createRetrofitApiClient());
            UserPrivacyApiRepository_MembersInjector.injectUserPrivacyMapper(userPrivacyApiRepository, new UserPrivacyMapper());
            activity.userPrivacyApiRepository = userPrivacyApiRepository;
            SupportAccessInteractor supportAccessInteractor = new SupportAccessInteractor();
            supportAccessInteractor.userDetails = provideUserDetails();
            supportAccessInteractor.retrofitApiClient = createRetrofitApiClient();
            activity.supportAccessInteractor = supportAccessInteractor;
            AudioPreferences audioPreferences = new AudioPreferences();
            audioPreferences.resourceRetriever = applicationComponent.getResourceRetriever();
            activity.audioPreferences = audioPreferences;
            activity.userSettingsPrefsDataMapper = new UserSettingsPrefsDataMapper();
            activity.displayDensityInteractor = provideTrainingSettingsDisplayDensityInteractor();
            activity.syncPermissionInteractor = provideSyncPermissionInteractor();
            activity.fitnessApiClient = provideFitnessApiClient();
        }

        public final NeoHealthGoInteractor createNeoHealthGoInteractor() {
            NeoHealthGoInteractor interactor = new NeoHealthGoInteractor();
            interactor.neoHealthGo = createNeoHealthGo();
            interactor.neoHealthGoController = createNeoHealthGoController();
            return interactor;
        }

        /**
         * The command factory's context must be non-null; the controller gets its own NeoHealthGo
         * from createNeoHealthGo().
         */
        public final NeoHealthGoController createNeoHealthGoController() {
            NeoHealthGoController neoHealthGoController = new NeoHealthGoController();
            NeoHealthGoCommandFactory neoHealthGoCommandFactory = new NeoHealthGoCommandFactory();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context defaultContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(defaultContext);
            neoHealthGoCommandFactory.context = defaultContext;
            neoHealthGoController.neoHealthGoCommandFactory = neoHealthGoCommandFactory;
            neoHealthGoController.neoHealthGo = createNeoHealthGo();
            // Distance unit is fetched but not stored on the controller.
            applicationComponent.getDistanceUnit();
            neoHealthGoController.userDetails = provideUserDetails();
            return neoHealthGoController;
        }

        /**
         * Base set of fields shared by the fitness activities; a subclass injector such as the
         * settings one must assign these too.
         */
        @Override
        public final void inject(FitnessBaseActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.navigator = createNavigator();
            activity.reviewDialogPresenter = createReviewDialogPresenter();
            activity.syncBus = new SyncBus();
            activity.userDetails = provideUserDetails();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
        }

        /**
         * Repository and mapper are created per injection, so notification state is not shared
         * with other screens through this graph.
         */
        @Override
        public final void inject(NotificationCenterActivity activity) {
            NotificationCenterPresenter notificationCenterPresenter = new NotificationCenterPresenter();
            notificationCenterPresenter.lifecycle = lifecycleProvider.get();
            NotificationRepository notificationRepository = new NotificationRepository();
            notificationRepository.mapper = new NotificationMapper();
            notificationCenterPresenter.notificationRepository = notificationRepository;
            notificationCenterPresenter.notificationDataMapper = new NotificationDataMapper();
            notificationCenterPresenter.syncWorkerManager = provideSyncWorkerManager();
            notificationCenterPresenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = notificationCenterPresenter;
            activity.adapter = new NotificationCenterAdapter();
        }

        /**
         * habitInteractor is requested twice, once for the settings interactor and once for the
         * activity.
         */
        @Override
        public final void injectHabitDetail(HabitDetailActivity activity) {
            activity.dateFormatter = new DateFormatter();
            HabitSettingsInteractor habitSettingsInteractor = new HabitSettingsInteractor();
            habitSettingsInteractor.habitInteractor = provideHabitInteractor();
            ApplicationComponent applicationComponent = this.applicationComponent;
            habitSettingsInteractor.resourceRetriever = applicationComponent.getResourceRetriever();
            activity.habitSettingsInteractor = habitSettingsInteractor;
            // The habits navigator gets the current activity from activityProvider.
            activity.navigatorHabits = createNavigatorHabits();
            activity.habitWeekInteractor = provideHabitWeekInteractor();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.habitStreakInteractor = provideHabitStreakInteractor();
            Navigator navigator = createNavigator();
            fitnessLibraryNavigationModule.getClass();
            activity.habitsNavigator = navigator;
            activity.habitSettingsDetailInteractor = new HabitSettingsDetailInteractor();
            activity.neoHealthGo = createNeoHealthGo();
            activity.googleFit = createGoogleFit();
            activity.healthConnect = provideHealthConnect();
            activity.clubFeatures = createClubFeatures();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.userDetails = provideUserDetails();
            activity.progressLoggingInteractor = createProgressLoggingInteractor();
            activity.bodyMetricRepository = createBodyMetricRepository();
            activity.bodyMetricDataMapper = createBodyMetricDataMapper();
            activity.habitInteractor = provideHabitInteractor();
            activity.habitCompletedBottomSheetInteractor = provideHabitCompletedBottomSheetInteractor();
            activity.activityBrowserResultSimpleHelper = createActivityBrowserResultSimpleHelper();
            activity.activityEditableDataSaveInteractor = createActivityEditableDataSaveInteractor();
        }

        public final NeoHealthOnyx createNeoHealthOnyx() {
            NeoHealthOnyx neoHealthOnyx = new NeoHealthOnyx();
            neoHealthOnyx.clubFeatures = createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager packageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(packageManager);
            neoHealthOnyx.packageManager = packageManager;
            neoHealthOnyx.userDetails = provideUserDetails();
            neoHealthOnyx.resourceRetriever = applicationComponent.getResourceRetriever();
            return neoHealthOnyx;
        }

        /**
         * BmiInteractor and the first provider calls are created and discarded; only the mapper's
         * resource retriever reaches the activity.
         */
        @Override
        public final void inject(BodyMetricCompositionActivity activity) {
            MeasurementDataMapper measurementDataMapper = new MeasurementDataMapper();
            new BmiInteractor();
            measurementDataMapper.resourceRetriever = applicationComponent.getResourceRetriever();
            provideUserDetails();
            provideBodyMetricDefinitionRepository();
            activity.measurementDataMapper = measurementDataMapper;
            activity.userDetails = provideUserDetails();
            activity.bodyMetricRepository = createBodyMetricRepository();
            activity.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            activity.clubFeatures = createClubFeatures();
            Navigator navigator = createNavigator();
            fitnessLibraryNavigationModule.getClass();
            activity.navigator = navigator;
            activity.imageLoader = provideImageLoader();
        }

        /**
         * Two separate WorkoutFilterRetrieveInteractor instances are built: one for the presenter
         * and one inside the duration filter interactor.
         */
        @Override
        public final void inject(WorkoutOverviewActivity activity) {
            WorkoutOverviewPresenter workoutOverviewPresenter = new WorkoutOverviewPresenter();
            workoutOverviewPresenter.lifecycle = lifecycleProvider.get();
            workoutOverviewPresenter.workoutBus = new WorkoutBus();
            workoutOverviewPresenter.userDetails = provideUserDetails();
            workoutOverviewPresenter.navigator = createNavigator();
            WorkoutInteractor workoutInteractor = new WorkoutInteractor();
            workoutInteractor.planDefinitionFactory = createPlanDefinitionFactory();
            workoutInteractor.planDefinitionRepository = providePlanDefinitionRepository();
            workoutOverviewPresenter.workoutInteractor = workoutInteractor;
            workoutOverviewPresenter.analyticsInteractor = provideAnalyticsInteractor();
            WorkoutFilterRetrieveInteractor workoutFilterRetrieveInteractor = new WorkoutFilterRetrieveInteractor();
            workoutFilterRetrieveInteractor.planDefinitionRepository = providePlanDefinitionRepository();
            workoutOverviewPresenter.filterRetrieveInteractor = workoutFilterRetrieveInteractor;
            WorkoutCollectionRetrieveInteractor workoutCollectionRetrieveInteractor = new WorkoutCollectionRetrieveInteractor();
            workoutCollectionRetrieveInteractor.goalRetrieveInteractor = createGoalRetrieveInteractor();
            workoutCollectionRetrieveInteractor.previewRetrieveInteractor = createWorkoutPreviewRetrieveInteractor();
            ApplicationComponent applicationComponent = this.applicationComponent;
            workoutCollectionRetrieveInteractor.resourceRetriever = applicationComponent.getResourceRetriever();
            workoutCollectionRetrieveInteractor.clubFeatures = createClubFeatures();
            workoutOverviewPresenter.collectionRetrieveInteractor = workoutCollectionRetrieveInteractor;
            // Separate preview retrieve interactor from the one inside the collection interactor.
            workoutOverviewPresenter.previewRetrieveInteractor = createWorkoutPreviewRetrieveInteractor();
            WorkoutFilterEquipmentItemRepository workoutFilterEquipmentItemRepository = new WorkoutFilterEquipmentItemRepository();
            workoutFilterEquipmentItemRepository.context = contextProvider.get();
            workoutFilterEquipmentItemRepository.planDefinitionRepository = providePlanDefinitionRepository();
            // Objects built from here to line 502 never reach the presenter or activity; only the
            // equipment repository is assigned afterwards.
            new WorkoutFilterEquipmentItemMapper();
            createClubFeatures();
            provideUserDetails();
            ClubSubscribedContentRepository clubSubscribedContentRepository = new ClubSubscribedContentRepository();
            ClubSubscribedContentMapper clubSubscribedContentMapper = new ClubSubscribedContentMapper();
            provideUserDetails();
            clubSubscribedContentRepository.mapper = clubSubscribedContentMapper;
            clubSubscribedContentRepository.userDetails = provideUserDetails();
            workoutOverviewPresenter.equipmentItemRepository = workoutFilterEquipmentItemRepository;
            workoutOverviewPresenter.goalRetrieveInteractor = createGoalRetrieveInteractor();
            workoutOverviewPresenter.resourceRetriever = applicationComponent.getResourceRetriever();
            WorkoutDurationFilterInteractor workoutDurationFilterInteractor = new WorkoutDurationFilterInteractor();
            workoutDurationFilterInteractor.resourceRetriever = applicationComponent.getResourceRetriever();
            WorkoutFilterRetrieveInteractor durationFilterRetrieveInteractor = new WorkoutFilterRetrieveInteractor();
            durationFilterRetrieveInteractor.planDefinitionRepository = providePlanDefinitionRepository();
            workoutDurationFilterInteractor.filterRetrieveInteractor = durationFilterRetrieveInteractor;
            workoutOverviewPresenter.durationFilterInteractor = workoutDurationFilterInteractor;
            workoutOverviewPresenter.clubFeatures = createClubFeatures();
            activity.presenter = workoutOverviewPresenter;
            createDialogFactory();
            activity.becomeProController = provideBecomeProController();
            applicationComponent.getAccentColor();
            activity.navigator = createNavigator();
            provideUserDetails();
        }

        /**
         * Notification repository is built here independently of the notification center screen,
         * so the two screens do not share one instance.
         */
        @Override
        public final void inject(GroupOverviewActivity activity) {
            GroupOverviewPresenter groupOverviewPresenter = new GroupOverviewPresenter();
            groupOverviewPresenter.lifecycle = lifecycleProvider.get();
            GroupOverviewItemRepository groupOverviewItemRepository = new GroupOverviewItemRepository();
            groupOverviewItemRepository.mapper = new GroupOverviewItemMapper();
            groupOverviewPresenter.groupOverviewItemRepository = groupOverviewItemRepository;
            groupOverviewPresenter.groupOverviewBus = new GroupOverviewBus();
            groupOverviewPresenter.navigator = createNavigator();
            groupOverviewPresenter.syncWorkerManager = provideSyncWorkerManager();
            // The SyncBus is created and dropped; the presenter holds no bus reference.
            new SyncBus();
            groupOverviewPresenter.analyticsInteractor = provideAnalyticsInteractor();
            groupOverviewPresenter.apiClient = createRetrofitApiClient();
            groupOverviewPresenter.userDetails = provideUserDetails();
            groupOverviewPresenter.groupMapper = new GroupMapper();
            NotificationRepository notificationRepository = new NotificationRepository();
            notificationRepository.mapper = new NotificationMapper();
            groupOverviewPresenter.notificationRepository = notificationRepository;
            activity.presenter = groupOverviewPresenter;
        }

        /**
         * Builds the club switcher with three sync tasks: coach clients, member permissions and
         * clubs. Each collaborator gets its own new CoachClientMapper, and provideUserDetails() is
         * called again for each field. Do not assume two fields point to the same instance unless
         * that helper returns one.
         */
        public final CoachClubSwitcher coachClubSwitcher() {
            CoachClubSwitcher switcher = new CoachClubSwitcher();
            switcher.userDetails = provideUserDetails();
            switcher.switchClub = provideSwitchClub();
            new SyncBus();
            // The coach-client graph is assembled bottom-up. The interactor and requester are
            // fully filled in before they are assigned to coachClientSync, and coachClientSync
            // before coachClientSyncTask.
            CoachClientSyncTask coachClientSyncTask = new CoachClientSyncTask();
            CoachClientSync coachClientSync = new CoachClientSync();
            CoachClientSyncInteractor coachClientSyncInteractor = new CoachClientSyncInteractor();
            coachClientSyncInteractor.userDetails = provideUserDetails();
            coachClientSyncInteractor.mapper = new CoachClientMapper();
            coachClientSync.syncInteractor = coachClientSyncInteractor;
            coachClientSync.coachClientDataMapper = provideCoachClientDataMapper();
            coachClientSync.mapper = new CoachClientMapper();
            coachClientSync.apiClient = createCoachApiClient();
            coachClientSync.userDetails = provideUserDetails();
            CoachClientRequester coachClientRequester = new CoachClientRequester();
            coachClientRequester.apiClient = provideApiClient();
            coachClientRequester.mapper = new CoachClientMapper();
            // The requester gets both provideApiClient() and its own createCoachApiClient()
            // result. These are two separate clients, not one.
            coachClientRequester.coachApiClient = createCoachApiClient();
            coachClientSync.coachClientRequester = coachClientRequester;
            coachClientSync.addCoachClientRemoteInteractor = provideAddCoachClientRemoteInteractor();
            coachClientSync.repository = provideCoachClientRepository();
            coachClientSync.dataMapper = provideCoachClientDataMapper();
            coachClientSyncTask.coachClientSync = coachClientSync;
            coachClientSyncTask.userDetails = provideUserDetails();
            switcher.coachClientSyncTask = coachClientSyncTask;
            MemberPermissionsSyncTask memberPermissionsSyncTask = new MemberPermissionsSyncTask();
            MemberPermissionsRequester memberPermissionsRequester = new MemberPermissionsRequester();
            memberPermissionsRequester.memberPermissionsMapper = new MemberPermissionsMapper();
            memberPermissionsRequester.coachApiClient = createCoachApiClient();
            memberPermissionsSyncTask.requester = memberPermissionsRequester;
            MemberPermissionPrefsDataMapper memberPermissionPrefsDataMapper = new MemberPermissionPrefsDataMapper();
            new MemberPermissionsRepository();
            memberPermissionsSyncTask.dataMapper = memberPermissionPrefsDataMapper;
            switcher.memberPermissionsSyncTask = memberPermissionsSyncTask;
            // The club sync has two stages: DownloadClubs fetches and maps clubs, and
            // DownloadClubEntities fetches per-club banners, app settings, goals and features.
            ClubSyncTask clubSyncTask = new ClubSyncTask();
            DownloadClubs downloadClubs = new DownloadClubs();
            // Cached in a local variable so the many getter calls below all use the same
            // application component.
            ApplicationComponent applicationComponent = this.applicationComponent;
            downloadClubs.clubRequester = applicationComponent.getClubRequester();
            ClubDataMapper clubDataMapper = new ClubDataMapper();
            new ClubJsonModelMapper();
            clubDataMapper.clubPrefsDataMapper = applicationComponent.getClubPrefsDataMapper();
            applicationComponent.getPlatformUrl();
            provideImageLoader();
            downloadClubs.clubDataMapper = clubDataMapper;
            downloadClubs.clubFeatureDataMapper = new ClubFeatureDataMapper();
            downloadClubs.clubSubscribedContentDataMapper = new ClubSubscribedContentDataMapper();
            downloadClubs.userDetails = provideUserDetails();
            clubSyncTask.downloadClubs = downloadClubs;
            DownloadClubEntities downloadClubEntities = new DownloadClubEntities();
            // The banner, app-settings and goal repositories each get their own
            // createRetrofitApiClient() result. Three calls are made in this method.
            RetrofitApiClient retrofitApiClient = createRetrofitApiClient();
            BannerMapper bannerMapper = new BannerMapper();
            BannerApiRepository bannerApiRepository = new BannerApiRepository(retrofitApiClient, bannerMapper);
            BannerDataMapper bannerDataMapper = new BannerDataMapper();
            downloadClubEntities.clubBannerSyncTask = new ClubBannerSyncTask(bannerApiRepository, bannerDataMapper);
            ClubAppSettingsSyncTask clubAppSettingsSyncTask = new ClubAppSettingsSyncTask();
            clubAppSettingsSyncTask.clubRepository = createClubRepository();
            RetrofitApiClient appSettingsApiClient = createRetrofitApiClient();
            ClubAppSettingsMapper clubAppSettingsMapper = new ClubAppSettingsMapper();
            clubAppSettingsMapper.navigationItemMapper = new NavigationItemMapper();
            ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
            // The home-screen settings mapper takes the resource retriever through its
            // constructor, not through a field.
            clubAppSettingsMapper.customHomeScreenSettingsMapper = new CustomHomeScreenSettingsMapper(resourceRetriever);
            clubAppSettingsSyncTask.clubAppSettingsRepository = new ClubAppSettingsRepository(appSettingsApiClient, clubAppSettingsMapper);
            ReplaceClubAppSettings replaceClubAppSettings = new ReplaceClubAppSettings();
            replaceClubAppSettings.customHomeScreenSettingsDataMapper = new CustomHomeScreenSettingsDataMapper();
            replaceClubAppSettings.navigationItemDataMapper = new NavigationItemDataMapper();
            replaceClubAppSettings.clubPrefsDataMapper = new ClubPrefsDataMapper();
            clubAppSettingsSyncTask.replaceClubAppSettings = replaceClubAppSettings;
            downloadClubEntities.clubAppSettingsSyncTask = clubAppSettingsSyncTask;
            ClubGoalSyncTask clubGoalSyncTask = new ClubGoalSyncTask();
            clubGoalSyncTask.clubGoalDataMapper = new ClubGoalDataMapper();
            ClubGoalMapper clubGoalMapper = new ClubGoalMapper();
            clubGoalMapper.userDetails = provideUserDetails();
            clubGoalSyncTask.clubGoalMapper = clubGoalMapper;
            // This repository is made through its generated factory and then filled by its members
            // injector. Its three fields are only set once the three inject calls below have run,
            // so it must not be used before then.
            ClubGoalApiRepository clubGoalApiRepository = ClubGoalApiRepository_Factory.newInstance();
            // A second ClubGoalMapper, separate from the one given to clubGoalSyncTask. The task
            // and the repository each hold their own mapper.
            ClubGoalMapper clubGoalMapperForRepository = new ClubGoalMapper();
            clubGoalMapperForRepository.userDetails = provideUserDetails();
            ClubGoalApiRepository_MembersInjector.injectClubGoalMapper(clubGoalApiRepository, clubGoalMapperForRepository);
            ClubGoalApiRepository_MembersInjector.injectUserDetails(clubGoalApiRepository, provideUserDetails());
            ClubGoalApiRepository_MembersInjector.injectRetrofitApiClient(clubGoalApiRepository, createRetrofitApiClient());
            clubGoalSyncTask.clubGoalApiRepository = clubGoalApiRepository;
            clubGoalSyncTask.userDetails = provideUserDetails();
            downloadClubEntities.clubGoalSyncTask = clubGoalSyncTask;
            downloadClubEntities.clubFeatures = createClubFeatures();
            downloadClubEntities.userDetails = provideUserDetails();
            clubSyncTask.downloadClubEntities = downloadClubEntities;
            // createClubRepository() is called again here. This is separate from the call for
            // clubAppSettingsSyncTask above.
            clubSyncTask.clubRepository = createClubRepository();
            // This SyncBus is the one held by clubSyncTask. The bus made at the top of the method
            // is not kept anywhere.
            clubSyncTask.syncBus = new SyncBus();
            clubSyncTask.userDetails = provideUserDetails();
            switcher.clubSyncTask = clubSyncTask;
            switcher.syncWorkerManager = provideSyncWorkerManager();
            return switcher;
        }

        /**
         * Builds a controller for the Onyx device. The controller and its profile packet factory
         * each get their own createNeoHealthOnyx() result.
         */
        public final NeoHealthOnyxController neoHealthOnyxController() {
            NeoHealthOnyxController controller = new NeoHealthOnyxController();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            controller.context = context;
            controller.neoHealthOnyx = createNeoHealthOnyx();
            NeoHealthOnyxUserProfilePacketFactory factory = new NeoHealthOnyxUserProfilePacketFactory();
            // The packet factory reads the user profile from the application component when it is
            // built.
            factory.userDetails = provideUserDetails();
            factory.neoHealthOnyx = createNeoHealthOnyx();
            controller.userProfilePacketFactory = factory;
            controller.measurementBus = new NeoHealthOnyxMeasurementBus();
            return controller;
        }

        @Override
        public final void inject(ProFeaturesActivity activity) {
            throw null;
        }

        /**
         * Fills every injected field of the connection overview screen. The presenter combines
         * separate sub-presenters for Google Fit, user connections (Fitbit, LifeFitness) and
         * NeoHealth devices. Each sub-presenter is built fully before it is attached.
         */
        @Override
        public final void inject(ConnectionOverviewActivity activity) {
            ConnectionOverviewPresenter presenter = new ConnectionOverviewPresenter();
            // lifecycleProvider.get() is called once for each presenter, so all four presenters
            // get whatever Lifecycle the provider returns.
            presenter.lifecycle = lifecycleProvider.get();
            presenter.model = createConnectionOverviewModel();
            GoogleFitConnectionOverviewPresenter googleFitPresenter = new GoogleFitConnectionOverviewPresenter();
            googleFitPresenter.lifecycle = lifecycleProvider.get();
            GoogleFitInteractor interactor = new GoogleFitInteractor();
            interactor.googleFit = createGoogleFit();
            // The interactor holds the Activity from activityProvider. It is built per injection,
            // so it is tied to the activity being injected.
            interactor.activity = activityProvider.get();
            interactor.permissionRequester = createPermissionRequester();
            interactor.permissionChecker = createPermissionChecker();
            createDialogFactory();
            GoogleFitClient client = new GoogleFitClient();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            // The Google Fit client is given the application component's context, not the
            // activity.
            client.applicationContext = context;
            interactor.googleFitClient = client;
            provideExternalActionHandler();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.primaryColor = applicationComponent.getPrimaryColor();
            googleFitPresenter.googleFitInteractor = interactor;
            googleFitPresenter.googleFitActivityInteractor = createGoogleFitActivityInteractor();
            presenter.googleFitConnectionOverviewPresenter = googleFitPresenter;
            UserConnectionOverviewPresenter userPresenter = new UserConnectionOverviewPresenter();
            userPresenter.lifecycle = lifecycleProvider.get();
            // Fitbit and LifeFitness are set up the same way, from club features, user details and
            // the resource retriever. Each gets its own createClubFeatures() result.
            Fitbit fitbit = new Fitbit();
            fitbit.clubFeatures = createClubFeatures();
            fitbit.userDetails = provideUserDetails();
            fitbit.resourceRetriever = applicationComponent.getResourceRetriever();
            userPresenter.fitbit = fitbit;
            LifeFitness fitness = new LifeFitness();
            fitness.clubFeatures = createClubFeatures();
            fitness.userDetails = provideUserDetails();
            fitness.resourceRetriever = applicationComponent.getResourceRetriever();
            userPresenter.lifeFitness = fitness;
            UserConnectionApiRequester requester = new UserConnectionApiRequester();
            ExternalConnectionApiClient externalConnectionApiClient = new ExternalConnectionApiClient();
            externalConnectionApiClient.monolithRetrofitFactory = createMonolithRetrofitFactory();
            requester.externalConnectionApiClient = externalConnectionApiClient;
            userPresenter.userConnectionApiRequester = requester;
            userPresenter.autologinUrlGenerator = provideAutologinUrlGenerator();
            userPresenter.navigator = createNavigator();
            presenter.userConnectionOverviewPresenter = userPresenter;
            NeoHealthConnectionOverviewPresenter neoHealthPresenter = new NeoHealthConnectionOverviewPresenter();
            neoHealthPresenter.lifecycle = lifecycleProvider.get();
            // Builds a new ConnectionDeviceOverviewModel, which in turn builds its own
            // NeoHealthOnyxSe.
            neoHealthPresenter.model = connectionDeviceOverviewModel();
            neoHealthPresenter.navigator = createNavigator();
            neoHealthPresenter.navigatorExternalDevices = createNavigatorExternalDevices();
            createClubFeatures();
            neoHealthPresenter.userDetails = provideUserDetails();
            neoHealthPresenter.permissionRequester = createPermissionRequester();
            neoHealthPresenter.neoHealthBus = new NeoHealthBus();
            neoHealthPresenter.resourceRetriever = applicationComponent.getResourceRetriever();
            neoHealthPresenter.context = contextProvider.get();
            presenter.neoHealthConnectionOverviewPresenter = neoHealthPresenter;
            presenter.neoHealthGoServiceBus = new NeoHealthGoServiceBus();
            // The overview presenter gets its own NeoHealthBus, separate from the one given to
            // neoHealthPresenter.
            presenter.neoHealthBus = new NeoHealthBus();
            Preconditions.checkNotNullFromComponent(applicationComponent.getPackageManager());
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            provideHealthConnectActivityInteractor();
            presenter.externalActionHandler = provideExternalActionHandler();
            presenter.healthConnect = provideHealthConnect();
            // The presenter and the activity below each get their own
            // HealthConnectPermissionInteractor and VgHealthConnectClient, and they do not share
            // them.
            HealthConnectPermissionInteractor permissionInteractor = new HealthConnectPermissionInteractor();
            VgHealthConnectClient vgHealthConnectClient = new VgHealthConnectClient();
            Context context1 = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context1);
            vgHealthConnectClient.applicationContext = context1;
            permissionInteractor.vgHealthConnectClient = vgHealthConnectClient;
            permissionInteractor.healthConnect = provideHealthConnect();
            presenter.healthConnectPermissionInteractor = permissionInteractor;
            presenter.clubFeatures = createClubFeatures();
            presenter.activityDataMapper = createActivityDataMapper();
            presenter.activityRepository = provideActivityRepository();
            // The presenter is assigned only after all its sub-presenters and interactors are set.
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
            // The adapter holds one delegate per item kind: device, supported devices, Google Fit,
            // Health Connect and user connection. Only the device delegate takes a value, the
            // accent color.
            ConnectionOverviewAdapter adapter = new ConnectionOverviewAdapter();
            ConnectionDeviceItemDelegateAdapter deviceAdapter = new ConnectionDeviceItemDelegateAdapter();
            deviceAdapter.accentColor = applicationComponent.getAccentColor();
            adapter.deviceItemDelegate = deviceAdapter;
            adapter.connectionSupportedDevicesItemDelegate = new ConnectionSupportedDevicesItemDelegateAdapter();
            adapter.googleFitItemDelegate = new GoogleFitConnectionItemDelegateAdapter();
            adapter.healthConnectItemDelegate = new HealthConnectConnectionItemDelegateAdapter();
            adapter.userConnectionItemDelegate = new UserConnectionItemDelegateAdapter();
            activity.adapter = adapter;
            activity.externalActionHandler = provideExternalActionHandler();
            HealthConnectPermissionInteractor connectionPermissionInteractor = new HealthConnectPermissionInteractor();
            VgHealthConnectClient connectionHealthClient = new VgHealthConnectClient();
            Context context2 = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context2);
            connectionHealthClient.applicationContext = context2;
            connectionPermissionInteractor.vgHealthConnectClient = connectionHealthClient;
            connectionPermissionInteractor.healthConnect = provideHealthConnect();
            activity.healthConnectPermissionInteractor = connectionPermissionInteractor;
            activity.healthConnect = provideHealthConnect();
            activity.googleFit = createGoogleFit();
        }

        @Override
        public final void inject(HeaderImageViewActivity activity) {
            activity.imageLoader = provideImageLoader();
            activity.userDetails = provideUserDetails();
        }

        /**
         * Builds the in-app billing interactor for coach membership.
         * billingClientBuilderProvider.get() is read once, when the IabInteractor is made.
         */
        public final CoachIabInteractor coachIabInteractor() {
            CoachIabInteractor interactor = new CoachIabInteractor();
            IabInteractor iabInteractor = new IabInteractor();
            iabInteractor.billingClientBuilder = billingClientBuilderProvider.get();
            interactor.iabInteractor = iabInteractor;
            interactor.coachMembershipInteractor = new CoachMembershipInteractor();
            interactor.userDetails = provideUserDetails();
            interactor.paymentDataMapper = new IABPaymentDataMapper();
            return interactor;
        }

        /**
         * Builds a new NeoHealthOnyxSe on each call. This is used by the settings screen, the
         * device overview model and the SE controller, so each of those holds a distinct instance.
         */
        public final NeoHealthOnyxSe neoHealthOnyxSe() {
            NeoHealthOnyxSe se = new NeoHealthOnyxSe();
            se.clubFeatures = createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(manager);
            se.packageManager = manager;
            se.userDetails = provideUserDetails();
            se.resourceRetriever = applicationComponent.getResourceRetriever();
            return se;
        }

        /**
         * Fills the Onyx settings screen. neoHealthOnyxSe() and createNeoHealthOnyx() are each
         * called twice, so the presenter, the model and the activity hold separate device objects.
         */
        @Override
        public final void inject(NeoHealthOnyxSettingsActivity activity) {
            NeoHealthOnyxSettingsPresenter presenter = new NeoHealthOnyxSettingsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Preconditions.checkNotNullFromComponent(applicationComponent.getBluetoothAdapter());
            NeoHealthOnyxSettingsModel model = new NeoHealthOnyxSettingsModel();
            model.userDetails = provideUserDetails();
            model.neoHealthOnyx = createNeoHealthOnyx();
            model.coachClientRepository = provideCoachClientRepository();
            model.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.model = model;
            presenter.userDetails = provideUserDetails();
            presenter.navigator = createNavigator();
            presenter.neoHealthSettingsBus = new NeoHealthSettingsBus();
            provideAnalyticsInteractor();
            presenter.bluetoothDeviceBondInteractor = provideBluetoothDeviceBondInteractor();
            // This is separate from activity.neoHealthOnyxSe, which is set at the end of this
            // method by a second call.
            presenter.neoHealthOnyxSe = neoHealthOnyxSe();
            presenter.neoHealthOnyx = createNeoHealthOnyx();
            activity.presenter = presenter;
            applicationComponent.getPrimaryColor();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.dateFormatter = new DateFormatter();
            activity.dialogFactory = createDialogFactory();
            activity.userDetails = provideUserDetails();
            activity.clubFeatures = createClubFeatures();
            activity.neoHealthOnyxSe = neoHealthOnyxSe();
        }

        /**
         * The dialog factory is set before the presenter is built, but nothing below depends on
         * that order.
         */
        @Override
        public final void inject(ClubDetailActivity activity) {
            activity.dialogFactory = createDialogFactory();
            ClubDetailPresenter presenter = new ClubDetailPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.userDetails = provideUserDetails();
            presenter.clubRepository = createClubRepository();
            // Made through the generated factory and then filled by the members injector, in the
            // same way as ClubGoalApiRepository. It is assigned to the presenter only after all
            // three inject calls.
            ClubRequesterRepository clubRequesterRepository = ClubRequesterRepository_Factory.newInstance();
            ClubMapper clubMapper = new ClubMapper();
            clubMapper.clubFeatureMapper = new ClubFeatureMapper();
            ClubSubscribedContentMapper clubSubscribedContentMapper = new ClubSubscribedContentMapper();
            provideUserDetails();
            clubMapper.clubSubscribedContentMapper = clubSubscribedContentMapper;
            ClubRequesterRepository_MembersInjector.injectClubMapper(clubRequesterRepository, clubMapper);
            ClubRequesterRepository_MembersInjector.injectRetrofitApiClient(clubRequesterRepository, createRetrofitApiClient());
            ClubRequesterRepository_MembersInjector.injectUserDetails(clubRequesterRepository, provideUserDetails());
            presenter.clubRequesterRepository = clubRequesterRepository;
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.switchClub = provideSwitchClub();
            presenter.networkDetector = createNetworkDetector();
            presenter.clubDetailItemMapper = createClubDetailItemMapper();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.navigator = createNavigator();
            activity.presenter = presenter;
        }

        /**
         * The check-in barcode screen gets its own interactor with a new data mapper and
         * BarcodeValidator on each injection.
         */
        @Override
        public final void inject(CheckInCheckInBarcodeCreateActivity activity) {
            CheckInBarcodeCreatePresenter presenter = new CheckInBarcodeCreatePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            CheckInBarcodeCreateInteractor interactor = new CheckInBarcodeCreateInteractor();
            interactor.dataMapper = new CheckInBarcodeDataMapper();
            interactor.barcodeValidator = new BarcodeValidator();
            presenter.interactor = interactor;
            presenter.navigator = createNavigator();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        /**
         * Collects every supported device type into one model: NeoHealth Onyx, SE, Go, Beat and
         * Pulse, plus Polar, Garmin, Myzone and other open Bluetooth devices.
         */
        public final ConnectionDeviceOverviewModel connectionDeviceOverviewModel() {
            ConnectionDeviceOverviewModel model = new ConnectionDeviceOverviewModel();
            provideUserDetails();
            model.neoHealthOnyx = createNeoHealthOnyx();
            model.neoHealthOnyxSe = neoHealthOnyxSe();
            model.neoHealthGo = createNeoHealthGo();
            model.neoHealthBeat = createNeoHealthBeat();
            model.neoHealthPulse = createNeoHealthPulse();
            model.polarDevice = providePolarDevice();
            model.garminDevice = createGarminDevice();
            model.myzoneDevice = createMyzoneDevice();
            model.otherOpenBluetoothDevice = createOtherOpenBluetoothDevice();
            createClubFeatures();
            model.bluetoothDeviceBondInteractor = provideBluetoothDeviceBondInteractor();
            Preconditions.checkNotNullFromComponent(applicationComponent.getBluetoothAdapter());
            return model;
        }

        /**
         * Like neoHealthOnyxController(), but for the SE variant. It holds a new NeoHealthOnyxSe
         * and its own measurement bus.
         */
        public final NeoHealthOnyxSeController neoHealthOnyxSeController() {
            NeoHealthOnyxSeController controller = new NeoHealthOnyxSeController();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            controller.context = context;
            controller.neoHealthOnyxSe = neoHealthOnyxSe();
            controller.neoHealthOnyxMeasurementBus = new NeoHealthOnyxMeasurementBus();
            controller.userDetails = provideUserDetails();
            return controller;
        }

        /**
          * Fills the history screen's fields. The mapper is fully configured before it is handed to the
          * repository, the repository before the interactor, and the interactor before the presenter.
          * Every object is therefore complete by the time the activity receives its presenter.
          */
        @Override
        public final void injectActivityHistoryActivity(ActivityHistoryActivity activity) {
            ActivityHistoryPresenter presenter = new ActivityHistoryPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            ActivityHistoryRetrieveInteractor interactor = new ActivityHistoryRetrieveInteractor();
            interactor.definitionRepository = createActivityDefinitionRepository();
            ActivityHistoryRepository repository = new ActivityHistoryRepository();
            repository.userDetails = provideUserDetails();
            ActivityHistoryItemMapper mapper = new ActivityHistoryItemMapper();
            // Cached in a local so the repeated formatter lookups below read one field instead of going
            // through this each time.
            ApplicationComponent applicationComponent = this.applicationComponent;
            mapper.distanceUnit = applicationComponent.getDistanceUnit();
            mapper.speedUnit = applicationComponent.getSpeedUnit();
            // The duration formatter comes from a local factory, while distance and calorie come from
            // the application component. The three formatters can therefore differ in lifetime.
            mapper.durationFormatter = createDurationFormatter();
            repository.activityHistoryItemMapper = mapper;
            interactor.activityHistoryRepository = repository;
            presenter.retrieveInteractor = interactor;
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            activity.activityHistoryBus = new ActivityHistoryBus();
        }

        /**
          * Builds the QR check-in presenter with its own retrieve interactor and hands the activity a
          * fresh QrCodeGenerator.
          */
        @Override
        public final void injectQrCodeGeneratorActivity(QrCodeGeneratorActivity activity) {
            QrCodeGeneratorPresenter presenter = new QrCodeGeneratorPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.clubRepository = createClubRepository();
            ApplicationComponent applicationComponent = this.applicationComponent;
            presenter.primaryColor = applicationComponent.getPrimaryColor();
            // userDetails is requested separately for the presenter and the interactor. Whether both
            // receive the same object depends on provideUserDetails, not on this method.
            presenter.userDetails = provideUserDetails();
            presenter.cryptLib = applicationComponent.getCryptLib();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            QrCodeGeneratorRetrieveInteractor interactor = new QrCodeGeneratorRetrieveInteractor();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.userCredentialsProvider = provideUserCredentialsProvider();
            interactor.userDetails = provideUserDetails();
            presenter.qrCodeGeneratorRetrieveInteractor = interactor;
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            activity.presenter = presenter;
            activity.qrCodeGenerator = new QrCodeGenerator();
            activity.imageLoader = provideImageLoader();
            activity.dialogFactory = createDialogFactory();
        }

        /**
          * Wires the post detail screen. CommentRepository, ImageApiRepository and PollApiRepository
          * are created through their generated factory and members injector rather than by field
          * assignment. The API client each receives comes from its own createRetrofitApiClient call.
          */
        @Override
        public final void inject(PostDetailActivity activity) {
            activity.userDetails = provideUserDetails();
            activity.socialRepository = provideSocialUpdateApiRepository();
            CommentRepository repository = CommentRepository_Factory.newInstance();
            CommentRepository_MembersInjector.injectRetrofitApiClient(repository, createRetrofitApiClient());
            CommentRepository_MembersInjector.injectCommentMapper(repository, new CommentMapper());
            activity.commentRepository = repository;
            activity.userRepository = provideUserCompactApiRepository();
            activity.messageRepository = createMessageApiRepository();
            activity.imageLoader = provideImageLoader();
            activity.reportPresenter = createReportPresenter();
            // Likers interactor gets user details and resources before its API repository. Order does
            // not matter here since these are plain field writes.
            StreamItemLikersInteractor interactor = new StreamItemLikersInteractor();
            interactor.userDetails = provideUserDetails();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            // The user repository built here is discarded; only its construction runs.
            createUserRepository();
            interactor.userCompactApiRepository = provideUserCompactApiRepository();
            activity.likersInteractor = interactor;
            activity.deeplinkHandler = createDeeplinkHandler();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.imageInteractor = provideFitnessImageInteractor();
            activity.permissionRequester = createPermissionRequester();
            // Named repository1 only to avoid clashing with the comment repository local above.
            ImageApiRepository repository1 = ImageApiRepository_Factory.newInstance();
            ImageApiRepository_MembersInjector.injectApiClient(repository1, createRetrofitApiClient());
            activity.imageApiRepository = repository1;
            activity.navigator = createNavigator();
            activity.durationFormatter = createDurationFormatter();
            activity.baseApiClient = provideBaseApiClient();
            // The poll repository needs both an API client and user details, injected through the
            // generated members injector.
            PollApiRepository repository2 = PollApiRepository_Factory.newInstance();
            PollApiRepository_MembersInjector.injectRetrofitApiClient(repository2, createRetrofitApiClient());
            PollApiRepository_MembersInjector.injectUserDetails(repository2, provideUserDetails());
            activity.pollApiRepository = repository2;
            activity.dateFormatter = new DateFormatter();
            activity.networkDetector = createNetworkDetector();
        }

        /**
          * Assembles device and external connection models. Fitbit and LifeFitness each get their own
          * ClubFeatures and user details, so the two connections do not share those instances through
          * this method.
          */
        public final ConnectionOverviewModel createConnectionOverviewModel() {
            ConnectionOverviewModel model = new ConnectionOverviewModel();
            model.connectionDeviceOverviewModel = connectionDeviceOverviewModel();
            ExternalConnectionOverviewModel model1 = new ExternalConnectionOverviewModel();
            model1.googleFit = createGoogleFit();
            Fitbit fitbit = new Fitbit();
            fitbit.clubFeatures = createClubFeatures();
            fitbit.userDetails = provideUserDetails();
            // Local copy of the component field, reused for both resource retriever lookups below.
            ApplicationComponent applicationComponent = this.applicationComponent;
            fitbit.resourceRetriever = applicationComponent.getResourceRetriever();
            model1.fitbit = fitbit;
            LifeFitness fitness = new LifeFitness();
            fitness.clubFeatures = createClubFeatures();
            fitness.userDetails = provideUserDetails();
            fitness.resourceRetriever = applicationComponent.getResourceRetriever();
            model1.lifeFitness = fitness;
            model1.healthConnect = provideHealthConnect();
            model.connectionExternalOverviewModel = model1;
            return model;
        }

        /**
          * Builds the pulse device model.
          */
        public final NeoHealthPulse createNeoHealthPulse() {
            NeoHealthPulse pulse = new NeoHealthPulse();
            pulse.clubFeatures = createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            // Preconditions.c rejects a null PackageManager here, so a component lacking one fails at
            // build time instead of later inside the device code.
            Preconditions.checkNotNullFromComponent(manager);
            pulse.packageManager = manager;
            pulse.resourceRetriever = applicationComponent.getResourceRetriever();
            pulse.userDetails = provideUserDetails();
            return pulse;
        }

        /**
          * Progress logging gets its presenter from a factory method; the other three fields are
          * independent.
          */
        @Override
        public final void inject(ProgressLoggingActivity activity) {
            activity.presenter = createProgressLoggingPresenter();
            activity.dateFormatter = new DateFormatter();
            activity.dialogFactory = createDialogFactory();
            activity.clubFeatures = createClubFeatures();
        }

        /**
          * The habit library reads its accent color directly from the application component rather than
          * through a factory.
          */
        @Override
        public final void injectHabitLibrary(HabitLibraryActivity activity) {
            activity.habitInteractor = provideHabitInteractor();
            activity.navigator = createNavigatorHabits();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.userDetails = provideUserDetails();
        }

        /**
          * Sets up the challenge overview screen and its presenter.
          */
        @Override
        public final void inject(ChallengeOverviewActivity activity) {
            // The image loader is requested but not stored; only the call's side effects remain.
            provideImageLoader();
            activity.userDetails = provideUserDetails();
            activity.clubFeatures = createClubFeatures();
            activity.navigator = createNavigator();
            activity.networkDetector = createNetworkDetector();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // The soft keyboard controller is fetched and dropped; the activity receives no reference.
            applicationComponent.getSoftKeyboardController();
            ChallengeOverviewPresenter presenter = new ChallengeOverviewPresenter();
            // Written with this. here, but it reads the same field as elsewhere.
            presenter.lifecycle = this.lifecycleProvider.get();
            // The presenter gets its own NetworkDetector, separate from the activity's, since each
            // createNetworkDetector call returns a new one.
            presenter.networkDetector = createNetworkDetector();
            presenter.userDetails = provideUserDetails();
            ChallengeOverviewRetrieveInteractor interactor = new ChallengeOverviewRetrieveInteractor();
            interactor.challengeRequester = createChallengeRequester();
            interactor.userDetails = provideUserDetails();
            presenter.retrieveInteractor = interactor;
            // This SyncBus is created and never assigned.
            new SyncBus();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.navigator = createNavigator();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            // The challenge card model gets its own ChallengeRequester, separate from the retrieve
            // interactor's.
            ChallengeCardModel model = new ChallengeCardModel();
            model.userDetails = provideUserDetails();
            model.challengeRequester = createChallengeRequester();
            presenter.challengeCardModel = model;
            activity.presenter = presenter;
            // The dialog factory is built after the presenter is assigned and is not stored.
            createDialogFactory();
        }

        /**
          * Copy interactor combining the database, local activity logic, the API repository and the
          * data mapper for the current user.
          */
        public final CopyActivitiesInteractor createCopyActivitiesInteractor() {
            CopyActivitiesInteractor interactor = new CopyActivitiesInteractor();
            interactor.database = applicationComponent.getDatabase();
            interactor.activityRepository = provideActivityRepository();
            interactor.activityDataMapper = createActivityDataMapper();
            interactor.userDetails = provideUserDetails();
            return interactor;
        }

        /**
          * Move interactor writing through the database obtained from the application component.
          */
        public final MoveActivitiesInteractor createMoveActivitiesInteractor() {
            MoveActivitiesInteractor interactor = new MoveActivitiesInteractor();
            interactor.database = applicationComponent.getDatabase();
            interactor.activityInfoRepository = createActivityInfoRepository();
            interactor.activityCalorieCalculator = createActivityCalorieCalculator();
            interactor.activityDataMapper = createActivityDataMapper();
            return interactor;
        }

        /**
          * Each call yields a new NetworkDetector bound to the application context taken from the
          * component.
          */
        public final NetworkDetector createNetworkDetector() {
            NetworkDetector detector = new NetworkDetector();
            Context context = applicationComponent.getDefaultContext();
            // Fails immediately if the component supplies no context, instead of later when the detector
            // is first used.
            Preconditions.checkNotNullFromComponent(context);
            detector.context = context;
            return detector;
        }

        /**
          * MyPlanActivity receives only analytics here.
          */
        @Override
        public final void inject(MyPlanActivity activity) {
            activity.analyticsInteractor = provideAnalyticsInteractor();
        }

        /**
          * Group detail wiring. Three separate GroupMapper instances go to the API repository, the
          * local repository and the interactor.
          */
        @Override
        public final void inject(GroupDetailActivity activity) {
            // The dialog factory is built and discarded before anything else is wired.
            createDialogFactory();
            activity.networkDetector = createNetworkDetector();
            GroupApiRepository repository = GroupApiRepository_Factory.newInstance();
            GroupApiRepository_MembersInjector.injectRetrofitApiClient(repository, createRetrofitApiClient());
            GroupApiRepository_MembersInjector.injectGroupMapper(repository, new GroupMapper());
            activity.groupApiRepository = repository;
            GroupDetailInteractor interactor = new GroupDetailInteractor();
            GroupRepository repository1 = new GroupRepository();
            repository1.groupMapper = new GroupMapper();
            interactor.groupRepository = repository1;
            interactor.messageRequester = createMessageRequester();
            interactor.groupMapper = new GroupMapper();
            // This GroupDataMapper is constructed and never used.
            new GroupDataMapper();
            interactor.apiClient = createRetrofitApiClient();
            interactor.userDetails = provideUserDetails();
            activity.groupDetailInteractor = interactor;
            activity.userCompactMapper = new UserCompactMapper();
            activity.navigator = createNavigator();
            activity.deeplinkHandler = createDeeplinkHandler();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.messageApiRepository = createMessageApiRepository();
            activity.userDetails = provideUserDetails();
            activity.imageLoader = provideImageLoader();
            // The block interactor is created bare, with no dependencies set in this method.
            activity.blockUserInteractor = new BlockUserInteractor();
            activity.durationFormatter = createDurationFormatter();
            activity.socialApiRepository = provideSocialUpdateApiRepository();
            activity.baseApiClient = provideBaseApiClient();
            activity.dateFormatter = new DateFormatter();
            // Same poll repository setup as in the post detail screen: an API client plus user details.
            PollApiRepository repository2 = PollApiRepository_Factory.newInstance();
            PollApiRepository_MembersInjector.injectRetrofitApiClient(repository2, createRetrofitApiClient());
            PollApiRepository_MembersInjector.injectUserDetails(repository2, provideUserDetails());
            activity.pollApiRepository = repository2;
        }

        /**
          * Club finder gets new bus instances each injection, so buses are not shared with other
          * screens through this method.
          */
        @Override
        public final void inject(ClubFinderActivity activity) {
            activity.permissionRequester = createPermissionRequester();
            activity.clubRepository = createClubRepository();
            activity.navigator = createNavigator();
            activity.clubDetailItemMapper = createClubDetailItemMapper();
            activity.userDetails = provideUserDetails();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.clubFinderBus = new ClubFinderBus();
            activity.fragmentBackStackHandlerBus = new FragmentBackStackHandlerBus();
            activity.retrofitApiClient = createRetrofitApiClient();
            activity.analyticsInteractor = provideAnalyticsInteractor();
        }

        /**
          * Builds a deeplink handler with the application context and a new DeeplinkBus for each call.
          */
        public final DeeplinkHandler createDeeplinkHandler() {
            DeeplinkHandler handler = new DeeplinkHandler();
            handler.navigator = createNavigator();
            handler.foodAppNavigator = createFoodAppNavigator();
            handler.externalActionHandler = provideExternalActionHandler();
            Context context = applicationComponent.getDefaultContext();
            // Null context is rejected here, at build time.
            Preconditions.checkNotNullFromComponent(context);
            handler.context = context;
            handler.deeplinkBus = new DeeplinkBus();
            // ClubFeatures is built and discarded; the handler never gets a reference to it.
            createClubFeatures();
            handler.userDetails = provideUserDetails();
            handler.clubRepository = createClubRepository();
            return handler;
        }

        /**
          * Builds the onboarding presenter bound to this activity's lifecycle.
          */
        public final OnboardingPresenter createOnboardingPresenter() {
            OnboardingPresenter presenter = new OnboardingPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            return presenter;
        }

        /**
          * The group search presenter gets a new SearchGroupsBus per injection.
          */
        @Override
        public final void inject(GroupSearchActivity activity) {
            GroupSearchPresenter presenter = new GroupSearchPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.searchGroupsBus = new SearchGroupsBus();
            presenter.navigator = createNavigator();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        /**
          * Explore search wiring: an activity with session and review dependencies, a presenter with
          * search, recent search and repository dependencies.
          */
        @Override
        public final void inject(ExploreSearchActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.navigator = createNavigator();
            activity.reviewDialogPresenter = createReviewDialogPresenter();
            // A new SyncBus is assigned to the activity on each injection.
            activity.syncBus = new SyncBus();
            activity.userDetails = provideUserDetails();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
            ExploreSearchPresenter presenter = new ExploreSearchPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            ExploreSearchInteractor interactor = new ExploreSearchInteractor();
            interactor.activityRepository = createActivityBrowserItemRepository();
            interactor.workoutInteractor = createWorkoutPreviewRetrieveInteractor();
            interactor.challengeRequester = createChallengeRequester();
            interactor.userDetails = provideUserDetails();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.clubFeatures = createClubFeatures();
            // The schedule retrieve interactor built here is discarded; the event interactor below gets
            // a separate instance.
            provideScheduleRetrieveInteractor();
            EventExploreItemInteractor interactor2 = new EventExploreItemInteractor();
            interactor2.retrieveInteractor = provideScheduleRetrieveInteractor();
            interactor2.eventMapper = provideScheduleEventMapper();
            interactor2.userDetails = provideUserDetails();
            interactor2.clubFeatures = createClubFeatures();
            interactor.eventExploreItemInteractor = interactor2;
            interactor.videoInteractor = createVideoWorkoutRetrieveInteractor();
            interactor.imageLoader = provideImageLoader();
            presenter.searchInteractor = interactor;
            presenter.navigator = createNavigator();
            presenter.userDetails = provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            // The recent search interactor holds two RecentSearchMapper instances: one inside its
            // repository and one used directly. Both are set up with user details.
            RecentSearchInteractor interactor3 = new RecentSearchInteractor();
            RecentSearchRepository repository = new RecentSearchRepository();
            RecentSearchMapper mapper = new RecentSearchMapper();
            mapper.userDetails = provideUserDetails();
            repository.recentSearchMapper = mapper;
            repository.userDetails = provideUserDetails();
            interactor3.recentSearchRepository = repository;
            interactor3.recentSearchDataMapper = new RecentSearchDataMapper();
            RecentSearchMapper mapper1 = new RecentSearchMapper();
            mapper1.userDetails = provideUserDetails();
            interactor3.recentSearchMapper = mapper1;
            interactor3.userDetails = provideUserDetails();
            interactor3.clubFeatures = createClubFeatures();
            interactor3.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.recentSearchInteractor = interactor3;
            presenter.planDefinitionRepository = providePlanDefinitionRepository();
            presenter.challengeRequester = createChallengeRequester();
            presenter.activityRepository = provideActivityRepository();
            activity.presenter = presenter;
            activity.becomeProController = provideBecomeProController();
            // ClubFeatures is built again at the end and discarded.
            createClubFeatures();
        }

        /**
          * The YouTube screen stores only a network detector; the dialog factory is built and dropped.
          */
        @Override
        public final void inject(YoutubeVideoActivity activity) {
            activity.networkDetector = createNetworkDetector();
            createDialogFactory();
        }

        /**
          * Builds the plan instance delete interactor with a nested duration interactor. The duration
          * interactor and the outer interactor each get their own PlanInstanceRepository and
          * PlanInstanceDataMapper.
          */
        public final DeletePlanInstanceInteractor createDeletePlanInstanceInteractor() {
            DeletePlanInstanceInteractor interactor = new DeletePlanInstanceInteractor();
            interactor.planInstanceDataMapper = new PlanInstanceDataMapper();
            interactor.activityDataMapper = createActivityDataMapper();
            interactor.userDetails = provideUserDetails();
            interactor.activityRepository = provideActivityRepository();
            PlanInstanceDurationInteractor interactor1 = new PlanInstanceDurationInteractor();
            interactor1.planInstanceRepository = providePlanInstanceRepository();
            interactor1.planInstanceDataMapper = new PlanInstanceDataMapper();
            // The activity data mapper is built and discarded.
            createActivityDataMapper();
            interactor.planInstanceDurationInteractor = interactor1;
            interactor.planInstanceRepository = providePlanInstanceRepository();
            // A FitpointsApiRepository is created and given an API client, but nothing keeps a reference
            // to it.
            new FitpointsApiRepository().retrofitApiClient = createRetrofitApiClient();
            return interactor;
        }

        /**
          * Same construction as the pulse device: ClubFeatures, a checked PackageManager, resources and
          * user details.
          */
        public final OtherOpenBluetoothDevice createOtherOpenBluetoothDevice() {
            OtherOpenBluetoothDevice device = new OtherOpenBluetoothDevice();
            device.clubFeatures = createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            // A null PackageManager stops construction here.
            Preconditions.checkNotNullFromComponent(manager);
            device.packageManager = manager;
            device.resourceRetriever = applicationComponent.getResourceRetriever();
            device.userDetails = provideUserDetails();
            return device;
        }

        /**
          * Coach client detail wiring. The main presenter also receives the AppCompatActivity itself
          * from the scoped provider, tying it to this activity instance.
          */
        @Override
        public final void inject(CoachClientDetailActivity activity) {
            activity.imageLoader = provideImageLoader();
            CoachClientDetailPresenter presenter = new CoachClientDetailPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            // This SyncBus is created and never assigned.
            new SyncBus();
            presenter.navigator = createNavigator();
            presenter.externalActionHandler = provideExternalActionHandler();
            ApplicationComponent applicationComponent = this.applicationComponent;
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.clubFeatures = createClubFeatures();
            presenter.coachClientInteractor = provideEditCoachClientInteractor();
            // A direct activity reference is held by the presenter, so the presenter must not outlive
            // the activity.
            presenter.activity = appCompatActivityProvider.get();
            presenter.bitmapResizer = new BitmapResizer();
            MemberPictureInteractor interactor = new MemberPictureInteractor();
            interactor.coachClientRepository = provideCoachClientRepository();
            interactor.coachClientDataMapper = provideCoachClientDataMapper();
            ImageApiRepository repository = ImageApiRepository_Factory.newInstance();
            ImageApiRepository_MembersInjector.injectApiClient(repository, createRetrofitApiClient());
            interactor.imageApiRepository = repository;
            presenter.memberPictureInteractor = interactor;
            presenter.memberPermissionsRepository = new MemberPermissionsRepository();
            presenter.userDetails = provideUserDetails();
            presenter.networkDetector = createNetworkDetector();
            // The coach client data mapper is built and discarded; MemberPictureInteractor and the
            // activation interactor each get their own.
            provideCoachClientDataMapper();
            CoachClientGoalInteractor interactor1 = new CoachClientGoalInteractor();
            interactor1.medicalInfoRepository = provideMedicalInfoRepository();
            interactor1.goalRetrieveInteractor = createGoalRetrieveInteractor();
            presenter.goalInteractor = interactor1;
            presenter.coachClientRepository = provideCoachClientRepository();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.membershipInteractor = new CoachMembershipInteractor();
            presenter.imagePickerController = provideImagePickerController();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            activity.presenter = presenter;
            // Called and discarded, along with the dimension converter below.
            provideUserDetails();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.primaryColor = applicationComponent.getPrimaryColor();
            applicationComponent.getDimensionConverter();
            activity.dialogFactory = createDialogFactory();
            // The second presenter drives client activation and is stored separately on the activity.
            ActivateCoachClientPresenter presenter1 = new ActivateCoachClientPresenter();
            presenter1.lifecycle = lifecycleProvider.get();
            presenter1.userDetails = provideUserDetails();
            presenter1.coachClientRepository = provideCoachClientRepository();
            CoachClientActivationInteractor interactor2 = new CoachClientActivationInteractor();
            // ClubMemberRequester uses createApiClient, not createRetrofitApiClient like the
            // repositories above.
            ClubMemberRequester requester = ClubMemberRequester_Factory.newInstance();
            requester.apiClient = provideApiClient();
            interactor2.clubMemberRequester = requester;
            interactor2.coachClientDataMapper = provideCoachClientDataMapper();
            interactor2.userDetails = provideUserDetails();
            presenter1.activationInteractor = interactor2;
            presenter1.navigator = createNavigator();
            // Another unused SyncBus.
            new SyncBus();
            presenter1.networkDetector = createNetworkDetector();
            presenter1.activateClientBus = new ActivateClientBus();
            presenter1.syncWorkerManager = provideSyncWorkerManager();
            presenter1.analyticsInteractor = provideAnalyticsInteractor();
            activity.activateCoachClientPresenter = presenter1;
        }

        /**
          * Medical info editing. Both the data mapper and the factory obtain a coach client repository
          * through their own provideCoachClientRepository calls.
          */
        @Override
        public final void inject(EditMedicalInfoActivity activity) {
            MedicalInfoPresenter presenter = new MedicalInfoPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            MedicalInfoModel model = new MedicalInfoModel();
            model.medicalInfoRepository = provideMedicalInfoRepository();
            MedicalInfoDataMapper mapper = new MedicalInfoDataMapper();
            mapper.coachClientRepository = provideCoachClientRepository();
            mapper.medicalInfoMapper = new MedicalInfoMapper();
            model.medicalInfoDataMapper = mapper;
            // User details are requested here but not stored in the model.
            provideUserDetails();
            presenter.model = model;
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.navigator = createNavigator();
            MedicalInfoFactory factory = new MedicalInfoFactory();
            factory.coachClientRepository = provideCoachClientRepository();
            presenter.medicalInfoFactory = factory;
            presenter.externalActionHandler = provideExternalActionHandler();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        @Override
        public final void inject(CmaCustomRegistrationActivity activity) {
            CmaCustomRegistrationPresenter presenter = new CmaCustomRegistrationPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.networkDetector = createNetworkDetector();
            presenter.customAccessPresenter = createCmaCustomAccessPresenter();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            // A fresh DateFormatter with no dependencies is created for each injection.
            presenter.dateFormatter = new DateFormatter();
            activity.presenter = presenter;
            provideUserDetails();
            applicationComponent.getSoftKeyboardController();
            activity.dialogFactory = createDialogFactory();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        /**
         * Returns a new DialogFactory on every call, bound to the current Activity. A dialog
         * factory must not be shared across screens, because it would keep a reference to another
         * screen's Activity.
         */
        public final DialogFactory createDialogFactory() {
            DialogFactory dialogFactory = new DialogFactory();
            dialogFactory.activity = activityProvider.get();
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialogFactory.accentColor = applicationComponent.getAccentColor();
            dialogFactory.resourceRetriever = applicationComponent.getResourceRetriever();
            // The unit values are fetched but not assigned to the factory.
            applicationComponent.getSpeedUnit();
            applicationComponent.getDistanceUnit();
            return dialogFactory;
        }

        /**
         * Uses the application context, not the Activity, so the checker does not hold on to the
         * screen.
         */
        public final PermissionChecker createPermissionChecker() {
            PermissionChecker permissionChecker = new PermissionChecker();
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            // The context is stored only after the preceding check on it has run.
            permissionChecker.context = context;
            return permissionChecker;
        }

        @Override
        public final void inject(EditClientBasicInfoActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getDimensionConverter();
            activity.sessionHandler = applicationComponent.getSessionHandler();
            EditClientBasicInfoPresenter presenter = new EditClientBasicInfoPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.editCoachClientInteractor = provideEditCoachClientInteractor();
            presenter.dateFormatter = new DateFormatter();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.clubFeatures = createClubFeatures();
            activity.presenter = presenter;
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        @Override
        public final void inject(CoachAntSessionActivity activity) {
            activity.imageLoader = provideImageLoader();
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.accentColor = applicationComponent.getAccentColor();
            createClubFeatures();
            activity.autologinUrlGenerator = provideAutologinUrlGenerator();
            CoachAntSessionPresenter presenter = new CoachAntSessionPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            // The presenter is given the application context, so it does not keep the Activity
            // alive.
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            presenter.context = context;
            // A second createClubFeatures() call is made here for the presenter. Its result is
            // what the presenter keeps.
            presenter.clubFeatures = createClubFeatures();
            presenter.navigator = createNavigator();
            presenter.networkDetector = createNetworkDetector();
            presenter.userDetails = provideUserDetails();
            presenter.activityDefinitionRepository = createActivityDefinitionRepository();
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
        }

        @Override
        public final void inject(ComposePostActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.navigator = createNavigator();
            activity.reviewDialogPresenter = createReviewDialogPresenter();
            // Each compose screen gets its own new SyncBus instance, so events on it stay within
            // this screen's object graph.
            activity.syncBus = new SyncBus();
            activity.userDetails = provideUserDetails();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
            // The image repository is built through its factory, and then its API client is
            // injected as a member, because the repository is not given the client through its
            // constructor.
            ImageApiRepository repository = ImageApiRepository_Factory.newInstance();
            ImageApiRepository_MembersInjector.injectApiClient(repository, createRetrofitApiClient());
            activity.imageApiRepository = repository;
            activity.imageLoader = provideImageLoader();
            activity.permissionRequester = createPermissionRequester();
            activity.imageInteractor = provideFitnessImageInteractor();
            activity.clubFeatures = createClubFeatures();
            // Post-specific handlers are requested separately from the general
            // externalActionHandler and navigator fields above.
            activity.postExternalActionHandler = provideExternalActionHandler();
            activity.postNavigator = createNavigator();
            // The state provider only needs user details. It is created per screen.
            ComposePostStateProvider provider = new ComposePostStateProvider();
            provider.userDetails = provideUserDetails();
            activity.composePostStateProvider = provider;
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.messageApiRepository = createMessageApiRepository();
            activity.baseApiClient = provideBaseApiClient();
        }

        /**
         * Builds the interactor used to map calendar events in the diary. DiaryPresenter calls it
         * twice: once directly, and once nested inside DiaryItemInteractor. Each call yields a
         * separate instance.
         */
        public final DiaryEventItemInteractor createDiaryEventItemInteractor() {
            DiaryEventItemInteractor interactor = new DiaryEventItemInteractor();
            interactor.diaryEventItemMapper = new DiaryEventItemMapper();
            interactor.userDetails = provideUserDetails();
            provideActivityRepository();
            interactor.activityMapper = provideActivityMapper();
            return interactor;
        }

        /**
         * Requesting permissions needs the Activity, unlike PermissionChecker, which only needs a
         * Context.
         */
        public final PermissionRequester createPermissionRequester() {
            PermissionRequester requester = new PermissionRequester();
            requester.activity = activityProvider.get();
            return requester;
        }

        @Override
        public final void inject(CoachOverviewActivity activity) {
            CoachOverviewPresenter presenter = new CoachOverviewPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.networkDetector = createNetworkDetector();
            presenter.userDetails = provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            ClubMemberCoachesRequester coachesRequester = new ClubMemberCoachesRequester();
            coachesRequester.coachApiClient = createCoachApiClient();
            presenter.coachesRequester = coachesRequester;
            CoachProfileRequester coachProfileRequester = new CoachProfileRequester();
            coachProfileRequester.coachApiClient = createCoachApiClient();
            // The profile mapper is given user details, and the profile requester then keeps this
            // mapper.
            CoachProfileMapper mapper = new CoachProfileMapper();
            mapper.userDetails = provideUserDetails();
            coachProfileRequester.mapper = mapper;
            presenter.coachProfileRequester = coachProfileRequester;
            activity.presenter = presenter;
            activity.navigator = createNavigator();
            provideUserDetails();
        }

        @Override
        public final void inject(FlexibleScheduleWebviewActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getDimensionConverter();
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.analyticsInteractor = provideAnalyticsInteractor();
        }

        @Override
        public final void inject(UserLikersActivity activity) {
            UserLikersPresenter presenter = new UserLikersPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.userListBus = new UserListBus();
            presenter.networkDetector = createNetworkDetector();
            presenter.userCompactApiRepository = provideUserCompactApiRepository();
            presenter.mapper = new UserListItemMapper();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.likersPresenter = presenter;
        }

        /**
         * Assembles the diary item interactor. Both DiaryActivity and TrainingDetailsActivity call
         * this, and each call builds a complete new tree.
         */
        public final DiaryItemInteractor createDiaryItemInteractor() {
            DiaryItemInteractor interactor = new DiaryItemInteractor();
            provideUserDetails();
            DiaryVideoWorkoutItemInteractor videoWorkoutItemInteractor = new DiaryVideoWorkoutItemInteractor();
            videoWorkoutItemInteractor.userDetails = provideUserDetails();
            videoWorkoutItemInteractor.imageLoader = provideImageLoader();
            interactor.videoWorkoutItemInteractor = videoWorkoutItemInteractor;
            interactor.habitWeekInteractor = provideHabitWeekInteractor();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // This reads the default context, not the application context used elsewhere in this
            // class.
            Context context = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(context);
            interactor.context = context;
            interactor.progressLoggingInteractor = createProgressLoggingInteractor();
            // Repository, mapper and GPS path interactor are created in a chain. The GPS
            // interactor goes into the mapper, and the mapper goes into the repository.
            DiaryActivityItemRepository repository = new DiaryActivityItemRepository();
            DiaryDayInfoMapper mapper = new DiaryDayInfoMapper();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper.userDetails = provideUserDetails();
            TrainingSessionGpsPathInteractor gpsPathInteractor = new TrainingSessionGpsPathInteractor();
            gpsPathInteractor.userDetails = provideUserDetails();
            mapper.trainingSessionGpsPathInteractor = gpsPathInteractor;
            repository.mapper = mapper;
            repository.userDetails = provideUserDetails();
            interactor.repository = repository;
            interactor.eventItemInteractor = createDiaryEventItemInteractor();
            interactor.habitRepository = provideHabitRepository();
            interactor.clubFeatures = createClubFeatures();
            return interactor;
        }

        /**
         * Builds a plan definition mapper. The equipment repository and the duration calculator
         * are created new on each call.
         */
        public final PlanDefinitionDataMapper createPlanDefinitionDataMapper() {
            PlanDefinitionDataMapper mapper = new PlanDefinitionDataMapper();
            mapper.planDefinitionMapper = providePlanDefinitionMapper();
            provideActivityMapper();
            mapper.activityDataMapper = createActivityDataMapper();
            mapper.planDefinitionEquipmentRepository = new PlanDefinitionEquipmentRepository();
            mapper.activityRepository = provideActivityRepository();
            mapper.activityDurationCalculator = new ActivityDurationCalculator();
            mapper.planDefinitionRepository = providePlanDefinitionRepository();
            return mapper;
        }

        @Override
        public final void inject(FitnessProgressTrackerDetailActivity activity) {
            activity.progressPresenter = createProgressTrackerDetailPresenter();
            activity.accentColor = applicationComponent.getAccentColor();
            createDialogFactory();
            createBodyMetricUnitSystemConverter();
            activity.userDetails = provideUserDetails();
            activity.becomeProController = provideBecomeProController();
            FitnessProgressTrackerDetailPresenter presenter = new FitnessProgressTrackerDetailPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.neoHealthOnyx = createNeoHealthOnyx();
            presenter.neoHealthOnyxSe = neoHealthOnyxSe();
            presenter.userDetails = provideUserDetails();
            activity.detailPresenter = presenter;
        }

        @Override
        public final void inject(CoachOnboardingActivity activity) {
            CoachOnboardingPresenter presenter = new CoachOnboardingPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.registerNewCoachBus = new RegisterNewCoachBus();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            RegisterNewCoachPresenter registerNewCoachPresenter = new RegisterNewCoachPresenter();
            registerNewCoachPresenter.lifecycle = lifecycleProvider.get();
            // The registration interactor combines email access, the user requester, the
            // preloader, the portal requester and the user mapper.
            RegisterNewCoachInteractor interactor = new RegisterNewCoachInteractor();
            interactor.emailAccessRequester = provideEmailAccessRequester();
            interactor.userRequesterRepository = createUserRequesterRepository();
            interactor.fitnessPreloader = createFitnessPreloader();
            // PortalRequester takes its API client as a field that is assigned after construction.
            PortalRequester requester = new PortalRequester();
            requester.apiClient = provideApiClient();
            interactor.portalRequester = requester;
            provideUserDetails();
            interactor.userMapper = createUserMapper();
            registerNewCoachPresenter.interactor = interactor;
            registerNewCoachPresenter.syncWorkerManager = provideSyncWorkerManager();
            ApplicationComponent applicationComponent = this.applicationComponent;
            registerNewCoachPresenter.sessionHandler = applicationComponent.getSessionHandler();
            registerNewCoachPresenter.syncBus = new SyncBus();
            registerNewCoachPresenter.registerNewCoachBus = new RegisterNewCoachBus();
            registerNewCoachPresenter.userDetails = provideUserDetails();
            registerNewCoachPresenter.coachClubSwitcher = coachClubSwitcher();
            registerNewCoachPresenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.registerCoachPresenter = registerNewCoachPresenter;
            activity.dimensionConverter = applicationComponent.getDimensionConverter();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.dialogFactory = createDialogFactory();
        }

        @Override
        public final void inject(DiaryActivity activity) {
            DiaryPresenter presenter = new DiaryPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.diaryItemInteractor = createDiaryItemInteractor();
            // The click interactor is wired with the navigator, repository and user details before
            // it is attached to the presenter.
            DiaryItemClickInteractor interactor = new DiaryItemClickInteractor();
            interactor.navigator = createNavigator();
            interactor.activityRepository = provideActivityRepository();
            interactor.userDetails = provideUserDetails();
            createDialogFactory();
            presenter.diaryItemClickInteractor = interactor;
            createNavigationFabInteractor();
            // The confirmation text factory only needs the resource retriever and is created per
            // screen.
            ConfirmationTextFactory confirmationTextFactory = new ConfirmationTextFactory();
            ApplicationComponent applicationComponent = this.applicationComponent;
            confirmationTextFactory.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.confirmationTextFactory = confirmationTextFactory;
            provideUserDetails();
            presenter.clubFeatures = createClubFeatures();
            provideHabitWeekInteractor();
            provideHabitCompletedBottomSheetInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            createActivityBrowserResultSimpleHelper();
            createActivityEditableDataSaveInteractor();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.diaryEventItemInteractor = createDiaryEventItemInteractor();
            activity.presenter = presenter;
            provideUserDetails();
            applicationComponent.getAccentColor();
        }

        /**
         * Returns a new formatter on every call. TrainingDetails calls this twice, once for the
         * item mapper and once for the presenter.
         */
        public final DurationFormatter createDurationFormatter() {
            DurationFormatter formatter = new DurationFormatter();
            formatter.resourceRetriever = applicationComponent.getResourceRetriever();
            return formatter;
        }

        /**
         * Builds a plan definition factory from the plan repository, the resource retriever and
         * the plan defaults.
         */
        public final PlanDefinitionFactory createPlanDefinitionFactory() {
            PlanDefinitionFactory factory = new PlanDefinitionFactory();
            factory.planDefinitionRepository = providePlanDefinitionRepository();
            factory.resourceRetriever = applicationComponent.getResourceRetriever();
            factory.goalRetrieveInteractor = createGoalRetrieveInteractor();
            return factory;
        }

        @Override
        public final void inject(TrainingDetailsActivity activity) {
            TrainingDetailsPresenter presenter = new TrainingDetailsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.activityDiaryDayBus = new ActivityDiaryDayBus();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.moveInteractor = new ActivityDiaryDayMoveInteractor();
            // Chain: the mapper goes into the item repository, and the repository goes into the
            // diary day interactor, which also gets groupers and user details.
            ActivityDiaryDayInteractor interactor = new ActivityDiaryDayInteractor();
            ActivityDiaryDayItemRepository repository = new ActivityDiaryDayItemRepository();
            ActivityDiaryDayItemMapper mapper = new ActivityDiaryDayItemMapper();
            ApplicationComponent applicationComponent = this.applicationComponent;
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper.userDetails = provideUserDetails();
            mapper.durationFormatter = createDurationFormatter();
            mapper.activityMapper = provideActivityMapper();
            mapper.displayDensityInteractor = provideTrainingSettingsDisplayDensityInteractor();
            mapper.clubFeatures = createClubFeatures();
            repository.mapper = mapper;
            repository.userDetails = provideUserDetails();
            interactor.repository = repository;
            interactor.activityRepository = provideActivityRepository();
            ActivityDiaryDayListItemPlanGrouper grouper = new ActivityDiaryDayListItemPlanGrouper();
            grouper.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.planGrouper = grouper;
            interactor.dorteNorListItemGrouper = new DorteNorListItemGrouper();
            interactor.userDetails = provideUserDetails();
            presenter.diaryDayInteractor = interactor;
            presenter.navigator = createNavigator();
            presenter.navigatorExternalDevices = createNavigatorExternalDevices();
            // The select interactor bundles activity info, repositories, the selector, copy and
            // move interactors. Each create call gives it fresh collaborators.
            ActivityDiaryDaySelectInteractor selectInteractor = new ActivityDiaryDaySelectInteractor();
            ActivityInfoInteractor activityInfoInteractor = new ActivityInfoInteractor();
            activityInfoInteractor.activityDataMapper = createActivityDataMapper();
            activityInfoInteractor.activityCalorieCalculator = createActivityCalorieCalculator();
            selectInteractor.activityInfoInteractor = activityInfoInteractor;
            selectInteractor.activityInfoRepository = createActivityInfoRepository();
            selectInteractor.activityRepository = provideActivityRepository();
            selectInteractor.activityDefinitionRepository = createActivityDefinitionRepository();
            selectInteractor.activityDataMapper = createActivityDataMapper();
            selectInteractor.selector = new ActivityDiaryDaySelector();
            new SelectionLinkableValidator();
            providePlanInstanceRepository();
            selectInteractor.copyActivitiesInteractor = createCopyActivitiesInteractor();
            // The move interactor writes through the database obtained from the application
            // component.
            MoveActivitiesInteractor moveActivitiesInteractor = new MoveActivitiesInteractor();
            moveActivitiesInteractor.database = applicationComponent.getDatabase();
            moveActivitiesInteractor.activityInfoRepository = createActivityInfoRepository();
            moveActivitiesInteractor.activityCalorieCalculator = createActivityCalorieCalculator();
            moveActivitiesInteractor.activityDataMapper = createActivityDataMapper();
            provideUserDetails();
            provideActivityRepository();
            selectInteractor.moveActivitiesInteractor = moveActivitiesInteractor;
            presenter.selectInteractor = selectInteractor;
            // The ordering interactor used for reordering list items is attached to the presenter
            // directly.
            ActivityListItemOrderInteractor orderInteractor = new ActivityListItemOrderInteractor();
            orderInteractor.activityRepository = provideActivityRepository();
            orderInteractor.activityDataMapper = createActivityDataMapper();
            presenter.orderInteractor = orderInteractor;
            presenter.qrScannerResultHandler = createQrScannerResultHandler();
            // This ConfirmationTextFactory is separate from any instance built for other screens.
            ConfirmationTextFactory factory = new ConfirmationTextFactory();
            factory.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.confirmationTextFactory = factory;
            PlanInstanceDurationInteractor planInstanceDurationInteractor = new PlanInstanceDurationInteractor();
            planInstanceDurationInteractor.planInstanceRepository = providePlanInstanceRepository();
            planInstanceDurationInteractor.planInstanceDataMapper = new PlanInstanceDataMapper();
            createActivityDataMapper();
            presenter.planInstanceDurationInteractor = planInstanceDurationInteractor;
            presenter.clubFeatures = createClubFeatures();
            presenter.userDetails = provideUserDetails();
            presenter.habitCompletedBottomSheetInteractor = provideHabitCompletedBottomSheetInteractor();
            presenter.habitWeekInteractor = provideHabitWeekInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.editableDataSaveInteractor = createActivityEditableDataSaveInteractor();
            presenter.activityMultipleSaveInteractor = provideActivityMultipleSaveInteractor();
            createActivityFactory();
            ActivityDiaryDayFuturePlanDayRemoveInteractor futurePlanDayRemoveInteractor = new ActivityDiaryDayFuturePlanDayRemoveInteractor();
            futurePlanDayRemoveInteractor.activityRepository = provideActivityRepository();
            futurePlanDayRemoveInteractor.userDetails = provideUserDetails();
            futurePlanDayRemoveInteractor.activityDataMapper = createActivityDataMapper();
            presenter.futurePlanDayRemoveInteractor = futurePlanDayRemoveInteractor;
            // The statistics interactor only needs a duration calculator, which is created new
            // here.
            ActivityStatisticsInteractor statisticsInteractor = new ActivityStatisticsInteractor();
            statisticsInteractor.durationCalculator = new ActivityDurationCalculator();
            presenter.activityStatisticsInteractor = statisticsInteractor;
            // This is the only place where the FragmentActivity provider is read.
            presenter.activity = fragmentActivityProvider.get();
            // The bottom menu gets its own SelectionLinkableValidator instance.
            TrainingDetailBottomMenuPresenter bottomMenuPresenter = new TrainingDetailBottomMenuPresenter();
            bottomMenuPresenter.selectionLinkableValidator = new SelectionLinkableValidator();
            bottomMenuPresenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.trainingDetailBottomMenuPresenter = bottomMenuPresenter;
            // The link interactor wraps a second ActivityListItemOrderInteractor, separate from
            // the presenter's orderInteractor. The two do not share state.
            ActivityListItemLinkInteractor linkInteractor = new ActivityListItemLinkInteractor();
            linkInteractor.activityRepository = provideActivityRepository();
            linkInteractor.activityDataMapper = createActivityDataMapper();
            ActivityListItemOrderInteractor linkOrderInteractor = new ActivityListItemOrderInteractor();
            linkOrderInteractor.activityRepository = provideActivityRepository();
            linkOrderInteractor.activityDataMapper = createActivityDataMapper();
            linkInteractor.orderInteractor = linkOrderInteractor;
            presenter.linkInteractor = linkInteractor;
            // The player page model gets its own info repository, data mapper and activity
            // repository.
            ActivityPlayerPageModel model = new ActivityPlayerPageModel();
            model.activityInfoRepository = createActivityInfoRepository();
            model.activityDataMapper = createActivityDataMapper();
            model.activityRepository = provideActivityRepository();
            presenter.activityPlayerPageModel = model;
            presenter.displayDensityInteractor = provideTrainingSettingsDisplayDensityInteractor();
            presenter.deletePlanInstanceInteractor = createDeletePlanInstanceInteractor();
            presenter.copyActivitiesInteractor = createCopyActivitiesInteractor();
            presenter.bluetoothDeviceHeartRateInteractor = createBluetoothDeviceHeartRateInteractor();
            presenter.diaryItemInteractor = createDiaryItemInteractor();
            presenter.imageLoader = provideImageLoader();
            presenter.heartRateCardioSessionInteractor = provideHeartRateCardioSessionInteractor();
            presenter.gpsCardioSessionInteractor = createGpsCardioSessionInteractor();
            // The heart rate session helper needs the Activity itself, taken from
            // activityProvider.
            HeartRateSessionStateHelper helper = new HeartRateSessionStateHelper();
            helper.activity = activityProvider.get();
            presenter.heartRateSessionStateHelper = helper;
            presenter.durationFormatter = createDurationFormatter();
            presenter.permissionChecker = createPermissionChecker();
            presenter.planInstanceRepository = providePlanInstanceRepository();
            presenter.neoHealthBeat = createNeoHealthBeat();
            presenter.habitStreakInteractor = provideHabitStreakInteractor();
            presenter.habitStreakUpdateDataMapper = new HabitStreakUpdateDataMapper();
            presenter.maxHeartRateManager = createMaxHeartRateManager();
            activity.presenter = presenter;
            activity.navigator = createNavigator();
            activity.dateFormatter = new DateFormatter();
            activity.dialogFactory = createDialogFactory();
            activity.dimensionConverter = applicationComponent.getDimensionConverter();
            activity.imageLoader = provideImageLoader();
            activity.userDetails = provideUserDetails();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.permissionRequester = createPermissionRequester();
        }

        @Override
        public final void inject(OnboardingActivity activity) {
            activity.presenter = createOnboardingPresenter();
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getPrimaryColor();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.dialogFactory = createDialogFactory();
        }

        @Override
        public final void inject(LoadingIntakeActivity activity) {
            LoadingIntakePresenter presenter = new LoadingIntakePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            createClubFeatures();
            provideHabitInteractor();
            activity.presenter = presenter;
            activity.postIntakeNavigator = providePostIntakeNavigator();
        }

        /**
         * Every call returns a new mapper with its three fields set. Callers in this class, such
         * as the plan definition repository and the API repository, each get their own mapper
         * rather than a shared one.
         */
        public final PlanDefinitionMapper providePlanDefinitionMapper() {
            PlanDefinitionMapper mapper = new PlanDefinitionMapper();
            mapper.activityMapper = provideActivityMapper();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper.userDetails = provideUserDetails();
            return mapper;
        }

        /**
         * Fills the activity's presenter field. The presenter receives the activity lifecycle from
         * lifecycleProvider, so it is bound to this activity and must not outlive it. The
         * UserListBus and UserListItemMapper are created here and belong to this presenter alone.
         */
        @Override
        public final void inject(UserFollowersActivity activity) {
            UserFollowersPresenter presenter = new UserFollowersPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.userListBus = new UserListBus();
            presenter.networkDetector = createNetworkDetector();
            presenter.userListItemMapper = new UserListItemMapper();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.userCompactApiRepository = provideUserCompactApiRepository();
            activity.presenter = presenter;
        }

        /**
         * The presenter is fully built before it is assigned to the activity. The dialog factory
         * is set on the activity itself, not on the presenter.
         */
        @Override
        public final void inject(ProPricingActivity activity) {
            ProPricingPresenter presenter = new ProPricingPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.userDetails = provideUserDetails();
            presenter.proIabInteractor = createProIabInteractor();
            presenter.becomeProInteractor = provideBecomeProInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.userRequesterRepository = createUserRequesterRepository();
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
        }

        /**
         * A local copy of applicationComponent is read once so that several getters can be called
         * on it. provideExternalActionHandler is called twice, which sets actionHandler and
         * externalActionHandler to two distinct handler instances.
         */
        @Override
        public final void inject(LimitedDevicesGuardActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.navigator = createNavigator();
            activity.reviewDialogPresenter = createReviewDialogPresenter();
            activity.syncBus = new SyncBus();
            activity.userDetails = provideUserDetails();
            activity.actionHandler = provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
            // The guard state provider is built here with its own user mapper and is owned by this
            // activity.
            LimitedDevicesGuardStateProvider provider = new LimitedDevicesGuardStateProvider();
            provider.userMapper = createUserMapper();
            activity.limitedDevicesGuardStateProvider = provider;
            activity.externalActionHandler = provideExternalActionHandler();
        }

        /**
         * Builds an email access requester each call. The access API client comes from the
         * application scope, while the user requester repository is created per call.
         */
        public final EmailAccessRequester provideEmailAccessRequester() {
            EmailAccessRequester requester = new EmailAccessRequester();
            requester.accessRequester = applicationComponent.getAccessRequester();
            requester.userRequester = createUserRequesterRepository();
            return requester;
        }

        /**
         * The repository gets its own PlanDefinitionMapper and a new
         * ClubSubscribedContentRepository. The content repository receives its mapper and user
         * details before it is attached, so it is complete once this method returns.
         */
        public final PlanDefinitionRepository providePlanDefinitionRepository() {
            PlanDefinitionRepository repository = new PlanDefinitionRepository();
            repository.planDefinitionMapper = providePlanDefinitionMapper();
            repository.activityRepository = provideActivityRepository();
            repository.clubFeatures = createClubFeatures();
            ClubSubscribedContentRepository contentRepository = new ClubSubscribedContentRepository();
            ClubSubscribedContentMapper mapper = new ClubSubscribedContentMapper();
            provideUserDetails();
            contentRepository.mapper = mapper;
            contentRepository.userDetails = provideUserDetails();
            repository.subscribedContentRepository = contentRepository;
            return repository;
        }

        /**
         * The save interactor and the repository each get their own MemberNoteMapper.
         * provideCoachClientRepository is called twice, once for the interactor and once for the
         * repository.
         */
        @Override
        public final void inject(ComposeNoteActivity activity) {
            ComposeNotePresenter presenter = new ComposeNotePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            // The note data mapper is wired with its note mapper before it is handed to the
            // interactor, so the interactor never sees a half-built mapper.
            ComposeNoteSaveInteractor interactor = new ComposeNoteSaveInteractor();
            MemberNoteDataMapper mapper = new MemberNoteDataMapper();
            mapper.mapper = new MemberNoteMapper();
            interactor.memberNoteDataMapper = mapper;
            interactor.coachClientRepository = provideCoachClientRepository();
            interactor.userDetails = provideUserDetails();
            presenter.createInteractor = interactor;
            presenter.userDetails = provideUserDetails();
            MemberNoteRepository repository = new MemberNoteRepository();
            repository.mapper = new MemberNoteMapper();
            repository.coachClientRepository = provideCoachClientRepository();
            presenter.noteRepository = repository;
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            activity.presenter = presenter;
            activity.imageLoader = provideImageLoader();
        }

        /**
         * The accent color is set on the activity before the presenter graph is built. The
         * presenter is assigned to activity.presenter only after every field on it is set.
         */
        @Override
        public final void inject(WorkoutEditorActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.accentColor = applicationComponent.getAccentColor();
            WorkoutEditorPresenter presenter = new WorkoutEditorPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            // The editor model gets its own plan definition repository, activity repository and
            // data mappers.
            WorkoutEditorModel model = new WorkoutEditorModel();
            createPlanDefinitionDataMapper();
            model.planDefinitionRepository = providePlanDefinitionRepository();
            createWorkoutEditorItemRepository();
            model.activityRepository = provideActivityRepository();
            model.activityDataMapper = createActivityDataMapper();
            model.planDefinitionDataMapper = createPlanDefinitionDataMapper();
            new PlanDefinitionEquipmentRepository();
            new ActivityDurationCalculator();
            presenter.model = model;
            presenter.navigator = createNavigator();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            // The modify-mode helper needs the AppCompatActivity from the provider. The presenter
            // therefore depends on this specific activity instance.
            presenter.modifyModePresenter = new WorkoutEditorModifyModePresenter(new WorkoutEditorModifyMode(appCompatActivityProvider.get()));
            presenter.editorBus = new WorkoutEditorBus();
            // The delete, days, info, link and order interactors each receive a separately created
            // ActivityDataMapper.
            WorkoutEditorActivitiesDeleteInteractor deleteInteractor = new WorkoutEditorActivitiesDeleteInteractor();
            deleteInteractor.activityDataMapper = createActivityDataMapper();
            presenter.deleteInteractor = deleteInteractor;
            WorkoutEditorDaysInteractor daysInteractor = new WorkoutEditorDaysInteractor();
            daysInteractor.activityDataMapper = createActivityDataMapper();
            presenter.daysInteractor = daysInteractor;
            presenter.activityFactory = createActivityFactory();
            presenter.activityDataMapper = createActivityDataMapper();
            presenter.selectionLinkableValidator = new SelectionLinkableValidator();
            ActivityInfoInteractor infoInteractor = new ActivityInfoInteractor();
            infoInteractor.activityDataMapper = createActivityDataMapper();
            infoInteractor.activityCalorieCalculator = createActivityCalorieCalculator();
            // The order interactor is attached to the link interactor before the link interactor
            // is given to the presenter. The presenter reaches ordering only through
            // linkInteractor.
            ActivityListItemLinkInteractor linkInteractor = new ActivityListItemLinkInteractor();
            linkInteractor.activityRepository = provideActivityRepository();
            linkInteractor.activityDataMapper = createActivityDataMapper();
            ActivityListItemOrderInteractor orderInteractor = new ActivityListItemOrderInteractor();
            orderInteractor.activityRepository = provideActivityRepository();
            orderInteractor.activityDataMapper = createActivityDataMapper();
            linkInteractor.orderInteractor = orderInteractor;
            presenter.linkInteractor = linkInteractor;
            WorkoutEditorRetrieveInteractor retrieveInteractor = new WorkoutEditorRetrieveInteractor();
            retrieveInteractor.repository = createWorkoutEditorItemRepository();
            retrieveInteractor.dorteNorListItemGrouper = new DorteNorListItemGrouper();
            presenter.retrieveInteractor = retrieveInteractor;
            WorkoutEditorWorkoutImagesInteractor imagesInteractor = new WorkoutEditorWorkoutImagesInteractor();
            imagesInteractor.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.workoutImagesInteractor = imagesInteractor;
            presenter.imagePickerController = provideImagePickerController();
            presenter.bitmapResizer = new BitmapResizer();
            presenter.goalRetrieveInteractor = createGoalRetrieveInteractor();
            presenter.userDetails = provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            createActivityBrowserResultSimpleHelper();
            presenter.editableDataSaveInteractor = createActivityEditableDataSaveInteractor();
            presenter.multipleSaveInteractor = provideActivityMultipleSaveInteractor();
            presenter.clubFeatures = createClubFeatures();
            // The instance comes from the generated factory, and its apiClient is then set by the
            // members injector. Using the repository before that injection would leave the client
            // unset.
            ImageApiRepository imageApiRepository = ImageApiRepository_Factory.newInstance();
            ImageApiRepository_MembersInjector.injectApiClient(imageApiRepository, createRetrofitApiClient());
            presenter.imageApiRepository = imageApiRepository;
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
            applicationComponent.getDimensionConverter();
        }

        /**
         * Assembles the access (login) presenter. The email requester and the VgOauth requester
         * each get their own user requester repository. The GoogleSmartLockPresenter shares the
         * same activity lifecycle as the access presenter.
         */
        public final AccessPresenter provideAccessPresenter() {
            AccessPresenter presenter = new AccessPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            // The model is completed with both requesters and the preloader before it is assigned
            // to presenter.model.
            AccessModel model = new AccessModel();
            model.emailAccessRequester = provideEmailAccessRequester();
            VgOauthAccessRequester requester = new VgOauthAccessRequester();
            ApplicationComponent applicationComponent = this.applicationComponent;
            requester.accessRequester = applicationComponent.getAccessRequester();
            requester.userRequester = createUserRequesterRepository();
            model.vgOauthAccessRequester = requester;
            model.fitnessPreloader = createFitnessPreloader();
            presenter.accessModel = model;
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.sessionHandler = applicationComponent.getSessionHandler();
            presenter.deviceRegistrationDataMapper = new DeviceRegistrationDataMapper();
            GoogleSmartLockPresenter smartLockPresenter = new GoogleSmartLockPresenter();
            smartLockPresenter.lifecycle = lifecycleProvider.get();
            presenter.googleSmartLockPresenter = smartLockPresenter;
            presenter.navigator = createNavigator();
            presenter.syncBus = new SyncBus();
            presenter.userDetails = provideUserDetails();
            presenter.networkDetector = createNetworkDetector();
            createClubFeatures();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.fitnessPreloadCleaner = createFitnessPreloadCleaner();
            return presenter;
        }

        /**
         * The handler's context is the application-wide default context, not the activity context.
         */
        public final ExternalActionHandler provideExternalActionHandler() {
            ExternalActionHandler handler = new ExternalActionHandler();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            // Throws a NullPointerException if the application component returned a null context.
            // A handler is never built with a null context.
            Preconditions.checkNotNullFromComponent(context);
            handler.context = context;
            applicationComponent.getPrimaryColor();
            handler.analyticsInteractor = provideAnalyticsInteractor();
            return handler;
        }

        /**
         * The image loader and user details are set on the activity before the presenter is built.
         * The presenter is only assigned once its retrieve, copy, schedule and API pieces are all
         * in place.
         */
        @Override
        public final void inject(WorkoutDetailActivity activity) {
            activity.imageLoader = provideImageLoader();
            activity.userDetails = provideUserDetails();
            WorkoutDetailPresenter presenter = new WorkoutDetailPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.syncBus = new SyncBus();
            // The retrieve interactor gets its own plan definition repository, header mapper, item
            // repository and grouper.
            WorkoutDetailRetrieveInteractor interactor = new WorkoutDetailRetrieveInteractor();
            interactor.planDefinitionRepository = providePlanDefinitionRepository();
            WorkoutDetailHeaderItemMapper mapper = new WorkoutDetailHeaderItemMapper();
            ApplicationComponent applicationComponent = this.applicationComponent;
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper.durationFormatter = createDurationFormatter();
            interactor.headerItemMapper = mapper;
            // The item mapper is fully configured before it is placed in the repository. The
            // repository is then placed in the interactor.
            WorkoutDetailActivityItemRepository repository = new WorkoutDetailActivityItemRepository();
            WorkoutDetailActivityItemMapper itemMapper = new WorkoutDetailActivityItemMapper();
            itemMapper.resourceRetriever = applicationComponent.getResourceRetriever();
            itemMapper.userDetails = provideUserDetails();
            itemMapper.durationFormatter = createDurationFormatter();
            itemMapper.activityMapper = provideActivityMapper();
            itemMapper.activityCalorieCalculator = createActivityCalorieCalculator();
            repository.mapper = itemMapper;
            interactor.activityItemRepository = repository;
            interactor.dorteNorListItemGrouper = new DorteNorListItemGrouper();
            interactor.goalRetrieveInteractor = createGoalRetrieveInteractor();
            presenter.retrieveInteractor = interactor;
            presenter.planDefinitionDataMapper = createPlanDefinitionDataMapper();
            // The copy interactor uses its own plan definition factory, activity repository,
            // activity factory and data mapper. None of these are shared with the other
            // interactors on this presenter.
            CopyWorkoutInteractor copyInteractor = new CopyWorkoutInteractor();
            copyInteractor.planDefinitionFactory = createPlanDefinitionFactory();
            copyInteractor.activityRepository = provideActivityRepository();
            copyInteractor.activityFactory = createActivityFactory();
            copyInteractor.activityDataMapper = createActivityDataMapper();
            presenter.copyWorkoutInteractor = copyInteractor;
            presenter.userDetails = provideUserDetails();
            presenter.permissionChecker = createPermissionChecker();
            presenter.scheduleWorkoutInteractor = provideScheduleWorkoutInteractor();
            presenter.planDefinitionRepository = providePlanDefinitionRepository();
            providePlanInstanceRepository();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            WorkoutInteractor workoutInteractor = new WorkoutInteractor();
            workoutInteractor.planDefinitionFactory = createPlanDefinitionFactory();
            workoutInteractor.planDefinitionRepository = providePlanDefinitionRepository();
            presenter.workoutInteractor = workoutInteractor;
            // The API repository's client is built with a Retrofit factory created here. The
            // repository then gets a separate PlanDefinitionMapper from the one held by the plan
            // definition repository.
            PlanDefinitionApiRepository apiRepository = new PlanDefinitionApiRepository();
            apiRepository.planDefinitionMapper = providePlanDefinitionMapper();
            ActivityCoreApiClient client = new ActivityCoreApiClient();
            client.monolithRetrofitFactory = createMonolithRetrofitFactory();
            apiRepository.activityCoreApiClient = client;
            apiRepository.userDetails = provideUserDetails();
            presenter.planDefinitionApiRepository = apiRepository;
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
            createNavigator();
            activity.becomeProController = provideBecomeProController();
            activity.dateFormatter = new DateFormatter();
            activity.permissionRequester = createPermissionRequester();
        }

        /**
         * Only sets activity fields; no presenter is involved. provideExternalActionHandler
         * supplies a handler that uses the application context.
         */
        @Override
        public final void inject(EditProfileActivity activity) {
            activity.imageLoader = provideImageLoader();
            activity.userDetails = provideUserDetails();
            activity.navigator = createNavigator();
            activity.permissionRequester = createPermissionRequester();
            activity.imageInteractor = provideFitnessImageInteractor();
            new BitmapResizer();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.userMapper = createUserMapper();
            activity.userRequesterRepository = createUserRequesterRepository();
            activity.userProfileImageInteractor = createUserProfileImageInteractor();
        }

        /**
         * The view holds the FragmentActivity from the provider, so it must not be kept beyond
         * that activity's lifetime.
         */
        public final AccessView provideAccessView() {
            AccessView view = new AccessView();
            view.activity = fragmentActivityProvider.get();
            view.dialogFactory = createDialogFactory();
            view.accentColor = applicationComponent.getAccentColor();
            return view;
        }

        /**
         * FitnessApiClient is created empty, then its Retrofit and microservice networking
         * factories are set through the generated members injector before it is returned.
         */
        public final FitnessApiClient provideFitnessApiClient() {
            FitnessApiClient client = new FitnessApiClient();
            BaseApiClient_MembersInjector.injectMonolithRetrofitFactory(client, createMonolithRetrofitFactory());
            BaseApiClient_MembersInjector.injectMicroServicesNetworkingFactory(client, createMicroservicesNetworkingFactory());
            return client;
        }

        /**
         * The package manager comes from the application component.
         */
        public final PolarDevice providePolarDevice() {
            PolarDevice device = new PolarDevice();
            device.clubFeatures = createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager manager = applicationComponent.getPackageManager();
            // Throws a NullPointerException if the application component gives a null
            // PackageManager. The device is never returned with a null package manager.
            Preconditions.checkNotNullFromComponent(manager);
            device.packageManager = manager;
            device.resourceRetriever = applicationComponent.getResourceRetriever();
            device.userDetails = provideUserDetails();
            return device;
        }

        /**
         * The presenter gets one instance per supported device type. The activity gets a
         * FitnessDialogFactory that uses the activity context from contextProvider, as well as the
         * generic dialog factory.
         */
        @Override
        public final void inject(OpenBluetoothDeviceSettingsActivity activity) {
            OpenBluetoothDeviceSettingsPresenter presenter = new OpenBluetoothDeviceSettingsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // Throws a NullPointerException if the default context is null, before any device
            // objects are created.
            Preconditions.checkNotNullFromComponent(applicationComponent.getDefaultContext());
            createDialogFactory();
            presenter.userDetails = provideUserDetails();
            presenter.neoHealthPulse = createNeoHealthPulse();
            presenter.neoHealthBeat = createNeoHealthBeat();
            presenter.garminDevice = createGarminDevice();
            presenter.myzoneDevice = createMyzoneDevice();
            presenter.polarDevice = providePolarDevice();
            presenter.otherOpenBluetoothDevice = createOtherOpenBluetoothDevice();
            provideAnalyticsInteractor();
            presenter.bluetoothDeviceBondInteractor = provideBluetoothDeviceBondInteractor();
            activity.presenter = presenter;
            FitnessDialogFactory fitnessDialogFactory = new FitnessDialogFactory();
            fitnessDialogFactory.context = contextProvider.get();
            activity.fitnessDialogFactory = fitnessDialogFactory;
            applicationComponent.getAccentColor();
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.dialogFactory = createDialogFactory();
        }

        /**
         * The list item mapper uses the activity context from contextProvider. Its value formatter
         * gets its own unit system converter.
         */
        @Override
        public final void inject(BodyScanMeasurementActivity activity) {
            BodyScanMeasurementPresenter presenter = new BodyScanMeasurementPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            BodyScanMeasurementModel model = new BodyScanMeasurementModel();
            model.bodyMetricDataMapper = createBodyMetricDataMapper();
            model.analyticsInteractor = provideAnalyticsInteractor();
            // The mapper is assigned to the model only after its formatter is attached.
            BodyCompositionListItemMapper mapper = new BodyCompositionListItemMapper();
            mapper.context = contextProvider.get();
            mapper.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            BodyMetricValueUnitFormatter formatter = new BodyMetricValueUnitFormatter();
            formatter.durationFormatter = createDurationFormatter();
            formatter.unitSystemConverter = createBodyMetricUnitSystemConverter();
            mapper.valueUnitFormatter = formatter;
            createBodyMetricUnitSystemConverter();
            model.listItemMapper = mapper;
            new BodyCompositionListItemFactory();
            createBodyCompositionInteractor();
            createBodyMetricUnitSystemConverter();
            presenter.model = model;
            presenter.navigator = createNavigator();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.bmiInteractor = new BmiInteractor();
            presenter.userDetails = provideUserDetails();
            presenter.inbody570 = createInbody570();
            presenter.neoHealthOnyxSe = neoHealthOnyxSe();
            activity.presenter = presenter;
            activity.userDetails = provideUserDetails();
        }

        /**
         * Each call creates a new DevSettingsModel for the provider.
         */
        public final ActAsOtherAccountProvider provideActAsOtherAccountProvider() {
            ActAsOtherAccountProvider provider = new ActAsOtherAccountProvider();
            provider.resourceRetriever = applicationComponent.getResourceRetriever();
            provider.devSettingsModel = new DevSettingsModel();
            return provider;
        }

        public final FitnessImageInteractor provideFitnessImageInteractor() {
            FitnessImageInteractor interactor = new FitnessImageInteractor();
            UserRepository repository = new UserRepository();
            repository.userMapper = createUserMapper();
            repository.userDetails = provideUserDetails();
            new UserDataMapper();
            provideSyncWorkerManager();
            createPermissionRequester();
            Activity activity = activityProvider.get();
            provideUserDetails();
            return interactor;
        }

        /**
         * Builds the navigator used after intake. It combines a general navigator with the habit
         * interactor, club features and the permission checker.
         */
        public final PostIntakeNavigator providePostIntakeNavigator() {
            PostIntakeNavigator navigator = new PostIntakeNavigator();
            navigator.navigator = createNavigator();
            navigator.habitInteractor = provideHabitInteractor();
            navigator.userDetails = provideUserDetails();
            navigator.clubFeatures = createClubFeatures();
            navigator.permissionChecker = createPermissionChecker();
            return navigator;
        }

        /**
         * The retrieve interactor owns a repository with its own item mapper. The adapter takes
         * the primary color from the application component and the image loader from this
         * component.
         */
        @Override
        public final void inject(CoachClubSwitcherActivity activity) {
            CoachClubSwitcherPresenter presenter = new CoachClubSwitcherPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            ClubSwitcherRetrieveInteractor interactor = new ClubSwitcherRetrieveInteractor();
            ClubSwitcherItemRepository repository = new ClubSwitcherItemRepository();
            repository.itemMapper = new ClubSwitcherItemMapper();
            interactor.itemRepository = repository;
            interactor.userDetails = provideUserDetails();
            presenter.retrieveInteractor = interactor;
            presenter.userDetails = provideUserDetails();
            presenter.coachClubSwitcher = coachClubSwitcher();
            presenter.networkDetector = createNetworkDetector();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
            ClubSwitcherAdapter adapter = new ClubSwitcherAdapter();
            adapter.imageLoader = provideImageLoader();
            adapter.primaryColor = applicationComponent.getPrimaryColor();
            activity.adapter = adapter;
        }

        @Override
        public final void inject(HomeActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.navigator = createNavigator();
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.syncBus = new SyncBus();
            activity.userDetails = provideUserDetails();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
            // The presenter is filled in completely before being handed to the activity, so the activity
            // never sees a half-wired presenter.
            HomePresenter presenter = new HomePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.deeplinkBus = new DeeplinkBus();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.locationSettingsBus = new LocationSettingsBus();
            presenter.userDetails = provideUserDetails();
            new SyncBus();
            presenter.navigationFabInteractor = createNavigationFabInteractor();
            presenter.navigator = createNavigator();
            presenter.foodAppNavigator = createFoodAppNavigator();
            // The Wi-Fi chain is built bottom-up. The location controller goes into the connect
            // interactor, the connect interactor goes into the Meraki interactor, and the Meraki
            // interactor goes into the presenter.
            MerakiWifiInteractor merakiWifiInteractor = new MerakiWifiInteractor();
            merakiWifiInteractor.userDetails = provideUserDetails();
            merakiWifiInteractor.resourceRetriever = applicationComponent.getResourceRetriever();
            WifiConnectInteractor wifiConnectInteractor = new WifiConnectInteractor();
            // This uses the application context rather than the activity, so the connect interactor does
            // not hold the screen itself.
            Context context = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(context);
            wifiConnectInteractor.context = context;
            // This controller has its own LocationSettingsBus, separate from the one given to the
            // presenter above.
            LocationSettingsController controller = new LocationSettingsController();
            controller.activity = activityProvider.get();
            controller.permissionRequester = createPermissionRequester();
            controller.locationSettingsBus = new LocationSettingsBus();
            wifiConnectInteractor.locationSettingsController = controller;
            Activity currentActivity = activityProvider.get();
            wifiConnectInteractor.resourceRetriever = applicationComponent.getResourceRetriever();
            createNetworkDetector();
            WifiManager wifiManager = applicationComponent.getWifiManager();
            Preconditions.checkNotNullFromComponent(wifiManager);
            wifiConnectInteractor.wifiManager = wifiManager;
            ConnectivityManager connectivityManager = applicationComponent.getConnectivityManager();
            Preconditions.checkNotNullFromComponent(connectivityManager);
            wifiConnectInteractor.connectivityManager = connectivityManager;
            merakiWifiInteractor.wifiConnectInteractor = wifiConnectInteractor;
            presenter.merakiWifiInteractor = merakiWifiInteractor;
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.activityBrowserResultSimpleHelper = createActivityBrowserResultSimpleHelper();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.editableDataSaveInteractor = createActivityEditableDataSaveInteractor();
            presenter.proIabInteractor = createProIabInteractor();
            // Both the Google Fit and Health Connect sync tasks get a new SyncBus, separate from the
            // activity's bus.
            GoogleFitSyncTask googleFitSyncTask = new GoogleFitSyncTask();
            googleFitSyncTask.googleFitActivityInteractor = createGoogleFitActivityInteractor();
            googleFitSyncTask.sycBus = new SyncBus();
            googleFitSyncTask.clubFeatures = createClubFeatures();
            presenter.googleFitSyncTask = googleFitSyncTask;
            HealthConnectSyncTask healthConnectSyncTask = new HealthConnectSyncTask();
            HealthConnectSync sync = new HealthConnectSync();
            sync.syncInteractor = new HealthConnectSyncInteractor();
            sync.healthConnectActivityInteractor = provideHealthConnectActivityInteractor();
            healthConnectSyncTask.healthConnectSync = sync;
            healthConnectSyncTask.syncBus = new SyncBus();
            presenter.healthConnectSyncTask = healthConnectSyncTask;
            presenter.clubFeatures = createClubFeatures();
            presenter.promotionInteractor = new PromotionInteractor();
            presenter.habitRepository = provideHabitRepository();
            presenter.qrScannerResultHandler = createQrScannerResultHandler();
            Preconditions.checkNotNullFromComponent(applicationComponent.getApplicationContext());
            activity.presenter = presenter;
            // The navigation presenter is a second presenter with its own lifecycle reference, and the
            // activity keeps it apart from the main presenter.
            HomeNavigationPresenter navigationPresenter = new HomeNavigationPresenter();
            navigationPresenter.lifecycle = lifecycleProvider.get();
            applicationComponent.getAccentColor();
            HomeScreenTabsInteractor tabsInteractor = new HomeScreenTabsInteractor();
            tabsInteractor.activity = activityProvider.get();
            tabsInteractor.clubFeatures = createClubFeatures();
            tabsInteractor.userDetails = provideUserDetails();
            new FirebaseRemoteConfigInteractor();
            navigationPresenter.homeScreenTabsInteractor = tabsInteractor;
            // The notification repository is created fresh for this screen, and its mapper goes with it.
            NotificationRepository repository = new NotificationRepository();
            repository.mapper = new NotificationMapper();
            navigationPresenter.notificationRepository = repository;
            navigationPresenter.syncBus = new SyncBus();
            activity.navigationPresenter = navigationPresenter;
            activity.deeplinkHandler = createDeeplinkHandler();
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.dialogFactory = createDialogFactory();
            activity.bitmapResizer = new BitmapResizer();
        }

        /**
          * Builds the audio player for activity playback. Assets come from the application's
          * AssetManager, while the activity comes from the provider at call time.
          */
        public final ActivityAudioPlayer createActivityAudioPlayer() {
            ActivityAudioPlayer player = new ActivityAudioPlayer();
            AudioPreferences preferences = new AudioPreferences();
            ApplicationComponent applicationComponent = this.applicationComponent;
            preferences.resourceRetriever = applicationComponent.getResourceRetriever();
            player.audioPreferences = preferences;
            AssetManager assetManager = applicationComponent.getAssetManager();
            Preconditions.checkNotNullFromComponent(assetManager);
            player.assetManager = assetManager;
            player.resourceRetriever = applicationComponent.getResourceRetriever();
            player.activity = activityProvider.get();
            player.durationFormatter = createDurationFormatter();
            return player;
        }

        /**
          * Groups three clean tasks: activity definitions, platform plan definitions and body metric
          * definitions. Each task gets new data mappers of its own.
          */
        public final FitnessPreloadCleaner createFitnessPreloadCleaner() {
            FitnessPreloadCleaner cleaner = new FitnessPreloadCleaner();
            ActivityDefinitionCleanTask activityDefinitionCleanTask = new ActivityDefinitionCleanTask();
            activityDefinitionCleanTask.activityDefinitionDataMapper = new ActivityDefinitionDataMapper();
            cleaner.activityDefinitionCleanTask = activityDefinitionCleanTask;
            PlatformPlanDefinitionsCleanTask planDefinitionsCleanTask = new PlatformPlanDefinitionsCleanTask();
            planDefinitionsCleanTask.planDefinitionDataMapper = createPlanDefinitionDataMapper();
            planDefinitionsCleanTask.planDefinitionRepository = providePlanDefinitionRepository();
            cleaner.platformPlanDefinitionsCleanTask = planDefinitionsCleanTask;
            BodyMetricDefinitionsCleanTask bodyMetricDefinitionsCleanTask = new BodyMetricDefinitionsCleanTask();
            bodyMetricDefinitionsCleanTask.bodyMetricDefinitionDataMapper = new BodyMetricDefinitionDataMapper();
            cleaner.bodyMetricDefinitionsCleanTask = bodyMetricDefinitionsCleanTask;
            return cleaner;
        }

        /**
          * The billing builder is taken from the provider when this method runs, so each
          * ProIabInteractor wraps its own IabInteractor.
          */
        public final ProIabInteractor createProIabInteractor() {
            ProIabInteractor interactor = new ProIabInteractor();
            IabInteractor iabInteractor = new IabInteractor();
            iabInteractor.billingClientBuilder = billingClientBuilderProvider.get();
            interactor.iabInteractor = iabInteractor;
            interactor.userDetails = provideUserDetails();
            interactor.becomeProInteractor = provideBecomeProInteractor();
            new IABPaymentDataMapper();
            return interactor;
        }

        @Override
        public final void inject(TrainingDetailsOnboardingActivity activity) {
            TrainingDetailsOnboardingPresenter presenter = new TrainingDetailsOnboardingPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.interactor = provideTrainingSettingsDisplayDensityInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            activity.imageLoader = provideImageLoader();
        }

        @Override
        public final void injectHabitSettings(HabitSettingsActivity activity) {
            HabitSettingsPresenter presenter = new HabitSettingsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            HabitSettingsInteractor interactor = new HabitSettingsInteractor();
            interactor.habitInteractor = provideHabitInteractor();
            interactor.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.habitsSettingsInteractor = interactor;
            presenter.habitInteractor = provideHabitInteractor();
            presenter.navigator = createNavigatorHabits();
            provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        /**
          * The repository only needs a mapper. Labels come from resources, user details and a duration
          * formatter.
          */
        public final ActivityBrowserItemRepository createActivityBrowserItemRepository() {
            ActivityBrowserItemRepository repository = new ActivityBrowserItemRepository();
            ActivityBrowserItemMapper mapper = new ActivityBrowserItemMapper();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper.userDetails = provideUserDetails();
            mapper.durationFormatter = createDurationFormatter();
            repository.mapper = mapper;
            return repository;
        }

        /**
          * Builds three preloaders, for activity, body metric and plan definitions. Each one receives
          * the application context and a timestamp created from 0L.
          */
        public final FitnessPreloader createFitnessPreloader() {
            FitnessPreloader preloader = new FitnessPreloader();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context activityDefinitionContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(activityDefinitionContext);
            ActivityDefinitionPreloader activityDefinitionPreloader = new ActivityDefinitionPreloader(activityDefinitionContext);
            // Every preloader here starts from Timestamp.Factory.create(0L) rather than a stored value.
            activityDefinitionPreloader.timestamp = Timestamp.Factory.create(0L);
            activityDefinitionPreloader.dataMapper = new ActivityDefinitionDataMapper();
            new ActivityDefinitionMapper().userDetails = provideUserDetails();
            preloader.activityDefinitionPreloader = activityDefinitionPreloader;
            Context bodyMetricDefinitionContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(bodyMetricDefinitionContext);
            BodyMetricDefinitionPreloader bodyMetricDefinitionPreloader = new BodyMetricDefinitionPreloader(bodyMetricDefinitionContext);
            bodyMetricDefinitionPreloader.timestamp = Timestamp.Factory.create(0L);
            bodyMetricDefinitionPreloader.dataMapper = new BodyMetricDefinitionDataMapper();
            bodyMetricDefinitionPreloader.mapper = new BodyMetricDefinitionMapper();
            preloader.bodyMetricDefinitionPreloader = bodyMetricDefinitionPreloader;
            Context planDefinitionContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(planDefinitionContext);
            PlanDefinitionPreloader planDefinitionPreloader = new PlanDefinitionPreloader(planDefinitionContext);
            planDefinitionPreloader.timestamp = Timestamp.Factory.create(0L);
            planDefinitionPreloader.dataMapper = createPlanDefinitionDataMapper();
            planDefinitionPreloader.mapper = providePlanDefinitionMapper();
            preloader.planDefinitionPreloader = planDefinitionPreloader;
            return preloader;
        }

        /**
          * All body metric collaborators are built fresh for each interactor, and none is shared with
          * other presenters.
          */
        public final ProgressLoggingInteractor createProgressLoggingInteractor() {
            ProgressLoggingInteractor interactor = new ProgressLoggingInteractor();
            interactor.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            interactor.bodyMetricRepository = createBodyMetricRepository();
            interactor.bodyMetricDataMapper = createBodyMetricDataMapper();
            interactor.userDetails = provideUserDetails();
            interactor.bodyMetricFactory = createBodyMetricFactory();
            return interactor;
        }

        @Override
        public final void inject(CreditDetailActivity activity) {
            ClubMemberCreditApiRequester requester = new ClubMemberCreditApiRequester();
            requester.creditMapper = new ClubMemberCreditMapper();
            requester.creditHistoryItemMapper = new ClubMemberCreditHistoryItemMapper();
            requester.coachApiClient = createCoachApiClient();
            activity.clubCreditRequester = requester;
            activity.dateFormatter = new DateFormatter();
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.memberPermissionsRepository = new MemberPermissionsRepository();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.networkDetector = createNetworkDetector();
            activity.userDetails = provideUserDetails();
        }

        @Override
        public final void inject(ActivateCoachClientWebViewActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
            activity.autologinUrlGenerator = provideAutologinUrlGenerator();
        }

        /**
          * Combines the single-save and multiple-save paths for activity browser results. Each
          * collaborator is a new instance.
          */
        public final ActivityBrowserResultSimpleHelper createActivityBrowserResultSimpleHelper() {
            ActivityBrowserResultSimpleHelper helper = new ActivityBrowserResultSimpleHelper();
            helper.editableDataSaveInteractor = createActivityEditableDataSaveInteractor();
            helper.activityMultipleSaveInteractor = provideActivityMultipleSaveInteractor();
            helper.userDetails = provideUserDetails();
            helper.analyticsInteractor = provideAnalyticsInteractor();
            return helper;
        }

        /**
          * The activity reference is taken from the provider when this method runs, so the navigator is
          * tied to the current activity.
          */
        public final FoodAppNavigator createFoodAppNavigator() {
            FoodAppNavigator navigator = new FoodAppNavigator();
            navigator.externalActionHandler = provideExternalActionHandler();
            navigator.resourceRetriever = applicationComponent.getResourceRetriever();
            createDialogFactory();
            navigator.navigator = createNavigator();
            navigator.activity = activityProvider.get();
            navigator.becomeProController = provideBecomeProController();
            navigator.userDetails = provideUserDetails();
            return navigator;
        }

        /**
          * The progress logging presenter gets a new interactor from createProgressLoggingInteractor on
          * each call.
          */
        public final ProgressLoggingPresenter createProgressLoggingPresenter() {
            ProgressLoggingPresenter presenter = new ProgressLoggingPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.interactor = createProgressLoggingInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.unitSystemConverter = createBodyMetricUnitSystemConverter();
            presenter.userDetails = provideUserDetails();
            createClubFeatures();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.syncPermissionInteractor = provideSyncPermissionInteractor();
            return presenter;
        }

        @Override
        public final void inject(WorkoutHistoryActivity activity) {
            activity.adapter = new WorkoutHistoryAdapter();
            WorkoutHistoryPresenter presenter = new WorkoutHistoryPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            WorkoutHistoryModel model = new WorkoutHistoryModel();
            WorkoutHistoryItemRepository repository = new WorkoutHistoryItemRepository();
            WorkoutHistoryItemMapper mapper = new WorkoutHistoryItemMapper();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            repository.mapper = mapper;
            model.repository = repository;
            createActivityDataMapper();
            model.userDetails = provideUserDetails();
            presenter.model = model;
            presenter.deletePlanInstanceInteractor = createDeletePlanInstanceInteractor();
            presenter.navigator = createNavigator();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
            activity.userDetails = provideUserDetails();
        }

        @Override
        public final void inject(CheckInBarcodesActivity activity) {
            CheckInBarcodesPresenter presenter = new CheckInBarcodesPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            CheckInBarcodeGetInteractor getInteractor = new CheckInBarcodeGetInteractor();
            CheckInBarcodeRepository repository = new CheckInBarcodeRepository();
            repository.mapper = new CheckInBarcodeMapper();
            getInteractor.repository = repository;
            presenter.checkInBarcodeGetInteractor = getInteractor;
            CheckInBarcodeDeleteInteractor deleteInteractor = new CheckInBarcodeDeleteInteractor();
            deleteInteractor.dataMapper = new CheckInBarcodeDataMapper();
            presenter.checkInBarcodeDeleteInteractor = deleteInteractor;
            presenter.navigator = createNavigator();
            presenter.dialogFactory = createDialogFactory();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        /**
          * Each calculator gets its own ActivityDurationCalculator.
          */
        public final ActivityCalorieCalculator createActivityCalorieCalculator() {
            ActivityCalorieCalculator calculator = new ActivityCalorieCalculator();
            calculator.userDetails = provideUserDetails();
            calculator.activityDurationCalculator = new ActivityDurationCalculator();
            return calculator;
        }

        /**
          * The package manager comes from the application component and is assigned to the device.
          */
        public final GarminDevice createGarminDevice() {
            GarminDevice device = new GarminDevice();
            device.clubFeatures = createClubFeatures();
            ApplicationComponent applicationComponent = this.applicationComponent;
            PackageManager packageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(packageManager);
            device.packageManager = packageManager;
            device.resourceRetriever = applicationComponent.getResourceRetriever();
            device.userDetails = provideUserDetails();
            return device;
        }

        /**
          * navigator and backNavigator are two separate createNavigator results, so changing one does
          * not affect the other.
          */
        public final ProgressTrackerDetailPresenter createProgressTrackerDetailPresenter() {
            ProgressTrackerDetailPresenter presenter = new ProgressTrackerDetailPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            ProgressTrackerDetailInteractor interactor = new ProgressTrackerDetailInteractor();
            interactor.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            interactor.bodyMetricRepository = createBodyMetricRepository();
            interactor.bodyMetricDataMapper = createBodyMetricDataMapper();
            BodyMetricMapper mapper = new BodyMetricMapper();
            mapper.unitSystemConverter = createBodyMetricUnitSystemConverter();
            interactor.bodyMetricMapper = mapper;
            interactor.userDetails = provideUserDetails();
            presenter.interactor = interactor;
            DeltaValueFormatter formatter = new DeltaValueFormatter();
            formatter.durationFormatter = createDurationFormatter();
            formatter.unitSystemConverter = createBodyMetricUnitSystemConverter();
            TimeFrameSelector selector = new TimeFrameSelector();
            TimeFrameFactory factory = new TimeFrameFactory();
            Context context = contextProvider.get();
            factory.resourceRetriever = applicationComponent.getResourceRetriever();
            selector.timeFrameFactory = factory;
            createBodyMetricDataMapper();
            selector.bodyMetricRepository = createBodyMetricRepository();
            selector.userDetails = provideUserDetails();
            // The time frames are added only after the selector's factory, repository and user details
            // are set, because adding them earlier would use unset fields.
            TimeFrameSelector_MembersInjector.addTimeFrames(selector);
            presenter.timeframeInteractor = selector;
            new DateFormatter();
            presenter.userDetails = provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            Navigator navigator = createNavigator();
            presenter.navigator = navigator;
            Navigator backNavigator = createNavigator();
            presenter.backNavigator = backNavigator;
            return presenter;
        }

        @Override
        public final void inject(NeoHealthGoSettingsActivity activity) {
            NeoHealthGoSettingsPresenter presenter = new NeoHealthGoSettingsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // The presenter and the reminder interactor use the default context, while the model uses
            // the application context.
            Context presenterContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(presenterContext);
            presenter.context = presenterContext;
            presenter.userDetails = provideUserDetails();
            applicationComponent.getAccentColor();
            presenter.navigator = createNavigator();
            presenter.neoHealthGo = createNeoHealthGo();
            NeoHealthGoSettingsModel model = new NeoHealthGoSettingsModel();
            model.neoHealthGo = createNeoHealthGo();
            model.neoHealthGoInteractor = createNeoHealthGoInteractor();
            model.userDetails = provideUserDetails();
            model.bluetoothAdapter = applicationComponent.getBluetoothAdapter();
            Context modelContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(modelContext);
            model.context = modelContext;
            presenter.model = model;
            presenter.activity = activityProvider.get();
            presenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.serviceBus = new NeoHealthGoServiceBus();
            NeoHealthGoReminderSettingsInteractor interactor = new NeoHealthGoReminderSettingsInteractor();
            Context interactorContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(interactorContext);
            interactor.context = interactorContext;
            interactor.appPackage = applicationComponent.getAppPackage();
            interactor.neoHealthGo = createNeoHealthGo();
            interactor.permissionChecker = createPermissionChecker();
            PackageManager interactorPackageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(interactorPackageManager);
            interactor.packageManager = interactorPackageManager;
            presenter.reminderSettingsInteractor = interactor;
            presenter.permissionRequester = createPermissionRequester();
            PackageManager presenterPackageManager = applicationComponent.getPackageManager();
            Preconditions.checkNotNullFromComponent(presenterPackageManager);
            presenter.packageManager = presenterPackageManager;
            provideAnalyticsInteractor();
            presenter.bluetoothDeviceBondInteractor = provideBluetoothDeviceBondInteractor();
            activity.presenter = presenter;
            activity.accentColor = applicationComponent.getAccentColor();
            // The dialog factory is built with the context from contextProvider, not the application
            // context.
            FitnessDialogFactory factory = new FitnessDialogFactory();
            factory.context = contextProvider.get();
            activity.fitnessDialogFactory = factory;
            activity.dialogFactory = createDialogFactory();
            createPermissionChecker();
            activity.permissionRequester = createPermissionRequester();
        }

        @Override
        public final void inject(CmaCustomLoginActivity activity) {
            // A fresh presenter is built on each injection, so a recreated activity gets new
            // presenter state rather than sharing the old one.
            CmaCustomLoginPresenter presenter = new CmaCustomLoginPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.navigator = this.createNavigator();
            presenter.networkDetector = this.createNetworkDetector();
            presenter.cmaCustomAccessPresenter = this.createCmaCustomAccessPresenter();
            presenter.analyticsInteractor = this.provideAnalyticsInteractor();
            activity.presenter = presenter;
            // The primary color is read once at injection time; a later change of club color only
            // shows after the screen is injected again.
            activity.primaryColor = this.applicationComponent.getPrimaryColor();
            activity.dialogFactory = this.createDialogFactory();
            // The keyboard helper is created per activity with no dependencies, so it keeps no
            // state across screens.
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        /**
         * Every call returns a new mapper, and the many callers below each get their own copy;
         * none of them should rely on sharing mapper state with another.
         */
        public final ActivityDataMapper createActivityDataMapper() {
            ActivityDataMapper mapper = new ActivityDataMapper();
            mapper.activityMapper = this.provideActivityMapper();
            return mapper;
        }

        /**
         * Both the mapper and the repository call provideUserDetails separately, so whether they
         * see the same instance depends on how that provider is scoped.
         */
        public final GoalRetrieveInteractor createGoalRetrieveInteractor() {
            GoalRetrieveInteractor interactor = new GoalRetrieveInteractor();
            interactor.resourceRetriever = this.applicationComponent.getResourceRetriever();
            ClubGoalRepository repository = new ClubGoalRepository();
            ClubGoalMapper mapper = new ClubGoalMapper();
            mapper.userDetails = this.provideUserDetails();
            repository.mapper = mapper;
            repository.userDetails = this.provideUserDetails();
            interactor.clubGoalRepository = repository;
            interactor.clubFeatures = this.createClubFeatures();
            return interactor;
        }

        /**
         * Builds the handler for scanned QR results with two delegates: one for JSON content,
         * which can create activities and body metrics, and one for LF connect codes, which makes
         * an API request. Each call to createNavigator gives the handler and each delegate their
         * own navigator.
         */
        public final QrScannerResultHandler createQrScannerResultHandler() {
            QrScannerResultHandler handler = new QrScannerResultHandler();
            handler.navigator = this.createNavigator();
            handler.deeplinkHandler = this.createDeeplinkHandler();
            QrScannerJsonContentDelegate jsonContentDelegate = new QrScannerJsonContentDelegate();
            jsonContentDelegate.navigator = this.createNavigator();
            JsonQrContentInteractor interactor = new JsonQrContentInteractor();
            interactor.activityFactory = this.createActivityFactory();
            interactor.activityDataMapper = this.createActivityDataMapper();
            interactor.bodyMetricDataMapper = this.createBodyMetricDataMapper();
            interactor.activityRepository = this.provideActivityRepository();
            interactor.activityDefinitionRepository = this.createActivityDefinitionRepository();
            interactor.userDetails = this.provideUserDetails();
            interactor.bodyMetricFactory = this.createBodyMetricFactory();
            interactor.bodyMetricUnitSystemConverter = this.createBodyMetricUnitSystemConverter();
            // Local copy of the field so the speed unit and the resource retriever below come from
            // the same application component.
            ApplicationComponent applicationComponent = this.applicationComponent;
            // The speed unit is taken once when the interactor is built; values parsed from a QR
            // code are read against this unit for the interactor's whole lifetime.
            interactor.speedUnit = applicationComponent.getSpeedUnit();
            interactor.analyticsInteractor = this.provideAnalyticsInteractor();
            jsonContentDelegate.jsonQrContentInteractor = interactor;
            jsonContentDelegate.dialogFactory = this.createDialogFactory();
            handler.qrScannerJsonContentDelegate = jsonContentDelegate;
            QrScannerLfConnectDelegate lfConnectDelegate = new QrScannerLfConnectDelegate();
            lfConnectDelegate.navigator = this.createNavigator();
            QrCodeRequester requester = new QrCodeRequester();
            requester.apiClient = this.provideApiClient();
            lfConnectDelegate.qrCodeRequester = requester;
            lfConnectDelegate.resourceRetriever = applicationComponent.getResourceRetriever();
            lfConnectDelegate.dialogFactory = this.createDialogFactory();
            // The LF connect delegate gets the activity context, so the handler must not be kept
            // past the activity that scanned the code.
            lfConnectDelegate.context = this.contextProvider.get();
            handler.qrScannerLfConnectDelegate = lfConnectDelegate;
            return handler;
        }

        /**
         * Fills the base screen fields that are shared with the QR capture and pro detail screens,
         * then builds the navigation presenter and its tabs.
         */
        @Override
        public final void inject(CoachHomeActivity coachHomeActivity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            coachHomeActivity.sessionHandler = applicationComponent.getSessionHandler();
            coachHomeActivity.navigator = this.createNavigator();
            coachHomeActivity.reviewDialogPresenter = this.createReviewDialogPresenter();
            // Every injection gets a new SyncBus, so subscribers on one screen do not get events
            // posted to another screen's bus.
            coachHomeActivity.syncBus = new SyncBus();
            coachHomeActivity.userDetails = this.provideUserDetails();
            coachHomeActivity.externalActionHandler = this.provideExternalActionHandler();
            coachHomeActivity.resourceRetriever = applicationComponent.getResourceRetriever();
            CoachHomeNavigationPresenter navigationPresenter = new CoachHomeNavigationPresenter();
            navigationPresenter.lifecycle = this.lifecycleProvider.get();
            // The accent color is fetched but not stored; the call stays in case its getter has
            // side effects, and removing it changes nothing this method sets.
            applicationComponent.getAccentColor();
            CoachHomeScreenTabsInteractor interactor = new CoachHomeScreenTabsInteractor();
            // The tabs interactor holds the host activity directly and so is tied to its lifetime.
            interactor.activity = this.activityProvider.get();
            interactor.clubFeatures = this.createClubFeatures();
            navigationPresenter.tabsInteractor = interactor;
            navigationPresenter.coachIabInteractor = this.coachIabInteractor();
            // This interactor is created and dropped; the navigation presenter is given only the
            // coach IAB interactor.
            new CoachMembershipInteractor();
            navigationPresenter.analyticsInteractor = this.provideAnalyticsInteractor();
            coachHomeActivity.navigationPresenter = navigationPresenter;
            // The club features built here are not assigned; the tabs interactor holds the copy it
            // uses.
            this.createClubFeatures();
            coachHomeActivity.primaryColor = applicationComponent.getPrimaryColor();
            coachHomeActivity.syncWorkerManager = this.provideSyncWorkerManager();
        }

        /**
         * Follows the same base field order as the coach home screen before adding the scanner
         * presenter and code scanner.
         */
        @Override
        public final void inject(QrCaptureActivity qrCaptureActivity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            qrCaptureActivity.sessionHandler = applicationComponent.getSessionHandler();
            qrCaptureActivity.navigator = this.createNavigator();
            qrCaptureActivity.reviewDialogPresenter = this.createReviewDialogPresenter();
            qrCaptureActivity.syncBus = new SyncBus();
            qrCaptureActivity.userDetails = this.provideUserDetails();
            qrCaptureActivity.externalActionHandler = this.provideExternalActionHandler();
            qrCaptureActivity.resourceRetriever = applicationComponent.getResourceRetriever();
            qrCaptureActivity.analyticsInteractor = this.provideAnalyticsInteractor();
            // The navigator made here is discarded; the activity keeps the one assigned above.
            this.createNavigator();
            QrCapturePresenter presenter = new QrCapturePresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.activityDefinitionRepository = this.createActivityDefinitionRepository();
            presenter.planDefinitionRepository = this.providePlanDefinitionRepository();
            // The presenter gets its own RetrofitApiClient rather than the one from
            // provideApiClient used elsewhere in this file.
            presenter.apiClient = this.createRetrofitApiClient();
            qrCaptureActivity.presenter = presenter;
            qrCaptureActivity.dialogFactory = this.createDialogFactory();
            // A new scanner per injection, so no camera or decoder state is carried over from an
            // earlier screen.
            qrCaptureActivity.codeScanner = new CodeScanner();
        }

        /**
         * The repository always gets a new mapper bound to the current user details; many builders
         * call this, so each holds its own repository.
         */
        public final ActivityDefinitionRepository createActivityDefinitionRepository() {
            ActivityDefinitionRepository repository = new ActivityDefinitionRepository();
            ActivityDefinitionMapper mapper = new ActivityDefinitionMapper();
            mapper.userDetails = this.provideUserDetails();
            repository.mapper = mapper;
            return repository;
        }

        /**
         * Needs the permission checker as well as the club features, so both must be available
         * whenever Google Fit is built.
         */
        public final GoogleFit createGoogleFit() {
            GoogleFit fit = new GoogleFit();
            fit.clubFeatures = this.createClubFeatures();
            fit.userDetails = this.provideUserDetails();
            fit.resourceRetriever = this.applicationComponent.getResourceRetriever();
            fit.permissionChecker = this.createPermissionChecker();
            return fit;
        }

        public final ReminderNotificationController createReminderNotificationController() {
            ReminderNotificationController controller = new ReminderNotificationController();
            controller.clubFeatures = this.createClubFeatures();
            controller.userDetails = this.provideUserDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // The reminder controller uses the default context from the application component
            // rather than the activity context, so notifications it sets up do not hold the
            // screen.
            Context defaultContext = applicationComponent.getDefaultContext();
            // Fails right away with a null pointer exception if the application component returns
            // no default context, instead of failing later on first use.
            Preconditions.checkNotNullFromComponent(defaultContext);
            controller.context = defaultContext;
            controller.diaryEventItemInteractor = this.createDiaryEventItemInteractor();
            controller.resourceRetriever = applicationComponent.getResourceRetriever();
            return controller;
        }

        /**
         * Only the presenter is filled in; the host activity read below is never assigned to
         * anything.
         */
        @Override
        public final void inject(EditClientBankActivity activity) {
            EditClientBankPresenter presenter = new EditClientBankPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.editCoachClientInteractor = this.provideEditCoachClientInteractor();
            // The host activity is fetched and not used; the get call is kept, and dropping it
            // only matters if the provider has side effects.
            Activity hostActivity = this.activityProvider.get();
            presenter.analyticsInteractor = this.provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        /**
         * Shares the base screen fields with the coach home screen, then wires the pro detail
         * presenter and the client update interactor.
         */
        @Override
        public final void inject(ClubMemberProDetailActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.navigator = this.createNavigator();
            activity.reviewDialogPresenter = this.createReviewDialogPresenter();
            activity.syncBus = new SyncBus();
            activity.userDetails = this.provideUserDetails();
            activity.externalActionHandler = this.provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
            ClubMemberProDetailPresenter presenter = new ClubMemberProDetailPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.coachClientRepository = this.provideCoachClientRepository();
            CoachClientUpdateProInteractor interactor = new CoachClientUpdateProInteractor();
            // A club member requester is created and given an API client, then dropped; the
            // interactor below does not receive it.
            ClubMemberRequester_Factory.newInstance().apiClient = this.provideApiClient();
            // The client mapper needs no dependencies, so a bare new instance is enough here.
            interactor.coachClientMapper = new CoachClientMapper();
            interactor.coachClientDataMapper = this.provideCoachClientDataMapper();
            interactor.coachApiClient = this.createCoachApiClient();
            presenter.coachClientUpdateProInteractor = interactor;
            presenter.analyticsInteractor = this.provideAnalyticsInteractor();
            activity.presenter = presenter;
            activity.dialogFactory = this.createDialogFactory();
            activity.accent = applicationComponent.getAccentColor();
            activity.imageLoader = this.provideImageLoader();
        }

        /**
         * Builds the interactor that saves edited activity data; the factory, the data mapper and
         * the calorie calculator are each new instances for this interactor.
         */
        public final ActivityEditableDataSaveInteractor createActivityEditableDataSaveInteractor() {
            ActivityEditableDataSaveInteractor interactor = new ActivityEditableDataSaveInteractor();
            interactor.activityFactory = this.createActivityFactory();
            interactor.activityDataMapper = this.createActivityDataMapper();
            interactor.activityCalorieCalculator = this.createActivityCalorieCalculator();
            interactor.activityRepository = this.provideActivityRepository();
            return interactor;
        }

        /**
         * Builds the Google Fit import path: the client, the Fit feature gate, a mapper and the
         * local activity storage.
         */
        public final GoogleFitActivityInteractor createGoogleFitActivityInteractor() {
            GoogleFitActivityInteractor interactor = new GoogleFitActivityInteractor();
            GoogleFitClient client = new GoogleFitClient();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // The Fit client holds the application context, not the activity context, so it may
            // outlive the screen.
            Context applicationContext = applicationComponent.getApplicationContext();
            // Fails fast when the application component returns a null application context.
            Preconditions.checkNotNullFromComponent(applicationContext);
            client.applicationContext = applicationContext;
            interactor.googleFitClient = client;
            interactor.googleFit = this.createGoogleFit();
            GoogleFitActivityMapper mapper = new GoogleFitActivityMapper();
            // The mapper takes length, speed and distance units once at build time, so unit
            // changes only apply to interactors built afterwards.
            mapper.lengthUnitSystem = applicationComponent.getLengthUnitSystem();
            mapper.speedUnit = applicationComponent.getSpeedUnit();
            mapper.distanceUnit = applicationComponent.getDistanceUnit();
            mapper.userDetails = this.provideUserDetails();
            mapper.activityDefinitionRepository = this.createActivityDefinitionRepository();
            interactor.googleFitActivityMapper = mapper;
            interactor.permissionChecker = this.createPermissionChecker();
            interactor.activityDataMapper = this.createActivityDataMapper();
            interactor.userDetails = this.provideUserDetails();
            interactor.activityRepository = this.provideActivityRepository();
            interactor.activityFactory = this.createActivityFactory();
            return interactor;
        }

        /**
         * The report presenter holds both the lifecycle and the activity context, so it must be
         * dropped together with its activity.
         */
        public final ReportPresenter createReportPresenter() {
            ReportPresenter presenter = new ReportPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.context = this.contextProvider.get();
            presenter.dialogFactory = this.createDialogFactory();
            presenter.apiClient = this.createRetrofitApiClient();
            presenter.userDetails = this.provideUserDetails();
            return presenter;
        }

        @Override
        public final void inject(FitpointsExplanationActivity activity) {
            activity.analyticsInteractor = this.provideAnalyticsInteractor();
            activity.navigator = this.createNavigator();
            // The state provider only needs the connection overview model to explain how fit
            // points are earned.
            FitpointsExplanationStateProvider provider = new FitpointsExplanationStateProvider();
            provider.connectionDeviceOverviewModel = this.connectionDeviceOverviewModel();
            activity.stateProvider = provider;
        }

        /**
         * The requester and the presenter each get their own CoachProfileMapper, built the same
         * way with the user details.
         */
        @Override
        public final void inject(CoachDetailActivity activity) {
            CoachDetailPresenter presenter = new CoachDetailPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.userDetails = this.provideUserDetails();
            presenter.networkDetector = this.createNetworkDetector();
            presenter.resourceRetriever = this.applicationComponent.getResourceRetriever();
            presenter.navigator = this.createNavigator();
            presenter.coachDetailsBus = new CoachDetailsBus();
            presenter.analyticsInteractor = this.provideAnalyticsInteractor();
            CoachProfileRequester requester = new CoachProfileRequester();
            requester.coachApiClient = this.createCoachApiClient();
            CoachProfileMapper profileMapper = new CoachProfileMapper();
            profileMapper.userDetails = this.provideUserDetails();
            requester.mapper = profileMapper;
            presenter.coachProfileRequester = requester;
            CoachProfileMapper presenterProfileMapper = new CoachProfileMapper();
            presenterProfileMapper.userDetails = this.provideUserDetails();
            presenter.coachProfileMapper = presenterProfileMapper;
            activity.presenter = presenter;
            // The dialog factory made here is discarded; the coach detail activity has no dialog
            // factory field assigned.
            this.createDialogFactory();
            activity.userDetails = this.provideUserDetails();
            activity.navigator = this.createNavigator();
        }

        /**
         * Reads the speed, distance and weight units once, so activities it creates keep the units
         * in force when the factory was built.
         */
        public final ActivityFactory createActivityFactory() {
            ActivityFactory factory = new ActivityFactory();
            factory.definitionRepository = this.createActivityDefinitionRepository();
            factory.activityRepository = this.provideActivityRepository();
            ApplicationComponent applicationComponent = this.applicationComponent;
            factory.speedUnit = applicationComponent.getSpeedUnit();
            factory.distanceUnit = applicationComponent.getDistanceUnit();
            factory.weightUnit = applicationComponent.getWeightUnit();
            factory.userDetails = this.provideUserDetails();
            factory.activityCalorieCalculator = this.createActivityCalorieCalculator();
            // The duration calculator takes no dependencies and is always created new.
            factory.activityDurationCalculator = new ActivityDurationCalculator();
            return factory;
        }

        /**
         * Combines the data mapper, calorie calculator and definition repository for GPS cardio
         * sessions; the GPS tracking interactor uses it below.
         */
        public final GpsCardioSessionInteractor createGpsCardioSessionInteractor() {
            GpsCardioSessionInteractor interactor = new GpsCardioSessionInteractor();
            interactor.activityDataMapper = this.createActivityDataMapper();
            interactor.activityCalorieCalculator = this.createActivityCalorieCalculator();
            interactor.activityDefinitionRepository = this.createActivityDefinitionRepository();
            return interactor;
        }

        /**
         * The client needs both the microservices factory and the monolith factory, so it can
         * reach either backend.
         */
        public final RetrofitApiClient createRetrofitApiClient() {
            RetrofitApiClient client = new RetrofitApiClient();
            client.microServicesNetworkingFactory = this.createMicroservicesNetworkingFactory();
            client.monolithRetrofitFactory = this.createMonolithRetrofitFactory();
            return client;
        }

        /**
         * Fields only; this screen has no presenter built here.
         */
        @Override
        public final void inject(SearchUsersActivity activity) {
            activity.navigator = this.createNavigator();
            activity.imageLoader = this.provideImageLoader();
            activity.userCompactApiRepository = this.provideUserCompactApiRepository();
            activity.networkDetector = this.createNetworkDetector();
            activity.userDetails = this.provideUserDetails();
            activity.analyticsInteractor = this.provideAnalyticsInteractor();
        }

        /**
         * Wires the GPS tracking screen: a definition lookup interactor, heart rate and device
         * helpers, permissions, and the interactor that stores the tracked session.
         */
        @Override
        public final void injectGpsTrackerActivity(GpsTrackerActivity activity) {
            GpsTrackingActivityInteractor interactor = new GpsTrackingActivityInteractor();
            ActivityDefinitionMapper mapper = new ActivityDefinitionMapper();
            mapper.userDetails = this.provideUserDetails();
            interactor.activityDefinitionMapper = mapper;
            interactor.activityBrowserItemRepository = this.createActivityBrowserItemRepository();
            // The interactor and the activity are each given their own definition repository.
            interactor.activityDefinitionRepository = this.createActivityDefinitionRepository();
            activity.gpsTrackingActivityInteractor = interactor;
            activity.activityDefinitionRepository = this.createActivityDefinitionRepository();
            activity.primaryColor = this.applicationComponent.getPrimaryColor();
            activity.durationFormatter = this.createDurationFormatter();
            activity.imageLoader = this.provideImageLoader();
            activity.bluetoothDeviceHeartRateInteractor = this.createBluetoothDeviceHeartRateInteractor();
            // The field named navigatorNeoHealth takes the external devices navigator.
            activity.navigatorNeoHealth = this.createNavigatorExternalDevices();
            activity.permissionRequester = this.createPermissionRequester();
            activity.permissionChecker = this.createPermissionChecker();
            Navigator navigator = this.createNavigator();
            // The navigation module is never null here, so getClass is the generated null check on
            // that module, while the training navigator is just the plain navigator.
            this.fitnessLibraryNavigationModule.getClass();
            activity.trainingNavigator = navigator;
            activity.calorieCalculator = this.createActivityCalorieCalculator();
            activity.userDetails = this.provideUserDetails();
            activity.clubFeatures = this.createClubFeatures();
            // Builds the session saving interactor from heart rate and GPS cardio sessions plus
            // the activity factory and storage.
            GpsTrackingInteractor gpsTrackingInteractor = new GpsTrackingInteractor();
            gpsTrackingInteractor.heartRateCardioSessionInteractor = this.provideHeartRateCardioSessionInteractor();
            gpsTrackingInteractor.gpsCardioSessionInteractor = this.createGpsCardioSessionInteractor();
            gpsTrackingInteractor.activityFactory = this.createActivityFactory();
            gpsTrackingInteractor.activityRepository = this.provideActivityRepository();
            gpsTrackingInteractor.activityDataMapper = this.createActivityDataMapper();
            gpsTrackingInteractor.userDetails = this.provideUserDetails();
            activity.gpsTrackingInteractor = gpsTrackingInteractor;
            activity.analyticsInteractor = this.provideAnalyticsInteractor();
            activity.externalActionHandler = this.provideExternalActionHandler();
            activity.neoHealthBeat = this.createNeoHealthBeat();
            activity.maxHeartRateManager = this.createMaxHeartRateManager();
        }

        /**
         * The calorie calculator made at the end is discarded; the repository does not hold it.
         */
        public final ActivityInfoRepository createActivityInfoRepository() {
            ActivityInfoRepository repository = new ActivityInfoRepository();
            repository.activityRepository = this.provideActivityRepository();
            repository.activityDefinitionRepository = this.createActivityDefinitionRepository();
            // The instruction repository is created with no dependencies.
            repository.activityInstructionRepository = new ActivityInstructionRepository();
            this.createActivityCalorieCalculator();
            return repository;
        }

        /**
         * The habit repository and its mapper are built inline, with the mapper reusing the shared
         * activity mapper.
         */
        public final HabitActivityDataInteractor createHabitActivityDataInteractor() {
            HabitActivityDataInteractor interactor = new HabitActivityDataInteractor();
            interactor.activityDurationCalculator = new ActivityDurationCalculator();
            interactor.habitFactory = this.provideHabitFactory();
            HabitActivityRepository repository = new HabitActivityRepository();
            repository.userDetails = this.provideUserDetails();
            HabitActivityMapper mapper = new HabitActivityMapper();
            mapper.activityMapper = this.provideActivityMapper();
            repository.habitActivityMapper = mapper;
            interactor.habitActivityRepository = repository;
            interactor.activityRepository = this.provideActivityRepository();
            interactor.userDetails = this.provideUserDetails();
            return interactor;
        }

        /**
         * Used by the base screens above; it holds the lifecycle and the activity context, so it
         * belongs to one activity.
         */
        public final ReviewDialogPresenter createReviewDialogPresenter() {
            ReviewDialogPresenter presenter = new ReviewDialogPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.context = this.contextProvider.get();
            // The review dialog interactor is created with no dependencies, once per presenter.
            presenter.reviewDialogInteractor = new ReviewDialogInteractor();
            presenter.userDetails = this.provideUserDetails();
            return presenter;
        }
    }
}
