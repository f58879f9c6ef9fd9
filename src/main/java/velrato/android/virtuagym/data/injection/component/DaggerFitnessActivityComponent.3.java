package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.lifecycle.Lifecycle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_Factory;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_MembersInjector;
import velrato.android.common.domain.api.image.ImageApiRepository;
import velrato.android.common.domain.api.image.ImageApiRepository_Factory;
import velrato.android.common.domain.api.image.ImageApiRepository_MembersInjector;
import velrato.android.common.domain.api.message.MessageApiRepository;
import velrato.android.common.domain.api.message.MessageApiRepository_Factory;
import velrato.android.common.domain.api.message.MessageApiRepository_MembersInjector;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_Factory;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_MembersInjector;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository;
import velrato.android.common.domain.db.user.UserDataMapper;
import velrato.android.common.domain.db.user.UserRepository;
import velrato.android.common.domain.model.club.ClubMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.model.message.MessageMapper;
import velrato.android.common.domain.model.user.UserMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.common.presentation.screen.adminsettings.AdminSettingsActivity;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity;
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor;
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController;
import velrato.android.features.devices.domain.model.inbody.model.Inbody570;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoHeartRateController;
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper;
import velrato.android.features.heartrate.domain.MaxHeartRateManager;
import velrato.android.features.heartrate.presentation.widget.FitzoneWebPageActivity;
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemFactory;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemMapper;
import velrato.android.features.progress.presentation.bodycomposition.presenter.PieChartItemMapper;
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter;
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper;
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper;
import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter;
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutSaveInteractor;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutVodFilterInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpsmap.view.GpsMapActivity;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester;
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester;
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper;
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper;
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor;
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask;
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents;
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncInteractor;
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItemMapper;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItemRepository;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.club.switcher.presenter.ClubSwitcherPresenter;
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity;
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherAdapter;
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventHeartRateSessionRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter;
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterPrefsInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleInteractor;
import velrato.android.virtuagym.presentation.screen.schedule.overview.presenter.SchedulePresenter;
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity;

/**
 * Dagger component for screens in the fitness activity scope. Every inject method builds a fresh
 * object graph for one screen, so two screens never share presenters or interactors built here.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    /**
     * Holds the parent application component, the navigation module and the per-activity
     * providers. Lifecycle, activity and context are read from providers at injection time, so
     * they reflect the activity currently being injected.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        public final ApplicationComponent applicationComponent;
        public final FitnessLibraryNavigationModule fitnessLibraryNavigationModule;
        public final Provider<Lifecycle> lifecycleProvider;
        public final Provider<Activity> activityProvider;
        public final Provider<Context> contextProvider;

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
            applicationComponent.getSecondaryColor();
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
        public final void injectAddClientActivity(AddClientActivity activity) {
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
            Preconditions.c(context);
            controller.context = context;
            interactor.openBluetoothHeartRateController = controller;
            // This controller gets its own NeoHealth Go instance, separate from the interactor's
            // neoHealthGo field set above.
            NeoHealthGoHeartRateController controller1 = new NeoHealthGoHeartRateController();
            controller1.neoHealthGo = createNeoHealthGo();
            Context context1 = applicationComponent.getApplicationContext();
            Preconditions.c(context1);
            controller1.context = context1;
            interactor.neoHealthGoHeartRateController = controller1;
            // The interactor itself uses the default context, while the two controllers use the
            // application context.
            Context context2 = applicationComponent.getDefaultContext();
            Preconditions.c(context2);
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
            Preconditions.c(manager);
            inbody.packageManager = manager;
            provideUserDetails();
            inbody.resourceRetriever = applicationComponent.getResourceRetriever();
            return inbody;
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
        public final void injectClubSwitcherActivity(ClubSwitcherActivity activity) {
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
            mapper.unitSystemConverter = createBodyMetricUnitSystemConverter();
            mapper.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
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
        public final void injectAdminSettings(AdminSettingsActivity activity) {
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
        public final void injectWebPage(WebPageActivity activity) {
            activity.presenter = createWebPagePresenter();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.permissionRequester = createPermissionRequester();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        public final BodyMetricDataMapper createBodyMetricDataMapper() {
            BodyMetricDataMapper mapper = new BodyMetricDataMapper();
            applicationComponent.getDatabaseHelper();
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
        public final void injectScheduleEventDetailActivity(ScheduleEventDetailActivity activity) {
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
            interactor.fitnessApiClient = provideFitnessApiClient();
            interactor.retrofitApiClient = createRetrofitApiClient();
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
            presenter.clubEventSyncTask = task;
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
            presenter.activity = activityProvider.get();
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
            presenter.heartRateSessionRetrieveInteractor = interactor1;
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
        public final void injectScheduleActivity(ScheduleActivity activity) {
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
            interactor1.retrofitApiClient = createRetrofitApiClient();
            interactor1.fitnessApiClient = provideFitnessApiClient();
            interactor1.activityDefinitionRepository = createActivityDefinitionRepository();
            interactor1.prefsInteractor = new ScheduleFilterPrefsInteractor();
            interactor.filterInteractor = interactor1;
            interactor.scheduleRetrieveInteractor = provideScheduleRetrieveInteractor();
            presenter.scheduleInteractor = interactor;
            presenter.networkDetector = createNetworkDetector();
            presenter.tabTipPrefsInteractor = new TabTipPrefsInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.clubFeatures = createClubFeatures();
            activity.presenter = presenter;
            activity.accentColor = applicationComponent.getAccentColor();
            createDialogFactory();
        }
    }
}
