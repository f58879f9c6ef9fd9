package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor;
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor;
import velrato.android.common.data.api.UserCredentialsProvider;
import velrato.android.common.data.image.BitmapResizer;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.BaseApiClient;
import velrato.android.common.domain.api.BaseApiClient_Factory;
import velrato.android.common.domain.api.BaseApiClient_MembersInjector;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository_Factory;
import velrato.android.common.domain.api.usercompact.UserCompactApiRepository_MembersInjector;
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper;
import velrato.android.common.domain.model.usercompact.UserCompactMapper;
import velrato.android.common.domain.sync.worker.SyncWorkerManager;
import velrato.android.common.domain.url.AutologinUrlGenerator;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.image.loader.ImageLoader_Factory;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.common.presentation.screen.devsettings.presenter.DevSettingsPresenter;
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity;
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor;
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityMapper;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor;
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient;
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor;
import velrato.android.features.devices.domain.model.accuniq.AccuniqController;
import velrato.android.features.devices.domain.model.accuniq.model.AccuniqBC380;
import velrato.android.features.devices.domain.model.inbody.InbodyClassicController;
import velrato.android.features.devices.domain.model.inbody.InbodyController;
import velrato.android.features.devices.domain.model.inbody.model.BodyScanMeasurementBus;
import velrato.android.features.devices.domain.model.inbody.model.Inbody570Classic;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus;
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurementResponseDecoder;
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulseController;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncInteractor;
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter;
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistFactory;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthRepSetActivityPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthTimeSetActivityPlayer;
import velrato.android.ui.activity.presentation.screen.activity.player.model.ActivityPlayerRetrieveInteractor;
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor;
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor;
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus;
import velrato.android.virtuagym.presentation.base.BaseFragmentActivity;
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity;
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController;
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerControlsPresenter;
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPresenter;
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity;
import velrato.android.virtuagym.presentation.screen.challenge.ChallengeTimeFormatter;
import velrato.android.virtuagym.presentation.screen.challenge.detail.model.ChallengeDetailInteractor;
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardInteractor;
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientAddressPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity;
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter;
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity;
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity;
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model.NeoHealthOnyxMeasureModel;
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model.NeoHealthOnyxSeMeasureModel;
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.presenter.NeoHealthOnyxMeasurePresenter;
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view.NeoHealthOnyxMeasureActivity;
import velrato.android.virtuagym.presentation.screen.privacypolicy.PrivacyPolicyActivity;
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus;
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper;
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController;

/**
 * Holds the generated implementation of FitnessActivityComponent. Nothing here is a scoped
 * singleton: every provide/create call builds a fresh object graph, so two callers asking for the
 * same type never share an instance.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    /**
     * Bindings that need the host screen come from lifecycleProvider, activityProvider and
     * fragmentActivityProvider; everything application-wide is pulled from applicationComponent on
     * each call.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        public final ApplicationComponent applicationComponent;
        public final Provider<Lifecycle> lifecycleProvider;
        public final Provider<Activity> activityProvider;
        public final Provider<FragmentActivity> fragmentActivityProvider;

        @Override
        public final void injectImageZoomActivity(ImageZoomActivity activity) {
            activity.imageLoader = provideImageLoader();
        }

        @Override
        public final void injectEditClientAddressActivity(EditClientAddressActivity activity) {
            EditClientAddressPresenter presenter = new EditClientAddressPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.editCoachClientInteractor = provideEditCoachClientInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
        }

        public final AutologinUrlGenerator autologinUrlGenerator() {
            AutologinUrlGenerator generator = new AutologinUrlGenerator();
            Context context = applicationComponent.getDefaultContext();
            // Preconditions.c is applied to every value taken from applicationComponent that is
            // then stored, so a null context fails here at graph construction rather than later
            // inside the generator.
            Preconditions.c(context);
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
            Preconditions.c(context);
            connect.context = context;
            connect.clubFeatures = createClubFeatures();
            connect.userDetails = provideUserDetails();
            connect.resourceRetriever = applicationComponent.resourceRetriever();
            return connect;
        }

        public final SyncWorkerManager provideSyncWorkerManager() {
            SyncWorkerManager manager = new SyncWorkerManager();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.c(context);
            manager.context = context;
            return manager;
        }

        @Override
        public final void injectNeoHealthOnyxMeasureActivity(NeoHealthOnyxMeasureActivity activity) {
            NeoHealthOnyxMeasurePresenter presenter = new NeoHealthOnyxMeasurePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            NeoHealthOnyxMeasureModel model = new NeoHealthOnyxMeasureModel();
            model.onyxController = neoHealthOnyxController();
            model.userDetails = provideUserDetails();
            // The measure models take the application context, while the presenter further down
            // takes the default context; the two getters are kept distinct and should not be
            // swapped.
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.c(context);
            model.context = context;
            presenter.onyxMeasureModel = model;
            NeoHealthOnyxSeMeasureModel model1 = new NeoHealthOnyxSeMeasureModel();
            model1.onyxSeController = neoHealthOnyxSeController();
            // The result of this call is discarded and a second instance is built for the
            // presenter below, so any side effect of construction happens twice per injection.
            neoHealthOnyxSe();
            Context context1 = applicationComponent.getApplicationContext();
            Preconditions.c(context1);
            model1.context = context1;
            presenter.onyxSeMeasureModel = model1;
            presenter.navigator = createNavigator();
            // The decoder is bound to the weight unit system read at injection time; a unit change
            // made afterwards is not seen by this presenter until the activity is injected again.
            NeoHealthOnyxMeasurementResponseDecoder decoder = new NeoHealthOnyxMeasurementResponseDecoder();
            decoder.weightUnitSystem = applicationComponent.getWeightUnitSystem();
            presenter.responseDecoder = decoder;
            presenter.measurementBus = new NeoHealthOnyxMeasurementBus();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            Context context2 = applicationComponent.getDefaultContext();
            Preconditions.c(context2);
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
        public final void injectPrivacyPolicyActivity(PrivacyPolicyActivity activity) {
            activity.primaryColor = applicationComponent.getPrimaryColor();
        }

        public final BaseApiClient baseApiClient() {
            // The client is created through its factory and then filled by the members injector,
            // so both networking factories are set before the client is returned and used.
            BaseApiClient client = BaseApiClient_Factory.newInstance();
            BaseApiClient_MembersInjector.injectMonolithRetrofitFactory(client, createMonolithRetrofitFactory());
            BaseApiClient_MembersInjector.injectMicroServicesNetworkingFactory(client, createMicroservicesNetworkingFactory());
            return client;
        }

        public final HealthConnectActivityInteractor healthConnectActivityInteractor() {
            HealthConnectActivityInteractor interactor = new HealthConnectActivityInteractor();
            // Two VgHealthConnectClient instances are built, one for the activity interactor and
            // one for the permission interactor below, each with its own application context.
            VgHealthConnectClient client = new VgHealthConnectClient();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.c(context);
            client.context = context;
            interactor.healthConnectClient = client;
            interactor.healthConnect = provideHealthConnect();
            HealthConnectActivityMapper mapper = new HealthConnectActivityMapper();
            mapper.userDetails = provideUserDetails();
            // Only speed and distance units are stored on the mapper; the length unit system is
            // read but not kept.
            applicationComponent.getLengthUnitSystem();
            mapper.speedUnit = applicationComponent.getSpeedUnit();
            mapper.distanceUnit = applicationComponent.getDistanceUnit();
            interactor.activityMapper = mapper;
            interactor.activityDataMapper = createActivityDataMapper();
            // The mapper and the interactor each receive their own UserDetails instance, not a
            // shared one.
            interactor.userDetails = provideUserDetails();
            interactor.activityRepository = provideActivityRepository();
            interactor.activityFactory = createActivityFactory();
            HealthConnectPermissionInteractor interactor1 = new HealthConnectPermissionInteractor();
            VgHealthConnectClient client1 = new VgHealthConnectClient();
            Context context1 = applicationComponent.getApplicationContext();
            Preconditions.c(context1);
            client1.context = context1;
            interactor1.healthConnectClient = client1;
            interactor1.healthConnect = provideHealthConnect();
            interactor.permissionInteractor = interactor1;
            interactor.heartRateCardioSessionInteractor = provideHeartRateCardioSessionInteractor();
            interactor.gpsCardioSessionInteractor = createGpsCardioSessionInteractor();
            interactor.maxHeartRateManager = createMaxHeartRateManager();
            return interactor;
        }

        public final TrainingSettingsDisplayDensityInteractor provideTrainingSettingsDisplayDensityInteractor() {
            TrainingSettingsDisplayDensityInteractor interactor = new TrainingSettingsDisplayDensityInteractor();
            interactor.activityFactory = createActivityFactory();
            interactor.userDetails = provideUserDetails();
            interactor.resourceRetriever = applicationComponent.resourceRetriever();
            return interactor;
        }

        @Override
        public final void injectBaseFragmentActivity(BaseFragmentActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            // The dimension converter is fetched but not assigned; only the session handler is
            // injected into the base activity.
            applicationComponent.getDimensionConverter();
            activity.sessionHandler = applicationComponent.getSessionHandler();
        }

        @Override
        public final void injectChallengeDetailActivity(ChallengeDetailActivity activity) {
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
            interactor1.retrofitApiClient = createRetrofitApiClient();
            presenter.detailInteractor = interactor1;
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
            Preconditions.c(context);
            formatter1.context = context;
            presenter.challengeTimeFormatter = formatter1;
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
            // The accent color is read but not kept; only the primary color is assigned to this
            // activity.
            applicationComponent.getAccentColor();
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.userDetails = provideUserDetails();
            activity.becomeProController = becomeProController();
            applicationComponent.getDimensionConverter();
        }

        public final BecomeProController becomeProController() {
            BecomeProController controller = new BecomeProController();
            // The activity is fetched from the provider but never assigned, so the controller has
            // no reference to the host screen.
            Activity activity = activityProvider.get();
            controller.resourceRetriever = applicationComponent.resourceRetriever();
            controller.dialogFactory = createDialogFactory();
            controller.userDetails = provideUserDetails();
            return controller;
        }

        public final HeartRateCardioSessionInteractor provideHeartRateCardioSessionInteractor() {
            HeartRateCardioSessionInteractor interactor = new HeartRateCardioSessionInteractor();
            interactor.activityDataMapper = createActivityDataMapper();
            interactor.calorieCalculator = createActivityCalorieCalculator();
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
        public final void injectDevSettings(DevSettingsActivity activity) {
            DevSettingsPresenter presenter = new DevSettingsPresenter();
            presenter.model = new DevSettingsModel();
            presenter.userDetails = provideUserDetails();
            activity.presenter = presenter;
        }

        @Override
        public final void injectGroupMembersActivity(GroupMembersActivity activity) {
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

        public final BecomeProInteractor becomeProInteractor() {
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
            Preconditions.c(context);
            // A new ImageLoader is built on the application context on every call, so each screen
            // gets its own loader and config reference; the BitmapResizer created below is
            // discarded.
            ImageLoader loader = ImageLoader_Factory.newInstance(context);
            loader.config = applicationComponent.getImageLoaderConfig();
            new BitmapResizer();
            return loader;
        }

        public final UserCredentialsProvider userCredentialsProvider() {
            UserCredentialsProvider provider = new UserCredentialsProvider();
            provider.userDetails = provideUserDetails();
            Context context = applicationComponent.getDefaultContext();
            Preconditions.c(context);
            provider.context = context;
            return provider;
        }

        @Override
        public final void injectActivityEditorActivity(ActivityEditorActivity activity) {
            ActivityEditorPresenter presenter = new ActivityEditorPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.userDetails = provideUserDetails();
            presenter.calorieCalculator = createActivityCalorieCalculator();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            activity.imageLoader = provideImageLoader();
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.softKeyboardController = applicationComponent.getSoftKeyboardController();
            activity.keyboardScrollViewHelper = new AdjustResizeKeyboardScrollViewHelper();
            // The accent color is read and dropped; the editor activity does not receive it.
            applicationComponent.getAccentColor();
            activity.clubFeatures = createClubFeatures();
        }

        @Override
        public final void injectActivityPlayerActivity(ActivityPlayerActivity activity) {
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
            presenter1.playerController = controller;
            ActivityPlayerRetrieveInteractor interactor2 = new ActivityPlayerRetrieveInteractor();
            interactor2.activityInfoRepository = createActivityInfoRepository();
            // The retrieve interactor gets no data mapper; this one is built and dropped, and
            // ActivityInfoInteractor below gets its own.
            createActivityDataMapper();
            presenter1.retrieveInteractor = interactor2;
            presenter1.durationFormatter = createDurationFormatter();
            ActivityInfoInteractor interactor3 = new ActivityInfoInteractor();
            interactor3.activityDataMapper = createActivityDataMapper();
            interactor3.calorieCalculator = createActivityCalorieCalculator();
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

        public final BluetoothDeviceBondInteractor bluetoothDeviceBondInteractor() {
            BluetoothDeviceBondInteractor interactor = new BluetoothDeviceBondInteractor();
            interactor.onyxController = neoHealthOnyxController();
            interactor.onyxSeController = neoHealthOnyxSeController();
            // The Onyx, Onyx SE and Go controllers come from shared helpers, while the Pulse and
            // Inbody controllers are built inline.
            interactor.goController = createNeoHealthGoController();
            interactor.pulseController = new NeoHealthPulseController();
            InbodyController controller = new InbodyController();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getApplicationContext();
            Preconditions.c(context);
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
            Preconditions.c(manager);
            classic.packageManager = manager;
            provideUserDetails();
            classic.resourceRetriever = applicationComponent.resourceRetriever();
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
            Preconditions.c(manager1);
            bc.packageManager = manager1;
            provideUserDetails();
            bc.resourceRetriever = applicationComponent.resourceRetriever();
            controller2.device = bc;
            // The lifecycle is fetched and dropped; the Accuniq controller receives no lifecycle.
            Lifecycle lifecycle1 = lifecycleProvider.get();
            controller2.measurementBus = new BodyScanMeasurementBus();
            interactor.accuniqController = controller2;
            interactor.analyticsInteractor = provideAnalyticsInteractor();
            // The bond interactor holds the application context, not the default one, so it does
            // not keep the host screen alive.
            Context context1 = applicationComponent.getApplicationContext();
            Preconditions.c(context1);
            interactor.context = context1;
            return interactor;
        }

        public final ImagePickerController imagePickerController() {
            ImagePickerController controller = new ImagePickerController();
            Context context = applicationComponent.getApplicationContext();
            Preconditions.c(context);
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
            Preconditions.c(context);
            details.context = context;
            details.resourceRetriever = applicationComponent.resourceRetriever();
            return details;
        }
    }
}
