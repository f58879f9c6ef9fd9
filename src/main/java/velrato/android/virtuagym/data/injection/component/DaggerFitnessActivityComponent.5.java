package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.lifecycle.Lifecycle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository;
import velrato.android.coaching.domain.api.CoachApiClient;
import velrato.android.common.data.http.HttpRequester;
import velrato.android.common.data.http.HttpRequester_MembersInjector;
import velrato.android.common.domain.api.access.AccessRequester;
import velrato.android.common.domain.api.access.AccessRequester_Factory;
import velrato.android.common.domain.api.access.AccessRequester_MembersInjector;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester_Factory;
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser;
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository;
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository_Factory;
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository_MembersInjector;
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester;
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester_Factory;
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester_MembersInjector;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.db.club.ClubRepository;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository;
import velrato.android.common.domain.model.club.ClubMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.model.group.GroupMapper;
import velrato.android.common.domain.model.userprivacy.UserPrivacyMapper;
import velrato.android.common.domain.model.usersettings.UserSettingsMapper;
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.audio.AudioPreferences;
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter;
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor;
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoCommandFactory;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx;
import velrato.android.features.habits.domain.db.habit.HabitDataMapper;
import velrato.android.features.habits.presentation.navigation.NavigatorHabits;
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity;
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor;
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity;
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor;
import velrato.android.features.notifications.presentation.NotificationPermissionActivity;
import velrato.android.features.progress.domain.bmi.BmiInteractor;
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity;
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper;
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI;
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserModel;
import velrato.android.ui.activity.presentation.screen.activity.browser.presenter.ActivityBrowserPresenter;
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity;
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor;
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailPresenter;
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter;
import velrato.android.ui.activity.presentation.screen.activity.instructions.presenter.ActivityInstructionsPresenter;
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper;
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper;
import velrato.android.virtuagym.domain.db.notification.NotificationRepository;
import velrato.android.virtuagym.domain.model.notification.NotificationMapper;
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity;
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter;
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus;
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemMapper;
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemRepository;
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity;
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterAdapter;
import velrato.android.virtuagym.presentation.screen.progress.overview.presenter.ProgressOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity;
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity;
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider;
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutDurationFilterInteractor;
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterEquipmentItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterEquipmentItemRepository;
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterRetrieveInteractor;

/**
 * Hand-wired component that builds the object graph for the fitness app's activities; every inject
 * method fills the target's fields directly instead of going through reflection.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    /**
     * Holds the application-wide component, the navigation module and per-activity providers; all
     * create and provide helpers build from these, so one instance serves exactly one activity.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        /**
         * Source of process-wide objects such as the resource retriever, colors, package manager
         * and session handler.
         */
        public final ApplicationComponent applicationComponent;
        /**
         * Only dereferenced through getClass() here, which throws a NullPointerException if the
         * module was never supplied; the navigators themselves come from createNavigator().
         */
        public final FitnessLibraryNavigationModule fitnessLibraryNavigationModule;
        /**
         * Lifecycle handed to every presenter built here, so each presenter is tied to the
         * lifecycle of the activity being injected.
         */
        public final Provider<Lifecycle> lifecycleProvider;
        public final Provider<Activity> activityProvider;
        /**
         * Used only for the workout filter equipment repository; other context users take the
         * application component's default context instead.
         */
        public final Provider<Context> contextProvider;

        /**
         * Presenter is created fresh on each call; calling inject twice replaces the activity's
         * presenter with a new one.
         */
        @Override
        public final void injectActivityInstructionsActivity(ActivityInstructionsActivity activity) {
            ActivityInstructionsPresenter presenter = new ActivityInstructionsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            // Result is discarded; the call only runs the provider for its side effects, so
            // removing it changes behaviour only if that provider does work when called.
            provideUserDetails();
            // Fails fast if the application component has no default context, even though the
            // context is not stored here.
            Preconditions.c(applicationComponent.getDefaultContext());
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
            clubRepository.mapper = clubMapper;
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
            Preconditions.c(defaultContext);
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
            Preconditions.c(packageManager);
            neoHealthBeat.packageManager = packageManager;
            neoHealthBeat.resourceRetriever = applicationComponent.getResourceRetriever();
            neoHealthBeat.userDetails = provideUserDetails();
            return neoHealthBeat;
        }

        @Override
        public final void injectProgressOverviewActivity(ProgressOverviewActivity activity) {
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
        public final void injectActivityDetailActivity(ActivityDetailActivity activity) {
            ActivityDetailPresenter activityDetailPresenter = new ActivityDetailPresenter();
            activityDetailPresenter.lifecycle = this.lifecycleProvider.get();
            // Result discarded; the repository stored on the interactor comes from the next call.
            provideActivityRepository();
            ActivityDetailInteractor activityDetailInteractor = new ActivityDetailInteractor();
            activityDetailInteractor.activityRepository = provideActivityRepository();
            activityDetailInteractor.activityDefinitionRepository = createActivityDefinitionRepository();
            activityDetailInteractor.activityInstructionRepository = new ActivityInstructionRepository();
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
            Preconditions.c(packageManager);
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
        public final void injectFitnessSettingsActivity(FitnessSettingsActivity activity) {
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
            Preconditions.c(applicationComponent.getDefaultContext());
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
            userSettingsRequester.apiClient = provideApiClient();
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
            activity.activity = activityProvider.get();
            SupportAccessInteractor supportAccessInteractor = new SupportAccessInteractor();
            supportAccessInteractor.userDetails = provideUserDetails();
            supportAccessInteractor.retrofitApiClient = createRetrofitApiClient();
            activity.supportAccessInteractor = supportAccessInteractor;
            AudioPreferences audioPreferences = new AudioPreferences();
            audioPreferences.resourceRetriever = applicationComponent.getResourceRetriever();
            activity.audioPreferences = audioPreferences;
            activity.userSettingsPrefsDataMapper = new UserSettingsPrefsDataMapper();
            activity.displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor();
            activity.syncPermissionInteractor = provideSyncPermissionInteractor();
            activity.fitnessApiClient = provideFitnessApiClient();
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
            Preconditions.c(defaultContext);
            neoHealthGoCommandFactory.context = defaultContext;
            neoHealthGoController.factory = neoHealthGoCommandFactory;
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
        public final void injectFitnessBaseActivity(FitnessBaseActivity activity) {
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
        public final void injectNotificationCenterActivity(NotificationCenterActivity activity) {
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
            Preconditions.c(packageManager);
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
        public final void injectBodyMetricComposition(BodyMetricCompositionActivity activity) {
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
        public final void injectWorkoutOverviewActivity(WorkoutOverviewActivity activity) {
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
        public final void injectGroupOverviewActivity(GroupOverviewActivity activity) {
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
    }
}
