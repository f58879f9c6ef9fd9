package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.lifecycle.Lifecycle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository;
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester;
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper;
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory;
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper;
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper;
import velrato.android.common.data.api.AppInformationProvider;
import velrato.android.common.data.api.CertificateTransparencyProvider;
import velrato.android.common.data.api.MicroservicesNetworkingFactory;
import velrato.android.common.data.api.MonolithRetrofitFactory;
import velrato.android.common.data.home.PromotionInteractor;
import velrato.android.common.data.image.BitmapResizer;
import velrato.android.common.domain.api.media.client.PollApiRepository;
import velrato.android.common.domain.api.media.client.PollApiRepository_Factory;
import velrato.android.common.domain.api.media.client.PollApiRepository_MembersInjector;
import velrato.android.common.domain.api.message.requester.MessageRequester;
import velrato.android.common.domain.api.message.requester.MessageRequester_Factory;
import velrato.android.common.domain.api.message.requester.MessageRequester_MembersInjector;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository_Factory;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository_MembersInjector;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.db.clubmember.ClubMemberRepository;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.club.member.ClubMemberMapper;
import velrato.android.common.domain.model.message.MessageMapper;
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper;
import velrato.android.common.domain.model.userprofile.UserProfileMapper;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter;
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice;
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices;
import velrato.android.features.fitpoints.domain.api.FitpointsApiRepository;
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricFactory;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter;
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity;
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutClubFilterInteractor;
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutVodFilterInteractor;
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter;
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity;
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryShareOptionsInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester;
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper;
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenter;
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity;
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity;
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor;
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor;
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter;
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity;
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity_MembersInjector;
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.model.CoachProfileRemoteInteractor;
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter.ProfessionalProfileEditorPresenter;
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity;
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor;
import velrato.android.virtuagym.presentation.screen.likers.stream.presenter.StreamItemLikersPresenter;
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter.HabitIntakePresenter;
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity;
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.progress.log.FitnessProgressLoggingActivity;
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.CovidConfirmationPresenter;
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity;
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity;
import velrato.android.virtuagym.presentation.screen.training.summary.presenter.TrainingSummaryPresenter;
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity;
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus;
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemRepository;

@DaggerGenerated
public final class DaggerFitnessActivityComponent {

  // Builds the fitness activity dependencies and injects them into the screens.
  public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
    public final ApplicationComponent applicationComponent;
    public final FitnessLibraryNavigationModule fitnessLibraryNavigationModule;
    public final Provider<Lifecycle> lifecycleProvider;
    public final Provider<Activity> activityProvider;

    @Override
    public final void injectUserProfileActivity(UserProfileActivity activity) {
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
      activity.socialUpdateApiRepository = provideFitnessSocialUpdateApiRepository();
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
      activity.bodyCompositionInteractor = bodyCompositionInteractor();
      activity.neoHealthOnyx = createNeoHealthOnyx();
      activity.dateFormatter = new DateFormatter();
      activity.baseApiClient = provideFitnessBaseApiClient();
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
      // The base API client is set as a plain field, while the mapper, user details and Retrofit
      // client go through the members injector; all four must be set before the requester is
      // usable.
      requester.apiClient = provideApiClient();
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
    public final void injectStreamItemLikersActivity(StreamItemLikersActivity activity) {
      StreamItemLikersPresenter presenter = new StreamItemLikersPresenter();
      presenter.lifecycle = lifecycleProvider.get();
      presenter.navigator = createNavigator();
      presenter.userListBus = new UserListBus();
      presenter.networkDetector = createNetworkDetector();
      createMessageRequester();
      presenter.userListItemMapper = new UserListItemMapper();
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      presenter.userCompactApiRepository = provideFitnessUserCompactApiRepository();
      activity.presenter = presenter;
    }

    @Override
    public final void injectCmaAccessActivity(CmaAccessActivity activity) {
      CmaAccessPresenter presenter = new CmaAccessPresenter();
      presenter.navigator = createNavigator();
      presenter.accessView = provideAccessView();
      presenter.accessPresenter = provideAccessPresenter();
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      ApplicationComponent component = applicationComponent;
      // The resource retriever and context come from the application component, not from the
      // activity, so they live longer than this screen.
      presenter.resourceRetriever = component.resourceRetriever();
      Context context = component.context();
      // The context is passed through this call before it is stored on the presenter.
      Preconditions.c(context);
      presenter.context = context;
      activity.presenter = presenter;
      provideImageLoader();
      provideUserDetails();
      // The soft keyboard controller comes straight from the application component.
      activity.softKeyboardController = component.softKeyboardController();
      createDeeplinkHandler();
      activityProvider.get();
      activity.dialogFactory = createDialogFactory();
      component.accentColor();
      activity.keyboardHelper = new AdjustResizeKeyboardHelper();
      // The activity and its presenter each read their own resource retriever from the application
      // component.
      activity.resourceRetriever = component.resourceRetriever();
    }

    /**
     * The mapper is built with its own unit system converter; the repository gets no other
     * dependencies here.
     */
    public final BodyMetricRepository createBodyMetricRepository() {
      BodyMetricRepository repository = new BodyMetricRepository();
      BodyMetricMapper mapper = new BodyMetricMapper();
      mapper.unitSystemConverter = createBodyMetricUnitSystemConverter();
      repository.mapper = mapper;
      return repository;
    }

    /**
     * The factory needs the user details, context, credentials and act-as-other-account provider
     * all set before it builds networking clients.
     */
    public final MicroservicesNetworkingFactory createMicroservicesNetworkingFactory() {
      MicroservicesNetworkingFactory factory = new MicroservicesNetworkingFactory();
      factory.userDetails = provideUserDetails();
      Context context = applicationComponent.context();
      // The context is passed through this call before it is stored on the factory.
      Preconditions.c(context);
      factory.context = context;
      factory.userCredentialsProvider = provideUserCredentialsProvider();
      // A new certificate transparency provider and app information provider are made for each
      // factory.
      factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
      factory.appInformationProvider = new AppInformationProvider();
      factory.actAsOtherAccountProvider = provideFitnessActAsOtherAccountProvider();
      return factory;
    }

    /**
     * The mapper is built first and only then attached, so the repository always receives a mapper
     * with all four fields set.
     */
    public final WorkoutEditorItemRepository workoutEditorItemRepository() {
      WorkoutEditorItemRepository repository = new WorkoutEditorItemRepository();
      WorkoutEditorItemMapper mapper = new WorkoutEditorItemMapper();
      mapper.resourceRetriever = applicationComponent.resourceRetriever();
      mapper.userDetails = provideUserDetails();
      mapper.durationFormatter = createDurationFormatter();
      mapper.activityMapper = provideActivityMapper();
      repository.mapper = mapper;
      return repository;
    }

    @Override
    public final void injectCoachMembershipActivity(CoachMembershipActivity activity) {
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
      presenter.appPackage = applicationComponent.appPackage();
      presenter.userRequesterRepository = createUserRequesterRepository();
      CoachMembershipActivity_MembersInjector.injectPresenter(activity, presenter);
      CoachMembershipActivity_MembersInjector.injectDialogFactory(activity, createDialogFactory());
    }

    @Override
    public final void injectVideoWorkoutOverviewActivity(VideoWorkoutOverviewActivity activity) {
      VideoWorkoutOverviewPresenter presenter = new VideoWorkoutOverviewPresenter();
      // Reads the lifecycle of the activity this component was built for.
      presenter.lifecycle = this.lifecycleProvider.get();
      presenter.videoWorkoutRetrieveInteractor = createVideoWorkoutRetrieveInteractor();
      VideoWorkoutVodFilterInteractor interactor = new VideoWorkoutVodFilterInteractor();
      ApplicationComponent component = applicationComponent;
      interactor.resourceRetriever = component.resourceRetriever();
      presenter.vodFilterInteractor = interactor;
      VideoWorkoutClubFilterInteractor clubFilterInteractor = new VideoWorkoutClubFilterInteractor();
      // The equipment repository needs a context before the club filter interactor can use it.
      ActivityFilterEquipmentItemRepository repository = new ActivityFilterEquipmentItemRepository();
      Context context = component.context();
      // The context is passed through this call before it is stored on the repository.
      Preconditions.c(context);
      repository.context = context;
      clubFilterInteractor.equipmentItemRepository = repository;
      createVideoWorkoutRetrieveInteractor();
      clubFilterInteractor.resourceRetriever = component.resourceRetriever();
      presenter.clubFilterInteractor = clubFilterInteractor;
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
      factory.platformUrl = component.platformUrl();
      factory.userCredentialsProvider = provideUserCredentialsProvider();
      factory.actAsOtherAccountProvider = provideFitnessActAsOtherAccountProvider();
      factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
      factory.appInformationProvider = new AppInformationProvider();
      Context context = component.context();
      // The context is passed through this call before it is stored on the factory.
      Preconditions.c(context);
      factory.context = context;
      return factory;
    }

    /**
     * The list item mapper only gets a resource retriever; plan definitions and goals come from
     * their own repositories.
     */
    public final WorkoutPreviewRetrieveInteractor createWorkoutPreviewRetrieveInteractor() {
      WorkoutPreviewRetrieveInteractor interactor = new WorkoutPreviewRetrieveInteractor();
      interactor.planDefinitionRepository = createPlanDefinitionRepository();
      WorkoutPreviewListItemMapper mapper = new WorkoutPreviewListItemMapper();
      mapper.resourceRetriever = applicationComponent.resourceRetriever();
      interactor.listItemMapper = mapper;
      interactor.goalRetrieveInteractor = createGoalRetrieveInteractor();
      return interactor;
    }

    @Override
    public final void injectProfessionalProfileEditorActivity(ProfessionalProfileEditorActivity activity) {
      ProfessionalProfileEditorPresenter presenter = new ProfessionalProfileEditorPresenter();
      presenter.lifecycle = lifecycleProvider.get();
      presenter.networkDetector = createNetworkDetector();
      presenter.userDetails = provideUserDetails();
      provideImageLoader();
      ApplicationComponent component = applicationComponent;
      presenter.resourceRetriever = component.resourceRetriever();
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
      component.platformUrl();
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      // The presenter is assigned only after every field has been set.
      activity.presenter = presenter;
      activity.imageLoader = provideImageLoader();
      activity.dialogFactory = createDialogFactory();
      // The accent color comes from the application component, so it is the same on every screen
      // built here.
      activity.accentColor = component.accentColor();
      activity.keyboardHelper = new AdjustResizeKeyboardHelper();
    }

    @Override
    public final void injectCovidConfirmationActivity(CovidConfirmationActivity activity) {
      activity.accentColor = applicationComponent.accentColor();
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
      PackageManager manager = component.packageManager();
      // The package manager is passed through this call before it is stored on the device.
      Preconditions.c(manager);
      device.packageManager = manager;
      device.resourceRetriever = component.resourceRetriever();
      device.userDetails = provideUserDetails();
      return device;
    }

    @Override
    public final void injectHabitIntakeActivity(HabitIntakeActivity activity) {
      HabitIntakePresenter presenter = new HabitIntakePresenter();
      presenter.lifecycle = lifecycleProvider.get();
      presenter.habitWeekInteractor = habitWeekInteractor();
      presenter.habitRepository = createHabitRepository();
      presenter.postIntakeNavigator = postIntakeNavigator();
      provideUserDetails();
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      onboardingInteractor();
      activity.presenter = presenter;
    }

    @Override
    public final void injectScheduleWebviewActivity(ScheduleWebviewActivity activity) {
      ApplicationComponent component = applicationComponent;
      component.dimensionConverter();
      activity.sessionHandler = component.sessionHandler();
      activity.analyticsInteractor = provideAnalyticsInteractor();
    }

    /**
     * The mapper reads the platform URL when it is built and keeps that value.
     */
    public final ClubDetailItemMapper createClubDetailItemMapper() {
      ClubDetailItemMapper mapper = new ClubDetailItemMapper();
      mapper.platformUrl = applicationComponent.platformUrl();
      mapper.clubFeatures = createClubFeatures();
      mapper.imageLoader = provideImageLoader();
      mapper.userPermissionsInteractor = createUserPermissionsInteractor();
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
      Preconditions.c(applicationComponent.context());
      return interactor;
    }

    @Override
    public final void injectEditIntakeActivity(EditIntakeActivity activity) {
      IntakePresenter presenter = new IntakePresenter();
      presenter.lifecycle = lifecycleProvider.get();
      presenter.resourceRetriever = applicationComponent.resourceRetriever();
      IntakeModel model = new IntakeModel();
      model.medicalInfoRepository = provideMedicalInfoRepository();
      // The data mapper needs the coach client repository and a medical info mapper before the
      // model can turn stored data into medical info.
      MedicalInfoDataMapper mapper = new MedicalInfoDataMapper();
      mapper.coachClientRepository = provideCoachClientRepository();
      mapper.medicalInfoMapper = new MedicalInfoMapper();
      model.dataMapper = mapper;
      provideUserDetails();
      presenter.intakeModel = model;
      presenter.navigator = createNavigator();
      MedicalInfoFactory factory = new MedicalInfoFactory();
      factory.coachClientRepository = provideCoachClientRepository();
      presenter.medicalInfoFactory = factory;
      presenter.clubFeatures = createClubFeatures();
      presenter.goalRetrieveInteractor = createGoalRetrieveInteractor();
      // This interactor gets its own goal retrieve interactor, apart from the one given to the
      // presenter.
      CoachClientGoalInteractor interactor = new CoachClientGoalInteractor();
      interactor.medicalInfoRepository = provideMedicalInfoRepository();
      interactor.goalRetrieveInteractor = createGoalRetrieveInteractor();
      presenter.coachClientGoalInteractor = interactor;
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      activity.presenter = presenter;
    }

    @Override
    public final void injectProgressTrackerDetailActivity(ProgressTrackerDetailActivity activity) {
      activity.presenter = createProgressTrackerDetailPresenter();
      activity.accentColor = applicationComponent.accentColor();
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
      Context context = applicationComponent.applicationContext();
      // The application context is passed through this call before it is stored.
      Preconditions.c(context);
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
      component.primaryColor();
      component.accentColor();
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
    public final void injectAccessActivity(AccessActivity activity) {
      activity.accessPresenter = provideAccessPresenter();
      applicationComponent.accentColor();
      activity.accessView = provideAccessView();
    }

    @Override
    public final void injectTrainingSummaryActivity(TrainingSummaryActivity activity) {
      TrainingSummaryPresenter presenter = new TrainingSummaryPresenter();
      presenter.lifecycle = lifecycleProvider.get();
      presenter.activityInfoRepository = createActivityInfoRepository();
      presenter.activityDurationCalculator = new ActivityDurationCalculator();
      // The share options interactor needs resources, a duration calculator, a formatter and the
      // user details before it is given to the presenter.
      TrainingSummaryShareOptionsInteractor interactor = new TrainingSummaryShareOptionsInteractor();
      ApplicationComponent component = applicationComponent;
      interactor.resourceRetriever = component.resourceRetriever();
      interactor.activityDurationCalculator = new ActivityDurationCalculator();
      interactor.durationFormatter = createDurationFormatter();
      interactor.userDetails = provideUserDetails();
      presenter.shareOptionsInteractor = interactor;
      presenter.analyticsInteractor = provideAnalyticsInteractor();
      presenter.userDetails = provideUserDetails();
      presenter.resourceRetriever = component.resourceRetriever();
      // The GPS path interactor only needs the user details.
      TrainingSessionGpsPathInteractor gpsPathInteractor = new TrainingSessionGpsPathInteractor();
      gpsPathInteractor.userDetails = provideUserDetails();
      presenter.gpsPathInteractor = gpsPathInteractor;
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
      activity.primaryColor = component.primaryColor();
      activity.accentColor = component.accentColor();
      component.dimensionConverter();
      provideAnalyticsInteractor();
      activity.activityAudioPlayer = fitnessActivityAudioPlayer();
      provideUserDetails();
      editCoachClientInteractor();
      activity.networkDetector = createNetworkDetector();
      activity.navigator = createNavigator();
    }

    /**
     * The repository gets the user details and a new member mapper.
     */
    public final ClubMemberRepository createClubMemberRepository() {
      ClubMemberRepository repository = new ClubMemberRepository();
      repository.userDetails = provideUserDetails();
      repository.clubMemberMapper = new ClubMemberMapper();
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
    public final void injectFitnessProgressLoggingActivity(FitnessProgressLoggingActivity activity) {
      activity.presenter = createProgressLoggingPresenter();
      activity.dateFormatter = new DateFormatter();
      activity.dialogFactory = createDialogFactory();
      activity.clubFeatures = createClubFeatures();
      activity.navigatorExternalDevices = createNavigatorExternalDevices();
      activity.neoHealthOnyx = createNeoHealthOnyx();
      activity.neoHealthOnyxSe = neoHealthOnyxSe();
      activity.userDetails = provideUserDetails();
    }
  }
}
