package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.BillingClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester;
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester;
import velrato.android.coaching.domain.db.client.CoachClientSyncInteractor;
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper;
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository;
import velrato.android.coaching.domain.model.client.CoachClientMapper;
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.data.iab.IabInteractor;
import velrato.android.common.domain.api.banner.repository.BannerApiRepository;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_Factory;
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_MembersInjector;
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository;
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository_Factory;
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository_MembersInjector;
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRepository;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.db.banner.BannerDataMapper;
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper;
import velrato.android.common.domain.db.club.ClubDataMapper;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper;
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper;
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper;
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper;
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper;
import velrato.android.common.domain.model.banner.BannerMapper;
import velrato.android.common.domain.model.club.ClubJsonModelMapper;
import velrato.android.common.domain.model.club.ClubMapper;
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper;
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.prefs.ClubPrefsDataMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.domain.sync.task.club.ClubAppSettingsSyncTask;
import velrato.android.common.domain.sync.task.club.ClubBannerSyncTask;
import velrato.android.common.domain.sync.task.club.ClubGoalSyncTask;
import velrato.android.common.domain.sync.task.club.ClubSyncTask;
import velrato.android.common.domain.sync.task.club.DownloadClubEntities;
import velrato.android.common.domain.sync.task.club.DownloadClubs;
import velrato.android.common.domain.sync.task.club.ReplaceClubAppSettings;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity;
import velrato.android.features.connections.domain.api.ExternalConnectionApiClient;
import velrato.android.features.connections.domain.api.connections.requester.UserConnectionApiRequester;
import velrato.android.features.connections.domain.model.fitbit.Fitbit;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitClient;
import velrato.android.features.connections.domain.model.googlefit.GoogleFitInteractor;
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor;
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient;
import velrato.android.features.connections.domain.model.lifefitness.LifeFitness;
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus;
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxController;
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus;
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe;
import velrato.android.features.devices.domain.model.onyx.request.write.NeoHealthOnyxUserProfilePacketFactory;
import velrato.android.virtuagym.data.barcode.BarcodeValidator;
import velrato.android.virtuagym.domain.coach.CoachClubSwitcher;
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSync;
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model.CheckInBarcodeCreateInteractor;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter;
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity;
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubDetailPresenter;
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity;
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor;
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionDeviceItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionSupportedDevicesItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.NeoHealthBus;
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.ConnectionDeviceOverviewModel;
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.presenter.NeoHealthConnectionOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter.GoogleFitConnectionOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter.UserConnectionOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.GoogleFitConnectionItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.HealthConnectConnectionItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.UserConnectionItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettingsModel;
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.NeoHealthOnyxSettingsPresenter;
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity;
import velrato.android.virtuagym.presentation.screen.neohealth.setting.NeoHealthSettingsBus;
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity;

/**
 * Generated component that builds coach, club, connection and device objects
 * and injects them into activities.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    /**
     * Activity-scoped component. Each accessor and inject method builds a new object graph on
     * every call, so objects built by two calls are never shared. Only what comes from
     * applicationComponent, the providers, or the provide… and create… helpers can be reused,
     * depending on how those hand out instances.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        public final ApplicationComponent applicationComponent;
        public final Provider<Lifecycle> lifecycleProvider;
        public final Provider<BillingClient.Builder> billingClientBuilderProvider;
        public final Provider<Activity> activityProvider;
        /**
         * Separate from applicationComponent.getContext(). neoHealthPresenter.context takes this
         * provider's value, while the Health Connect and Google Fit clients take the application
         * component's context.
         */
        public final Provider<Context> contextProvider;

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
            coachClientSyncInteractor.coachClientMapper = new CoachClientMapper();
            coachClientSync.coachClientSyncInteractor = coachClientSyncInteractor;
            coachClientSync.coachClientDataMapper = provideCoachClientDataMapper();
            coachClientSync.coachClientMapper = new CoachClientMapper();
            coachClientSync.coachApiClient = createCoachApiClient();
            coachClientSync.userDetails = provideUserDetails();
            CoachClientRequester coachClientRequester = new CoachClientRequester();
            coachClientRequester.apiClient = provideApiClient();
            coachClientRequester.mapper = new CoachClientMapper();
            // The requester gets both provideApiClient() and its own createCoachApiClient()
            // result. These are two separate clients, not one.
            coachClientRequester.coachApiClient = createCoachApiClient();
            coachClientSync.coachClientRequester = coachClientRequester;
            coachClientSync.addCoachClientRemoteInteractor = provideAddCoachClientRemoteInteractor();
            coachClientSync.coachClientRepository = provideCoachClientRepository();
            coachClientSync.dataMapper = provideCoachClientDataMapper();
            coachClientSyncTask.coachClientSync = coachClientSync;
            coachClientSyncTask.userDetails = provideUserDetails();
            switcher.coachClientSyncTask = coachClientSyncTask;
            MemberPermissionsSyncTask memberPermissionsSyncTask = new MemberPermissionsSyncTask();
            MemberPermissionsRequester memberPermissionsRequester = new MemberPermissionsRequester();
            memberPermissionsRequester.mapper = new MemberPermissionsMapper();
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
            Context context = applicationComponent.getContext();
            Preconditions.c(context);
            controller.context = context;
            controller.neoHealthOnyx = createNeoHealthOnyx();
            NeoHealthOnyxUserProfilePacketFactory factory = new NeoHealthOnyxUserProfilePacketFactory();
            // The packet factory reads the user profile from the application component when it is
            // built.
            factory.userProfile = applicationComponent.getUserProfile();
            factory.neoHealthOnyx = createNeoHealthOnyx();
            controller.userProfilePacketFactory = factory;
            controller.measurementBus = new NeoHealthOnyxMeasurementBus();
            return controller;
        }

        @Override
        public final void injectProFeatures(ProFeaturesActivity activity) {
            throw null;
        }

        /**
         * Fills every injected field of the connection overview screen. The presenter combines
         * separate sub-presenters for Google Fit, user connections (Fitbit, LifeFitness) and
         * NeoHealth devices. Each sub-presenter is built fully before it is attached.
         */
        @Override
        public final void injectConnectionOverviewActivity(ConnectionOverviewActivity activity) {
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
            Context context = applicationComponent.getContext();
            Preconditions.c(context);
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
            Preconditions.c(applicationComponent.getPackageManager());
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            provideHealthConnectActivityInteractor();
            presenter.externalActionHandler = provideExternalActionHandler();
            presenter.healthConnect = provideHealthConnect();
            // The presenter and the activity below each get their own
            // HealthConnectPermissionInteractor and VgHealthConnectClient, and they do not share
            // them.
            HealthConnectPermissionInteractor permissionInteractor = new HealthConnectPermissionInteractor();
            VgHealthConnectClient vgHealthConnectClient = new VgHealthConnectClient();
            Context context1 = applicationComponent.getContext();
            Preconditions.c(context1);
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
            Context context2 = applicationComponent.getContext();
            Preconditions.c(context2);
            connectionHealthClient.applicationContext = context2;
            connectionPermissionInteractor.vgHealthConnectClient = connectionHealthClient;
            connectionPermissionInteractor.healthConnect = provideHealthConnect();
            activity.healthConnectPermissionInteractor = connectionPermissionInteractor;
            activity.healthConnect = provideHealthConnect();
            activity.googleFit = createGoogleFit();
        }

        @Override
        public final void injectHeaderImageViewActivity(HeaderImageViewActivity activity) {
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
            Preconditions.c(manager);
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
        public final void injectNeoHealthOnyxSettingsActivity(NeoHealthOnyxSettingsActivity activity) {
            NeoHealthOnyxSettingsPresenter presenter = new NeoHealthOnyxSettingsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Preconditions.c(applicationComponent.getBluetoothAdapter());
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
        public final void injectClubDetailActivity(ClubDetailActivity activity) {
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
        public final void injectCheckInCheckInBarcodeCreateActivity(CheckInCheckInBarcodeCreateActivity activity) {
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
            Preconditions.c(applicationComponent.getBluetoothAdapter());
            return model;
        }

        /**
         * Like neoHealthOnyxController(), but for the SE variant. It holds a new NeoHealthOnyxSe
         * and its own measurement bus.
         */
        public final NeoHealthOnyxSeController neoHealthOnyxSeController() {
            NeoHealthOnyxSeController controller = new NeoHealthOnyxSeController();
            Context context = applicationComponent.getContext();
            Preconditions.c(context);
            controller.context = context;
            controller.neoHealthOnyxSe = neoHealthOnyxSe();
            controller.measurementBus = new NeoHealthOnyxMeasurementBus();
            controller.userDetails = provideUserDetails();
            return controller;
        }
    }
}
