package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.BillingClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper;
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator;
import velrato.android.activity_core.domain.preloader.ActivityDefinitionPreloader;
import velrato.android.activity_core.domain.preloader.PlanDefinitionPreloader;
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester;
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository;
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItemMapper;
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper;
import velrato.android.common.data.home.PromotionInteractor;
import velrato.android.common.data.iab.IabInteractor;
import velrato.android.common.data.image.BitmapResizer;
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor;
import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper;
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeRepository;
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper;
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.audio.AudioPreferences;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor;
import velrato.android.common.presentation.widget.graph.TimeFrameFactory;
import velrato.android.credit_history.screen.credits.CreditDetailActivity;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus;
import velrato.android.features.devices.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderSettingsInteractor;
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice;
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor;
import velrato.android.features.habits.presentation.screen.settings.overview.presenter.HabitSettingsPresenter;
import velrato.android.features.habits.presentation.screen.settings.overview.view.HabitSettingsActivity;
import velrato.android.features.progress.domain.cleaner.BodyMetricDefinitionsCleanTask;
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.features.progress.domain.preloader.BodyMetricDefinitionPreloader;
import velrato.android.features.progress.presentation.screen.detail.model.ProgressTrackerDetailInteractor;
import velrato.android.features.progress.presentation.screen.detail.model.graph.DeltaValueFormatter;
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector;
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector_MembersInjector;
import velrato.android.features.progress.presentation.screen.detail.presenter.ProgressTrackerDetailPresenter;
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor;
import velrato.android.features.progress.presentation.screen.log.presenter.ProgressLoggingPresenter;
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper;
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper;
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemRepository;
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer;
import velrato.android.ui.activity.presentation.screen.training.onboarding.presenter.TrainingDetailsOnboardingPresenter;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.data.location.LocationSettingsBus;
import velrato.android.virtuagym.data.location.LocationSettingsController;
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor;
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask;
import velrato.android.virtuagym.domain.db.notification.NotificationRepository;
import velrato.android.virtuagym.domain.model.notification.NotificationMapper;
import velrato.android.virtuagym.domain.preload.FitnessPreloadCleaner;
import velrato.android.virtuagym.domain.preload.FitnessPreloader;
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask;
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSync;
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncInteractor;
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask;
import velrato.android.virtuagym.domain.wifi.meraki.MerakiWifiInteractor;
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus;
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.model.CheckInBarcodeDeleteInteractor;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodeGetInteractor;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity;
import velrato.android.virtuagym.presentation.screen.home.overview.model.HomeScreenTabsInteractor;
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomeNavigationPresenter;
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomePresenter;
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity;
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model.NeoHealthGoSettingsModel;
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.NeoHealthGoSettingsPresenter;
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity;
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemRepository;
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel;
import velrato.android.virtuagym.presentation.screen.workout.history.presenter.WorkoutHistoryPresenter;
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity;
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryAdapter;
import velrato.android.virtuagym.presentation.widget.dialog.FitnessDialogFactory;

/**
 * Holds the object graph for fitness screens and builds each screen's dependencies by assigning
 * fields directly, so every dependency a screen reads must be set here before that screen uses it.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

  /**
   * Component bound to one activity. The lifecycle, activity, context and billing builder come
   * from providers, so each get() call returns whatever those providers supply. App-wide services
   * come from applicationComponent.
   */
  public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
    /**
     * Source of app-wide values such as colors, system services and the resource retriever. Each
     * getter is called again at every use rather than cached in this class.
     */
    public final ApplicationComponent applicationComponent;

    public final FitnessLibraryNavigationModule fitnessLibraryNavigationModule;

    public final Provider<Lifecycle> lifecycleProvider;

    public final Provider<BillingClient.Builder> billingClientBuilderProvider;

    public final Provider<Activity> activityProvider;

    public final Provider<Context> contextProvider;

    @Override
    public final void injectHomeActivity(HomeActivity activity) {
      ApplicationComponent applicationComponent = this.applicationComponent;
      activity.themeColor = applicationComponent.getThemeColor();
      activity.navigator = createNavigator();
      activity.sessionHandler = createSessionHandler();
      activity.syncBus = new SyncBus();
      activity.userDetails = provideUserDetails();
      activity.externalActionHandler = provideExternalActionHandler();
      activity.resourceRetriever = applicationComponent.getResourceRetriever();
      // The presenter is filled in completely before being handed to the activity, so the activity
      // never sees a half-wired presenter.
      HomePresenter presenter = new HomePresenter();
      presenter.lifecycle = lifecycleProvider.get();
      presenter.projectCiderInteractor = createProjectCiderInteractor();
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
      Preconditions.c(context);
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
      Preconditions.c(wifiManager);
      wifiConnectInteractor.wifiManager = wifiManager;
      ConnectivityManager connectivityManager = applicationComponent.getConnectivityManager();
      Preconditions.c(connectivityManager);
      wifiConnectInteractor.connectivityManager = connectivityManager;
      merakiWifiInteractor.wifiConnectInteractor = wifiConnectInteractor;
      presenter.merakiWifiInteractor = merakiWifiInteractor;
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      presenter.activityBrowserResultSimpleHelper = createActivityBrowserResultSimpleHelper();
      presenter.trainingDetailsInteractor = createTrainingDetailsInteractor();
      presenter.activityEditableDataSaveInteractor = createActivityEditableDataSaveInteractor();
      presenter.proIabInteractor = createProIabInteractor();
      // Both the Google Fit and Health Connect sync tasks get a new SyncBus, separate from the
      // activity's bus.
      GoogleFitSyncTask googleFitSyncTask = new GoogleFitSyncTask();
      googleFitSyncTask.googleFitActivityInteractor = createGoogleFitActivityInteractor();
      googleFitSyncTask.syncBus = new SyncBus();
      googleFitSyncTask.clubFeatures = createClubFeatures();
      presenter.googleFitSyncTask = googleFitSyncTask;
      HealthConnectSyncTask healthConnectSyncTask = new HealthConnectSyncTask();
      HealthConnectSync sync = new HealthConnectSync();
      sync.healthConnectSyncInteractor = new HealthConnectSyncInteractor();
      sync.healthConnectActivityInteractor = createHealthConnectActivityInteractor();
      healthConnectSyncTask.healthConnectSync = sync;
      healthConnectSyncTask.syncBus = new SyncBus();
      presenter.healthConnectSyncTask = healthConnectSyncTask;
      presenter.clubFeatures = createClubFeatures();
      presenter.promotionInteractor = new PromotionInteractor();
      presenter.habitRepository = provideHabitRepository();
      Preconditions.c(applicationComponent.getApplicationContext());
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
      Preconditions.c(assetManager);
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
    public final void injectTrainingDetailsOnboardingActivity(TrainingDetailsOnboardingActivity activity) {
      TrainingDetailsOnboardingPresenter presenter = new TrainingDetailsOnboardingPresenter();
      presenter.lifecycle = lifecycleProvider.get();
      presenter.interactor = createTrainingDetailsOnboardingInteractor();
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
      presenter.settingsInteractor = interactor;
      presenter.habitInteractor = provideHabitInteractor();
      presenter.navigator = createHabitSettingsNavigator();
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
      Preconditions.c(activityDefinitionContext);
      ActivityDefinitionPreloader activityDefinitionPreloader = new ActivityDefinitionPreloader(activityDefinitionContext);
      // Every preloader here starts from Timestamp.Factory.create(0L) rather than a stored value.
      activityDefinitionPreloader.timestamp = Timestamp.Factory.create(0L);
      activityDefinitionPreloader.dataMapper = new ActivityDefinitionDataMapper();
      new ActivityDefinitionMapper().userDetails = provideUserDetails();
      preloader.activityDefinitionPreloader = activityDefinitionPreloader;
      Context bodyMetricDefinitionContext = applicationComponent.getApplicationContext();
      Preconditions.c(bodyMetricDefinitionContext);
      BodyMetricDefinitionPreloader bodyMetricDefinitionPreloader = new BodyMetricDefinitionPreloader(bodyMetricDefinitionContext);
      bodyMetricDefinitionPreloader.timestamp = Timestamp.Factory.create(0L);
      bodyMetricDefinitionPreloader.dataMapper = new BodyMetricDefinitionDataMapper();
      bodyMetricDefinitionPreloader.mapper = new BodyMetricDefinitionMapper();
      preloader.bodyMetricDefinitionPreloader = bodyMetricDefinitionPreloader;
      Context planDefinitionContext = applicationComponent.getApplicationContext();
      Preconditions.c(planDefinitionContext);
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
      activity.creditApiRequester = requester;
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
    public final void injectActivateCoachClientWebViewActivity(ActivateCoachClientWebViewActivity activity) {
      ApplicationComponent applicationComponent = this.applicationComponent;
      applicationComponent.getUserAgent();
      activity.themeColor = applicationComponent.getThemeColor();
      activity.keyboardHelper = new AdjustResizeKeyboardHelper();
      activity.autologinUrlGenerator = provideAutologinUrlGenerator();
    }

    /**
     * Combines the single-save and multiple-save paths for activity browser results. Each
     * collaborator is a new instance.
     */
    public final ActivityBrowserResultSimpleHelper createActivityBrowserResultSimpleHelper() {
      ActivityBrowserResultSimpleHelper helper = new ActivityBrowserResultSimpleHelper();
      helper.activityEditableDataSaveInteractor = createActivityEditableDataSaveInteractor();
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
      navigator.becomeProController = createBecomeProController();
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
    public final void injectWorkoutHistoryActivity(WorkoutHistoryActivity activity) {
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
    public final void injectCheckInBarcodesActivity(CheckInBarcodesActivity activity) {
      CheckInBarcodesPresenter presenter = new CheckInBarcodesPresenter();
      presenter.lifecycle = lifecycleProvider.get();
      CheckInBarcodeGetInteractor getInteractor = new CheckInBarcodeGetInteractor();
      CheckInBarcodeRepository repository = new CheckInBarcodeRepository();
      repository.mapper = new CheckInBarcodeMapper();
      getInteractor.repository = repository;
      presenter.getInteractor = getInteractor;
      CheckInBarcodeDeleteInteractor deleteInteractor = new CheckInBarcodeDeleteInteractor();
      deleteInteractor.dataMapper = new CheckInBarcodeDataMapper();
      presenter.deleteInteractor = deleteInteractor;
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
      calculator.durationCalculator = new ActivityDurationCalculator();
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
      Preconditions.c(packageManager);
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
      TimeFrameSelector_MembersInjector.injectAddTimeFrames(selector);
      presenter.timeFrameSelector = selector;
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
    public final void injectNeoHealthGoSettingsActivity(NeoHealthGoSettingsActivity activity) {
      NeoHealthGoSettingsPresenter presenter = new NeoHealthGoSettingsPresenter();
      presenter.lifecycle = lifecycleProvider.get();
      ApplicationComponent applicationComponent = this.applicationComponent;
      // The presenter and the reminder interactor use the default context, while the model uses
      // the application context.
      Context presenterContext = applicationComponent.getDefaultContext();
      Preconditions.c(presenterContext);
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
      Preconditions.c(modelContext);
      model.context = modelContext;
      presenter.model = model;
      presenter.activity = activityProvider.get();
      presenter.resourceRetriever = applicationComponent.getResourceRetriever();
      presenter.serviceBus = new NeoHealthGoServiceBus();
      NeoHealthGoReminderSettingsInteractor interactor = new NeoHealthGoReminderSettingsInteractor();
      Context interactorContext = applicationComponent.getDefaultContext();
      Preconditions.c(interactorContext);
      interactor.context = interactorContext;
      interactor.appPackage = applicationComponent.getAppPackage();
      interactor.neoHealthGo = createNeoHealthGo();
      interactor.permissionChecker = createPermissionChecker();
      PackageManager interactorPackageManager = applicationComponent.getPackageManager();
      Preconditions.c(interactorPackageManager);
      interactor.packageManager = interactorPackageManager;
      presenter.reminderSettingsInteractor = interactor;
      presenter.permissionRequester = createPermissionRequester();
      PackageManager presenterPackageManager = applicationComponent.getPackageManager();
      Preconditions.c(presenterPackageManager);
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
  }
}
