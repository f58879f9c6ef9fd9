package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDurationInteractor;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor;
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory;
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester;
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester;
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper;
import velrato.android.common.domain.api.image.ImageApiRepository;
import velrato.android.common.domain.api.image.ImageApiRepository_Factory;
import velrato.android.common.domain.api.image.ImageApiRepository_MembersInjector;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.common.presentation.permission.PermissionChecker;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory;
import velrato.android.common.presentation.widget.dialog.DialogFactory;
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper;
import velrato.android.ui.activity.domain.model.activity.MoveActivitiesInteractor;
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DorteNorListItemGrouper;
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel;
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor;
import velrato.android.ui.activity.presentation.widget.activity.statistics.ActivityStatisticsInteractor;
import velrato.android.virtuagym.domain.api.portal.requester.PortalRequester;
import velrato.android.virtuagym.presentation.screen.ant.presenter.CoachAntSessionPresenter;
import velrato.android.virtuagym.presentation.screen.ant.view.CoachAntSessionActivity;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter.CmaCustomRegistrationPresenter;
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBasicInfoPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity;
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus;
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachInteractor;
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.CoachOnboardingPresenter;
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter;
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.presenter.CoachOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity;
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostStateProvider;
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity;
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFuturePlanDayRemoveInteractor;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayInteractor;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayItemMapper;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayItemRepository;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayListItemPlanGrouper;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayMoveInteractor;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor;
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelector;
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter;
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity;
import velrato.android.virtuagym.presentation.screen.diary.detail.view.menu.TrainingDetailBottomMenuPresenter;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfoMapper;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.presenter.DiaryPresenter;
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity;
import velrato.android.virtuagym.presentation.screen.likers.user.presenter.UserLikersPresenter;
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.loading.presenter.LoadingIntakePresenter;
import velrato.android.virtuagym.presentation.screen.onboarding.loading.view.LoadingIntakeActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingActivity;
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.presenter.FitnessProgressTrackerDetailPresenter;
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity;
import velrato.android.virtuagym.presentation.screen.schedule.webview.FlexibleScheduleWebviewActivity;
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus;
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper;

@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    /**
     * Builds the dependency graphs for the fitness screens. Each inject method creates its
     * presenters and helpers with `new` at the moment it is called, so every injected activity
     * gets its own instances of those objects. Shared app-wide values come from
     * applicationComponent.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        /**
         * Source of app-wide values such as colours, the resource retriever, the session handler,
         * contexts and the database. Every inject method reads through this field.
         */
        public final ApplicationComponent applicationComponent;
        /**
         * Supplies the Lifecycle given to each presenter's `lifecycle` field. It is read at the
         * moment of injection, not stored for later.
         */
        public final Provider<Lifecycle> lifecycleProvider;
        /**
         * Used by DialogFactory, PermissionRequester and HeartRateSessionStateHelper, which need
         * the hosting Activity itself rather than an application context.
         */
        public final Provider<Activity> activityProvider;
        /**
         * Only the training details presenter reads this provider. It needs the host as a
         * FragmentActivity.
         */
        public final Provider<FragmentActivity> fragmentActivityProvider;

        @Override
        public final void injectCmaCustomRegistrationActivity(CmaCustomRegistrationActivity activity) {
            CmaCustomRegistrationPresenter presenter = new CmaCustomRegistrationPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.networkDetector = createNetworkDetector();
            presenter.customAccessPresenter = createCmaCustomAccessPresenter();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            // A fresh DateFormatter with no dependencies is created for each injection.
            presenter.dateFormatter = new DateFormatter();
            activity.presenter = presenter;
            provideUserDetails();
            applicationComponent.getSoftKeyboardController();
            activity.dialogFactory = createDialogFactory();
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        /**
         * Returns a new DialogFactory on every call, bound to the current Activity. A dialog
         * factory must not be shared across screens, because it would keep a reference to another
         * screen's Activity.
         */
        public final DialogFactory createDialogFactory() {
            DialogFactory dialogFactory = new DialogFactory();
            dialogFactory.activity = activityProvider.get();
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialogFactory.accentColor = applicationComponent.getAccentColor();
            dialogFactory.resourceRetriever = applicationComponent.getResourceRetriever();
            // The unit values are fetched but not assigned to the factory.
            applicationComponent.getSpeedUnit();
            applicationComponent.getDistanceUnit();
            return dialogFactory;
        }

        /**
         * Uses the application context, not the Activity, so the checker does not hold on to the
         * screen.
         */
        public final PermissionChecker createPermissionChecker() {
            PermissionChecker permissionChecker = new PermissionChecker();
            Context context = applicationComponent.getApplicationContext();
            Preconditions.c(context);
            // The context is stored only after the preceding check on it has run.
            permissionChecker.context = context;
            return permissionChecker;
        }

        @Override
        public final void injectEditClientBasicInfoActivity(EditClientBasicInfoActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getDimensionConverter();
            activity.sessionHandler = applicationComponent.getSessionHandler();
            EditClientBasicInfoPresenter presenter = new EditClientBasicInfoPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.editCoachClientInteractor = provideEditCoachClientInteractor();
            presenter.dateFormatter = new DateFormatter();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.clubFeatures = createClubFeatures();
            activity.presenter = presenter;
            activity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        @Override
        public final void injectCoachAntSessionActivity(CoachAntSessionActivity activity) {
            activity.imageLoader = provideImageLoader();
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.accentColor = applicationComponent.getAccentColor();
            createClubFeatures();
            activity.autologinUrlGenerator = provideAutologinUrlGenerator();
            CoachAntSessionPresenter presenter = new CoachAntSessionPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            // The presenter is given the application context, so it does not keep the Activity
            // alive.
            Context context = applicationComponent.getApplicationContext();
            Preconditions.c(context);
            presenter.context = context;
            // A second createClubFeatures() call is made here for the presenter. Its result is
            // what the presenter keeps.
            presenter.clubFeatures = createClubFeatures();
            presenter.navigator = createNavigator();
            presenter.networkDetector = createNetworkDetector();
            presenter.userDetails = provideUserDetails();
            presenter.activityDefinitionRepository = createActivityDefinitionRepository();
            activity.presenter = presenter;
            activity.dialogFactory = createDialogFactory();
        }

        @Override
        public final void injectComposePostActivity(ComposePostActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.navigator = createNavigator();
            activity.reviewDialogPresenter = createReviewDialogPresenter();
            // Each compose screen gets its own new SyncBus instance, so events on it stay within
            // this screen's object graph.
            activity.syncBus = new SyncBus();
            activity.userDetails = provideUserDetails();
            activity.externalActionHandler = provideExternalActionHandler();
            activity.resourceRetriever = applicationComponent.getResourceRetriever();
            // The image repository is built through its factory, and then its API client is
            // injected as a member, because the repository is not given the client through its
            // constructor.
            ImageApiRepository repository = ImageApiRepository_Factory.newInstance();
            ImageApiRepository_MembersInjector.injectApiClient(repository, createRetrofitApiClient());
            activity.imageApiRepository = repository;
            activity.imageLoader = provideImageLoader();
            activity.permissionRequester = createPermissionRequester();
            activity.imageInteractor = provideFitnessImageInteractor();
            activity.clubFeatures = createClubFeatures();
            // Post-specific handlers are requested separately from the general
            // externalActionHandler and navigator fields above.
            activity.postExternalActionHandler = provideExternalActionHandler();
            activity.postNavigator = createNavigator();
            // The state provider only needs user details. It is created per screen.
            ComposePostStateProvider provider = new ComposePostStateProvider();
            provider.userDetails = provideUserDetails();
            activity.composePostStateProvider = provider;
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.messageApiRepository = createMessageApiRepository();
            activity.baseApiClient = provideBaseApiClient();
        }

        /**
         * Builds the interactor used to map calendar events in the diary. DiaryPresenter calls it
         * twice: once directly, and once nested inside DiaryItemInteractor. Each call yields a
         * separate instance.
         */
        public final DiaryEventItemInteractor createDiaryEventItemInteractor() {
            DiaryEventItemInteractor interactor = new DiaryEventItemInteractor();
            interactor.itemMapper = new DiaryEventItemMapper();
            interactor.userDetails = provideUserDetails();
            provideActivityRepository();
            interactor.activityDataMapper = createActivityDataMapper();
            return interactor;
        }

        /**
         * Requesting permissions needs the Activity, unlike PermissionChecker, which only needs a
         * Context.
         */
        public final PermissionRequester createPermissionRequester() {
            PermissionRequester requester = new PermissionRequester();
            requester.activity = activityProvider.get();
            return requester;
        }

        @Override
        public final void injectCoachOverviewActivity(CoachOverviewActivity activity) {
            CoachOverviewPresenter presenter = new CoachOverviewPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.networkDetector = createNetworkDetector();
            presenter.userDetails = provideUserDetails();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            ClubMemberCoachesRequester coachesRequester = new ClubMemberCoachesRequester();
            coachesRequester.coachApiClient = createCoachApiClient();
            presenter.coachesRequester = coachesRequester;
            CoachProfileRequester coachProfileRequester = new CoachProfileRequester();
            coachProfileRequester.coachApiClient = createCoachApiClient();
            // The profile mapper is given user details, and the profile requester then keeps this
            // mapper.
            CoachProfileMapper mapper = new CoachProfileMapper();
            mapper.userDetails = provideUserDetails();
            coachProfileRequester.coachProfileMapper = mapper;
            presenter.coachProfileRequester = coachProfileRequester;
            activity.presenter = presenter;
            activity.navigator = createNavigator();
            provideUserDetails();
        }

        @Override
        public final void injectFlexibleScheduleWebviewActivity(FlexibleScheduleWebviewActivity activity) {
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getDimensionConverter();
            activity.sessionHandler = applicationComponent.getSessionHandler();
            activity.analyticsInteractor = provideAnalyticsInteractor();
        }

        @Override
        public final void injectUserLikersActivity(UserLikersActivity activity) {
            UserLikersPresenter presenter = new UserLikersPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.userListBus = new UserListBus();
            presenter.networkDetector = createNetworkDetector();
            presenter.userCompactApiRepository = provideUserCompactApiRepository();
            presenter.mapper = new UserListItemMapper();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.likersPresenter = presenter;
        }

        /**
         * Assembles the diary item interactor. Both DiaryActivity and TrainingDetailsActivity call
         * this, and each call builds a complete new tree.
         */
        public final DiaryItemInteractor createDiaryItemInteractor() {
            DiaryItemInteractor interactor = new DiaryItemInteractor();
            provideUserDetails();
            DiaryVideoWorkoutItemInteractor videoWorkoutItemInteractor = new DiaryVideoWorkoutItemInteractor();
            videoWorkoutItemInteractor.userDetails = provideUserDetails();
            videoWorkoutItemInteractor.imageLoader = provideImageLoader();
            interactor.videoWorkoutItemInteractor = videoWorkoutItemInteractor;
            interactor.habitWeekInteractor = provideHabitWeekInteractor();
            ApplicationComponent applicationComponent = this.applicationComponent;
            // This reads the default context, not the application context used elsewhere in this
            // class.
            Context context = applicationComponent.getDefaultContext();
            Preconditions.c(context);
            interactor.context = context;
            interactor.progressLoggingInteractor = createProgressLoggingInteractor();
            // Repository, mapper and GPS path interactor are created in a chain. The GPS
            // interactor goes into the mapper, and the mapper goes into the repository.
            DiaryActivityItemRepository repository = new DiaryActivityItemRepository();
            DiaryDayInfoMapper mapper = new DiaryDayInfoMapper();
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper.userDetails = provideUserDetails();
            TrainingSessionGpsPathInteractor gpsPathInteractor = new TrainingSessionGpsPathInteractor();
            gpsPathInteractor.userDetails = provideUserDetails();
            mapper.trainingSessionGpsPathInteractor = gpsPathInteractor;
            repository.mapper = mapper;
            repository.userDetails = provideUserDetails();
            interactor.repository = repository;
            interactor.eventItemInteractor = createDiaryEventItemInteractor();
            interactor.habitRepository = provideHabitRepository();
            interactor.clubFeatures = createClubFeatures();
            return interactor;
        }

        /**
         * Builds a plan definition mapper. The equipment repository and the duration calculator
         * are created new on each call.
         */
        public final PlanDefinitionDataMapper createPlanDefinitionDataMapper() {
            PlanDefinitionDataMapper mapper = new PlanDefinitionDataMapper();
            mapper.planDefinitionMapper = createPlanDefinitionMapper();
            provideActivityMapper();
            mapper.activityDataMapper = createActivityDataMapper();
            mapper.equipmentRepository = new PlanDefinitionEquipmentRepository();
            mapper.activityRepository = provideActivityRepository();
            mapper.activityDurationCalculator = new ActivityDurationCalculator();
            mapper.planDefinitionRepository = providePlanDefinitionRepository();
            return mapper;
        }

        @Override
        public final void injectFitnessProgressTrackerDetailActivity(FitnessProgressTrackerDetailActivity activity) {
            activity.progressPresenter = createProgressTrackerDetailPresenter();
            activity.accentColor = applicationComponent.getAccentColor();
            createDialogFactory();
            createBodyMetricUnitSystemConverter();
            activity.userDetails = provideUserDetails();
            activity.becomeProController = becomeProController();
            FitnessProgressTrackerDetailPresenter presenter = new FitnessProgressTrackerDetailPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.neoHealthOnyx = createNeoHealthOnyx();
            presenter.neoHealthOnyxSe = neoHealthOnyxSe();
            presenter.userDetails = provideUserDetails();
            activity.detailPresenter = presenter;
        }

        @Override
        public final void injectCoachOnboardingActivity(CoachOnboardingActivity activity) {
            CoachOnboardingPresenter presenter = new CoachOnboardingPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.navigator = createNavigator();
            presenter.registerNewCoachBus = new RegisterNewCoachBus();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.presenter = presenter;
            RegisterNewCoachPresenter registerNewCoachPresenter = new RegisterNewCoachPresenter();
            registerNewCoachPresenter.lifecycle = lifecycleProvider.get();
            // The registration interactor combines email access, the user requester, the
            // preloader, the portal requester and the user mapper.
            RegisterNewCoachInteractor interactor = new RegisterNewCoachInteractor();
            interactor.emailAccessRequester = provideEmailAccessRequester();
            interactor.userRequesterRepository = createUserRequesterRepository();
            interactor.fitnessPreloader = createFitnessPreloader();
            // PortalRequester takes its API client as a field that is assigned after construction.
            PortalRequester requester = new PortalRequester();
            requester.apiClient = provideApiClient();
            interactor.portalRequester = requester;
            provideUserDetails();
            interactor.userMapper = createUserMapper();
            registerNewCoachPresenter.interactor = interactor;
            registerNewCoachPresenter.syncWorkerManager = provideSyncWorkerManager();
            ApplicationComponent applicationComponent = this.applicationComponent;
            registerNewCoachPresenter.sessionHandler = applicationComponent.getSessionHandler();
            registerNewCoachPresenter.syncBus = new SyncBus();
            registerNewCoachPresenter.registerNewCoachBus = new RegisterNewCoachBus();
            registerNewCoachPresenter.userDetails = provideUserDetails();
            registerNewCoachPresenter.coachClubSwitcher = coachClubSwitcher();
            registerNewCoachPresenter.analyticsInteractor = provideAnalyticsInteractor();
            activity.registerCoachPresenter = registerNewCoachPresenter;
            activity.dimensionConverter = applicationComponent.getDimensionConverter();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.dialogFactory = createDialogFactory();
        }

        @Override
        public final void injectDiaryActivity(DiaryActivity activity) {
            DiaryPresenter presenter = new DiaryPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.diaryItemInteractor = createDiaryItemInteractor();
            // The click interactor is wired with the navigator, repository and user details before
            // it is attached to the presenter.
            DiaryItemClickInteractor interactor = new DiaryItemClickInteractor();
            interactor.navigator = createNavigator();
            interactor.activityRepository = provideActivityRepository();
            interactor.userDetails = provideUserDetails();
            createDialogFactory();
            presenter.diaryItemClickInteractor = interactor;
            createNavigationFabInteractor();
            // The confirmation text factory only needs the resource retriever and is created per
            // screen.
            ConfirmationTextFactory confirmationTextFactory = new ConfirmationTextFactory();
            ApplicationComponent applicationComponent = this.applicationComponent;
            confirmationTextFactory.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.confirmationTextFactory = confirmationTextFactory;
            provideUserDetails();
            presenter.clubFeatures = createClubFeatures();
            provideHabitWeekInteractor();
            provideHabitCompletedBottomSheetInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            createActivityBrowserResultSimpleHelper();
            createActivityEditableDataSaveInteractor();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.diaryEventItemInteractor = createDiaryEventItemInteractor();
            activity.presenter = presenter;
            provideUserDetails();
            applicationComponent.getAccentColor();
        }

        /**
         * Returns a new formatter on every call. TrainingDetails calls this twice, once for the
         * item mapper and once for the presenter.
         */
        public final DurationFormatter createDurationFormatter() {
            DurationFormatter formatter = new DurationFormatter();
            formatter.resourceRetriever = applicationComponent.getResourceRetriever();
            return formatter;
        }

        /**
         * Builds a plan definition factory from the plan repository, the resource retriever and
         * the plan defaults.
         */
        public final PlanDefinitionFactory createPlanDefinitionFactory() {
            PlanDefinitionFactory factory = new PlanDefinitionFactory();
            factory.planDefinitionRepository = providePlanDefinitionRepository();
            factory.resourceRetriever = applicationComponent.getResourceRetriever();
            factory.planDefaults = providePlanDefaults();
            return factory;
        }

        @Override
        public final void injectTrainingDetailsActivity(TrainingDetailsActivity activity) {
            TrainingDetailsPresenter presenter = new TrainingDetailsPresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.activityDiaryDayBus = new ActivityDiaryDayBus();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            presenter.moveInteractor = new ActivityDiaryDayMoveInteractor();
            // Chain: the mapper goes into the item repository, and the repository goes into the
            // diary day interactor, which also gets groupers and user details.
            ActivityDiaryDayInteractor interactor = new ActivityDiaryDayInteractor();
            ActivityDiaryDayItemRepository repository = new ActivityDiaryDayItemRepository();
            ActivityDiaryDayItemMapper mapper = new ActivityDiaryDayItemMapper();
            ApplicationComponent applicationComponent = this.applicationComponent;
            mapper.resourceRetriever = applicationComponent.getResourceRetriever();
            mapper.userDetails = provideUserDetails();
            mapper.durationFormatter = createDurationFormatter();
            mapper.activityMapper = provideActivityMapper();
            mapper.displayDensityInteractor = provideTrainingSettingsDisplayDensityInteractor();
            mapper.clubFeatures = createClubFeatures();
            repository.mapper = mapper;
            repository.userDetails = provideUserDetails();
            interactor.itemRepository = repository;
            interactor.activityRepository = provideActivityRepository();
            ActivityDiaryDayListItemPlanGrouper grouper = new ActivityDiaryDayListItemPlanGrouper();
            grouper.resourceRetriever = applicationComponent.getResourceRetriever();
            interactor.planGrouper = grouper;
            interactor.dorteNorListItemGrouper = new DorteNorListItemGrouper();
            interactor.userDetails = provideUserDetails();
            presenter.diaryDayInteractor = interactor;
            presenter.navigator = createNavigator();
            presenter.navigatorExternalDevices = createNavigatorExternalDevices();
            // The select interactor bundles activity info, repositories, the selector, copy and
            // move interactors. Each create call gives it fresh collaborators.
            ActivityDiaryDaySelectInteractor selectInteractor = new ActivityDiaryDaySelectInteractor();
            ActivityInfoInteractor activityInfoInteractor = new ActivityInfoInteractor();
            activityInfoInteractor.activityDataMapper = createActivityDataMapper();
            activityInfoInteractor.activityCalorieCalculator = createActivityCalorieCalculator();
            selectInteractor.activityInfoInteractor = activityInfoInteractor;
            selectInteractor.activityInfoRepository = createActivityInfoRepository();
            selectInteractor.activityRepository = provideActivityRepository();
            selectInteractor.activityDefinitionRepository = createActivityDefinitionRepository();
            selectInteractor.activityDataMapper = createActivityDataMapper();
            selectInteractor.selector = new ActivityDiaryDaySelector();
            new SelectionLinkableValidator();
            providePlanInstanceRepository();
            selectInteractor.copyActivitiesInteractor = createCopyActivitiesInteractor();
            // The move interactor writes through the database obtained from the application
            // component.
            MoveActivitiesInteractor moveActivitiesInteractor = new MoveActivitiesInteractor();
            moveActivitiesInteractor.database = applicationComponent.getDatabase();
            moveActivitiesInteractor.activityInfoRepository = createActivityInfoRepository();
            moveActivitiesInteractor.activityCalorieCalculator = createActivityCalorieCalculator();
            moveActivitiesInteractor.activityDataMapper = createActivityDataMapper();
            provideUserDetails();
            provideActivityRepository();
            selectInteractor.moveActivitiesInteractor = moveActivitiesInteractor;
            presenter.selectInteractor = selectInteractor;
            // The ordering interactor used for reordering list items is attached to the presenter
            // directly.
            ActivityListItemOrderInteractor orderInteractor = new ActivityListItemOrderInteractor();
            orderInteractor.activityRepository = provideActivityRepository();
            orderInteractor.activityDataMapper = createActivityDataMapper();
            presenter.orderInteractor = orderInteractor;
            presenter.qrScannerResultHandler = createQrScannerResultHandler();
            // This ConfirmationTextFactory is separate from any instance built for other screens.
            ConfirmationTextFactory factory = new ConfirmationTextFactory();
            factory.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.confirmationTextFactory = factory;
            PlanInstanceDurationInteractor planInstanceDurationInteractor = new PlanInstanceDurationInteractor();
            planInstanceDurationInteractor.planInstanceRepository = providePlanInstanceRepository();
            planInstanceDurationInteractor.planInstanceDataMapper = new PlanInstanceDataMapper();
            createActivityDataMapper();
            presenter.planInstanceDurationInteractor = planInstanceDurationInteractor;
            presenter.clubFeatures = createClubFeatures();
            presenter.userDetails = provideUserDetails();
            presenter.habitCompletedBottomSheetInteractor = provideHabitCompletedBottomSheetInteractor();
            presenter.habitWeekInteractor = provideHabitWeekInteractor();
            presenter.analyticsInteractor = provideAnalyticsInteractor();
            presenter.editableDataSaveInteractor = createActivityEditableDataSaveInteractor();
            presenter.activityMultipleSaveInteractor = provideActivityMultipleSaveInteractor();
            createActivityFactory();
            ActivityDiaryDayFuturePlanDayRemoveInteractor futurePlanDayRemoveInteractor = new ActivityDiaryDayFuturePlanDayRemoveInteractor();
            futurePlanDayRemoveInteractor.activityRepository = provideActivityRepository();
            futurePlanDayRemoveInteractor.userDetails = provideUserDetails();
            futurePlanDayRemoveInteractor.activityDataMapper = createActivityDataMapper();
            presenter.futurePlanDayRemoveInteractor = futurePlanDayRemoveInteractor;
            // The statistics interactor only needs a duration calculator, which is created new
            // here.
            ActivityStatisticsInteractor statisticsInteractor = new ActivityStatisticsInteractor();
            statisticsInteractor.durationCalculator = new ActivityDurationCalculator();
            presenter.activityStatisticsInteractor = statisticsInteractor;
            // This is the only place where the FragmentActivity provider is read.
            presenter.activity = fragmentActivityProvider.get();
            // The bottom menu gets its own SelectionLinkableValidator instance.
            TrainingDetailBottomMenuPresenter bottomMenuPresenter = new TrainingDetailBottomMenuPresenter();
            bottomMenuPresenter.selectionLinkableValidator = new SelectionLinkableValidator();
            bottomMenuPresenter.resourceRetriever = applicationComponent.getResourceRetriever();
            presenter.trainingDetailBottomMenuPresenter = bottomMenuPresenter;
            // The link interactor wraps a second ActivityListItemOrderInteractor, separate from
            // the presenter's orderInteractor. The two do not share state.
            ActivityListItemLinkInteractor linkInteractor = new ActivityListItemLinkInteractor();
            linkInteractor.activityRepository = provideActivityRepository();
            linkInteractor.activityDataMapper = createActivityDataMapper();
            ActivityListItemOrderInteractor linkOrderInteractor = new ActivityListItemOrderInteractor();
            linkOrderInteractor.activityRepository = provideActivityRepository();
            linkOrderInteractor.activityDataMapper = createActivityDataMapper();
            linkInteractor.linkInteractor = linkOrderInteractor;
            presenter.linkInteractor = linkInteractor;
            // The player page model gets its own info repository, data mapper and activity
            // repository.
            ActivityPlayerPageModel model = new ActivityPlayerPageModel();
            model.activityInfoRepository = createActivityInfoRepository();
            model.activityDataMapper = createActivityDataMapper();
            model.activityRepository = provideActivityRepository();
            presenter.activityPlayerPageModel = model;
            presenter.displayDensityInteractor = provideTrainingSettingsDisplayDensityInteractor();
            presenter.deletePlanInstanceInteractor = deletePlanInstanceInteractor();
            presenter.copyActivitiesInteractor = createCopyActivitiesInteractor();
            presenter.bluetoothDeviceHeartRateInteractor = bluetoothDeviceHeartRateInteractor();
            presenter.diaryItemInteractor = createDiaryItemInteractor();
            presenter.imageLoader = provideImageLoader();
            presenter.heartRateCardioSessionInteractor = heartRateCardioSessionInteractor();
            presenter.gpsCardioSessionInteractor = gpsCardioSessionInteractor();
            // The heart rate session helper needs the Activity itself, taken from
            // activityProvider.
            HeartRateSessionStateHelper helper = new HeartRateSessionStateHelper();
            helper.activity = activityProvider.get();
            presenter.heartRateSessionStateHelper = helper;
            presenter.durationFormatter = createDurationFormatter();
            presenter.permissionChecker = createPermissionChecker();
            presenter.planInstanceRepository = providePlanInstanceRepository();
            presenter.neoHealthBeat = createNeoHealthBeat();
            presenter.habitStreakInteractor = provideHabitStreakInteractor();
            presenter.habitStreakUpdateDataMapper = new HabitStreakUpdateDataMapper();
            presenter.maxHeartRateManager = createMaxHeartRateManager();
            activity.presenter = presenter;
            activity.navigator = createNavigator();
            activity.dateFormatter = new DateFormatter();
            activity.dialogFactory = createDialogFactory();
            activity.dimensionConverter = applicationComponent.getDimensionConverter();
            activity.imageLoader = provideImageLoader();
            activity.userDetails = provideUserDetails();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.primaryColor = applicationComponent.getPrimaryColor();
            activity.analyticsInteractor = provideAnalyticsInteractor();
            activity.permissionRequester = createPermissionRequester();
        }

        @Override
        public final void injectOnboardingActivity(OnboardingActivity activity) {
            activity.presenter = createOnboardingPresenter();
            ApplicationComponent applicationComponent = this.applicationComponent;
            applicationComponent.getPrimaryColor();
            activity.accentColor = applicationComponent.getAccentColor();
            activity.dialogFactory = createDialogFactory();
        }

        @Override
        public final void injectLoadingIntakeActivity(LoadingIntakeActivity activity) {
            LoadingIntakePresenter presenter = new LoadingIntakePresenter();
            presenter.lifecycle = lifecycleProvider.get();
            presenter.syncWorkerManager = provideSyncWorkerManager();
            createClubFeatures();
            provideHabitInteractor();
            activity.presenter = presenter;
            activity.postIntakeNavigator = providePostIntakeNavigator();
        }
    }
}
