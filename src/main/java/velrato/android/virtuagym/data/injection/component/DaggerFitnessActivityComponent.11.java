package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import androidx.lifecycle.Lifecycle;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository;
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activity.ActivityFactory;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper;
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository;
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor;
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester;
import velrato.android.coaching.domain.model.client.CoachClientMapper;
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester_Factory;
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.common.presentation.scanner.CodeScanner;
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogInteractor;
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogPresenter;
import velrato.android.features.connections.domain.model.googlefit.GoogleFit;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityInteractor;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityMapper;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitClient;
import velrato.android.features.habits.domain.HabitActivityDataInteractor;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository;
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingActivityInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController;
import velrato.android.virtuagym.domain.api.qrcode.requester.QrCodeRequester;
import velrato.android.virtuagym.domain.reporting.ReportPresenter;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter.CmaCustomLoginPresenter;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBankPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.pro.model.CoachClientUpdateProInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter.ClubMemberProDetailPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity;
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity;
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeNavigationPresenter;
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeScreenTabsInteractor;
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity;
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity;
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.model.FitpointsExplanationStateProvider;
import velrato.android.virtuagym.presentation.screen.scanner.JsonQrContentInteractor;
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity;
import velrato.android.virtuagym.presentation.screen.scanner.presenter.QrCapturePresenter;
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerJsonContentDelegate;
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerLfConnectDelegate;
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity;

/**
 * Generated component that builds the object graph for screens hosted in an activity; each inject
 * method fills the fields of one screen type, and each create method assembles one collaborator.
 * Changes belong in the modules and constructors it is generated from, since hand edits here are
 * lost on the next build.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    /**
     * The component instance lives as long as its hosting activity, so everything it hands out
     * that comes from lifecycleProvider, activityProvider or contextProvider is bound to that one
     * activity and must not be kept beyond it.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        public final ApplicationComponent applicationComponent;
        public final FitnessLibraryNavigationModule fitnessLibraryNavigationModule;
        /**
         * Presenters read the host lifecycle from here; a presenter that outlives its activity
         * would keep observing a finished lifecycle.
         */
        public final Provider<Lifecycle> lifecycleProvider;
        public final Provider<Activity> activityProvider;
        /**
         * Context from this provider is activity scoped, unlike the application and default
         * contexts taken from applicationComponent in the Google Fit and reminder builders.
         */
        public final Provider<Context> contextProvider;

        @Override
        public final void injectCmaCustomLoginActivity(CmaCustomLoginActivity activity) {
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
            activity.dialogFactory = this.provideDialogFactory();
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
            repository.clubGoalMapper = mapper;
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
            jsonContentDelegate.dialogFactory = this.provideDialogFactory();
            handler.jsonContentDelegate = jsonContentDelegate;
            QrScannerLfConnectDelegate lfConnectDelegate = new QrScannerLfConnectDelegate();
            lfConnectDelegate.navigator = this.createNavigator();
            QrCodeRequester requester = new QrCodeRequester();
            requester.apiClient = this.provideApiClient();
            lfConnectDelegate.qrCodeRequester = requester;
            lfConnectDelegate.resourceRetriever = applicationComponent.getResourceRetriever();
            lfConnectDelegate.dialogFactory = this.provideDialogFactory();
            // The LF connect delegate gets the activity context, so the handler must not be kept
            // past the activity that scanned the code.
            lfConnectDelegate.context = this.contextProvider.get();
            handler.lfConnectDelegate = lfConnectDelegate;
            return handler;
        }

        /**
         * Fills the base screen fields that are shared with the QR capture and pro detail screens,
         * then builds the navigation presenter and its tabs.
         */
        @Override
        public final void injectCoachHomeActivity(CoachHomeActivity coachHomeActivity) {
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
        public final void injectQrCaptureActivity(QrCaptureActivity qrCaptureActivity) {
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
            qrCaptureActivity.dialogFactory = this.provideDialogFactory();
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
            Preconditions.c(defaultContext);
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
        public final void injectEditClientBankActivity(EditClientBankActivity activity) {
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
        public final void injectClubMemberProDetailActivity(ClubMemberProDetailActivity activity) {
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
            activity.dialogFactory = this.provideDialogFactory();
            activity.accentColor = applicationComponent.getAccentColor();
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
            Preconditions.c(applicationContext);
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
            presenter.dialogFactory = this.provideDialogFactory();
            presenter.apiClient = this.createRetrofitApiClient();
            presenter.userDetails = this.provideUserDetails();
            return presenter;
        }

        @Override
        public final void injectFitpointsExplanationActivity(FitpointsExplanationActivity activity) {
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
        public final void injectCoachDetailActivity(CoachDetailActivity activity) {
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
            requester.coachProfileMapper = profileMapper;
            presenter.coachProfileRequester = requester;
            CoachProfileMapper presenterProfileMapper = new CoachProfileMapper();
            presenterProfileMapper.userDetails = this.provideUserDetails();
            presenter.coachProfileMapper = presenterProfileMapper;
            activity.presenter = presenter;
            // The dialog factory made here is discarded; the coach detail activity has no dialog
            // factory field assigned.
            this.provideDialogFactory();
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
        public final void injectSearchUsersActivity(SearchUsersActivity activity) {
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
