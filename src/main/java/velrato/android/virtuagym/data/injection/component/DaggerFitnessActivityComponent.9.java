package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import velrato.android.activity_core.domain.api.ActivityCoreApiClient;
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor;
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper;
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper;
import velrato.android.coaching.domain.db.note.MemberNoteRepository;
import velrato.android.coaching.domain.model.note.MemberNoteMapper;
import velrato.android.common.data.api.ActAsOtherAccountProvider;
import velrato.android.common.data.image.BitmapResizer;
import velrato.android.common.domain.access.email.EmailAccessRequester;
import velrato.android.common.domain.access.vg_oauth.VgOauthAccessRequester;
import velrato.android.common.domain.api.BaseApiClient_MembersInjector;
import velrato.android.common.domain.api.image.ImageApiRepository;
import velrato.android.common.domain.api.image.ImageApiRepository_Factory;
import velrato.android.common.domain.api.image.ImageApiRepository_MembersInjector;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository;
import velrato.android.common.domain.db.user.UserDataMapper;
import velrato.android.common.domain.db.user.UserRepository;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter;
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity;
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice;
import velrato.android.features.progress.domain.bmi.BmiInteractor;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemFactory;
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemMapper;
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter;
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DorteNorListItemGrouper;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItemMapper;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItemRepository;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItemMapper;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor;
import velrato.android.virtuagym.domain.api.FitnessApiClient;
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper;
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel;
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter;
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItemMapper;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItemRepository;
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherAdapter;
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model.ComposeNoteSaveInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter.ComposeNotePresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity;
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.presenter.CoachClubSwitcherPresenter;
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity;
import velrato.android.virtuagym.presentation.screen.followers.presenter.UserFollowersPresenter;
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity;
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardActivity;
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardStateProvider;
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.model.BodyScanMeasurementModel;
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.presenter.BodyScanMeasurementPresenter;
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view.BodyScanMeasurementActivity;
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter.OpenBluetoothDeviceSettingsPresenter;
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.OpenBluetoothDeviceSettingsActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.PostIntakeNavigator;
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus;
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor;
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity;
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivitiesDeleteInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorWorkoutImagesInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.modifymode.WorkoutEditorModifyMode;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.modifymode.WorkoutEditorModifyModePresenter;
import velrato.android.virtuagym.presentation.widget.dialog.FitnessDialogFactory;

/**
 * Dagger-generated component that builds and wires object graphs for activities. Each provide
 * method and each inject method builds its objects with `new` on every call, so two calls give two
 * separate instances. Hand edits here are replaced when the component is regenerated, so a change
 * to the wiring belongs in the modules and the injected classes.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    /**
     * Holds the parent application component plus providers for the current activity, seen as
     * Lifecycle, Activity, Context, AppCompatActivity and FragmentActivity. Application-wide
     * objects come from applicationComponent. Anything that needs the activity comes from these
     * providers, so this graph is only meaningful while that activity is alive.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        public final ApplicationComponent applicationComponent;
        public final Provider<Lifecycle> lifecycleProvider;
        public final Provider<Activity> activityProvider;
        public final Provider<Context> contextProvider;
        public final Provider<AppCompatActivity> appCompatActivityProvider;
        public final Provider<FragmentActivity> fragmentActivityProvider;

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
        public final void injectUserFollowersActivity(UserFollowersActivity activity) {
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
        public final void injectProPricing(ProPricingActivity activity) {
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
        public final void injectLimitedDevicesGuardActivity(LimitedDevicesGuardActivity activity) {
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
            requester.accessApiClient = applicationComponent.getAccessApiClient();
            requester.userRequesterRepository = createUserRequesterRepository();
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
            repository.clubSubscribedContentRepository = contentRepository;
            return repository;
        }

        /**
         * The save interactor and the repository each get their own MemberNoteMapper.
         * provideCoachClientRepository is called twice, once for the interactor and once for the
         * repository.
         */
        @Override
        public final void injectComposeNoteActivity(ComposeNoteActivity activity) {
            ComposeNotePresenter presenter = new ComposeNotePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            // The note data mapper is wired with its note mapper before it is handed to the
            // interactor, so the interactor never sees a half-built mapper.
            ComposeNoteSaveInteractor interactor = new ComposeNoteSaveInteractor();
            MemberNoteDataMapper mapper = new MemberNoteDataMapper();
            mapper.memberNoteMapper = new MemberNoteMapper();
            interactor.memberNoteDataMapper = mapper;
            interactor.coachClientRepository = provideCoachClientRepository();
            interactor.userDetails = provideUserDetails();
            presenter.saveInteractor = interactor;
            presenter.userDetails = provideUserDetails();
            MemberNoteRepository repository = new MemberNoteRepository();
            repository.memberNoteMapper = new MemberNoteMapper();
            repository.coachClientRepository = provideCoachClientRepository();
            presenter.memberNoteRepository = repository;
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
        public final void injectWorkoutEditorActivity(WorkoutEditorActivity activity) {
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
            presenter.bus = new WorkoutEditorBus();
            // The delete, days, info, link and order interactors each receive a separately created
            // ActivityDataMapper.
            WorkoutEditorActivitiesDeleteInteractor deleteInteractor = new WorkoutEditorActivitiesDeleteInteractor();
            deleteInteractor.activityDataMapper = createActivityDataMapper();
            presenter.activitiesDeleteInteractor = deleteInteractor;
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
            retrieveInteractor.workoutEditorItemRepository = createWorkoutEditorItemRepository();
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
            presenter.activityEditableDataSaveInteractor = createActivityEditableDataSaveInteractor();
            presenter.activityMultipleSaveInteractor = provideActivityMultipleSaveInteractor();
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
            requester.accessApiClient = applicationComponent.getAccessApiClient();
            requester.userRequesterRepository = createUserRequesterRepository();
            model.vgOauthAccessRequester = requester;
            model.fitnessPreloader = createFitnessPreloader();
            presenter.model = model;
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.sessionHandler = applicationComponent.getSessionHandler();
            presenter.deviceRegistrationDataMapper = new DeviceRegistrationDataMapper();
            GoogleSmartLockPresenter smartLockPresenter = new GoogleSmartLockPresenter();
            smartLockPresenter.lifecycle = lifecycleProvider.get();
            presenter.smartLockPresenter = smartLockPresenter;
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
        public final void injectWorkoutDetailActivity(WorkoutDetailActivity activity) {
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
            repository.activityItemMapper = itemMapper;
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
            apiRepository.apiClient = client;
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
        public final void injectEditProfileActivity(EditProfileActivity activity) {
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
        public final void injectOpenBluetoothDeviceSettingsActivity(OpenBluetoothDeviceSettingsActivity activity) {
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
        public final void injectBodyScanMeasurementActivity(BodyScanMeasurementActivity activity) {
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
            formatter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter();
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
        public final void injectCoachClubSwitcherActivity(CoachClubSwitcherActivity activity) {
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
    }
}
