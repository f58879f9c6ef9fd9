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
import velrato.android.activity_core.domain.db.planinstance.DeletePlanInstanceInteractor;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDurationInteractor;
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper;
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory;
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository;
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper;
import velrato.android.common.data.image.BitmapResizer;
import velrato.android.common.data.network.NetworkDetector;
import velrato.android.common.data.qr.QrCodeGenerator;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester_Factory;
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
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.model.comment.CommentMapper;
import velrato.android.common.domain.model.group.GroupMapper;
import velrato.android.common.domain.model.usercompact.UserCompactMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.features.connections.domain.model.fitbit.Fitbit;
import velrato.android.features.connections.domain.model.lifefitness.LifeFitness;
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse;
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice;
import velrato.android.features.fitpoints.domain.api.FitpointsApiRepository;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity;
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity;
import velrato.android.qr_code_check_in.presentation.screen.model.QrCodeGeneratorRetrieveInteractor;
import velrato.android.qr_code_check_in.presentation.screen.presenter.QrCodeGeneratorPresenter;
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity;
import velrato.android.ui.activity.domain.model.activity.CopyActivitiesInteractor;
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItemMapper;
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryRepository;
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryRetrieveInteractor;
import velrato.android.ui.activity.presentation.screen.activity.history.presenter.ActivityHistoryPresenter;
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity;
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus;
import velrato.android.virtuagym.domain.db.group.GroupDataMapper;
import velrato.android.virtuagym.domain.db.group.GroupRepository;
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper;
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchRepository;
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper;
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor;
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus;
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeOverviewRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity;
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity;
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus;
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor;
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel;
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.ExternalConnectionOverviewModel;
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailInteractor;
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity;
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus;
import velrato.android.virtuagym.presentation.screen.groupsearch.presenter.GroupSearchPresenter;
import velrato.android.virtuagym.presentation.screen.groupsearch.view.GroupSearchActivity;
import velrato.android.virtuagym.presentation.screen.myplan.view.MyPlanActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.OnboardingPresenter;
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor;
import velrato.android.virtuagym.presentation.screen.search.model.RecentSearchInteractor;
import velrato.android.virtuagym.presentation.screen.search.presenter.ExploreSearchPresenter;
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity;
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity;
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.CoachClientActivationInteractor;
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor;
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor;

/**
 * Dagger-generated object graph for activity-scoped screens. Each inject method builds a fresh
 * graph per call; nothing here is cached, so every create or provide call returns its own instance
 * unless the called method itself says otherwise.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

  /**
   * Component implementation tied to one activity. The lifecycle, activity, context and fragment
   * providers come from that activity, so objects built here must not outlive it. Application-wide
   * dependencies are taken from applicationComponent instead.
   */
  public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
    public final ApplicationComponent applicationComponent;
    public final Provider<Lifecycle> lifecycleProvider;
    public final Provider<Activity> activityProvider;
    public final Provider<Context> contextProvider;
    public final Provider<AppCompatActivity> appCompatActivityProvider;
    public final Provider<FragmentActivity> fragmentActivityProvider;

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
      interactor.activityRepository = createActivityRepository();
      ActivityHistoryRepository repository = new ActivityHistoryRepository();
      repository.userDetails = provideUserDetails();
      ActivityHistoryItemMapper mapper = new ActivityHistoryItemMapper();
      // Cached in a local so the repeated formatter lookups below read one field instead of going
      // through this each time.
      ApplicationComponent applicationComponent = this.applicationComponent;
      mapper.distanceFormatter = applicationComponent.getDistanceFormatter();
      mapper.calorieFormatter = applicationComponent.getCalorieFormatter();
      // The duration formatter comes from a local factory, while distance and calorie come from
      // the application component. The three formatters can therefore differ in lifetime.
      mapper.durationFormatter = createDurationFormatter();
      repository.itemMapper = mapper;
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
      // The club interactor is built only for its construction side effects; the result is
      // discarded and nothing here holds a reference to it.
      createClubInteractor();
      ApplicationComponent applicationComponent = this.applicationComponent;
      presenter.primaryColor = applicationComponent.getPrimaryColor();
      // userDetails is requested separately for the presenter and the interactor. Whether both
      // receive the same object depends on provideUserDetails, not on this method.
      presenter.userDetails = provideUserDetails();
      presenter.timeProvider = applicationComponent.getTimeProvider();
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      QrCodeGeneratorRetrieveInteractor interactor = new QrCodeGeneratorRetrieveInteractor();
      interactor.resourceRetriever = applicationComponent.getResourceRetriever();
      interactor.checkInCodeRepository = createCheckInCodeRepository();
      interactor.userDetails = provideUserDetails();
      presenter.retrieveInteractor = interactor;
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
    public final void injectPostDetailActivity(PostDetailActivity activity) {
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
      model.deviceConnectionModel = createDeviceConnectionModel();
      ExternalConnectionOverviewModel model1 = new ExternalConnectionOverviewModel();
      model1.connectionStateRepository = createConnectionStateRepository();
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
      model1.healthDataConnection = createHealthDataConnection();
      model.externalConnectionOverviewModel = model1;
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
      Preconditions.c(manager);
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
    public final void injectProgressLoggingActivity(ProgressLoggingActivity activity) {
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
    public final void injectChallengeOverviewActivity(ChallengeOverviewActivity activity) {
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
      presenter.syncWorkerManager = createSyncWorkerManager();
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
      interactor.activityInteractor = createActivityInteractor();
      interactor.activityApiRepository = createActivityApiRepository();
      interactor.activityDataMapper = createActivityDataMapper();
      interactor.userDetails = provideUserDetails();
      return interactor;
    }

    /**
     * Each call yields a new NetworkDetector bound to the application context taken from the
     * component.
     */
    public final NetworkDetector createNetworkDetector() {
      NetworkDetector detector = new NetworkDetector();
      Context context = applicationComponent.getContext();
      // Fails immediately if the component supplies no context, instead of later when the detector
      // is first used.
      Preconditions.c(context);
      detector.context = context;
      return detector;
    }

    /**
     * MyPlanActivity receives only analytics here.
     */
    @Override
    public final void injectMyPlanActivity(MyPlanActivity activity) {
      activity.analyticsInteractor = provideAnalyticsInteractor();
    }

    /**
     * Group detail wiring. Three separate GroupMapper instances go to the API repository, the
     * local repository and the interactor.
     */
    @Override
    public final void injectGroupDetailActivity(GroupDetailActivity activity) {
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
      interactor.userRepository = createUserRepository();
      interactor.groupMapper = new GroupMapper();
      // This GroupDataMapper is constructed and never used.
      new GroupDataMapper();
      interactor.retrofitApiClient = createRetrofitApiClient();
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
    public final void injectClubFinderActivity(ClubFinderActivity activity) {
      activity.permissionRequester = createPermissionRequester();
      activity.clubRepository = createClubRepository();
      activity.navigator = createNavigator();
      activity.clubApiRepository = createClubApiRepository();
      activity.userDetails = provideUserDetails();
      activity.accentColor = applicationComponent.getAccentColor();
      activity.clubFinderBus = new ClubFinderBus();
      activity.backStackHandlerBus = new FragmentBackStackHandlerBus();
      activity.retrofitApiClient = createRetrofitApiClient();
      activity.analyticsInteractor = provideAnalyticsInteractor();
    }

    /**
     * Builds a deeplink handler with the application context and a new DeeplinkBus for each call.
     */
    public final DeeplinkHandler createDeeplinkHandler() {
      DeeplinkHandler handler = new DeeplinkHandler();
      handler.navigator = createNavigator();
      handler.deeplinkRouter = createDeeplinkRouter();
      handler.externalActionHandler = provideExternalActionHandler();
      Context context = applicationComponent.getContext();
      // Null context is rejected here, at build time.
      Preconditions.c(context);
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
      presenter.onboardingInteractor = createOnboardingInteractor();
      return presenter;
    }

    /**
     * The group search presenter gets a new SearchGroupsBus per injection.
     */
    @Override
    public final void injectGroupSearchActivity(GroupSearchActivity activity) {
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
    public final void injectExploreSearchActivity(ExploreSearchActivity activity) {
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
      interactor.activityDefinitionRepository = createActivityDefinitionRepository();
      interactor.workoutRepository = createWorkoutRepository();
      interactor.challengeRequester = createChallengeRequester();
      interactor.userDetails = provideUserDetails();
      interactor.resourceRetriever = applicationComponent.getResourceRetriever();
      interactor.clubFeatures = createClubFeatures();
      // The schedule retrieve interactor built here is discarded; the event interactor below gets
      // a separate instance.
      createScheduleRetrieveInteractor();
      EventExploreItemInteractor interactor2 = new EventExploreItemInteractor();
      interactor2.scheduleRetrieveInteractor = createScheduleRetrieveInteractor();
      interactor2.scheduleEventRepository = createScheduleEventRepository();
      interactor2.userDetails = provideUserDetails();
      interactor2.clubFeatures = createClubFeatures();
      interactor.eventExploreItemInteractor = interactor2;
      interactor.userSearchRepository = createUserSearchRepository();
      interactor.imageLoader = provideImageLoader();
      presenter.searchInteractor = interactor;
      presenter.navigator = createNavigator();
      presenter.userDetails = provideUserDetails();
      presenter.activityBrowserInteractor = createActivityBrowserInteractor();
      presenter.activityDefinitionInteractor = createActivityDefinitionInteractor();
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
      presenter.planDefinitionRepository = createPlanDefinitionRepository();
      presenter.challengeRequester = createChallengeRequester();
      presenter.activityRepository = createActivityRepository();
      activity.presenter = presenter;
      activity.becomeProController = provideBecomeProController();
      // ClubFeatures is built again at the end and discarded.
      createClubFeatures();
    }

    /**
     * The YouTube screen stores only a network detector; the dialog factory is built and dropped.
     */
    @Override
    public final void injectYoutubeVideoActivity(YoutubeVideoActivity activity) {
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
      interactor.activityDeleteInteractor = createActivityDeleteInteractor();
      PlanInstanceDurationInteractor interactor1 = new PlanInstanceDurationInteractor();
      interactor1.planInstanceRepository = createPlanInstanceRepository();
      interactor1.planInstanceDataMapper = new PlanInstanceDataMapper();
      // The activity data mapper is built and discarded.
      createActivityDataMapper();
      interactor.durationInteractor = interactor1;
      interactor.planInstanceRepository = createPlanInstanceRepository();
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
      Preconditions.c(manager);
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
    public final void injectCoachClientDetailActivity(CoachClientDetailActivity activity) {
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
      presenter.coachClientInteractor = createCoachClientInteractor();
      // A direct activity reference is held by the presenter, so the presenter must not outlive
      // the activity.
      presenter.activity = appCompatActivityProvider.get();
      presenter.bitmapResizer = new BitmapResizer();
      MemberPictureInteractor interactor = new MemberPictureInteractor();
      interactor.coachClientRepository = provideCoachClientRepository();
      interactor.coachClientDataMapper = createCoachClientDataMapper();
      ImageApiRepository repository = ImageApiRepository_Factory.newInstance();
      ImageApiRepository_MembersInjector.injectApiClient(repository, createRetrofitApiClient());
      interactor.imageApiRepository = repository;
      presenter.memberPictureInteractor = interactor;
      presenter.memberPermissionsRepository = new MemberPermissionsRepository();
      presenter.userDetails = provideUserDetails();
      presenter.networkDetector = createNetworkDetector();
      // The coach client data mapper is built and discarded; MemberPictureInteractor and the
      // activation interactor each get their own.
      createCoachClientDataMapper();
      CoachClientGoalInteractor interactor1 = new CoachClientGoalInteractor();
      interactor1.medicalInfoRepository = createMedicalInfoRepository();
      interactor1.goalRepository = createGoalRepository();
      presenter.goalInteractor = interactor1;
      presenter.coachClientRepository = provideCoachClientRepository();
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      presenter.membershipInteractor = createMembershipInteractor();
      presenter.syncWorkerManager = createSyncWorkerManager();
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
      requester.apiClient = createApiClient();
      interactor2.clubMemberRequester = requester;
      interactor2.coachClientDataMapper = createCoachClientDataMapper();
      interactor2.userDetails = provideUserDetails();
      presenter1.activationInteractor = interactor2;
      presenter1.navigator = createNavigator();
      // Another unused SyncBus.
      new SyncBus();
      presenter1.networkDetector = createNetworkDetector();
      presenter1.activateClientBus = new ActivateClientBus();
      presenter1.syncWorkerManager = createSyncWorkerManager();
      presenter1.analyticsInteractor = provideAnalyticsInteractor();
      activity.activateCoachClientPresenter = presenter1;
    }

    /**
     * Medical info editing. Both the data mapper and the factory obtain a coach client repository
     * through their own provideCoachClientRepository calls.
     */
    @Override
    public final void injectEditMedicalInfoActivity(EditMedicalInfoActivity activity) {
      MedicalInfoPresenter presenter = new MedicalInfoPresenter();
      presenter.lifecycle = lifecycleProvider.get();
      MedicalInfoModel model = new MedicalInfoModel();
      model.medicalInfoRepository = createMedicalInfoRepository();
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
  }
}
