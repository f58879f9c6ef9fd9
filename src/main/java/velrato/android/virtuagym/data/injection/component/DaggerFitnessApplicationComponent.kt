/*
 * Wires the fitness app's object graph from plain constructors and property assignments, taking
 * platform objects and shared settings from a parent ApplicationComponent. A caller gets the
 * component through builder(), must supply the ApplicationComponent before build(), and then calls
 * the inject methods on objects the framework creates, such as workers, services, receivers and
 * requesters, or reads the pass-through properties. Nothing is cached: every create method builds
 * a new object tree on each call, so two consumers asking for the same type get distinct
 * instances. Only values read from applicationComponent can be shared between them. Context and
 * system-service lookups go through Dagger's Preconditions, so a missing parent binding throws at
 * injection time instead of leaving a null field behind.
 */
package velrato.android.virtuagym.data.injection.component

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import androidx.core.app.NotificationCompat

import dagger.internal.DaggerGenerated
import dagger.internal.Preconditions

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.api.activitydefinition.ActivityDefinitionApiRepository
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask
import velrato.android.activity_core.domain.cleaner.ClubSubscribedContentCleanTask
import velrato.android.activity_core.domain.cleaner.PlanInstanceCleanTask
import velrato.android.activity_core.domain.cleaner.UserActivitiesCleanTask
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.activity_core.domain.sync.activity.ActivityBatchInteractor
import velrato.android.activity_core.domain.sync.activity.ActivitySyncInteractor
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncInteractor
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubSubscribedContentPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadPlatformPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadUserMinePlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadUserUsedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendDeletedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendUnSyncedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendUpdatedPlanDefinitions
import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientBodyMetricRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester
import velrato.android.coaching.domain.api.clubmemberdevice.requester.ClubMemberDeviceRequester
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.client.CoachClientSyncInteractor
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionCleanTask
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionsDataMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.AppPackage
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.http.HttpRequester
import velrato.android.common.data.http.HttpRequester_MembersInjector
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.BaseApiClient_MembersInjector
import velrato.android.common.domain.api.access.AccessRequester_MembersInjector
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.banner.repository.BannerApiRepository
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_MembersInjector
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository_Factory
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository_MembersInjector
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester_Factory
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRepository
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester_Factory
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester_MembersInjector
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester_Factory
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester_MembersInjector
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_MembersInjector
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester_Factory
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester_MembersInjector
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.cleaner.task.club.ClubFeaturesCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubGoalsCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubMemberCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubsCleanTask
import velrato.android.common.domain.cleaner.task.user.FoodPlanCleanTask
import velrato.android.common.domain.cleaner.task.user.UserCleanTask
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.banner.BannerMapper
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubJsonModelMapper
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.model.payment.IABPaymentMapper
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.notification.NotificationType
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.club.ClubAppSettingsSyncTask
import velrato.android.common.domain.sync.task.club.ClubBannerSyncTask
import velrato.android.common.domain.sync.task.club.ClubGoalSyncTask
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.club.DownloadClubEntities
import velrato.android.common.domain.sync.task.club.DownloadClubs
import velrato.android.common.domain.sync.task.club.ReplaceClubAppSettings
import velrato.android.common.domain.sync.task.foodplan.DownloadFoodPlans
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncInteractor
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncInteractor
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoader_Factory
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester
import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester
import velrato.android.features.achievements.domain.db.AchievementDefinitionCleanTask
import velrato.android.features.achievements.domain.db.AchievementInstanceCleanTask
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.achievements.domain.sync.AchievementSyncWorker
import velrato.android.features.achievements.domain.sync.DownloadAchievementDefinitions
import velrato.android.features.achievements.domain.sync.DownloadAchievementInstances
import velrato.android.features.connections.domain.model.googlefit.GoogleFit
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityInteractor
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityMapper
import velrato.android.features.connections.domain.model.googlefit.GoogleFitClient
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityMapper
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import velrato.android.features.devices.domain.ant.session.AntSessionConnectionMessageFactory
import velrato.android.features.devices.domain.ant.session.AntSessionFitzoneInteractor
import velrato.android.features.devices.domain.ant.session.AntSessionNotificationManager
import velrato.android.features.devices.domain.ant.session.AntSessionSaveInteractor
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.jstyle.common.service.JStyleActivityInteractor
import velrato.android.features.devices.domain.model.jstyle.common.service.JStyleService
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoCommandFactory
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoHeartRateController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.features.habits.domain.HabitActivityDataInteractor
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitReminderInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.HabitSyncInteractor
import velrato.android.features.habits.domain.db.habit.UserHabitCleanTask
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakUpdateRepository
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.notification.HeartRateSessionNotificationManager
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester
import velrato.android.features.progress.domain.cleaner.BodyMetricDefinitionsCleanTask
import velrato.android.features.progress.domain.cleaner.UserBodyMetricsCleanTask
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncInteractor
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.domain.sync.bodymetric.DownloadBodyMetrics
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncInteractor
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.cleaner.VideoOnDemandCleanTask
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import velrato.android.features.vod.domain.sync.DownloadVideoOnDemandContent
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.gps_tracking.domain.notification.GpsSessionNotificationManager
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.access.requester.FitnessAccessRequester
import velrato.android.virtuagym.domain.api.club.FitnessClubRequester
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.api.clubevent.requester.CoachClientClubEventRequester
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner
import velrato.android.virtuagym.domain.cleaner.task.CheckInBarcodeCleanTask
import velrato.android.virtuagym.domain.cleaner.task.GroupsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.SocialUpdateCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubBannersCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubCustomHomeScreenSettingsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubNavigationItemsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.medical.MedicalInfoCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.note.MemberNoteCleanTask
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.NotificationCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserClubEventsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserGoogleFitCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserHealthConnectCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserNeoHealthCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserRecentSearchCleanTask
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.prefs.FitnessClubPrefsDataMapper
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSync
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientActivitySyncTask
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientDownloadActivities
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientDownloadForceInsertActivities
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientDownloadBodyMetrics
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientDownloadClubEvents
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientDownloadFoodPlans
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.medical.DownloadMedicalInfo
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendDeletedMedicalInfo
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendUnsyncedMedicalInfo
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendUpdatedMedicalInfo
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.note.DownloadMemberNotes
import velrato.android.virtuagym.domain.sync.task.coach.note.SendUnsyncedMemberNotes
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientDownloadPlanInstances
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncInteractor
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.group.GroupsSync
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSync
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncInteractor
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.DownloadNotifications
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import velrato.android.virtuagym.domain.sync.worker.ClubSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachClientsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivityDirtySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessJoinedGroupsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessNotificationSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceItem
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesListItemAdapter

import okhttp3.OkHttpClient

/**
 * The outer class holds only the entry point. FitnessApplicationComponentImpl, nested below, does
 * all the wiring, and builder() is the only way shown here to reach it.
 */
@DaggerGenerated
class DaggerFitnessApplicationComponent {

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    /**
     * Collects the single required dependency. applicationComponent(...) must be called before
     * build(), otherwise build() throws instead of producing a component with no parent.
     */
    class Builder {
        @JvmField
        var applicationComponent: ApplicationComponent? = null

        /**
         * Returns the same Builder so calls can be chained. The Kotlin parameter type already
         * rules out null for Kotlin callers, so checkNotNull only matters for a null passed from
         * Java, where it throws NullPointerException.
         */
        fun applicationComponent(applicationComponent: ApplicationComponent): Builder = apply {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent)
        }

        /**
         * Example: builder().build() with no applicationComponent call makes
         * checkBuilderRequirement throw IllegalStateException naming ApplicationComponent. Once
         * that check passes, the !! only restates the non-null state for the compiler. Each
         * build() returns a new FitnessApplicationComponentImpl wrapped around the same parent.
         */
        fun build(): FitnessApplicationComponent {
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent::class.java)
            return FitnessApplicationComponentImpl(applicationComponent!!)
        }
    }

    /**
     * The only state is applicationComponent, which every property and create method reads.
     * Platform services, units, colours and the prefs mapper come from that parent, and everything
     * else is constructed again on each call, so callers must not expect identity between two
     * objects of the same type obtained from here.
     */
    class FitnessApplicationComponentImpl(
        @JvmField val applicationComponent: ApplicationComponent
    ) : FitnessApplicationComponent {

        companion object {
            @JvmStatic
            fun createCoachClientDataMapper(): CoachClientDataMapper =
                CoachClientDataMapper().apply {
                    mapper = CoachClientMapper()
                }

            @JvmStatic
            fun createCoachClientRepository(): CoachClientRepository =
                CoachClientRepository().apply {
                    mapper = CoachClientMapper()
                }

            /**
             * The data mapper gets its own CoachClientRepository from createCoachClientRepository
             * and a new MedicalInfoMapper. Each medical-info step that calls this therefore holds
             * a repository that no other step shares.
             */
            @JvmStatic
            fun createMedicalInfoDataMapper(): MedicalInfoDataMapper = MedicalInfoDataMapper().apply {
                this.coachClientRepository = createCoachClientRepository()
                this.medicalInfoMapper = MedicalInfoMapper()
            }

            /**
             * Assembles the same two dependencies as createMedicalInfoDataMapper, but for the
             * repository type. The medical-info send and download steps each call this separately,
             * so none of them sees another's repository object.
             */
            @JvmStatic
            fun createMedicalInfoRepository(): MedicalInfoRepository {
                val medicalInfoRepository = MedicalInfoRepository()
                medicalInfoRepository.mapper = MedicalInfoMapper()
                medicalInfoRepository.coachClientRepository = createCoachClientRepository()
                return medicalInfoRepository
            }
        }

        /**
         * okHttpClient is a pure pass-through with no Preconditions check. Whatever the parent
         * returns reaches callers unchanged, and the getter reads the parent on each access rather
         * than storing the value.
         */
        override val okHttpClient: OkHttpClient
            get() = applicationComponent.okHttpClient

        /**
         * The type is nullable and the getter does no Preconditions check, so a null from the
         * parent reaches callers. Code that reads bluetoothAdapter has to handle null itself.
         */
        override val bluetoothAdapter: BluetoothAdapter?
            get() = applicationComponent.bluetoothAdapter

        /**
         * prefs() is forwarded directly, so it returns whatever VelratoPrefs object the parent
         * gives, not one built here.
         */
        override fun prefs(): VelratoPrefs = applicationComponent.prefs()

        /**
         * Each ClubFeatures gets its own UserDetails. The null check runs before the assignment,
         * so a parent with no applicationContext throws NullPointerException here instead of
         * leaving context unset. Many create methods call this, so one worker graph can contain
         * dozens of separate ClubFeatures objects.
         */
        fun createClubFeatures(): ClubFeatures {
            val clubFeatures = ClubFeatures()
            val context = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(context)
            clubFeatures.context = context
            clubFeatures.userDetails = createUserDetails()
            return clubFeatures
        }

        /**
         * Builds the user sync task with two independent club stacks: the task's own
         * ClubRepository and a second ClubRepository inside SwitchClub. Each stack has its own
         * ClubMapper, ClubFeatureMapper and ClubSubscribedContentMapper. The two stacks share
         * nothing except objects returned by the parent component.
         */
        fun createUserSyncTask(): UserSyncTask {
            val userSyncTask = UserSyncTask()
            userSyncTask.userRequester = applicationComponent.userRequester
            // UserRepository is assembled inline, with its own UserMapper and UserDetails. Its
            // UserDetails is a different object from the one assigned to userSyncTask.userDetails
            // near the end of this method.
            val userRepository = UserRepository()
            userRepository.userMapper = createUserMapper()
            userRepository.userDetails = createUserDetails()
            userSyncTask.userRepository = userRepository
            userSyncTask.userDataMapper = UserDataMapper()
            // cleaner is read from the parent, so it is whatever Cleaner instance the parent
            // returns. It is not a new object like most fields set in this method.
            userSyncTask.cleaner = applicationComponent.cleaner
            val clubRepository = ClubRepository()
            val clubMapper = ClubMapper()
            clubMapper.clubFeatureMapper = ClubFeatureMapper()
            val clubSubscribedContentMapper = ClubSubscribedContentMapper()
            createUserDetails()
            clubMapper.clubSubscribedContentMapper = clubSubscribedContentMapper
            clubRepository.clubMapper = clubMapper
            userSyncTask.clubRepository = clubRepository
            userSyncTask.clubDataMapper = createClubDataMapper()
            // SwitchClub is built entirely inside this method. Each UserSyncTask therefore owns a
            // separate SwitchClub with its own feature, club, home-screen settings and member
            // repositories, plus its own analytics and member interactors.
            val switchClub = SwitchClub()
            val clubFeatureRepository = ClubFeatureRepository()
            clubFeatureRepository.clubFeatureMapper = ClubFeatureMapper()
            switchClub.clubFeatureRepository = clubFeatureRepository
            val switchClubRepository = ClubRepository()
            val switchClubMapper = ClubMapper()
            switchClubMapper.clubFeatureMapper = ClubFeatureMapper()
            val switchClubSubscribedContentMapper = ClubSubscribedContentMapper()
            createUserDetails()
            switchClubMapper.clubSubscribedContentMapper = switchClubSubscribedContentMapper
            switchClubRepository.clubMapper = switchClubMapper
            switchClub.clubRepository = switchClubRepository
            val customHomeScreenSettingsRepository = CustomHomeScreenSettingsRepository()
            // CustomHomeScreenSettingsMapper takes the parent's ResourceRetriever through its
            // constructor rather than through a property, so it is complete as soon as it is
            // created.
            customHomeScreenSettingsRepository.mapper = CustomHomeScreenSettingsMapper(applicationComponent.resourceRetriever)
            switchClub.customHomeScreenSettingsRepository = customHomeScreenSettingsRepository
            // The club prefs data mapper here is the parent's object, the same source the
            // clubPrefsDataMapper property returns. It is not a new ClubPrefsDataMapper like the
            // one ReplaceClubAppSettings receives in createClubSyncTask.
            switchClub.clubPrefsDataMapper = applicationComponent.clubPrefsDataMapper
            val clubMemberRepository = ClubMemberRepository()
            clubMemberRepository.userDetails = createUserDetails()
            clubMemberRepository.mapper = ClubMemberMapper()
            switchClub.clubMemberRepository = clubMemberRepository
            switchClub.analyticsInteractor = createAnalyticsInteractor()
            // ClubMemberInteractor gets a second ClubMemberRepository of its own. It and
            // switchClub.clubMemberRepository are set up identically but are different objects.
            val clubMemberInteractor = ClubMemberInteractor()
            clubMemberInteractor.clubMemberDataMapper = ClubMemberDataMapper()
            val interactorClubMemberRepository = ClubMemberRepository()
            interactorClubMemberRepository.userDetails = createUserDetails()
            interactorClubMemberRepository.mapper = ClubMemberMapper()
            clubMemberInteractor.clubMemberRepository = interactorClubMemberRepository
            switchClub.clubMemberInteractor = clubMemberInteractor
            switchClub.userDetails = createUserDetails()
            userSyncTask.switchClub = switchClub
            userSyncTask.userDetails = createUserDetails()
            // createAnalyticsInteractor runs a second time here, so userSyncTask and its
            // switchClub hold two distinct AnalyticsInteractor objects, each with its own
            // ClubFeatures and goal lookup.
            userSyncTask.analyticsInteractor = createAnalyticsInteractor()
            // FirebaseRemoteConfigInteractor is constructed with no dependencies assigned in this
            // method.
            userSyncTask.firebaseRemoteConfigInteractor = FirebaseRemoteConfigInteractor()
            return userSyncTask
        }

        /**
         * Completes a FitnessClubRequester created elsewhere. The member injector sets the mapper,
         * RetrofitApiClient and UserDetails fields that the club requester base type declares, and
         * resourceRetriever is assigned directly. All four must be in place before the requester
         * is used.
         */
        override fun inject(fitnessClubRequester: FitnessClubRequester) {
            val clubMapper = ClubMapper()
            clubMapper.clubFeatureMapper = ClubFeatureMapper()
            val clubSubscribedContentMapper = ClubSubscribedContentMapper()
            createUserDetails()
            clubMapper.clubSubscribedContentMapper = clubSubscribedContentMapper
            ClubRequesterRepository_MembersInjector.injectClubMapper(fitnessClubRequester, clubMapper)
            ClubRequesterRepository_MembersInjector.injectRetrofitApiClient(fitnessClubRequester, createRetrofitApiClient())
            ClubRequesterRepository_MembersInjector.injectUserDetails(fitnessClubRequester, createUserDetails())
            fitnessClubRequester.resourceRetriever = applicationComponent.resourceRetriever
        }

        /**
         * The club sync task has three parts: DownloadClubs for the club list;
         * DownloadClubEntities, which bundles banner, app settings and goal sync tasks plus
         * ClubFeatures; and the task's own ClubRepository and SyncBus.
         */
        fun createClubSyncTask(): ClubSyncTask {
            val clubSyncTask = ClubSyncTask()
            val downloadClubs = DownloadClubs()
            // clubRequester is the parent's IClubRequester, the same object source that the
            // clubRequester property exposes, not one built here.
            downloadClubs.clubRequester = applicationComponent.clubRequester
            downloadClubs.clubDataMapper = createClubDataMapper()
            downloadClubs.clubFeatureDataMapper = ClubFeatureDataMapper()
            downloadClubs.clubSubscribedContentDataMapper = ClubSubscribedContentDataMapper()
            downloadClubs.userDetails = createUserDetails()
            clubSyncTask.downloadClubs = downloadClubs
            val downloadClubEntities = DownloadClubEntities()
            // ClubBannerSyncTask and BannerApiRepository take their dependencies through
            // constructors, so they cannot exist half-wired like the property-injected objects
            // around them.
            downloadClubEntities.clubBannerSyncTask = ClubBannerSyncTask(
                BannerApiRepository(createRetrofitApiClient(), BannerMapper()),
                BannerDataMapper()
            )
            val clubAppSettingsSyncTask = ClubAppSettingsSyncTask()
            val clubRepository = ClubRepository()
            val clubMapper = ClubMapper()
            clubMapper.clubFeatureMapper = ClubFeatureMapper()
            val clubSubscribedContentMapper = ClubSubscribedContentMapper()
            createUserDetails()
            clubMapper.clubSubscribedContentMapper = clubSubscribedContentMapper
            clubRepository.clubMapper = clubMapper
            clubAppSettingsSyncTask.clubRepository = clubRepository
            // ClubAppSettingsRepository receives its RetrofitApiClient and a fully configured
            // ClubAppSettingsMapper through its constructor. The mapper's navigation-item and
            // home-screen mappers are set inside the apply block before the repository is created.
            val clubAppSettingsRepository = ClubAppSettingsRepository(
                createRetrofitApiClient(),
                ClubAppSettingsMapper().apply {
                    navigationItemMapper = NavigationItemMapper()
                    customHomeScreenSettingsMapper = CustomHomeScreenSettingsMapper(applicationComponent.resourceRetriever)
                }
            )
            clubAppSettingsSyncTask.clubAppSettingsRepository = clubAppSettingsRepository
            val replaceClubAppSettings = ReplaceClubAppSettings()
            replaceClubAppSettings.customHomeScreenSettingsDataMapper = CustomHomeScreenSettingsDataMapper()
            replaceClubAppSettings.navigationItemDataMapper = NavigationItemDataMapper()
            // ReplaceClubAppSettings gets a new ClubPrefsDataMapper, whereas SwitchClub and
            // ClubDataMapper receive the parent's clubPrefsDataMapper, so these are separate
            // objects.
            replaceClubAppSettings.clubPrefsDataMapper = ClubPrefsDataMapper()
            clubAppSettingsSyncTask.replaceClubAppSettings = replaceClubAppSettings
            downloadClubEntities.clubAppSettingsSyncTask = clubAppSettingsSyncTask
            val clubGoalSyncTask = ClubGoalSyncTask()
            clubGoalSyncTask.clubGoalDataMapper = ClubGoalDataMapper()
            // The sync task's ClubGoalMapper and the API repository's ClubGoalMapper a few lines
            // down are two separate objects, each with its own UserDetails.
            clubGoalSyncTask.clubGoalMapper = ClubGoalMapper().apply { userDetails = createUserDetails() }
            // ClubGoalApiRepository comes empty from its factory and is completed by three
            // member-injector calls, which set the mapper, the user details and the
            // RetrofitApiClient. It must not be handed out before all three have run. Their order
            // among themselves does not matter, because each sets a different field.
            val clubGoalApiRepository: ClubGoalApiRepository = ClubGoalApiRepository_Factory.newInstance()
            val clubGoalMapper = ClubGoalMapper().apply { userDetails = createUserDetails() }
            ClubGoalApiRepository_MembersInjector.injectClubGoalMapper(clubGoalApiRepository, clubGoalMapper)
            ClubGoalApiRepository_MembersInjector.injectUserDetails(clubGoalApiRepository, createUserDetails())
            ClubGoalApiRepository_MembersInjector.injectRetrofitApiClient(clubGoalApiRepository, createRetrofitApiClient())
            clubGoalSyncTask.clubGoalApiRepository = clubGoalApiRepository
            clubGoalSyncTask.userDetails = createUserDetails()
            downloadClubEntities.clubGoalSyncTask = clubGoalSyncTask
            // DownloadClubEntities gets its own ClubFeatures and UserDetails, separate from those
            // inside the nested goal sync task.
            downloadClubEntities.clubFeatures = createClubFeatures()
            downloadClubEntities.userDetails = createUserDetails()
            clubSyncTask.downloadClubEntities = downloadClubEntities
            val clubSyncRepository = ClubRepository()
            val clubSyncMapper = ClubMapper()
            clubSyncMapper.clubFeatureMapper = ClubFeatureMapper()
            val clubSyncSubscribedContentMapper = ClubSubscribedContentMapper()
            createUserDetails()
            clubSyncMapper.clubSubscribedContentMapper = clubSyncSubscribedContentMapper
            clubSyncRepository.clubMapper = clubSyncMapper
            clubSyncTask.clubRepository = clubSyncRepository
            // This task gets a SyncBus of its own. Any worker that runs the task holds a different
            // SyncBus instance, so any sharing of events between them has to come from SyncBus
            // itself and not from this wiring.
            clubSyncTask.syncBus = SyncBus()
            clubSyncTask.userDetails = createUserDetails()
            return clubSyncTask
        }

        /**
         * The video-on-demand task pairs a permission interactor with a downloader. The
         * downloader's requester uses a MonolithRetrofitFactory built just for it.
         */
        fun createVideoOnDemandSyncTask(): VideoOnDemandSyncTask {
            val videoOnDemandSyncTask = VideoOnDemandSyncTask()
            videoOnDemandSyncTask.syncPermissionInteractor = createSyncPermissionInteractor()
            videoOnDemandSyncTask.downloadVideoOnDemandContent = DownloadVideoOnDemandContent().apply {
                videoOnDemandRequester = VideoOnDemandRequester().apply { monolithRetrofitFactory = createMonolithRetrofitFactory() }
                videoOnDemandDataMapper = VideoOnDemandDataMapper()
            }
            return videoOnDemandSyncTask
        }

        /**
         * Unlike the plain pass-throughs, this getter calls checkNotNullFromComponent, which
         * throws NullPointerException when the parent returns null. defaultContext,
         * connectivityManager, packageManager, wifiManager, notificationManager and
         * applicationContext are guarded the same way.
         */
        override val assetManager: AssetManager
            get() {
                val manager = applicationComponent.assetManager
                Preconditions.checkNotNullFromComponent(manager)
                return manager
            }

        /**
         * Each CoachApiClient gets its own MonolithRetrofitFactory, and with it its own
         * credentials provider, act-as-other-account provider and UserDetails.
         */
        fun createCoachApiClient(): CoachApiClient = CoachApiClient().apply {
            this.monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

        override val cleaner: Cleaner
            get() = applicationComponent.cleaner

        override val clubRequester: IClubRequester
            get() = applicationComponent.clubRequester

        override val softKeyboardController: SoftKeyboardController
            get() = applicationComponent.softKeyboardController

        /**
         * CoachClientSync ends up holding a sync interactor, a mapper, two data mappers, a
         * repository, a CoachApiClient, a CoachClientRequester and an
         * AddCoachClientRemoteInteractor. createCoachClientDataMapper runs three times here, once
         * each for coachClientDataMapper, the add interactor and dataMapper, so those three fields
         * are distinct objects.
         */
        fun createCoachClientSyncTask(): CoachClientSyncTask {
            val coachClientSyncTask = CoachClientSyncTask()
            val coachClientSync = CoachClientSync()
            coachClientSync.syncInteractor = CoachClientSyncInteractor().apply {
                userDetails = createUserDetails()
                mapper = CoachClientMapper()
            }
            coachClientSync.coachClientDataMapper = createCoachClientDataMapper()
            coachClientSync.mapper = CoachClientMapper()
            coachClientSync.apiClient = createCoachApiClient()
            coachClientSync.userDetails = createUserDetails()
            // CoachClientRequester carries both a general ApiClient and a CoachApiClient, each
            // built new here, with a CoachClientMapper of its own.
            coachClientSync.coachClientRequester = CoachClientRequester().apply {
                apiClient = createApiClient()
                mapper = CoachClientMapper()
                coachApiClient = createCoachApiClient()
            }
            val addCoachClientRemoteInteractor = AddCoachClientRemoteInteractor()
            ClubMemberRequester_Factory.newInstance().apiClient = createApiClient()
            // The add interactor's ClubMemberCoachesRequester and the interactor itself each
            // receive a separate CoachApiClient, so each has its own network factory.
            addCoachClientRemoteInteractor.clubMemberCoachesRequester = ClubMemberCoachesRequester().apply {
                coachApiClient = createCoachApiClient()
            }
            addCoachClientRemoteInteractor.coachClientMapper = CoachClientMapper()
            addCoachClientRemoteInteractor.coachClientDataMapper = createCoachClientDataMapper()
            addCoachClientRemoteInteractor.coachApiClient = createCoachApiClient()
            coachClientSync.addCoachClientRemoteInteractor = addCoachClientRemoteInteractor
            coachClientSync.repository = createCoachClientRepository()
            coachClientSync.dataMapper = createCoachClientDataMapper()
            coachClientSyncTask.coachClientSync = coachClientSync
            coachClientSyncTask.userDetails = createUserDetails()
            return coachClientSyncTask
        }

        override val defaultContext: Context
            get() {
                val context = applicationComponent.defaultContext
                Preconditions.checkNotNullFromComponent(context)
                return context
            }

        /**
         * Gathers the data mappers for coach clients, plan instances, body metrics and club events
         * into one clean task. inject(FitnessCleaner) and inject(FitnessClubPrefsDataMapper) each
         * receive their own instance from here.
         */
        fun createCoachClientsCleanTask(): CoachClientsCleanTask = CoachClientsCleanTask().apply {
            coachClientDataMapper = createCoachClientDataMapper()
            planInstanceDataMapper = PlanInstanceDataMapper()
            bodyMetricDataMapper = createBodyMetricDataMapper()
            clubEventDataMapper = ClubEventDataMapper()
        }

        override val connectivityManager: ConnectivityManager
            get() {
                val manager = applicationComponent.connectivityManager
                Preconditions.checkNotNullFromComponent(manager)
                return manager
            }

        /**
         * DeviceRegistrationRequester reaches the server through a FitnessApiClient built for it.
         * The full-sync, login and to-background workers each receive their own device
         * registration task from this method.
         */
        fun createDeviceRegistrationSyncTask(): DeviceRegistrationSyncTask = DeviceRegistrationSyncTask().apply {
            deviceRegistrationDataMapper = DeviceRegistrationDataMapper()
            deviceRegistrationRequester = DeviceRegistrationRequester().apply {
                deviceRegistrationMapper = DeviceRegistrationMapper()
                fitnessApiClient = createFitnessApiClient()
            }
            userDetails = createUserDetails()
        }

        override fun inject(
            fitnessFitpointsTrainingSessionSyncWorker: FitnessFitpointsTrainingSessionSyncWorker
        ) {
            // Every worker injection in this class starts with the same three fields: a new
            // NetworkDetector, a new SyncBus and a new RetrofitApiClient. The tasks assigned after
            // them build their own API clients rather than reuse the worker's.
            fitnessFitpointsTrainingSessionSyncWorker.networkDetector = createNetworkDetector()
            fitnessFitpointsTrainingSessionSyncWorker.syncBus = SyncBus()
            fitnessFitpointsTrainingSessionSyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessFitpointsTrainingSessionSyncWorker.trainingSessionsFitpointsSync = createTrainingSessionsFitpointsSync()
        }

        /**
         * The client is split over two factories, one for the monolith API and one for
         * microservices. Both are set through BaseApiClient's member injector, whose name shows
         * the fields are declared on that base type.
         */
        fun createFitnessApiClient(): FitnessApiClient {
            val fitnessApiClient = FitnessApiClient()
            BaseApiClient_MembersInjector.injectMonolithRetrofitFactory(fitnessApiClient, createMonolithRetrofitFactory())
            BaseApiClient_MembersInjector.injectMicroServicesNetworkingFactory(fitnessApiClient, createMicroservicesNetworkingFactory())
            return fitnessApiClient
        }

        override val database: SQLiteDatabase
            get() = applicationComponent.database

        /**
         * Booked-event sync needs a FitnessApiClient, club event mapping, a permission interactor
         * and a reminder controller. The reminder controller is built anew for each task that uses
         * it.
         */
        fun createFlexibleScheduleBookedEventsSyncTask(): FlexibleScheduleBookedEventsSyncTask {
            val flexibleScheduleBookedEventsSyncTask = FlexibleScheduleBookedEventsSyncTask()
            flexibleScheduleBookedEventsSyncTask.flexibleScheduleBookedEventsSyncInteractor = FlexibleScheduleBookedEventsSyncInteractor()
            flexibleScheduleBookedEventsSyncTask.fitnessApiClient = createFitnessApiClient()
            flexibleScheduleBookedEventsSyncTask.userDetails = createUserDetails()
            flexibleScheduleBookedEventsSyncTask.clubEventMapper = ClubEventMapper()
            flexibleScheduleBookedEventsSyncTask.clubEventDataMapper = ClubEventDataMapper()
            createClubFeatures()
            flexibleScheduleBookedEventsSyncTask.syncPermissionInteractor = createSyncPermissionInteractor()
            flexibleScheduleBookedEventsSyncTask.reminderNotificationController = createReminderNotificationController()
            return flexibleScheduleBookedEventsSyncTask
        }

        /**
         * This worker gets more than twenty fields, each built through its own create method. As a
         * result it holds many separate RetrofitApiClient, UserDetails and ClubFeatures objects.
         * Example: one createRetrofitApiClient call alone builds three UserDetails, one set
         * directly on the microservices factory and one inside each factory's
         * UserCredentialsProvider.
         */
        override fun inject(fitnessFullSyncWorker: FitnessFullSyncWorker) {
            fitnessFullSyncWorker.networkDetector = createNetworkDetector()
            fitnessFullSyncWorker.syncBus = SyncBus()
            fitnessFullSyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessFullSyncWorker.userSyncTask = createUserSyncTask()
            fitnessFullSyncWorker.iabPaymentSyncTask = createIABPaymentSyncTask()
            fitnessFullSyncWorker.clubSyncTask = createClubSyncTask()
            fitnessFullSyncWorker.userDetails = createUserDetails()
            fitnessFullSyncWorker.coachClientSyncTask = createCoachClientSyncTask()
            fitnessFullSyncWorker.memberPermissionsSyncTask = createMemberPermissionsSyncTask()
            fitnessFullSyncWorker.clubEventSyncTask = createClubEventSyncTask()
            fitnessFullSyncWorker.flexibleScheduleBookedEventsSyncTask = createFlexibleScheduleBookedEventsSyncTask()
            fitnessFullSyncWorker.achievementSyncTask = createAchievementSyncTask()
            fitnessFullSyncWorker.notificationSyncTask = createNotificationSyncTask()
            fitnessFullSyncWorker.deviceRegistrationSyncTask = createDeviceRegistrationSyncTask()
            // HabitSyncTask is built inline, and only its sync permission interactor is set in
            // this method. The login and from-background workers build theirs in the same way.
            fitnessFullSyncWorker.habitSyncTask = HabitSyncTask().apply {
                syncPermissionInteractor = createSyncPermissionInteractor()
            }
            // Built but never handed to the worker.
            TrainingSessionSyncTask().apply {
                // TrainingSessionsSync combines a RetrofitApiClient, UserDetails and a permission
                // interactor. The same block appears in the login worker, the plan-and-activities
                // task and the send-plan task, each as a separate instance.
                trainingSessionsSync = TrainingSessionsSync().apply {
                    retrofitApiClient = createRetrofitApiClient()
                    userDetails = createUserDetails()
                    syncPermissionInteractor = createSyncPermissionInteractor()
                }
            }
            // The activity definition, body metric and user settings tasks below are each built by
            // their own create method, so none shares a requester or mapper with another task in
            // this worker.
            fitnessFullSyncWorker.activityDefinitionSyncTask = createActivityDefinitionSyncTask()
            fitnessFullSyncWorker.bodyMetricDefinitionSyncTask = createBodyMetricDefinitionSyncTask()
            fitnessFullSyncWorker.bodyMetricSyncTask = createBodyMetricSyncTask()
            fitnessFullSyncWorker.userSettingsSyncTask = createUserSettingsSyncTask()
            fitnessFullSyncWorker.foodPlanSyncTask = createFoodPlanSyncTask()
            fitnessFullSyncWorker.googleFitSyncTask = createGoogleFitSyncTask()
            fitnessFullSyncWorker.healthConnectSyncTask = createHealthConnectSyncTask()
            fitnessFullSyncWorker.planAndActivitiesSyncTask = createPlanAndActivitiesSyncTask()
            fitnessFullSyncWorker.videoOnDemandSyncTask = createVideoOnDemandSyncTask()
            // SystemSettingsSyncTask takes a RetrofitApiClient in its apiClient property, whereas
            // requesters elsewhere use the ApiClient type under that name.
            fitnessFullSyncWorker.systemSettingsSyncTask = SystemSettingsSyncTask().apply {
                apiClient = createRetrofitApiClient()
            }
            fitnessFullSyncWorker.habitStreakInteractor = createHabitStreakInteractor()
            // createNeoHealthGoController builds its own NeoHealthGo, separate from the
            // NeoHealthGo objects used by the heart-rate service and the JStyle service.
            fitnessFullSyncWorker.neoHealthGoController = createNeoHealthGoController()
            fitnessFullSyncWorker.fitpointsSync = createTrainingSessionsFitpointsSync()
        }

        /**
         * FoodPlanRequester comes empty from its factory. apiClient is a plain property, while
         * mapper and retrofitApiClient go through the member injector. All three must be set
         * before the requester is handed out.
         */
        fun createFoodPlanRequester(): FoodPlanRequester {
            val foodPlanRequester = FoodPlanRequester_Factory.newInstance()
            foodPlanRequester.apiClient = createApiClient()
            FoodPlanRequester_MembersInjector.injectMapper(foodPlanRequester, FoodPlanMapper())
            FoodPlanRequester_MembersInjector.injectRetrofitApiClient(foodPlanRequester, createRetrofitApiClient())
            return foodPlanRequester
        }

        override val sessionHandler: SessionHandler
            get() = applicationComponent.sessionHandler

        /**
         * The food plan task holds two FoodPlanRequester objects, one inside DownloadFoodPlans and
         * one directly as requester. They come from separate createFoodPlanRequester calls and
         * share only values supplied by the parent.
         */
        fun createFoodPlanSyncTask(): FoodPlanSyncTask {
            val foodPlanSyncTask = FoodPlanSyncTask()
            foodPlanSyncTask.syncInteractor = FoodPlanSyncInteractor().apply {
                mapper = FoodPlanMapper()
            }
            foodPlanSyncTask.downloadFoodPlans = DownloadFoodPlans().apply {
                requester = createFoodPlanRequester()
            }
            foodPlanSyncTask.syncPermissionInteractor = createSyncPermissionInteractor()
            foodPlanSyncTask.requester = createFoodPlanRequester()
            return foodPlanSyncTask
        }

        /**
         * Gives the ANT session service three collaborators: a Fitzone interactor, which bundles a
         * socket interactor, a device requester, a save interactor and formatting helpers; a
         * notification manager; and a SyncWorkerManager.
         */
        override fun inject(antSessionService: AntSessionService) {
            val antSessionFitzoneInteractor = AntSessionFitzoneInteractor()
            antSessionFitzoneInteractor.userDetails = createUserDetails()
            val fitzoneSocketInteractor = FitzoneSocketInteractor()
            fitzoneSocketInteractor.userCredentialsProvider = createUserCredentialsProvider()
            // The context is null-checked before it is assigned, so a missing default context
            // stops injection with NullPointerException instead of leaving the socket interactor
            // without one.
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            fitzoneSocketInteractor.context = context
            antSessionFitzoneInteractor.fitzoneSocketInteractor = fitzoneSocketInteractor
            createImageLoader()
            createCoachClientRepository()
            // ClubMemberDeviceRequester carries both a general ApiClient and a CoachApiClient,
            // each built new for this requester.
            antSessionFitzoneInteractor.clubMemberDeviceRequester = ClubMemberDeviceRequester().apply {
                apiClient = createApiClient()
                coachApiClient = createCoachApiClient()
            }
            // The save interactor gets heart-rate and GPS cardio interactors. Each has its own
            // ActivityDataMapper, ActivityCalorieCalculator and ActivityDefinitionRepository,
            // distinct from the save interactor's own mapper and calculator. It also gets a
            // coach-client repository and data mapper from the companion helpers and a
            // MaxHeartRateManager with its own UserDetails.
            antSessionFitzoneInteractor.antSessionSaveInteractor = AntSessionSaveInteractor().apply {
                activityFactory = createActivityFactory()
                activityDataMapper = createActivityDataMapper()
                userDetails = createUserDetails()
                activityCalorieCalculator = createActivityCalorieCalculator()
                heartRateCardioSessionInteractor = HeartRateCardioSessionInteractor().apply {
                    activityDataMapper = createActivityDataMapper()
                    activityCalorieCalculator = createActivityCalorieCalculator()
                    activityDefinitionRepository = createActivityDefinitionRepository()
                    userDetails = createUserDetails()
                }
                gpsCardioSessionInteractor = GpsCardioSessionInteractor().apply {
                    activityDataMapper = createActivityDataMapper()
                    activityCalorieCalculator = createActivityCalorieCalculator()
                    activityDefinitionRepository = createActivityDefinitionRepository()
                }
                coachClientRepository = createCoachClientRepository()
                coachClientDataMapper = createCoachClientDataMapper()
                maxHeartRateManager = MaxHeartRateManager().apply {
                    userDetails = createUserDetails()
                }
            }
            antSessionFitzoneInteractor.resourceRetriever = applicationComponent.resourceRetriever
            // DurationFormatter and the connection message factory below also read strings through
            // the parent's resourceRetriever.
            antSessionFitzoneInteractor.durationFormatter = DurationFormatter().apply {
                resourceRetriever = applicationComponent.resourceRetriever
            }
            antSessionFitzoneInteractor.antSessionConnectionMessageFactory = AntSessionConnectionMessageFactory().apply {
                this.userDetails = createUserDetails()
                this.resourceRetriever = applicationComponent.resourceRetriever
            }
            antSessionService.antSessionFitzoneInteractor = antSessionFitzoneInteractor

            // The manager's context and resourceRetriever must be set before the builder below,
            // because the builder reads both back from the manager. Creating the builder first
            // would read them before they are set.
            val antSessionNotificationManager = AntSessionNotificationManager()
            val notificationContext = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(notificationContext)
            antSessionNotificationManager.context = notificationContext
            Preconditions.checkNotNullFromComponent(applicationComponent.notificationManager)
            antSessionNotificationManager.resourceRetriever = applicationComponent.resourceRetriever
            // Ongoing notification shown while a heart rate session runs.
            antSessionNotificationManager.notificationBuilder = NotificationCompat.Builder(
                antSessionNotificationManager.context,
                NotificationType.HEART_RATE.notificationChannel
            )
                .setSmallIcon(R.drawable.ic_notification_heart_rate)
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setVibrate(LongArray(0))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_WORKOUT)
                .setContentTitle(antSessionNotificationManager.resourceRetriever.getString(R.string.heart_rate_notification_ant_title))
                .setContentText(antSessionNotificationManager.resourceRetriever.getString(R.string.heart_rate_notification_ant_text))
            // The manager stores a NotificationCompat.Builder rather than a finished Notification,
            // so the manager can still adjust it. setOngoing(true) together with
            // setAutoCancel(false) keeps the notification from being removed by a tap.
            // setOnlyAlertOnce(true) and an empty vibration pattern keep updates from alerting
            // again.
            antSessionService.antSessionNotificationManager = antSessionNotificationManager

            // This SyncWorkerManager is a new instance on the default context. inject(Virtuagym)
            // builds another one the same way, so the two are separate objects.
            val syncWorkerManager = SyncWorkerManager()
            val workerContext = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(workerContext)
            syncWorkerManager.context = workerContext
            antSessionService.syncWorkerManager = syncWorkerManager
        }

        /**
         * GoogleFit gets its own ClubFeatures and UserDetails, plus a PermissionChecker bound to
         * the application context, not the default context.
         */
        fun createGoogleFit(): GoogleFit {
            val googleFit = GoogleFit()
            googleFit.clubFeatures = createClubFeatures()
            googleFit.userDetails = createUserDetails()
            googleFit.resourceRetriever = applicationComponent.resourceRetriever
            val permissionChecker = PermissionChecker()
            val context = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(context)
            permissionChecker.context = context
            googleFit.permissionChecker = permissionChecker
            return googleFit
        }

        /**
         * Builds the Bluetooth heart-rate interactor from seven device objects and two
         * controllers. Every device, including the NeoHealthGo from createNeoHealthGo, is set up
         * the same way: its own ClubFeatures, the checked PackageManager, the parent's
         * ResourceRetriever and its own UserDetails.
         */
        override fun injectHeartRateSessionService(
            bluetoothDeviceHeartRateSessionService: BluetoothDeviceHeartRateSessionService
        ) {
            val bluetoothDeviceHeartRateInteractor = BluetoothDeviceHeartRateInteractor()
            // This NeoHealthGo and the one given to neoHealthGoHeartRateController further down
            // come from two separate createNeoHealthGo calls. They are different objects, so state
            // held in one is not visible in the other.
            bluetoothDeviceHeartRateInteractor.neoHealthGo = createNeoHealthGo()

            val neoHealthPulse = NeoHealthPulse()
            neoHealthPulse.clubFeatures = createClubFeatures()
            // PackageManager is fetched and null-checked once per device. A parent that returns
            // null therefore fails on the first device set up, and none of the later devices is
            // reached.
            val pulsePackageManager = applicationComponent.packageManager
            Preconditions.checkNotNullFromComponent(pulsePackageManager)
            neoHealthPulse.packageManager = pulsePackageManager
            neoHealthPulse.resourceRetriever = applicationComponent.resourceRetriever
            neoHealthPulse.userDetails = createUserDetails()
            bluetoothDeviceHeartRateInteractor.neoHealthPulse = neoHealthPulse

            val neoHealthBeat = NeoHealthBeat()
            neoHealthBeat.clubFeatures = createClubFeatures()
            val beatPackageManager = applicationComponent.packageManager
            Preconditions.checkNotNullFromComponent(beatPackageManager)
            neoHealthBeat.packageManager = beatPackageManager
            neoHealthBeat.resourceRetriever = applicationComponent.resourceRetriever
            neoHealthBeat.userDetails = createUserDetails()
            bluetoothDeviceHeartRateInteractor.neoHealthBeat = neoHealthBeat

            val polarDevice = PolarDevice()
            polarDevice.clubFeatures = createClubFeatures()
            val polarPackageManager = applicationComponent.packageManager
            Preconditions.checkNotNullFromComponent(polarPackageManager)
            polarDevice.packageManager = polarPackageManager
            polarDevice.resourceRetriever = applicationComponent.resourceRetriever
            polarDevice.userDetails = createUserDetails()
            bluetoothDeviceHeartRateInteractor.polarDevice = polarDevice

            val garminDevice = GarminDevice()
            garminDevice.clubFeatures = createClubFeatures()
            val garminPackageManager = applicationComponent.packageManager
            Preconditions.checkNotNullFromComponent(garminPackageManager)
            garminDevice.packageManager = garminPackageManager
            garminDevice.resourceRetriever = applicationComponent.resourceRetriever
            garminDevice.userDetails = createUserDetails()
            bluetoothDeviceHeartRateInteractor.garminDevice = garminDevice

            val myzoneDevice = MyzoneDevice()
            myzoneDevice.clubFeatures = createClubFeatures()
            val myzonePackageManager = applicationComponent.packageManager
            Preconditions.checkNotNullFromComponent(myzonePackageManager)
            myzoneDevice.packageManager = myzonePackageManager
            myzoneDevice.resourceRetriever = applicationComponent.resourceRetriever
            myzoneDevice.userDetails = createUserDetails()
            bluetoothDeviceHeartRateInteractor.myzoneDevice = myzoneDevice

            val otherOpenBluetoothDevice = OtherOpenBluetoothDevice()
            otherOpenBluetoothDevice.clubFeatures = createClubFeatures()
            val otherPackageManager = applicationComponent.packageManager
            Preconditions.checkNotNullFromComponent(otherPackageManager)
            otherOpenBluetoothDevice.packageManager = otherPackageManager
            otherOpenBluetoothDevice.resourceRetriever = applicationComponent.resourceRetriever
            otherOpenBluetoothDevice.userDetails = createUserDetails()
            bluetoothDeviceHeartRateInteractor.otherOpenBluetoothDevice = otherOpenBluetoothDevice

            // Both controllers use the application context, while the interactor itself receives
            // the default context a few lines further down.
            val openBluetoothHeartRateController = OpenBluetoothHeartRateController()
            val controllerContext = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(controllerContext)
            openBluetoothHeartRateController.context = controllerContext
            bluetoothDeviceHeartRateInteractor.openBluetoothHeartRateController = openBluetoothHeartRateController

            val neoHealthGoHeartRateController = NeoHealthGoHeartRateController()
            neoHealthGoHeartRateController.neoHealthGo = createNeoHealthGo()
            val goControllerContext = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(goControllerContext)
            neoHealthGoHeartRateController.context = goControllerContext
            bluetoothDeviceHeartRateInteractor.neoHealthGoHeartRateController = neoHealthGoHeartRateController

            val interactorContext = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(interactorContext)
            bluetoothDeviceHeartRateInteractor.context = interactorContext
            bluetoothDeviceHeartRateSessionService.bluetoothDeviceHeartRateInteractor = bluetoothDeviceHeartRateInteractor

            // Unlike the ANT notification manager, this one receives the system
            // NotificationManager as well as context, resources and user details. Context must be
            // set before the builder, because the builder reads it back from the manager.
            val heartRateSessionNotificationManager = HeartRateSessionNotificationManager()
            val notificationContext = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(notificationContext)
            heartRateSessionNotificationManager.context = notificationContext
            val systemNotificationManager = applicationComponent.notificationManager
            Preconditions.checkNotNullFromComponent(systemNotificationManager)
            heartRateSessionNotificationManager.notificationManager = systemNotificationManager
            heartRateSessionNotificationManager.resourceRetriever = applicationComponent.resourceRetriever
            heartRateSessionNotificationManager.userDetails = createUserDetails()
            // Ongoing notification shown while a heart rate session runs.
            heartRateSessionNotificationManager.notificationBuilder = NotificationCompat.Builder(
                heartRateSessionNotificationManager.context,
                NotificationType.HEART_RATE.notificationChannel
            )
                .setSmallIcon(R.drawable.ic_notification_heart_rate)
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setVibrate(LongArray(0))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_WORKOUT)
            // No title or text is set on the builder in this method. The service itself receives
            // its own UserDetails, ImageLoader, resources and socket interactor.
            bluetoothDeviceHeartRateSessionService.heartRateSessionNotificationManager = heartRateSessionNotificationManager
            bluetoothDeviceHeartRateSessionService.userDetails = createUserDetails()
            bluetoothDeviceHeartRateSessionService.imageLoader = createImageLoader()
            createUserCredentialsProvider()
            bluetoothDeviceHeartRateSessionService.resourceRetriever = applicationComponent.resourceRetriever
            // This FitzoneSocketInteractor is separate from the one inside the ANT session graph,
            // with its own UserCredentialsProvider and the default context.
            val fitzoneSocketInteractor = FitzoneSocketInteractor()
            fitzoneSocketInteractor.userCredentialsProvider = createUserCredentialsProvider()
            val socketContext = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(socketContext)
            fitzoneSocketInteractor.context = socketContext
            bluetoothDeviceHeartRateSessionService.fitzoneSocketInteractor = fitzoneSocketInteractor
        }

        /** Injects the JStyle band's sync service. */
        override fun injectJStyleService(jStyleService: JStyleService) {
            // The activity interactor and the service each get their own UserDetails. The
            // NeoHealthGoServiceBus is created here, so only objects handed this same instance
            // share it, and the service's NeoHealthGo is another separate instance.
            val activityInteractor = JStyleActivityInteractor()
            activityInteractor.activityDataMapper = createActivityDataMapper()
            activityInteractor.activityRepository = createActivityRepository()
            activityInteractor.activityFactory = createActivityFactory()
            activityInteractor.userDetails = createUserDetails()
            jStyleService.activityInteractor = activityInteractor
            jStyleService.activityUserDetails = createUserDetails()
            jStyleService.serviceBus = NeoHealthGoServiceBus()
            jStyleService.neoHealthGo = createNeoHealthGo()
        }

        /**
         * GoogleFitClient and PermissionChecker both run on the application context. The activity
         * mapper takes the length system and the speed and distance units from the parent and
         * builds its own ActivityDefinitionRepository.
         */
        fun createGoogleFitActivityInteractor(): GoogleFitActivityInteractor {
            val googleFitActivityInteractor = GoogleFitActivityInteractor()
            val googleFitClient = GoogleFitClient()
            val clientContext = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(clientContext)
            googleFitClient.applicationContext = clientContext
            googleFitActivityInteractor.googleFitClient = googleFitClient
            googleFitActivityInteractor.googleFit = createGoogleFit()
            googleFitActivityInteractor.googleFitActivityMapper = GoogleFitActivityMapper().apply {
                lengthUnitSystem = applicationComponent.lengthUnitSystem
                speedUnit = applicationComponent.speedUnit
                distanceUnit = applicationComponent.distanceUnit
                userDetails = createUserDetails()
                activityDefinitionRepository = createActivityDefinitionRepository()
            }
            val permissionChecker = PermissionChecker()
            val checkerContext = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(checkerContext)
            permissionChecker.context = checkerContext
            googleFitActivityInteractor.permissionChecker = permissionChecker
            googleFitActivityInteractor.activityDataMapper = createActivityDataMapper()
            googleFitActivityInteractor.userDetails = createUserDetails()
            googleFitActivityInteractor.activityRepository = createActivityRepository()
            googleFitActivityInteractor.activityFactory = createActivityFactory()
            return googleFitActivityInteractor
        }

        /**
         * Wires the per-client coach sync: activities, body metrics, food plans, plan instances,
         * medical info, member notes and club events. It also wires the coach-client list, plan
         * sending, body metrics, training sessions and booked events. Most sub-tasks get their own
         * CoachClientRepository from the companion helper.
         */
        override fun inject(coachSelectedClientSyncWorker: CoachSelectedClientSyncWorker) {
            coachSelectedClientSyncWorker.networkDetector = createNetworkDetector()
            coachSelectedClientSyncWorker.syncBus = SyncBus()
            coachSelectedClientSyncWorker.retrofitApiClient = createRetrofitApiClient()
            // The activity task has two downloaders. Both carry a general ActivityRequester and a
            // client-specific CoachClientActivityRequester, each requester with its own ApiClient
            // and ActivityCoreApiClient.
            coachSelectedClientSyncWorker.coachClientActivitySyncTask = CoachClientActivitySyncTask().apply {
                repository = createCoachClientRepository()
                coachClientDownloadActivities = CoachClientDownloadActivities().apply {
                    requester = createActivityRequester()
                    dataMapper = createActivityDataMapper()
                    repository = createActivityRepository()
                    coachClientActivityRequester = CoachClientActivityRequester().apply {
                        apiClient = createApiClient()
                        mapper = createActivityMapper()
                        userDetails = createUserDetails()
                        activityCoreApiClient = createActivityCoreApiClient()
                    }
                }
                coachClientDownloadForceInsertActivities = CoachClientDownloadForceInsertActivities().apply {
                    activityRequester = createActivityRequester()
                    activityDataMapper = createActivityDataMapper()
                    coachClientActivityRequester = CoachClientActivityRequester().apply {
                        apiClient = createApiClient()
                        mapper = createActivityMapper()
                        userDetails = createUserDetails()
                        activityCoreApiClient = createActivityCoreApiClient()
                    }
                }
                activityDataMapper = createActivityDataMapper()
            }
            coachSelectedClientSyncWorker.coachClientBodyMetricSyncTask = CoachClientBodyMetricSyncTask().apply {
                repository = createCoachClientRepository()
                // The general and client-specific body metric requesters are built from the same
                // recipe, a BodyMetricMapper and a MonolithRetrofitFactory, but are separate
                // objects.
                coachClientDownloadBodyMetrics = CoachClientDownloadBodyMetrics().apply {
                    bodyMetricRequester = BodyMetricRequester().apply {
                        bodyMetricMapper = createBodyMetricMapper()
                        monolithRetrofitFactory = createMonolithRetrofitFactory()
                    }
                    bodyMetricDataMapper = createBodyMetricDataMapper()
                    coachClientBodyMetricRequester = CoachClientBodyMetricRequester().apply {
                        bodyMetricMapper = createBodyMetricMapper()
                        monolithRetrofitFactory = createMonolithRetrofitFactory()
                    }
                }
            }
            val coachClientFoodPlanSyncTask = CoachClientFoodPlanSyncTask()
            coachClientFoodPlanSyncTask.coachClientRepository = createCoachClientRepository()
            val coachClientDownloadFoodPlans = CoachClientDownloadFoodPlans()
            coachClientDownloadFoodPlans.requester = createFoodPlanRequester()
            // CoachClientFoodPlanRequester receives the same three settings as
            // createFoodPlanRequester gives a plain requester, with the mapper and
            // RetrofitApiClient applied through the FoodPlanRequester member injector.
            val coachClientFoodPlanRequester = CoachClientFoodPlanRequester()
            coachClientFoodPlanRequester.apiClient = createApiClient()
            FoodPlanRequester_MembersInjector.injectMapper(coachClientFoodPlanRequester, FoodPlanMapper())
            FoodPlanRequester_MembersInjector.injectRetrofitApiClient(coachClientFoodPlanRequester, createRetrofitApiClient())
            coachClientDownloadFoodPlans.coachClientFoodPlanRequester = coachClientFoodPlanRequester
            coachClientFoodPlanSyncTask.coachClientDownloadFoodPlans = coachClientDownloadFoodPlans
            coachSelectedClientSyncWorker.coachClientFoodPlanSyncTask = coachClientFoodPlanSyncTask
            coachSelectedClientSyncWorker.coachClientPlanInstanceSyncTask = CoachClientPlanInstanceSyncTask().apply {
                repository = createCoachClientRepository()
                coachClientDownloadPlanInstances = CoachClientDownloadPlanInstances().apply {
                    planInstanceRequester = createPlanInstanceRequester()
                    planInstanceDataMapper = PlanInstanceDataMapper()
                    coachClientPlanInstanceRequester = CoachClientPlanInstanceRequester().apply {
                        apiClient = createApiClient()
                        planInstanceMapper = PlanInstanceMapper()
                        activityCoreApiClient = createActivityCoreApiClient()
                    }
                }
            }
            // Medical info sync has four steps: send deleted, send updated, send unsynced and
            // download. Every step gets its own repository, requester and data mapper, and each of
            // those data mappers builds yet another CoachClientRepository.
            coachSelectedClientSyncWorker.coachClientMedicalInfoSyncTask = CoachClientMedicalInfoSyncTask().apply {
                sendDeletedMedicalInfo = SendDeletedMedicalInfo().apply {
                    medicalInfoRepository = createMedicalInfoRepository()
                    medicalInfoApiRequester = createMedicalInfoApiRequester()
                    medicalInfoDataMapper = createMedicalInfoDataMapper()
                }
                sendUpdatedMedicalInfo = SendUpdatedMedicalInfo().apply {
                    medicalInfoRepository = createMedicalInfoRepository()
                    medicalInfoApiRequester = createMedicalInfoApiRequester()
                    medicalInfoDataMapper = createMedicalInfoDataMapper()
                }
                sendUnsyncedMedicalInfo = SendUnsyncedMedicalInfo().apply {
                    medicalInfoRepository = createMedicalInfoRepository()
                    coachClientRepository = createCoachClientRepository()
                    medicalInfoApiRequester = createMedicalInfoApiRequester()
                    medicalInfoDataMapper = createMedicalInfoDataMapper()
                }
                downloadMedicalInfo = DownloadMedicalInfo().apply {
                    coachClientRepository = createCoachClientRepository()
                    medicalInfoApiRequester = createMedicalInfoApiRequester()
                    medicalInfoDataMapper = createMedicalInfoDataMapper()
                    medicalInfoRepository = createMedicalInfoRepository()
                }
            }
            // Member notes have a send step and a download step, each with separate requester and
            // data-mapper objects. The send step's note repository also gets a
            // CoachClientRepository of its own.
            coachSelectedClientSyncWorker.coachClientMemberNoteSyncTask = CoachClientMemberNoteSyncTask().apply {
                sendUnsyncedMemberNotes = SendUnsyncedMemberNotes().apply {
                    memberNoteRepository = MemberNoteRepository().apply {
                        mapper = MemberNoteMapper()
                        coachClientRepository = createCoachClientRepository()
                    }
                    coachClientRepository = createCoachClientRepository()
                    memberNoteApiRequester = MemberNoteApiRequester().apply {
                        memberNoteMapper = MemberNoteMapper()
                        coachApiClient = createCoachApiClient()
                    }
                    memberNoteDataMapper = MemberNoteDataMapper().apply {
                        mapper = MemberNoteMapper()
                    }
                }
                downloadMemberNotes = DownloadMemberNotes().apply {
                    memberNoteApiRequester = MemberNoteApiRequester().apply {
                        memberNoteMapper = MemberNoteMapper()
                        coachApiClient = createCoachApiClient()
                    }
                    coachClientRepository = createCoachClientRepository()
                    memberNoteDataMapper = MemberNoteDataMapper().apply {
                        mapper = MemberNoteMapper()
                    }
                }
            }
            // Club events for a client use both a ClubEventRequester and a client-specific
            // CoachClientClubEventRequester, each with its own FitnessApiClient. The downloader
            // also gets a reminder controller built just for it.
            coachSelectedClientSyncWorker.coachClientClubEventSyncTask = CoachClientClubEventSyncTask().apply {
                repository = createCoachClientRepository()
                coachClientDownloadClubEvents = CoachClientDownloadClubEvents().apply {
                    clubEventRequester = ClubEventRequester().apply {
                        clubEventMapper = ClubEventMapper()
                        fitnessApiClient = createFitnessApiClient()
                    }
                    clubEventDataMapper = ClubEventDataMapper()
                    userDetails = createUserDetails()
                    reminderNotificationController = createReminderNotificationController()
                    coachClientClubEventRequester = CoachClientClubEventRequester().apply {
                        clubEventMapper = ClubEventMapper()
                        fitnessApiClient = createFitnessApiClient()
                    }
                }
            }
            coachSelectedClientSyncWorker.coachClientSyncTask = createCoachClientSyncTask()
            coachSelectedClientSyncWorker.sendPlanAndActivitySyncTask = createSendPlanAndActivitiesSyncTask()
            coachSelectedClientSyncWorker.bodyMetricSyncTask = createBodyMetricSyncTask()
            coachSelectedClientSyncWorker.userDetails = createUserDetails()
            // This worker holds TrainingSessionsSync directly, not wrapped in a
            // TrainingSessionSyncTask like the login worker's.
            coachSelectedClientSyncWorker.trainingSessionsSync = TrainingSessionsSync().apply {
                retrofitApiClient = createRetrofitApiClient()
                userDetails = createUserDetails()
                syncPermissionInteractor = createSyncPermissionInteractor()
            }
            coachSelectedClientSyncWorker.flexibleScheduleBookedEventsSyncTask = createFlexibleScheduleBookedEventsSyncTask()
        }

        /**
         * The task pairs the Google Fit activity interactor with a new SyncBus and its own
         * ClubFeatures.
         */
        fun createGoogleFitSyncTask(): GoogleFitSyncTask = GoogleFitSyncTask().apply {
            this.googleFitActivityInteractor = createGoogleFitActivityInteractor()
            this.sycBus = SyncBus()
            this.clubFeatures = createClubFeatures()
        }

        /**
         * Holds Google Fit, Health Connect, plan-and-activities and fitpoints sync. All four are
         * new graphs, separate from the same task types held by other workers.
         */
        override fun inject(fitnessActivitySyncWorker: FitnessActivitySyncWorker) {
            fitnessActivitySyncWorker.networkDetector = createNetworkDetector()
            fitnessActivitySyncWorker.syncBus = SyncBus()
            fitnessActivitySyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessActivitySyncWorker.googleFitSyncTask = createGoogleFitSyncTask()
            fitnessActivitySyncWorker.healthConnectSyncTask = createHealthConnectSyncTask()
            fitnessActivitySyncWorker.planAndActivitiesSyncTask = createPlanAndActivitiesSyncTask()
            fitnessActivitySyncWorker.fitpointsSync = createTrainingSessionsFitpointsSync()
            fitnessActivitySyncWorker.userDetails = createUserDetails()
        }

        /**
         * The interactor builds its own HabitFactory and HabitActivityRepository. The repository's
         * HabitActivityMapper wraps a new ActivityMapper that reads its unit settings from the
         * parent.
         */
        fun createHabitActivityDataInteractor(): HabitActivityDataInteractor = HabitActivityDataInteractor().apply {
            activityDurationCalculator = ActivityDurationCalculator()
            habitFactory = HabitFactory().apply {
                userDetails = createUserDetails()
            }
            habitActivityRepository = HabitActivityRepository().apply {
                userDetails = createUserDetails()
                habitActivityMapper = HabitActivityMapper().apply {
                    activityMapper = createActivityMapper()
                }
            }
            activityRepository = createActivityRepository()
            userDetails = createUserDetails()
        }

        /**
         * The messaging service receives only an ImageLoader and an AnalyticsInteractor, both
         * built fresh on each call.
         */
        override fun inject(fcmMessagingService: FcmMessagingService) {
            fcmMessagingService.imageLoader = createImageLoader()
            fcmMessagingService.analyticsInteractor = createAnalyticsInteractor()
        }

        /**
         * Each HabitRepository has its own UserDetails and HabitDataMapper. The habit interactors
         * below create several of them per graph.
         */
        fun createHabitRepository(): HabitRepository = HabitRepository().apply {
            userDetails = createUserDetails()
            habitDataMapper = HabitDataMapper()
        }

        override val resourceRetriever: ResourceRetriever
            get() = applicationComponent.resourceRetriever

        /**
         * The streak interactor nests the week interactor, which builds a habit interactor and
         * activity-data and body-metric-data interactors. This one method therefore builds several
         * HabitRepository, HabitFactory and BodyMetricRepository objects, none of them shared.
         */
        fun createHabitStreakInteractor(): HabitStreakInteractor = HabitStreakInteractor().apply {
            habitRepository = createHabitRepository()
            habitWeekInteractor = createHabitWeekInteractor()
            userDetails = createUserDetails()
            habitStreakUpdateRepository = HabitStreakUpdateRepository()
            habitActivityDataInteractor = createHabitActivityDataInteractor()
            habitBodyMetricDataInteractor = HabitBodyMetricDataInteractor().apply {
                bodyMetricRepository = BodyMetricRepository().apply {
                    bodyMetricMapper = createBodyMetricMapper()
                }
                habitFactory = HabitFactory().apply {
                    userDetails = createUserDetails()
                }
                userDetails = createUserDetails()
            }
        }

        override val clubPrefsDataMapper: IClubPrefsDataMapper
            get() = applicationComponent.clubPrefsDataMapper

        /**
         * HabitWeekInteractor gets a HabitInteractor with its own repository, factory and
         * ClubFeatures, then separate activity-data and body-metric-data interactors. Its own
         * ClubFeatures is yet another new instance.
         */
        fun createHabitWeekInteractor(): HabitWeekInteractor {
            val habitWeekInteractor = HabitWeekInteractor()
            habitWeekInteractor.habitInteractor = HabitInteractor().apply {
                habitDataMapper = HabitDataMapper()
                habitRepository = createHabitRepository()
                habitFactory = HabitFactory().apply {
                    userDetails = createUserDetails()
                }
                clubFeatures = createClubFeatures()
            }
            createHabitRepository()
            HabitFactory().userDetails = createUserDetails()
            ActivityDurationCalculator()
            habitWeekInteractor.habitActivityDataInteractor = createHabitActivityDataInteractor()
            habitWeekInteractor.habitBodyMetricDataInteractor = HabitBodyMetricDataInteractor().apply {
                bodyMetricRepository = BodyMetricRepository().apply {
                    bodyMetricMapper = createBodyMetricMapper()
                }
                habitFactory = HabitFactory().apply {
                    userDetails = createUserDetails()
                }
                userDetails = createUserDetails()
            }
            habitWeekInteractor.userDetails = createUserDetails()
            habitWeekInteractor.clubFeatures = createClubFeatures()
            return habitWeekInteractor
        }

        override val accessRequester: IAccessRequester
            get() = applicationComponent.accessRequester

        /**
         * HealthConnect receives the default context, while the VgHealthConnectClient objects
         * built elsewhere in this class receive the application context.
         */
        fun createHealthConnect(): HealthConnect {
            val healthConnect = HealthConnect()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            healthConnect.context = context
            healthConnect.clubFeatures = createClubFeatures()
            healthConnect.userDetails = createUserDetails()
            healthConnect.resourceRetriever = applicationComponent.resourceRetriever
            return healthConnect
        }

        /**
         * Assigns every clean task the FitnessCleaner holds. Each task that needs a data mapper
         * gets a new one, so no clean task shares a mapper with another clean task or with any
         * sync task.
         */
        override fun inject(fitnessCleaner: FitnessCleaner) {
            val userCleanTask = UserCleanTask()
            UserDataMapper()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            // UserCleanTask receives only the default context from this method.
            userCleanTask.context = context
            fitnessCleaner.userCleanTask = userCleanTask
            fitnessCleaner.userActivitiesCleanTask = UserActivitiesCleanTask().apply {
                activityDataMapper = createActivityDataMapper()
            }
            fitnessCleaner.userBodyMetricsCleanTask = UserBodyMetricsCleanTask().apply {
                bodyMetricDataMapper = createBodyMetricDataMapper()
            }
            fitnessCleaner.userNeoHealthCleanTask = UserNeoHealthCleanTask()
            fitnessCleaner.userGoogleFitCleanTask = UserGoogleFitCleanTask()
            // The Health Connect clean task holds its own permission interactor, whose
            // VgHealthConnectClient is bound to the application context and whose HealthConnect
            // comes from createHealthConnect.
            val userHealthConnectCleanTask = UserHealthConnectCleanTask()
            val healthConnectPermissionInteractor = HealthConnectPermissionInteractor()
            val vgHealthConnectClient = VgHealthConnectClient()
            val clientContext = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(clientContext)
            vgHealthConnectClient.applicationContext = clientContext
            healthConnectPermissionInteractor.vgHealthConnectClient = vgHealthConnectClient
            healthConnectPermissionInteractor.healthConnect = createHealthConnect()
            userHealthConnectCleanTask.healthConnectPermissionInteractor = healthConnectPermissionInteractor
            fitnessCleaner.userHealthConnectCleanTask = userHealthConnectCleanTask
            // The user, club and platform plan-definition clean tasks each get the same pair, a
            // data mapper and a repository, built anew for each task.
            fitnessCleaner.userPlanDefinitionsCleanTask = UserPlanDefinitionsCleanTask().apply {
                planDefinitionDataMapper = createPlanDefinitionDataMapper()
                planDefinitionRepository = createPlanDefinitionRepository()
            }
            fitnessCleaner.userActivityDefinitionsCleanTask = UserActivityDefinitionsCleanTask()
            fitnessCleaner.userClubEventsCleanTask = UserClubEventsCleanTask().apply {
                clubEventDataMapper = ClubEventDataMapper()
            }
            fitnessCleaner.userHabitCleanTask = UserHabitCleanTask().apply {
                habitDataMapper = HabitDataMapper()
                habitSyncInteractor = HabitSyncInteractor()
            }
            fitnessCleaner.userRecentSearchCleanTask = UserRecentSearchCleanTask().apply {
                recentSearchDataMapper = RecentSearchDataMapper()
            }
            fitnessCleaner.clubsCleanTask = ClubsCleanTask().apply {
                clubDataMapper = createClubDataMapper()
            }
            fitnessCleaner.clubBannersCleanTask = ClubBannersCleanTask().apply {
                bannerDataMapper = BannerDataMapper()
            }
            fitnessCleaner.clubPlanDefinitionsCleanTask = ClubPlanDefinitionsCleanTask().apply {
                planDefinitionRepository = createPlanDefinitionRepository()
                planDefinitionDataMapper = createPlanDefinitionDataMapper()
            }
            fitnessCleaner.clubActivityDefinitionsCleanTask = ClubActivityDefinitionsCleanTask().apply {
                activityDefinitionRepository = createActivityDefinitionRepository()
                activityDefinitionDataMapper = ActivityDefinitionDataMapper()
            }
            fitnessCleaner.clubCustomHomeScreenSettingsCleanTask = ClubCustomHomeScreenSettingsCleanTask().apply {
                customHomeScreenSettingsDataMapper = CustomHomeScreenSettingsDataMapper()
            }
            fitnessCleaner.clubNavigationItemsCleanTask = ClubNavigationItemsCleanTask().apply {
                navigationItemDataMapper = NavigationItemDataMapper()
            }
            fitnessCleaner.clubFeaturesCleanTask = ClubFeaturesCleanTask().apply {
                clubFeatureDataMapper = ClubFeatureDataMapper()
            }
            fitnessCleaner.clubSubscribedContentCleanTask = ClubSubscribedContentCleanTask().apply {
                clubSubscribedContentDataMapper = ClubSubscribedContentDataMapper()
            }
            fitnessCleaner.clubMemberCleanTask = ClubMemberCleanTask().apply {
                clubMemberDataMapper = ClubMemberDataMapper()
            }
            fitnessCleaner.groupsCleanTask = GroupsCleanTask().apply {
                groupDataMapper = GroupDataMapper()
            }
            fitnessCleaner.socialUpdateCleanTask = SocialUpdateCleanTask().apply {
                socialUpdateDataMapper = SocialUpdateDataMapper()
            }
            fitnessCleaner.notificationCleanTask = NotificationCleanTask().apply {
                notificationDataMapper = NotificationDataMapper()
                deviceRegistrationDataMapper = DeviceRegistrationDataMapper()
            }
            fitnessCleaner.foodPlanCleanTask = FoodPlanCleanTask()
            fitnessCleaner.achievementInstanceCleanTask = AchievementInstanceCleanTask().apply {
                achievementInstanceDataMapper = AchievementInstanceDataMapper()
            }
            fitnessCleaner.achievementDefinitionCleanTask = AchievementDefinitionCleanTask().apply {
                achievementDefinitionDataMapper = AchievementDefinitionDataMapper()
            }
            fitnessCleaner.activityDefinitionCleanTask = ActivityDefinitionCleanTask().apply {
                activityDefinitionDataMapper = ActivityDefinitionDataMapper()
            }
            fitnessCleaner.bodyMetricDefinitionsCleanTask = BodyMetricDefinitionsCleanTask().apply {
                bodyMetricDefinitionDataMapper = BodyMetricDefinitionDataMapper()
            }
            fitnessCleaner.platformPlanDefinitionsCleanTask = PlatformPlanDefinitionsCleanTask().apply {
                planDefinitionDataMapper = createPlanDefinitionDataMapper()
                planDefinitionRepository = createPlanDefinitionRepository()
            }
            fitnessCleaner.planInstanceCleanTask = PlanInstanceCleanTask().apply {
                planInstanceDataMapper = PlanInstanceDataMapper()
            }
            // This task comes from createCoachClientsCleanTask, so it also carries plan-instance,
            // body-metric and club-event data mappers.
            fitnessCleaner.coachClientsCleanTask = createCoachClientsCleanTask()
            fitnessCleaner.medicalInfoCleanTask = MedicalInfoCleanTask().apply {
                medicalInfoDataMapper = createMedicalInfoDataMapper()
            }
            fitnessCleaner.memberNoteCleanTask = MemberNoteCleanTask().apply {
                memberNoteDataMapper = MemberNoteDataMapper().apply {
                    mapper = MemberNoteMapper()
                }
            }
            fitnessCleaner.memberPermissionCleanTask = MemberPermissionCleanTask().apply {
                memberPermissionsDataMapper = MemberPermissionsDataMapper()
            }
            fitnessCleaner.checkInBarcodeCleanTask = CheckInBarcodeCleanTask().apply {
                checkInBarcodeDataMapper = CheckInBarcodeDataMapper()
            }
            fitnessCleaner.clubGoalsCleanTask = ClubGoalsCleanTask().apply {
                dataMapper = ClubGoalDataMapper()
            }
            // userDetails is assigned among the task assignments. Each assignment is independent,
            // so its position in the list does not change the result.
            fitnessCleaner.userDetails = createUserDetails()
            fitnessCleaner.videoOnDemandCleanTask = VideoOnDemandCleanTask().apply {
                videoOnDemandDataMapper = VideoOnDemandDataMapper()
            }
        }

        /**
         * HealthConnectSync holds a sync interactor and an activity interactor. The activity
         * interactor builds its own client, mapper, permission interactor, cardio interactors and
         * MaxHeartRateManager.
         */
        fun createHealthConnectSyncTask(): HealthConnectSyncTask {
            val healthConnectSyncTask = HealthConnectSyncTask()
            val healthConnectSync = HealthConnectSync()
            healthConnectSync.syncInteractor = HealthConnectSyncInteractor()
            val healthConnectActivityInteractor = HealthConnectActivityInteractor()
            val vgHealthConnectClient = VgHealthConnectClient()
            val clientContext = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(clientContext)
            vgHealthConnectClient.applicationContext = clientContext
            healthConnectActivityInteractor.vgHealthConnectClient = vgHealthConnectClient
            healthConnectActivityInteractor.healthConnect = createHealthConnect()
            // The activity mapper gets its own UserDetails and takes speed and distance units from
            // the parent.
            val healthConnectActivityMapper = HealthConnectActivityMapper()
            healthConnectActivityMapper.userDetails = createUserDetails()
            applicationComponent.lengthUnitSystem
            healthConnectActivityMapper.speedUnit = applicationComponent.speedUnit
            healthConnectActivityMapper.distanceUnit = applicationComponent.distanceUnit
            healthConnectActivityInteractor.healthConnectActivityMapper = healthConnectActivityMapper
            healthConnectActivityInteractor.activityDataMapper = createActivityDataMapper()
            healthConnectActivityInteractor.userDetails = createUserDetails()
            healthConnectActivityInteractor.activityRepository = createActivityRepository()
            healthConnectActivityInteractor.activityFactory = createActivityFactory()
            // The permission interactor gets a second VgHealthConnectClient and a second
            // HealthConnect, separate from the ones given to the activity interactor above.
            val healthConnectPermissionInteractor = HealthConnectPermissionInteractor()
            val permissionClient = VgHealthConnectClient()
            val permissionClientContext = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(permissionClientContext)
            permissionClient.applicationContext = permissionClientContext
            healthConnectPermissionInteractor.vgHealthConnectClient = permissionClient
            healthConnectPermissionInteractor.healthConnect = createHealthConnect()
            healthConnectActivityInteractor.healthConnectPermissionInteractor = healthConnectPermissionInteractor
            // These cardio interactors repeat the recipe used in the ANT save interactor, but they
            // are separate instances.
            healthConnectActivityInteractor.heartRateCardioSessionInteractor = HeartRateCardioSessionInteractor().apply {
                activityDataMapper = createActivityDataMapper()
                activityCalorieCalculator = createActivityCalorieCalculator()
                activityDefinitionRepository = createActivityDefinitionRepository()
                userDetails = createUserDetails()
            }
            healthConnectActivityInteractor.gpsCardioSessionInteractor = GpsCardioSessionInteractor().apply {
                activityDataMapper = createActivityDataMapper()
                activityCalorieCalculator = createActivityCalorieCalculator()
                activityDefinitionRepository = createActivityDefinitionRepository()
            }
            healthConnectActivityInteractor.maxHeartRateManager = MaxHeartRateManager().apply {
                userDetails = createUserDetails()
            }
            healthConnectSync.healthConnectActivityInteractor = healthConnectActivityInteractor
            healthConnectSyncTask.healthConnectSync = healthConnectSync
            // The task's SyncBus is separate from the SyncBus of whichever worker runs it.
            healthConnectSyncTask.syncBus = SyncBus()
            return healthConnectSyncTask
        }

        /**
         * Holds the send-plan-and-activities, body metric, device registration and fitpoints
         * tasks. It is the only worker in this class that receives an AnalyticsInteractor
         * directly.
         */
        override fun inject(fitnessToBackgroundSyncWorker: FitnessToBackgroundSyncWorker) {
            fitnessToBackgroundSyncWorker.networkDetector = createNetworkDetector()
            fitnessToBackgroundSyncWorker.syncBus = SyncBus()
            fitnessToBackgroundSyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessToBackgroundSyncWorker.sendPlanAndActivitySyncTask = createSendPlanAndActivitiesSyncTask()
            fitnessToBackgroundSyncWorker.bodyMetricSyncTask = createBodyMetricSyncTask()
            fitnessToBackgroundSyncWorker.deviceRegistrationSyncTask = createDeviceRegistrationSyncTask()
            fitnessToBackgroundSyncWorker.analyticsInteractor = createAnalyticsInteractor()
            fitnessToBackgroundSyncWorker.userDetails = createUserDetails()
            fitnessToBackgroundSyncWorker.fitpointsSync = createTrainingSessionsFitpointsSync()
        }

        /**
         * IABPaymentRequester comes from its factory. apiClient is set as a property and the
         * mapper through the member injector. The repository and data mapper receive no
         * dependencies here.
         */
        fun createIABPaymentSyncTask(): IABPaymentSyncTask {
            val iabPaymentSyncTask = IABPaymentSyncTask()
            iabPaymentSyncTask.iabPaymentRepository = IABPaymentRepository()
            val iabPaymentRequester: IABPaymentRequester = IABPaymentRequester_Factory.newInstance()
            iabPaymentRequester.apiClient = createApiClient()
            IABPaymentRequester_MembersInjector.injectMapper(iabPaymentRequester, IABPaymentMapper())
            iabPaymentSyncTask.iabPaymentRequester = iabPaymentRequester
            iabPaymentSyncTask.iabPaymentDataMapper = IABPaymentDataMapper()
            return iabPaymentSyncTask
        }

        /**
         * The GPS notification manager needs context, the system NotificationManager, resources
         * and primaryColor. All of them are set before the builder, because the builder reads
         * context and primaryColor back from the manager.
         */
        override fun injectGpsTrackingSessionService(gpsTrackingSessionService: GpsTrackingSessionService) {
            val gpsSessionNotificationManager = GpsSessionNotificationManager()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            gpsSessionNotificationManager.context = context
            val systemNotificationManager = applicationComponent.notificationManager
            Preconditions.checkNotNullFromComponent(systemNotificationManager)
            gpsSessionNotificationManager.notificationManager = systemNotificationManager
            gpsSessionNotificationManager.resourceRetriever = applicationComponent.resourceRetriever
            gpsSessionNotificationManager.primaryColor = applicationComponent.primaryColor
            // Ongoing notification shown while GPS tracking runs.
            gpsSessionNotificationManager.notificationBuilder = NotificationCompat.Builder(
                gpsSessionNotificationManager.context,
                NotificationType.GPS_TRACKING.notificationChannel
            )
                .setSmallIcon(R.drawable.ic_notification_gps)
                .setOngoing(true)
                .setAutoCancel(false)
                .setColorized(true)
                .setColor(gpsSessionNotificationManager.primaryColor.resolveColor())
                .setOnlyAlertOnce(true)
                .setVibrate(LongArray(0))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_WORKOUT)
            // The stored builder sets setColorized(true) with the resolved primary colour. Android
            // applies a coloured background only to some notifications, such as those of
            // foreground services, and otherwise uses the colour as an accent.
            gpsTrackingSessionService.gpsSessionNotificationManager = gpsSessionNotificationManager
        }

        /**
         * ImageLoader takes the application context through its factory constructor and
         * platformUrl as a property. The context is checked first, so a null aborts before the
         * loader is created.
         */
        fun createImageLoader(): ImageLoader {
            val context = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(context)
            val imageLoader = ImageLoader_Factory.newInstance(context)
            imageLoader.platformUrl = applicationComponent.platformUrl
            BitmapResizer()
            return imageLoader
        }

        override val platformUrl: PlatformUrl
            get() = applicationComponent.platformUrl

        /**
         * InsertOrDeletePlanDefinitions receives only a plan-definition data mapper here. Several
         * plan-definition downloaders each get their own instance.
         */
        fun createInsertOrDeletePlanDefinitions(): InsertOrDeletePlanDefinitions {
            val insertOrDeletePlanDefinitions = InsertOrDeletePlanDefinitions()
            insertOrDeletePlanDefinitions.planDefinitionDataMapper = createPlanDefinitionDataMapper()
            createPlanDefinitionRepository()
            return insertOrDeletePlanDefinitions
        }

        override val lengthUnitSystem: LengthUnitSystem
            get() = applicationComponent.lengthUnitSystem

        /**
         * Each medical-info requester has its own CoachApiClient and mapper. The medical-info
         * steps call this once per step.
         */
        fun createMedicalInfoApiRequester(): MedicalInfoApiRequester = MedicalInfoApiRequester().apply {
            this.medicalInfoMapper = MedicalInfoMapper()
            this.coachApiClient = createCoachApiClient()
        }

        /**
         * Beyond the common three fields, this worker holds only a notification sync task.
         */
        override fun inject(fitnessNotificationSyncWorker: FitnessNotificationSyncWorker) {
            fitnessNotificationSyncWorker.networkDetector = createNetworkDetector()
            fitnessNotificationSyncWorker.syncBus = SyncBus()
            fitnessNotificationSyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessNotificationSyncWorker.notificationSyncTask = createNotificationSyncTask()
        }

        override val primaryColor: PrimaryColor
            get() = applicationComponent.primaryColor

        override val packageManager: PackageManager
            get() {
                val manager = applicationComponent.packageManager
                Preconditions.checkNotNullFromComponent(manager)
                return manager
            }

        /**
         * Besides the send task and an ActivityRepository, this worker gets an
         * ExternalActionHandler on the default context with its own AnalyticsInteractor.
         */
        override fun inject(fitnessActivityDirtySyncWorker: FitnessActivityDirtySyncWorker) {
            fitnessActivityDirtySyncWorker.networkDetector = createNetworkDetector()
            fitnessActivityDirtySyncWorker.syncBus = SyncBus()
            fitnessActivityDirtySyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessActivityDirtySyncWorker.sendPlanAndActivitySyncTask = createSendPlanAndActivitiesSyncTask()
            fitnessActivityDirtySyncWorker.activityRepository = createActivityRepository()
            val externalActionHandler = ExternalActionHandler()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            externalActionHandler.context = context
            applicationComponent.primaryColor
            externalActionHandler.analyticsInteractor = createAnalyticsInteractor()
            fitnessActivityDirtySyncWorker.externalActionHandler = externalActionHandler
            fitnessActivityDirtySyncWorker.userDetails = createUserDetails()
        }

        /**
         * Only platformUrl is set. ClubFinderSearchServiceItem receives nothing else from this
         * component.
         */
        override fun inject(
            clubFinderSearchServiceItem: ClubFinderSearchServiceItem
        ) {
            clubFinderSearchServiceItem.platformUrl = applicationComponent.platformUrl
        }

        /**
         * Member-permission sync pairs a requester on the coach API with a
         * MemberPermissionPrefsDataMapper. The member-permission clean task uses
         * MemberPermissionsDataMapper instead, which is a different type.
         */
        fun createMemberPermissionsSyncTask(): MemberPermissionsSyncTask {
            val memberPermissionsSyncTask = MemberPermissionsSyncTask()
            memberPermissionsSyncTask.requester = MemberPermissionsRequester().apply {
                memberPermissionsMapper = MemberPermissionsMapper()
                coachApiClient = createCoachApiClient()
            }
            val memberPermissionPrefsDataMapper = MemberPermissionPrefsDataMapper()
            MemberPermissionsRepository()
            memberPermissionsSyncTask.dataMapper = memberPermissionPrefsDataMapper
            return memberPermissionsSyncTask
        }

        /**
         * Beyond the common three fields, this worker holds only the coach-client sync task.
         */
        override fun inject(coachClientsSyncWorker: CoachClientsSyncWorker) {
            coachClientsSyncWorker.networkDetector = createNetworkDetector()
            coachClientsSyncWorker.syncBus = SyncBus()
            coachClientsSyncWorker.retrofitApiClient = createRetrofitApiClient()
            coachClientsSyncWorker.coachClientSyncTask = createCoachClientSyncTask()
        }

        /**
         * appPackage is forwarded from the parent. The access and user requesters read it through
         * this same parent source.
         */
        override val appPackage: AppPackage
            get() = applicationComponent.appPackage

        /**
         * Builds the microservices factory from UserDetails, the default context, a credentials
         * provider, certificate-transparency and app-information providers, and an
         * act-as-other-account provider, all new for each call. Unlike the monolith factory, it
         * gets no platformUrl here.
         */
        fun createMicroservicesNetworkingFactory(): MicroservicesNetworkingFactory {
            val microservicesNetworkingFactory = MicroservicesNetworkingFactory()
            microservicesNetworkingFactory.userDetails = createUserDetails()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            microservicesNetworkingFactory.context = context
            microservicesNetworkingFactory.userCredentialsProvider = createUserCredentialsProvider()
            microservicesNetworkingFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
            microservicesNetworkingFactory.appInformationProvider = AppInformationProvider()
            microservicesNetworkingFactory.actAsOtherAccountProvider = createActAsOtherAccountProvider()
            return microservicesNetworkingFactory
        }

        /**
         * Sets the same task fields as the full-sync injection except deviceRegistrationSyncTask
         * and fitpointsSync. Each of the other tasks is again a new graph.
         */
        override fun inject(fitnessFromBackgroundSyncWorker: FitnessFromBackgroundSyncWorker) {
            fitnessFromBackgroundSyncWorker.networkDetector = createNetworkDetector()
            fitnessFromBackgroundSyncWorker.syncBus = SyncBus()
            fitnessFromBackgroundSyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessFromBackgroundSyncWorker.userSyncTask = createUserSyncTask()
            fitnessFromBackgroundSyncWorker.iabPaymentSyncTask = createIABPaymentSyncTask()
            fitnessFromBackgroundSyncWorker.clubSyncTask = createClubSyncTask()
            fitnessFromBackgroundSyncWorker.coachClientSyncTask = createCoachClientSyncTask()
            fitnessFromBackgroundSyncWorker.memberPermissionsSyncTask = createMemberPermissionsSyncTask()
            fitnessFromBackgroundSyncWorker.clubEventSyncTask = createClubEventSyncTask()
            fitnessFromBackgroundSyncWorker.achievementSyncTask = createAchievementSyncTask()
            fitnessFromBackgroundSyncWorker.notificationSyncTask = createNotificationSyncTask()
            fitnessFromBackgroundSyncWorker.habitSyncTask = HabitSyncTask().apply {
                syncPermissionInteractor = createSyncPermissionInteractor()
            }
            fitnessFromBackgroundSyncWorker.activityDefinitionSyncTask = createActivityDefinitionSyncTask()
            fitnessFromBackgroundSyncWorker.planAndActivitiesSyncTask = createPlanAndActivitiesSyncTask()
            fitnessFromBackgroundSyncWorker.bodyMetricDefinitionSyncTask = createBodyMetricDefinitionSyncTask()
            fitnessFromBackgroundSyncWorker.bodyMetricSyncTask = createBodyMetricSyncTask()
            fitnessFromBackgroundSyncWorker.googleFitSyncTask = createGoogleFitSyncTask()
            fitnessFromBackgroundSyncWorker.healthConnectSyncTask = createHealthConnectSyncTask()
            fitnessFromBackgroundSyncWorker.foodPlanSyncTask = createFoodPlanSyncTask()
            fitnessFromBackgroundSyncWorker.userSettingsSyncTask = createUserSettingsSyncTask()
            fitnessFromBackgroundSyncWorker.videoOnDemandSyncTask = createVideoOnDemandSyncTask()
            fitnessFromBackgroundSyncWorker.userDetails = createUserDetails()
            fitnessFromBackgroundSyncWorker.systemSettingsSyncTask = SystemSettingsSyncTask().apply {
                apiClient = createRetrofitApiClient()
            }
            fitnessFromBackgroundSyncWorker.flexibleScheduleBookedEventsSyncTask = createFlexibleScheduleBookedEventsSyncTask()
            fitnessFromBackgroundSyncWorker.habitStreakInteractor = createHabitStreakInteractor()
            fitnessFromBackgroundSyncWorker.neoHealthGoController = createNeoHealthGoController()
        }

        /**
         * Beyond the common three fields, this worker holds only an achievement sync task.
         */
        override fun injectAchievementSyncWorker(achievementSyncWorker: AchievementSyncWorker) {
            achievementSyncWorker.networkDetector = createNetworkDetector()
            achievementSyncWorker.syncBus = SyncBus()
            achievementSyncWorker.retrofitApiClient = createRetrofitApiClient()
            achievementSyncWorker.achievementSyncTask = createAchievementSyncTask()
        }

        /**
         * Combines platformUrl from the parent with new credentials, act-as-other-account,
         * certificate-transparency and app-information providers and the default context. Every
         * API client create method calls this, so one worker graph holds many of these factories.
         */
        fun createMonolithRetrofitFactory(): MonolithRetrofitFactory {
            val monolithRetrofitFactory = MonolithRetrofitFactory()
            monolithRetrofitFactory.platformUrl = applicationComponent.platformUrl
            monolithRetrofitFactory.userCredentialsProvider = createUserCredentialsProvider()
            monolithRetrofitFactory.actAsOtherAccountProvider = createActAsOtherAccountProvider()
            monolithRetrofitFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
            monolithRetrofitFactory.appInformationProvider = AppInformationProvider()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            monolithRetrofitFactory.context = context
            return monolithRetrofitFactory
        }

        /**
         * Unlike the full-sync and from-background injections, this one sets no IAB payment,
         * Google Fit, Health Connect or NeoHealthGo controller fields. It assigns the activity,
         * plan definition and plan instance tasks one by one instead of one
         * PlanAndActivitiesSyncTask.
         */
        override fun inject(fitnessLoginSyncWorker: FitnessLoginSyncWorker) {
            fitnessLoginSyncWorker.networkDetector = createNetworkDetector()
            fitnessLoginSyncWorker.syncBus = SyncBus()
            fitnessLoginSyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessLoginSyncWorker.userSyncTask = createUserSyncTask()
            fitnessLoginSyncWorker.clubSyncTask = createClubSyncTask()
            fitnessLoginSyncWorker.coachClientSyncTask = createCoachClientSyncTask()
            fitnessLoginSyncWorker.memberPermissionsSyncTask = createMemberPermissionsSyncTask()
            fitnessLoginSyncWorker.clubEventSyncTask = createClubEventSyncTask()
            fitnessLoginSyncWorker.achievementSyncTask = createAchievementSyncTask()
            fitnessLoginSyncWorker.notificationSyncTask = createNotificationSyncTask()
            fitnessLoginSyncWorker.habitSyncTask = HabitSyncTask().apply {
                syncPermissionInteractor = createSyncPermissionInteractor()
            }
            fitnessLoginSyncWorker.trainingSessionSyncTask = TrainingSessionSyncTask().apply {
                trainingSessionsSync = TrainingSessionsSync().apply {
                    retrofitApiClient = createRetrofitApiClient()
                    userDetails = createUserDetails()
                    syncPermissionInteractor = createSyncPermissionInteractor()
                }
            }
            fitnessLoginSyncWorker.activityDefinitionSyncTask = createActivityDefinitionSyncTask()
            fitnessLoginSyncWorker.bodyMetricDefinitionSyncTask = createBodyMetricDefinitionSyncTask()
            fitnessLoginSyncWorker.bodyMetricSyncTask = createBodyMetricSyncTask()
            fitnessLoginSyncWorker.foodPlanSyncTask = createFoodPlanSyncTask()
            fitnessLoginSyncWorker.userSettingsSyncTask = createUserSettingsSyncTask()
            fitnessLoginSyncWorker.deviceRegistrationSyncTask = createDeviceRegistrationSyncTask()
            fitnessLoginSyncWorker.activitySyncTask = createActivitySyncTask()
            fitnessLoginSyncWorker.planDefinitionSyncTask = createPlanDefinitionSyncTask()
            fitnessLoginSyncWorker.planInstanceSyncTask = createPlanInstanceSyncTask()
            fitnessLoginSyncWorker.videoOnDemandSyncTask = createVideoOnDemandSyncTask()
            fitnessLoginSyncWorker.userDetails = createUserDetails()
            fitnessLoginSyncWorker.systemSettingsSyncTask = SystemSettingsSyncTask().apply {
                apiClient = createRetrofitApiClient()
            }
            fitnessLoginSyncWorker.flexibleScheduleBookedEventsSyncTask = createFlexibleScheduleBookedEventsSyncTask()
            fitnessLoginSyncWorker.habitStreakInteractor = createHabitStreakInteractor()
        }

        /**
         * Completes an existing PlanDefinitionRepository with the same fields that
         * createPlanDefinitionRepository sets on a new one. A change to one of the two methods
         * needs the same change in the other to keep both paths equal.
         */
        override fun inject(planDefinitionRepository: PlanDefinitionRepository) {
            planDefinitionRepository.planDefinitionMapper = createPlanDefinitionMapper()
            planDefinitionRepository.activityRepository = createActivityRepository()
            planDefinitionRepository.clubFeatures = createClubFeatures()
            val clubSubscribedContentRepository = ClubSubscribedContentRepository()
            val clubSubscribedContentMapper = ClubSubscribedContentMapper()
            createUserDetails()
            clubSubscribedContentRepository.mapper = clubSubscribedContentMapper
            clubSubscribedContentRepository.userDetails = createUserDetails()
            planDefinitionRepository.subscribedContentRepository = clubSubscribedContentRepository
        }

        /**
         * NeoHealthGo gets its own ClubFeatures and UserDetails and the checked PackageManager.
         * Four places in this class call this method (heart-rate interactor, heart-rate
         * controller, JStyle service and controller), and each gets a different instance.
         */
        fun createNeoHealthGo(): NeoHealthGo {
            val neoHealthGo = NeoHealthGo()
            neoHealthGo.clubFeatures = createClubFeatures()
            val manager = applicationComponent.packageManager
            Preconditions.checkNotNullFromComponent(manager)
            neoHealthGo.packageManager = manager
            neoHealthGo.userDetails = createUserDetails()
            neoHealthGo.resourceRetriever = applicationComponent.resourceRetriever
            return neoHealthGo
        }

        /**
         * GroupsSync gets its own RetrofitApiClient and SyncBus, separate from the pair assigned
         * to the worker just above.
         */
        override fun inject(fitnessJoinedGroupsSyncWorker: FitnessJoinedGroupsSyncWorker) {
            fitnessJoinedGroupsSyncWorker.networkDetector = createNetworkDetector()
            fitnessJoinedGroupsSyncWorker.syncBus = SyncBus()
            fitnessJoinedGroupsSyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessJoinedGroupsSyncWorker.groupsSync = GroupsSync().apply {
                userDetails = createUserDetails()
                retrofitApiClient = createRetrofitApiClient()
                syncBus = SyncBus()
                dataMapper = GroupDataMapper()
                mapper = GroupMapper()
            }
        }

        /**
         * The access requester gets its ApiClient directly and the rest through AccessRequester's
         * member injector. The HttpRequester is member-injected before it is handed over, so its
         * own fields are set first. appPackage is set twice, once through the injector and once as
         * fitnessAppPackage.
         */
        override fun inject(fitnessAccessRequester: FitnessAccessRequester) {
            fitnessAccessRequester.apiClient = createApiClient()
            AccessRequester_MembersInjector.injectApiResponseParser(fitnessAccessRequester, UserCurrentApiResponseParser())
            AccessRequester_MembersInjector.injectUserMapper(fitnessAccessRequester, createUserMapper())
            AccessRequester_MembersInjector.injectAppPackage(fitnessAccessRequester, applicationComponent.appPackage)
            val httpRequester = HttpRequester()
            HttpRequester_MembersInjector.injectMembers(httpRequester)
            AccessRequester_MembersInjector.injectHttpRequester(fitnessAccessRequester, httpRequester)
            AccessRequester_MembersInjector.injectResourceRetriever(fitnessAccessRequester, applicationComponent.resourceRetriever)
            fitnessAccessRequester.fitnessAppPackage = applicationComponent.appPackage
        }

        /**
         * The controller gets a command factory on the default context, its own NeoHealthGo and
         * its own UserDetails.
         */
        fun createNeoHealthGoController(): NeoHealthGoController {
            val neoHealthGoController = NeoHealthGoController()
            val neoHealthGoCommandFactory = NeoHealthGoCommandFactory()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            neoHealthGoCommandFactory.context = context
            neoHealthGoController.neoHealthGoCommandFactory = neoHealthGoCommandFactory
            neoHealthGoController.neoHealthGo = createNeoHealthGo()
            applicationComponent.distanceUnit
            neoHealthGoController.userDetails = createUserDetails()
            return neoHealthGoController
        }

        /**
         * Besides the repository, reminder controller and ClubFeatures, the receiver gets a
         * HabitReminderInteractor whose completed-sheet interactor holds a full streak interactor.
         * One injection therefore builds two habit week graphs: one in the reminder interactor and
         * one inside the streak interactor.
         */
        override fun inject(alarmReceiver: AlarmReceiver) {
            alarmReceiver.activityRepository = createActivityRepository()
            alarmReceiver.reminderNotificationController = createReminderNotificationController()
            alarmReceiver.clubFeatures = createClubFeatures()
            alarmReceiver.habitReminderInteractor = HabitReminderInteractor().apply {
                habitWeekInteractor = createHabitWeekInteractor()
                userDetails = createUserDetails()
                googleFit = createGoogleFit()
                googleFitActivityInteractor = createGoogleFitActivityInteractor()
                habitCompletedBottomSheetInteractor = HabitCompletedBottomSheetInteractor().apply {
                    habitDataMapper = HabitDataMapper()
                    resourceRetriever = applicationComponent.resourceRetriever
                    habitStreakInteractor = createHabitStreakInteractor()
                }
                resourceRetriever = applicationComponent.resourceRetriever
            }
            alarmReceiver.userDetails = createUserDetails()
            alarmReceiver.analyticsInteractor = createAnalyticsInteractor()
        }

        /**
         * Achievement sync has two downloaders, one for definitions and one for instances, each
         * with its own requester, mapper, data mapper and RetrofitApiClient, plus a permission
         * interactor.
         */
        fun createAchievementSyncTask(): AchievementSyncTask = AchievementSyncTask().apply {
            downloadAchievementDefinitions = DownloadAchievementDefinitions().apply {
                achievementDefinitionRequester = AchievementDefinitionRequester().apply {
                    achievementDefinitionMapper = AchievementDefinitionMapper()
                    retrofitApiClient = createRetrofitApiClient()
                }
                achievementDefinitionDataMapper = AchievementDefinitionDataMapper()
            }
            downloadAchievementInstances = DownloadAchievementInstances().apply {
                achievementInstanceRequester = AchievementInstanceRequester().apply {
                    achievementInstanceMapper = AchievementInstanceMapper()
                    retrofitApiClient = createRetrofitApiClient()
                }
                achievementInstanceDataMapper = AchievementInstanceDataMapper()
            }
            syncPermissionInteractor = createSyncPermissionInteractor()
        }

        /**
         * NetworkDetector needs only the default context. Every worker injection builds a new one.
         */
        fun createNetworkDetector(): NetworkDetector {
            val networkDetector = NetworkDetector()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            networkDetector.context = context
            return networkDetector
        }

        override val userRequester: IUserRequester
            get() = applicationComponent.userRequester

        /**
         * Each ActAsOtherAccountProvider gets a new DevSettingsModel and the parent's resources.
         * Both network factories, ApiClient and SyncPermissionInteractor build their own.
         */
        fun createActAsOtherAccountProvider(): ActAsOtherAccountProvider = ActAsOtherAccountProvider().apply {
            this.resourceRetriever = applicationComponent.resourceRetriever
            this.devSettingsModel = DevSettingsModel()
        }

        /**
         * Notification sync is a single downloader whose requester uses a FitnessApiClient built
         * for it, plus a notification data mapper.
         */
        fun createNotificationSyncTask(): NotificationSyncTask = NotificationSyncTask().apply {
            downloadNotifications = DownloadNotifications().apply {
                requester = NotificationRequester().apply {
                    notificationMapper = NotificationMapper()
                    fitnessApiClient = createFitnessApiClient()
                }
                dataMapper = NotificationDataMapper()
            }
        }

        override val weightUnitSystem: WeightUnitSystem
            get() = applicationComponent.weightUnitSystem

        /**
         * The calorie calculator has its own UserDetails and ActivityDurationCalculator.
         * ActivityFactory and each cardio interactor build one each.
         */
        fun createActivityCalorieCalculator(): ActivityCalorieCalculator = ActivityCalorieCalculator().apply {
            this.userDetails = createUserDetails()
            this.activityDurationCalculator = ActivityDurationCalculator()
        }

        /**
         * Combines plan definition, plan instance, activity (wrapped in ActivitySyncTaskWrapper)
         * and training-session sync, each built by its own create method or inline block.
         */
        fun createPlanAndActivitiesSyncTask(): PlanAndActivitiesSyncTask {
            val planAndActivitiesSyncTask = PlanAndActivitiesSyncTask()
            planAndActivitiesSyncTask.planDefinitionSyncTask = createPlanDefinitionSyncTask()
            planAndActivitiesSyncTask.planInstanceSyncTask = createPlanInstanceSyncTask()
            planAndActivitiesSyncTask.activitySyncTaskWrapper = ActivitySyncTaskWrapper().apply {
                this.activitySyncTask = createActivitySyncTask()
            }
            planAndActivitiesSyncTask.trainingSessionSyncTask = TrainingSessionSyncTask().apply {
                trainingSessionsSync = TrainingSessionsSync().apply {
                    retrofitApiClient = createRetrofitApiClient()
                    userDetails = createUserDetails()
                    syncPermissionInteractor = createSyncPermissionInteractor()
                }
            }
            createTrainingSessionsFitpointsSync()
            return planAndActivitiesSyncTask
        }

        /**
         * The user requester's mapper, app package and RetrofitApiClient go through the base
         * member injector, and resourceRetriever is set directly.
         */
        override fun inject(fitnessUserRequester: FitnessUserRequester) {
            UserRequesterRepository_MembersInjector.injectUserMapper(fitnessUserRequester, createUserMapper())
            UserRequesterRepository_MembersInjector.injectAppPackage(fitnessUserRequester, applicationComponent.appPackage)
            UserRequesterRepository_MembersInjector.injectRetrofitApiClient(fitnessUserRequester, createRetrofitApiClient())
            fitnessUserRequester.resourceRetriever = applicationComponent.resourceRetriever
        }

        /**
         * Each activity-core client gets its own MonolithRetrofitFactory.
         */
        fun createActivityCoreApiClient(): ActivityCoreApiClient = ActivityCoreApiClient().apply {
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

        /**
         * The plan-definition API repository combines a PlanDefinitionMapper, an
         * ActivityCoreApiClient and UserDetails, all new for each call.
         */
        fun createPlanDefinitionApiRepository(): PlanDefinitionApiRepository = PlanDefinitionApiRepository().apply {
            planDefinitionMapper = createPlanDefinitionMapper()
            activityCoreApiClient = createActivityCoreApiClient()
            userDetails = createUserDetails()
        }

        override val cryptLib: CryptLib?
            get() = applicationComponent.cryptLib

        /**
         * ActivityDataMapper holds only an ActivityMapper, which takes its units from the parent.
         */
        fun createActivityDataMapper(): ActivityDataMapper = ActivityDataMapper().apply {
            activityMapper = createActivityMapper()
        }

        /**
         * The data mapper needs a PlanDefinitionRepository, so it calls
         * createPlanDefinitionRepository, and that method does not call back into this one.
         * Nothing here is cached, so a cycle between the two would recurse until the stack
         * overflows.
         */
        fun createPlanDefinitionDataMapper(): PlanDefinitionDataMapper {
            val planDefinitionDataMapper = PlanDefinitionDataMapper()
            planDefinitionDataMapper.planDefinitionMapper = createPlanDefinitionMapper()
            createActivityMapper()
            planDefinitionDataMapper.activityDataMapper = createActivityDataMapper()
            planDefinitionDataMapper.planDefinitionEquipmentRepository = PlanDefinitionEquipmentRepository()
            planDefinitionDataMapper.activityRepository = createActivityRepository()
            planDefinitionDataMapper.activityDurationCalculator = ActivityDurationCalculator()
            planDefinitionDataMapper.planDefinitionRepository = createPlanDefinitionRepository()
            return planDefinitionDataMapper
        }

        /**
         * The boot receiver receives only a reminder controller.
         */
        override fun inject(reminderBootReceiver: ReminderBootReceiver) {
            reminderBootReceiver.reminderNotificationController = createReminderNotificationController()
        }

        /**
         * Repository and mapper are both new on each call, and the ActivityDefinitionMapper gets
         * its own UserDetails.
         */
        fun createActivityDefinitionRepository(): ActivityDefinitionRepository = ActivityDefinitionRepository().apply {
            mapper = ActivityDefinitionMapper().apply {
                userDetails = createUserDetails()
            }
        }

        /**
         * The plan-definition mapper combines an ActivityMapper, the parent's resources and its
         * own UserDetails.
         */
        fun createPlanDefinitionMapper(): PlanDefinitionMapper = PlanDefinitionMapper().apply {
            activityMapper = createActivityMapper()
            resourceRetriever = applicationComponent.resourceRetriever
            userDetails = createUserDetails()
        }

        override val wifiManager: WifiManager
            get() {
                val manager = applicationComponent.wifiManager
                Preconditions.checkNotNullFromComponent(manager)
                return manager
            }

        /**
         * Activity-definition sync has an interactor, a data mapper and an API repository whose
         * mapper and activity-core client are built here.
         */
        fun createActivityDefinitionSyncTask(): ActivityDefinitionSyncTask = ActivityDefinitionSyncTask().apply {
            syncInteractor = ActivityDefinitionSyncInteractor()
            dataMapper = ActivityDefinitionDataMapper()
            apiRepository = ActivityDefinitionApiRepository().apply {
                activityDefinitionMapper = ActivityDefinitionMapper().apply {
                    this.userDetails = createUserDetails()
                }
                activityCoreApiClient = createActivityCoreApiClient()
            }
        }

        /**
         * Builds the repository from a plan-definition mapper, an activity repository,
         * ClubFeatures and a club subscribed-content repository. inject(PlanDefinitionRepository)
         * sets the same fields on an existing object.
         */
        fun createPlanDefinitionRepository(): PlanDefinitionRepository {
            val planDefinitionRepository = PlanDefinitionRepository()
            planDefinitionRepository.planDefinitionMapper = createPlanDefinitionMapper()
            planDefinitionRepository.activityRepository = createActivityRepository()
            planDefinitionRepository.clubFeatures = createClubFeatures()
            val clubSubscribedContentRepository = ClubSubscribedContentRepository()
            val clubSubscribedContentMapper = ClubSubscribedContentMapper()
            createUserDetails()
            clubSubscribedContentRepository.mapper = clubSubscribedContentMapper
            clubSubscribedContentRepository.userDetails = createUserDetails()
            planDefinitionRepository.subscribedContentRepository = clubSubscribedContentRepository
            return planDefinitionRepository
        }

        /**
         * The application object gets a user mapper, a SyncWorkerManager on the default context, a
         * reminder controller, analytics, and the parent's cleaner.
         */
        override fun inject(virtuagym: Virtuagym) {
            virtuagym.userMapper = createUserMapper()
            val syncWorkerManager = SyncWorkerManager()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            syncWorkerManager.context = context
            virtuagym.syncWorkerManager = syncWorkerManager
            virtuagym.reminderNotificationController = createReminderNotificationController()
            virtuagym.analyticsInteractor = createAnalyticsInteractor()
            virtuagym.cleaner = applicationComponent.cleaner
        }

        /**
         * ActivityFactory takes speed, distance and weight units from the parent and builds its
         * own definition and activity repositories and both calculators.
         */
        fun createActivityFactory(): ActivityFactory = ActivityFactory().apply {
            this.definitionRepository = createActivityDefinitionRepository()
            this.activityRepository = createActivityRepository()
            this.speedUnit = applicationComponent.speedUnit
            this.distanceUnit = applicationComponent.distanceUnit
            this.weightUnit = applicationComponent.weightUnit
            this.userDetails = createUserDetails()
            this.activityCalorieCalculator = createActivityCalorieCalculator()
            this.activityDurationCalculator = ActivityDurationCalculator()
        }

        /**
         * Plan-definition sync has downloaders for platform, user (mine and used), club and
         * club-subscribed-content plan definitions, the send-all step and a permission interactor.
         * Every API repository and insert-or-delete helper here is a separate instance.
         */
        fun createPlanDefinitionSyncTask(): PlanDefinitionSyncTask = PlanDefinitionSyncTask().apply {
            downloadPlatformPlanDefinitions = DownloadPlatformPlanDefinitions().apply {
                planDefinitionApiRepository = createPlanDefinitionApiRepository()
                insertOrDeletePlanDefinitions = createInsertOrDeletePlanDefinitions()
            }
            downloadAllUserPlanDefinitions = DownloadAllUserPlanDefinitions().apply {
                downloadUserMinePlanDefinitions = DownloadUserMinePlanDefinitions().apply {
                    planDefinitionApiRepository = createPlanDefinitionApiRepository()
                    insertOrDeletePlanDefinitions = createInsertOrDeletePlanDefinitions()
                }
                downloadUserUsedPlanDefinitions = DownloadUserUsedPlanDefinitions().apply {
                    planDefinitionApiRepository = createPlanDefinitionApiRepository()
                    planDefinitionRepository = createPlanDefinitionRepository()
                    planDefinitionDataMapper = createPlanDefinitionDataMapper()
                }
            }
            downloadClubPlanDefinitions = DownloadClubPlanDefinitions().apply {
                planDefinitionApiRepository = createPlanDefinitionApiRepository()
                insertOrDeletePlanDefinitions = createInsertOrDeletePlanDefinitions()
            }
            sendAllUserPlanDefinitions = createSendAllUserPlanDefinitions()
            syncPermissionInteractor = createSyncPermissionInteractor()
            downloadClubSubscribedContentPlanDefinitions = DownloadClubSubscribedContentPlanDefinitions().apply {
                planDefinitionApiRepository = createPlanDefinitionApiRepository()
                // This subscribed-content repository is built inline in the same way as in
                // createPlanDefinitionRepository.
                val clubSubscribedContentRepository = ClubSubscribedContentRepository()
                val clubSubscribedContentMapper = ClubSubscribedContentMapper()
                createUserDetails()
                clubSubscribedContentRepository.mapper = clubSubscribedContentMapper
                clubSubscribedContentRepository.userDetails = createUserDetails()
                this.clubSubscribedContentRepository = clubSubscribedContentRepository
                insertOrDeletePlanDefinitions = createInsertOrDeletePlanDefinitions()
            }
        }

        /**
         * The session handler receives only the parent's cleaner, the same source that the cleaner
         * property and inject(Virtuagym) read.
         */
        override fun inject(fitnessSessionHandler: FitnessSessionHandler) {
            fitnessSessionHandler.cleaner = applicationComponent.cleaner
        }

        /**
         * ActivityMapper depends only on the three unit settings from the parent. Most
         * activity-related objects in this class start from a new one.
         */
        fun createActivityMapper(): ActivityMapper = ActivityMapper().apply {
            this.speedUnit = applicationComponent.speedUnit
            this.distanceUnit = applicationComponent.distanceUnit
            this.weightUnit = applicationComponent.weightUnit
        }

        /**
         * Each plan-instance requester carries both an ApiClient and an ActivityCoreApiClient,
         * plus its own mapper.
         */
        fun createPlanInstanceRequester(): PlanInstanceRequester = PlanInstanceRequester().apply {
            this.apiClient = createApiClient()
            this.planInstanceMapper = PlanInstanceMapper()
            this.activityCoreApiClient = createActivityCoreApiClient()
        }

        /**
         * The prefs data mapper gets its own coach-clients clean task, ClubFeatures and the
         * parent's resources.
         */
        override fun inject(fitnessClubPrefsDataMapper: FitnessClubPrefsDataMapper) {
            fitnessClubPrefsDataMapper.coachClientsCleanTask = createCoachClientsCleanTask()
            fitnessClubPrefsDataMapper.clubFeatures = createClubFeatures()
            fitnessClubPrefsDataMapper.resourceRetriever = applicationComponent.resourceRetriever
        }

        fun createActivityRepository(): ActivityRepository = ActivityRepository().apply {
            activityMapper = createActivityMapper()
        }

        /**
         * Plan-instance sync has send-unsynced, send-deleted, send-updated and download steps,
         * each with its own requester and data mapper. The three send steps also get their own
         * PlanInstanceRepository, and the unsynced and deleted steps get an ActivityDataMapper as
         * well.
         */
        fun createPlanInstanceSyncTask(): PlanInstanceSyncTask = PlanInstanceSyncTask().apply {
            sendUnsyncedPlanInstances = SendUnsyncedPlanInstances().apply {
                planInstanceRepository = PlanInstanceRepository().apply { mapper = PlanInstanceMapper() }
                planInstanceRequester = createPlanInstanceRequester()
                planInstanceDataMapper = PlanInstanceDataMapper()
                activityDataMapper = createActivityDataMapper()
            }
            sendDeletedPlanInstances = SendDeletedPlanInstances().apply {
                planInstanceRepository = PlanInstanceRepository().apply { mapper = PlanInstanceMapper() }
                planInstanceRequester = createPlanInstanceRequester()
                planInstanceDataMapper = PlanInstanceDataMapper()
                activityDataMapper = createActivityDataMapper()
            }
            sendUpdatedPlanInstances = SendUpdatedPlanInstances().apply {
                planInstanceRepository = PlanInstanceRepository().apply { mapper = PlanInstanceMapper() }
                planInstanceDataMapper = PlanInstanceDataMapper()
                planInstanceRequester = createPlanInstanceRequester()
            }
            downloadPlanInstances = DownloadPlanInstances().apply {
                planInstanceRequester = createPlanInstanceRequester()
                planInstanceDataMapper = PlanInstanceDataMapper()
            }
            userDetails = createUserDetails()
            syncPermissionInteractor = createSyncPermissionInteractor()
        }

        /**
         * The adapter gets an ImageLoader, its own UserDetails and a DurationFormatter on the
         * parent's resources.
         */
        override fun inject(
            streamItemActivitiesListItemAdapter: StreamItemActivitiesListItemAdapter
        ) {
            streamItemActivitiesListItemAdapter.imageLoader = createImageLoader()
            streamItemActivitiesListItemAdapter.userDetails = createUserDetails()
            streamItemActivitiesListItemAdapter.durationFormatter = DurationFormatter().apply {
                resourceRetriever = applicationComponent.resourceRetriever
            }
        }

        /**
         * ActivityRequester carries both an ApiClient and an ActivityCoreApiClient, plus a mapper
         * and UserDetails.
         */
        fun createActivityRequester(): ActivityRequester = ActivityRequester().apply {
            this.apiClient = createApiClient()
            this.mapper = createActivityMapper()
            this.userDetails = createUserDetails()
            this.activityCoreApiClient = createActivityCoreApiClient()
        }

        /**
         * Builds the reminder controller from ClubFeatures, UserDetails, the default context,
         * resources and a DiaryEventItemInteractor with its own mapper, UserDetails and
         * ActivityMapper. Six call sites in this class each receive a separate controller.
         */
        fun createReminderNotificationController(): ReminderNotificationController {
            val reminderNotificationController = ReminderNotificationController()
            reminderNotificationController.clubFeatures = createClubFeatures()
            reminderNotificationController.userDetails = createUserDetails()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            reminderNotificationController.context = context
            val diaryEventItemInteractor = DiaryEventItemInteractor()
            diaryEventItemInteractor.diaryEventItemMapper = DiaryEventItemMapper()
            diaryEventItemInteractor.userDetails = createUserDetails()
            createActivityRepository()
            diaryEventItemInteractor.activityMapper = createActivityMapper()
            reminderNotificationController.diaryEventItemInteractor = diaryEventItemInteractor
            reminderNotificationController.resourceRetriever = applicationComponent.resourceRetriever
            return reminderNotificationController
        }

        override val weightUnit: WeightUnit
            get() = applicationComponent.weightUnit

        /**
         * Activity sync gets an interactor, a requester, a data mapper, a repository, a batch
         * interactor with its own requester, and a habit-streak-update data mapper.
         */
        fun createActivitySyncTask(): ActivitySyncTask = ActivitySyncTask().apply {
            this.syncInteractor = ActivitySyncInteractor().apply {
                activityMapper = createActivityMapper()
            }
            this.userDetails = createUserDetails()
            this.syncPermissionInteractor = createSyncPermissionInteractor()
            this.activityRequester = createActivityRequester()
            this.activityDataMapper = createActivityDataMapper()
            this.activityRepository = createActivityRepository()
            this.activityBatchInteractor = ActivityBatchInteractor().apply {
                activityRequester = createActivityRequester()
                createActivityDataMapper()
            }
            this.habitStreakUpdateDataMapper = HabitStreakUpdateDataMapper()
        }

        /**
         * Combines both network factories. Counting their contents, each call builds three
         * UserDetails, two UserCredentialsProviders, two ActAsOtherAccountProviders, and two each
         * of the certificate-transparency and app-information providers.
         */
        fun createRetrofitApiClient(): RetrofitApiClient = RetrofitApiClient().apply {
            this.microServicesNetworkingFactory = createMicroservicesNetworkingFactory()
            this.monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

        override val accentColor: AccentColor
            get() = applicationComponent.accentColor

        /**
         * AnalyticsInteractor takes the application context through its constructor. Goal lookup
         * uses a ClubGoalRepository whose mapper and repository each have their own UserDetails.
         * Counting everything, each call builds two ClubFeatures and five UserDetails.
         */
        fun createAnalyticsInteractor(): AnalyticsInteractor {
            val context = applicationComponent.applicationContext
            Preconditions.checkNotNullFromComponent(context)
            val analyticsInteractor = AnalyticsInteractor(context)
            analyticsInteractor.userDetails = createUserDetails()
            analyticsInteractor.clubFeatures = createClubFeatures()
            analyticsInteractor.goalRetrieveInteractor = GoalRetrieveInteractor().apply {
                resourceRetriever = applicationComponent.resourceRetriever
                clubGoalRepository = ClubGoalRepository().apply {
                    mapper = ClubGoalMapper().apply { userDetails = createUserDetails() }
                    userDetails = createUserDetails()
                }
                clubFeatures = createClubFeatures()
            }
            return analyticsInteractor
        }

        /**
         * Send-all has deleted, unsynced and updated steps, each with its own
         * PlanDefinitionRepository. Only the deleted step also gets a requester and a data mapper
         * here.
         */
        fun createSendAllUserPlanDefinitions(): SendAllUserPlanDefinitions = SendAllUserPlanDefinitions().apply {
            sendDeletedPlanDefinitions = SendDeletedPlanDefinitions().apply {
                planDefinitionRepository = createPlanDefinitionRepository()
                planDefinitionRequester = PlanDefinitionRequester().apply {
                    apiClient = createApiClient()
                    planDefinitionMapper = createPlanDefinitionMapper()
                }
                planDefinitionDataMapper = createPlanDefinitionDataMapper()
            }
            sendUnSyncedPlanDefinitions = SendUnSyncedPlanDefinitions().apply {
                planDefinitionRepository = createPlanDefinitionRepository()
            }
            sendUpdatedPlanDefinitions = SendUpdatedPlanDefinitions().apply {
                planDefinitionRepository = createPlanDefinitionRepository()
            }
        }

        /**
         * Checked like defaultContext, but it returns the parent's application context. Several
         * clients and checkers in this class are bound to this one instead of defaultContext.
         */
        override val applicationContext: Context
            get() {
                val context = applicationComponent.applicationContext
                Preconditions.checkNotNullFromComponent(context)
                return context
            }

        /**
         * ApiClient gets no network factory here. It holds resources, a new ApiErrorHandler and
         * its own ActAsOtherAccountProvider.
         */
        fun createApiClient(): ApiClient = ApiClient().apply {
            this.resourceRetriever = applicationComponent.resourceRetriever
            this.apiErrorHandler = ApiErrorHandler()
            this.actAsOtherAccountProvider = createActAsOtherAccountProvider()
        }

        /**
         * The send-side counterpart of plan-and-activities sync holds send-all plan definitions,
         * the three plan-instance send steps with no download, training-session sync and activity
         * sync.
         */
        fun createSendPlanAndActivitiesSyncTask(): SendPlanAndActivitiesSyncTask = SendPlanAndActivitiesSyncTask().apply {
            sendAllUserPlanDefinitions = createSendAllUserPlanDefinitions()
            sendUnsyncedPlanInstances = SendUnsyncedPlanInstances().apply {
                planInstanceRepository = PlanInstanceRepository().apply { mapper = PlanInstanceMapper() }
                planInstanceRequester = createPlanInstanceRequester()
                planInstanceDataMapper = PlanInstanceDataMapper()
                activityDataMapper = createActivityDataMapper()
            }
            sendDeletedPlanInstances = SendDeletedPlanInstances().apply {
                planInstanceRepository = PlanInstanceRepository().apply { mapper = PlanInstanceMapper() }
                planInstanceRequester = createPlanInstanceRequester()
                planInstanceDataMapper = PlanInstanceDataMapper()
                activityDataMapper = createActivityDataMapper()
            }
            sendUpdatedPlanInstances = SendUpdatedPlanInstances().apply {
                planInstanceRepository = PlanInstanceRepository().apply { mapper = PlanInstanceMapper() }
                planInstanceDataMapper = PlanInstanceDataMapper()
                planInstanceRequester = createPlanInstanceRequester()
            }
            trainingSessionSyncTask = TrainingSessionSyncTask().apply {
                trainingSessionsSync = TrainingSessionsSync().apply {
                    retrofitApiClient = createRetrofitApiClient()
                    userDetails = createUserDetails()
                    syncPermissionInteractor = createSyncPermissionInteractor()
                }
            }
            activitySyncTaskWrapper = ActivitySyncTaskWrapper().apply {
                activitySyncTask = createActivitySyncTask()
            }
        }

        /**
         * Holds the send task, body metric sync, UserDetails and an ActivityRepository alongside
         * the common three fields.
         */
        override fun inject(
            fitnessChallengeUpdateSyncWorker: FitnessChallengeUpdateSyncWorker
        ) {
            fitnessChallengeUpdateSyncWorker.networkDetector = createNetworkDetector()
            fitnessChallengeUpdateSyncWorker.syncBus = SyncBus()
            fitnessChallengeUpdateSyncWorker.retrofitApiClient = createRetrofitApiClient()
            fitnessChallengeUpdateSyncWorker.sendPlanAndActivitySyncTask = createSendPlanAndActivitiesSyncTask()
            fitnessChallengeUpdateSyncWorker.bodyMetricSyncTask = createBodyMetricSyncTask()
            fitnessChallengeUpdateSyncWorker.userDetails = createUserDetails()
            fitnessChallengeUpdateSyncWorker.activityRepository = createActivityRepository()
        }

        fun createBodyMetricDataMapper(): BodyMetricDataMapper {
            val bodyMetricDataMapper = BodyMetricDataMapper()
            applicationComponent.database
            createBodyMetricMapper()
            createUserDetails()
            return bodyMetricDataMapper
        }

        /**
         * Built from UserDetails, ClubFeatures and an ActAsOtherAccountProvider. Each call yields
         * two UserDetails, one set directly and one inside ClubFeatures.
         */
        fun createSyncPermissionInteractor(): SyncPermissionInteractor = SyncPermissionInteractor().apply {
            this.userDetails = createUserDetails()
            this.clubFeatures = createClubFeatures()
            this.actAsOtherAccountProvider = createActAsOtherAccountProvider()
        }

        override val distanceUnit: DistanceUnit
            get() = applicationComponent.distanceUnit

        /**
         * Body-metric-definition sync uses its own requester on a MonolithRetrofitFactory, plus an
         * interactor, a data mapper and a mapper.
         */
        fun createBodyMetricDefinitionSyncTask(): BodyMetricDefinitionSyncTask = BodyMetricDefinitionSyncTask().apply {
            this.bodyMetricDefinitionSyncInteractor = BodyMetricDefinitionSyncInteractor()
            this.syncPermissionInteractor = createSyncPermissionInteractor()
            this.bodyMetricDefinitionRequester = BodyMetricDefinitionRequester().apply {
                monolithRetrofitFactory = createMonolithRetrofitFactory()
            }
            this.bodyMetricDefinitionDataMapper = BodyMetricDefinitionDataMapper()
            this.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper()
        }

        /**
         * The fitpoints sync holds its own RetrofitApiClient and UserDetails. Several workers each
         * receive a separate instance.
         */
        fun createTrainingSessionsFitpointsSync(): TrainingSessionsFitpointsSync {
            val trainingSessionsFitpointsSync = TrainingSessionsFitpointsSync()
            trainingSessionsFitpointsSync.apiClient = createRetrofitApiClient()
            trainingSessionsFitpointsSync.userDetails = createUserDetails()
            createSyncPermissionInteractor()
            return trainingSessionsFitpointsSync
        }

        override val speedUnit: SpeedUnit
            get() = applicationComponent.speedUnit

        /**
         * BodyMetricMapper wraps a unit-system converter that reads definitions through its own
         * BodyMetricDefinitionRepository and holds its own UserDetails.
         */
        fun createBodyMetricMapper(): BodyMetricMapper = BodyMetricMapper().apply {
            this.bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter().apply {
                this.bodyMetricDefinitionRepository = BodyMetricDefinitionRepository().apply {
                    this.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper()
                }
                this.userDetails = createUserDetails()
            }
        }

        /**
         * Built from UserDetails and the default context. Both network factories build one each.
         */
        fun createUserCredentialsProvider(): UserCredentialsProvider {
            val userCredentialsProvider = UserCredentialsProvider()
            userCredentialsProvider.userDetails = createUserDetails()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            userCredentialsProvider.context = context
            return userCredentialsProvider
        }

        override val dimensionConverter: DimensionConverter
            get() = applicationComponent.dimensionConverter

        /**
         * The body metric task holds two BodyMetricRequester objects, one in the downloader and
         * one as requester, plus two data mappers. Counting the interactor, the task field and
         * both requesters, four BodyMetricMapper objects are assigned.
         */
        fun createBodyMetricSyncTask(): BodyMetricSyncTask = BodyMetricSyncTask().apply {
            this.syncInteractor = BodyMetricSyncInteractor().apply {
                bodyMetricMapper = createBodyMetricMapper()
            }
            this.downloadBodyMetrics = DownloadBodyMetrics().apply {
                bodyMetricRequester = BodyMetricRequester().apply {
                    bodyMetricMapper = createBodyMetricMapper()
                    monolithRetrofitFactory = createMonolithRetrofitFactory()
                }
                bodyMetricDataMapper = createBodyMetricDataMapper()
            }
            this.syncBus = SyncBus()
            this.userDetails = createUserDetails()
            this.syncPermissionInteractor = createSyncPermissionInteractor()
            this.bodyMetricMapper = createBodyMetricMapper()
            this.userMapper = createUserMapper()
            this.requester = BodyMetricRequester().apply {
                bodyMetricMapper = createBodyMetricMapper()
                monolithRetrofitFactory = createMonolithRetrofitFactory()
            }
            this.dataMapper = createBodyMetricDataMapper()
        }

        /**
         * The most frequently built object here: a new UserDetails on every call, bound to the
         * default context and the parent's resources. Any in-memory state kept by one instance is
         * not seen by another.
         */
        fun createUserDetails(): UserDetails {
            val userDetails = UserDetails()
            val context = applicationComponent.defaultContext
            Preconditions.checkNotNullFromComponent(context)
            userDetails.context = context
            userDetails.resourceRetriever = applicationComponent.resourceRetriever
            return userDetails
        }

        /**
         * Holds user, IAB payment and club sync tasks alongside the common three fields.
         */
        override fun inject(clubSyncWorker: ClubSyncWorker) {
            clubSyncWorker.networkDetector = createNetworkDetector()
            clubSyncWorker.syncBus = SyncBus()
            clubSyncWorker.retrofitApiClient = createRetrofitApiClient()
            clubSyncWorker.userSyncTask = createUserSyncTask()
            clubSyncWorker.iabPaymentSyncTask = createIABPaymentSyncTask()
            clubSyncWorker.clubSyncTask = createClubSyncTask()
        }

        /**
         * ClubDataMapper gets the parent's clubPrefsDataMapper, the same source SwitchClub uses.
         */
        fun createClubDataMapper(): ClubDataMapper {
            val clubDataMapper = ClubDataMapper()
            ClubJsonModelMapper()
            clubDataMapper.clubPrefsDataMapper = applicationComponent.clubPrefsDataMapper
            applicationComponent.platformUrl
            createImageLoader()
            return clubDataMapper
        }

        /**
         * Each UserMapper gets its own UserDetails.
         */
        fun createUserMapper(): UserMapper = UserMapper().apply {
            userDetails = createUserDetails()
        }

        override val notificationManager: NotificationManager
            get() {
                val manager = applicationComponent.notificationManager
                Preconditions.checkNotNullFromComponent(manager)
                return manager
            }

        /**
         * DownloadClubEvents gets a ClubEventRequester on a FitnessApiClient, an event data
         * mapper, UserDetails and its own reminder controller. The task adds a permission
         * interactor on top.
         */
        fun createClubEventSyncTask(): ClubEventSyncTask {
            val clubEventSyncTask = ClubEventSyncTask()
            val downloadClubEvents = DownloadClubEvents()
            val clubEventRequester = ClubEventRequester()
            clubEventRequester.clubEventMapper = ClubEventMapper()
            clubEventRequester.fitnessApiClient = createFitnessApiClient()
            downloadClubEvents.clubEventRequester = clubEventRequester
            downloadClubEvents.clubEventDataMapper = ClubEventDataMapper()
            downloadClubEvents.userDetails = createUserDetails()
            downloadClubEvents.reminderNotificationController = createReminderNotificationController()
            clubEventSyncTask.downloadClubEvents = downloadClubEvents
            clubEventSyncTask.syncPermissionInteractor = createSyncPermissionInteractor()
            return clubEventSyncTask
        }

        /**
         * The interactor and the requester each get their own UserSettingsMapper. The requester
         * comes empty from its factory, with apiClient set as a property and its mapper,
         * UserDetails and RetrofitApiClient applied through the member injector.
         */
        fun createUserSettingsSyncTask(): UserSettingsSyncTask {
            val userSettingsSyncTask = UserSettingsSyncTask()
            val userSettingsSyncInteractor = UserSettingsSyncInteractor()
            userSettingsSyncInteractor.userSettingsMapper = UserSettingsMapper().apply {
                userDetails = createUserDetails()
            }
            userSettingsSyncTask.syncInteractor = userSettingsSyncInteractor
            val userSettingsRequester: UserSettingsRequester = UserSettingsRequester_Factory.newInstance()
            userSettingsRequester.apiClient = createApiClient()
            val userSettingsMapper = UserSettingsMapper().apply {
                userDetails = createUserDetails()
            }
            UserSettingsRequester_MembersInjector.injectMapper(userSettingsRequester, userSettingsMapper)
            UserSettingsRequester_MembersInjector.injectUserDetails(userSettingsRequester, createUserDetails())
            UserSettingsRequester_MembersInjector.injectRetrofitApiClient(userSettingsRequester, createRetrofitApiClient())
            userSettingsSyncTask.userSettingsRequester = userSettingsRequester
            UserSettingsMapper().userDetails = createUserDetails()
            // The task's prefs data mapper is a new UserSettingsPrefsDataMapper with no
            // dependencies set here.
            userSettingsSyncTask.userSettingsPrefsDataMapper = UserSettingsPrefsDataMapper()
            return userSettingsSyncTask
        }
    }
}
