package velrato.android.virtuagym.data.injection.component;

import velrato.android.common.data.qr.QrCodeGenerator;
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.TouchWorkoutDetailHeaderDetailFragment;
import velrato.android.virtuagym.presentation.widget.splashscreen.presenter.AccessFragmentPresenter;
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment;
import androidx.lifecycle.Lifecycle;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository;
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDurationInteractor;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper;
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper;
import velrato.android.coaching.domain.db.note.MemberNoteRepository;
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository;
import velrato.android.coaching.domain.model.note.MemberNoteMapper;
import velrato.android.common.data.contact.ContactRetriever;
import velrato.android.common.data.home.PromotionInteractor;
import velrato.android.common.data.image.BitmapResizer;
import velrato.android.common.domain.api.media.client.PollApiRepository;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.model.group.GroupMapper;
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.domain.url.AutologinUrlGenerator;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.injection.module.app.AppActivityModule;
import velrato.android.common.injection.module.app.AppFragmentModule;
import velrato.android.common.injection.module.app.AppFragmentModule_ProvidesLifecycleFactory;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.presenter.CalendarPagePresenter;
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarPageFragment;
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory;
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter;
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment;
import velrato.android.common.presentation.widget.fragment.carousel.CarouselFragment;
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetFragment;
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment;
import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionBottomSheetFragment;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricWeightInteractor;
import velrato.android.features.progress.presentation.bodycomposition.presenter.BodyCompositionPresenter;
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment;
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector;
import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricsFragment;
import velrato.android.ui.activity.domain.model.activity.MoveActivitiesInteractor;
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI;
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment;
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus;
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.ActivityCalendarDayItemRepository;
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter.ActivityCalendarPagePresenter;
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarPageFragment;
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor;
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter;
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor;
import velrato.android.ui.activity.presentation.widget.bottomsheet.AiCoachPromotionBottomSheetFragment;
import velrato.android.ui.activity.presentation.widget.bottomsheet.CommunityRedesignPromotionFragment;
import velrato.android.ui.activity.presentation.widget.bottomsheet.TrainingDescriptionBottomSheetFragment;
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutPause;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor;
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository_Factory;
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository_MembersInjector;
import velrato.android.common.domain.model.userprofile.UserProfileMapper;
import velrato.android.features.achievements.domain.db.AchievementDataMapper;
import velrato.android.features.achievements.domain.db.AchievementRepository;
import velrato.android.features.achievements.presentation.model.AchievementModel;
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPagePresenter;
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information.ChallengeInformationFragment;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardInteractor;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.presenter.ChallengeLeaderboardPresenter;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardFragment;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.model.ChallengeUpdatesRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.presenter.ChallengeUpdatesPresenter;
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.view.ChallengeUpdatesFragment;
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus;
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderList;
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchDialog;
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientUnsubscribeInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.CoachClientAccountPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo.AddClientBasicInfoPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverviewInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverviewNoteItemMapper;
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter.CoachClientPlanPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment;
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.CoachClientSelectInteractor;
import velrato.android.virtuagym.presentation.screen.coach.home.account.presenter.CoachHomeAccountPresenter;
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment;
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel;
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachHomeClientListPresenter;
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment;
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedInteractor;
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedFragment;
import velrato.android.virtuagym.presentation.screen.coach.home.library.presenter.CoachHomeLibraryPresenter;
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment;
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor;
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter.RegisterCoachBasicInfoPresenter;
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment;
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus;
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter;
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor;
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus;
import velrato.android.virtuagym.presentation.screen.groupsearch.presenter.SearchGroupsPresenter;
import velrato.android.virtuagym.presentation.screen.groupsearch.view.SearchGroupsFragment;
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor;
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor;
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.ClubBannerItemPresenter;
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.CustomHomeScreenPresenter;
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment;
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository;
import velrato.android.common.domain.model.userprivacy.UserPrivacyMapper;
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository;
import velrato.android.virtuagym.domain.model.notification.NotificationMapper;
import velrato.android.virtuagym.domain.db.notification.NotificationRepository;
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemMapper;
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemRepository;
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment;
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment;
import velrato.android.virtuagym.presentation.screen.home.explore.presenter.HomeExplorePresenter;
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment;
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus;
import velrato.android.virtuagym.presentation.screen.home.myplan.presenter.HomeMyPlanPresenter;
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.coach.presenter.MyCoachBreadCrumbPresenter;
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment;
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment;
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter.ScheduleDayPresenter;
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayFragment;
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubFlexibleSchedule;
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule;
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderDetailFragment;
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model.CalendarDayPageInteractor;
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.presenter.CalendarDayPagePagePresenter;
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment;
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor;
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog;
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController;

/**
 * Fragment-scoped component of the fitness app. The fragment's lifecycle is cached per component;
 * what the activity component already builds (navigator, user details, repositories, API clients)
 * comes from an activity component over the fragment's activity, made on first use.
 */
@DaggerGenerated
public final class DaggerFitnessFragmentComponent {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public AppFragmentModule appFragmentModule;
        public ApplicationComponent applicationComponent;

        public final Builder appFragmentModule(AppFragmentModule appFragmentModule) {
            this.appFragmentModule = Preconditions.checkNotNull(appFragmentModule);
            return this;
        }

        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        /** Both the AppFragmentModule and the ApplicationComponent are required. */
        public final FitnessFragmentComponent build() {
            Preconditions.checkBuilderRequirement(this.appFragmentModule, AppFragmentModule.class);
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new FitnessFragmentComponentImpl(this.appFragmentModule, this.applicationComponent);
        }
    }

    public static final class FitnessFragmentComponentImpl implements FitnessFragmentComponent {
        public final ApplicationComponent applicationComponent;
        public final AppFragmentModule appFragmentModule;
        public final Provider<Lifecycle> lifecycleProvider;
        private DaggerFitnessActivityComponent.FitnessActivityComponentImpl activityComponent;

        public FitnessFragmentComponentImpl(AppFragmentModule appFragmentModule, ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            this.appFragmentModule = appFragmentModule;
            this.lifecycleProvider = DoubleCheck.provider(new AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule));
        }

        /** The activity component over the fragment's activity; the fragment must be attached. */
        public final DaggerFitnessActivityComponent.FitnessActivityComponentImpl activityComponent() {
            if (this.activityComponent == null) {
                this.activityComponent = new DaggerFitnessActivityComponent.FitnessActivityComponentImpl(
                        new AppActivityModule(this.appFragmentModule.getFragment().requireActivity()),
                        new FitnessLibraryNavigationModule(),
                        this.applicationComponent);
            }
            return this.activityComponent;
        }

        @Override
        public final void inject(AccessFragment target) {
            AccessFragmentPresenter presenter = new AccessFragmentPresenter();
            presenter.navigator = activityComponent().createNavigator();
            presenter.networkDetector = activityComponent().createNetworkDetector();
            presenter.context = this.applicationComponent.getDefaultContext();
            target.presenter = presenter;
        }

        @Override
        public final void inject(ActivityPlayerPageFragment target) {
            target.presenter = createActivityPlayerPagePresenter();
            target.equipmentAdapter = createActivityDetailEquipmentAdapter();
            target.dialogFactory = activityComponent().createDialogFactory();
        }

        @Override
        public final void inject(ChallengeInformationFragment target) {
            target.imageLoader = activityComponent().provideImageLoader();
            target.userDetails = activityComponent().provideUserDetails();
            target.navigator = activityComponent().createNavigator();
        }

        @Override
        public final void inject(ChallengeLeaderboardFragment target) {
            ChallengeLeaderboardPresenter presenter = new ChallengeLeaderboardPresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            ChallengeLeaderboardInteractor leaderboardInteractor = new ChallengeLeaderboardInteractor();
            leaderboardInteractor.retrofitApiClient = activityComponent().createRetrofitApiClient();
            presenter.leaderboardInteractor = leaderboardInteractor;
            presenter.userDetails = activityComponent().provideUserDetails();
            target.presenter = presenter;
        }

        @Override
        public final void inject(ChallengeUpdatesFragment target) {
            target.presenter = createChallengeUpdatesPresenter();
        }

        @Override
        public final void inject(ClubFinderList target) {
            target.bus = createClubFinderBus();
        }

        @Override
        public final void inject(ClubFinderSearchDialog target) {
            target.clubFinderBus = createClubFinderBus();
            target.retrofitApiClient = activityComponent().createRetrofitApiClient();
        }

        @Override
        public final void inject(CoachClientAccountFragment target) {
            target.presenter = createCoachClientAccountPresenter();
            target.dialogFactory = activityComponent().createDialogFactory();
            target.accent = this.applicationComponent.getAccentColor();
            target.dimensionConverter = this.applicationComponent.getDimensionConverter();
            target.userDetails = activityComponent().provideUserDetails();
        }

        @Override
        public final void inject(ClientBasicInfoFragment target) {
            target.presenter = createAddClientBasicInfoPresenter();
            target.dialogFactory = activityComponent().createDialogFactory();
            target.accentColor = this.applicationComponent.getAccentColor();
        }

        @Override
        public final void inject(CoachClientCoachingFragment target) {
            target.syncBus = createSyncBus();
            target.tabTipPrefsInteractor = createTabTipPrefsInteractor();
            target.syncWorkerManager = activityComponent().provideSyncWorkerManager();
        }

        @Override
        public final void inject(NoteOverviewFragment target) {
            target.presenter = createNoteOverviewPresenter();
            target.imageLoader = activityComponent().provideImageLoader();
            target.dialogFactory = activityComponent().createDialogFactory();
            target.accentColor = this.applicationComponent.getAccentColor();
        }

        @Override
        public final void inject(CoachClientPerformanceFragment target) {
            target.presenter = createCoachClientPerformancePresenter();
        }

        @Override
        public final void inject(CoachClientPlanFragment target) {
            target.presenter = new CoachClientPlanPresenter();
        }

        @Override
        public final void inject(CoachHomeAccountFragment target) {
            target.presenter = createCoachHomeAccountPresenter();
            target.dialogFactory = activityComponent().createDialogFactory();
        }

        @Override
        public final void inject(CoachHomeClientListFragment target) {
            target.presenter = createCoachHomeClientListPresenter();
            target.dialogFactory = activityComponent().createDialogFactory();
            target.dialogUpgradeMembership = createUpgradeMembershipDialog();
            target.accent = this.applicationComponent.getAccentColor();
        }

        @Override
        public final void inject(CoachHomeFeedFragment target) {
            target.userDetails = activityComponent().provideUserDetails();
            target.imageLoader = activityComponent().provideImageLoader();
            target.durationFormatter = activityComponent().createDurationFormatter();
            target.navigator = activityComponent().createNavigator();
            target.deeplinkHandler = activityComponent().createDeeplinkHandler();
            target.coachHomeFeedInteractor = new CoachHomeFeedInteractor();
            target.coachClientDataMapper = activityComponent().provideCoachClientDataMapper();
            target.coachClientRepository = activityComponent().provideCoachClientRepository();
            target.socialUpdateApiRepository = activityComponent().provideSocialUpdateApiRepository();
            target.networkDetector = activityComponent().createNetworkDetector();
            target.coachMembershipInteractor = new CoachMembershipInteractor();
            target.clubFeatures = activityComponent().createClubFeatures();
            target.dateFormatter = createDateFormatter();
            target.pollApiRepository = createPollApiRepository();
        }

        @Override
        public final void inject(CoachHomeLibraryFragment target) {
            target.presenter = createCoachHomeLibraryPresenter();
        }

        @Override
        public final void inject(RegisterCoachBasicInfoFragment target) {
            target.presenter = createRegisterCoachBasicInfoPresenter();
        }

        @Override
        public final void inject(RegisterCoachSurveyFragment target) {
            target.presenter = createRegisterCoachSurveyPresenter();
        }

        @Override
        public final void inject(SearchGroupsFragment target) {
            target.presenter = createSearchGroupsPresenter();
        }

        @Override
        public final void inject(ClubBannerItemFragment target) {
            target.presenter = createClubBannerItemPresenter();
            target.imageLoader = activityComponent().provideImageLoader();
        }

        @Override
        public final void inject(CustomHomeScreenFragment target) {
            target.imageLoader = activityComponent().provideImageLoader();
            target.externalActionHandler = activityComponent().provideExternalActionHandler();
            target.autologinUrlGenerator = createAutologinUrlGenerator();
            target.presenter = createCustomHomeScreenPresenter();
        }

        @Override
        public final void inject(HomeExploreFragment target) {
            target.presenter = createHomeExplorePresenter();
        }

        @Override
        public final void inject(HomeCommunityFragment target) {
            GroupOverviewItemRepository groupOverviewItemRepository = new GroupOverviewItemRepository();
            groupOverviewItemRepository.mapper = new GroupOverviewItemMapper();
            target.groupOverviewItemRepository = groupOverviewItemRepository;
            target.syncWorkerManager = activityComponent().provideSyncWorkerManager();
            target.navigator = activityComponent().createNavigator();
            NotificationRepository notificationRepository = new NotificationRepository();
            notificationRepository.mapper = new NotificationMapper();
            target.notificationRepository = notificationRepository;
            target.userDetails = activityComponent().provideUserDetails();
            target.clubFeatures = activityComponent().createClubFeatures();
            target.externalActionHandler = activityComponent().provideExternalActionHandler();
            target.socialUpdateApiRepository = activityComponent().provideSocialUpdateApiRepository();
            target.baseApiClient = activityComponent().provideBaseApiClient();
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            LeaderboardApiRepository leaderboardApiRepository = new LeaderboardApiRepository();
            leaderboardApiRepository.retrofitApiClient = activityComponent().createRetrofitApiClient();
            target.leaderboardApiRepository = leaderboardApiRepository;
            UserPrivacyApiRepository userPrivacyApiRepository = new UserPrivacyApiRepository();
            userPrivacyApiRepository.retrofitApiClient = activityComponent().createRetrofitApiClient();
            userPrivacyApiRepository.userPrivacyMapper = new UserPrivacyMapper();
            target.userPrivacyApiRepository = userPrivacyApiRepository;
            target.imageLoader = activityComponent().provideImageLoader();
            target.imageInteractor = activityComponent().provideFitnessImageInteractor();
            target.permissionRequester = activityComponent().createPermissionRequester();
            target.deeplinkHandler = activityComponent().createDeeplinkHandler();
            target.durationFormatter = activityComponent().createDurationFormatter();
            target.dateFormatter = createDateFormatter();
            target.pollApiRepository = createPollApiRepository();
        }

        @Override
        public final void inject(HomeMeFragment target) {
            DaggerFitnessActivityComponent.FitnessActivityComponentImpl activity = activityComponent();
            UserProfileRetrieveInteractor interactor = new UserProfileRetrieveInteractor();
            interactor.userDetails = activity.provideUserDetails();
            interactor.retrofitApiClient = activity.createRetrofitApiClient();
            interactor.socialUpdateMapper = new SocialUpdateMapper();
            interactor.userProfileApiRepository = createUserProfileApiRepository();
            target.userProfileRetrieveInteractor = interactor;
            target.userProfileApiRepository = createUserProfileApiRepository();
            target.imageLoader = activity.provideImageLoader();
            target.socialUpdateApiRepository = activity.provideSocialUpdateApiRepository();
            target.messageApiRepository = activity.createMessageApiRepository();
            target.userDetails = activity.provideUserDetails();
            target.deeplinkHandler = activity.createDeeplinkHandler();
            target.durationFormatter = activity.createDurationFormatter();
            target.dateFormatter = createDateFormatter();
            target.navigator = activity.createNavigator();
            target.userProfileImageInteractor = activity.createUserProfileImageInteractor();
            target.externalActionHandler = activity.provideExternalActionHandler();
            target.reportPresenter = activity.createReportPresenter();
            target.blockUserInteractor = new BlockUserInteractor();
            target.analyticsInteractor = activity.provideAnalyticsInteractor();
            target.bodyCompositionInteractor = activity.createBodyCompositionInteractor();
            target.neoHealthOnyx = activity.createNeoHealthOnyx();
            NotificationRepository notificationRepository = new NotificationRepository();
            notificationRepository.mapper = new NotificationMapper();
            target.notificationRepository = notificationRepository;
            target.syncBus = createSyncBus();
            target.syncWorkerManager = activity.provideSyncWorkerManager();
            target.userRepository = activity.createUserRepository();
            AchievementDataMapper achievementDataMapper = new AchievementDataMapper();
            AchievementRepository achievementRepository = new AchievementRepository();
            achievementRepository.achievementDataMapper = achievementDataMapper;
            AchievementModel achievementModel = new AchievementModel();
            achievementModel.repository = achievementRepository;
            target.achievementModel = achievementModel;
            target.achievementDataMapper = achievementDataMapper;
            target.clubRepository = activity.createClubRepository();
            target.clubFeatures = activity.createClubFeatures();
            target.baseApiClient = activity.provideBaseApiClient();
            target.networkDetector = activity.createNetworkDetector();
            target.pollApiRepository = createPollApiRepository();
        }

        private UserProfileApiRepository createUserProfileApiRepository() {
            UserProfileApiRepository repository = UserProfileApiRepository_Factory.newInstance();
            UserProfileApiRepository_MembersInjector.injectRetrofitApiClient(repository, activityComponent().createRetrofitApiClient());
            UserProfileMapper mapper = new UserProfileMapper();
            mapper.userDetails = activityComponent().provideUserDetails();
            UserProfileApiRepository_MembersInjector.injectUserProfileMapper(repository, mapper);
            return repository;
        }

        @Override
        public final void inject(HomeMyPlanFragment target) {
            target.dialogFactory = activityComponent().createDialogFactory();
            target.permissionRequester = activityComponent().createPermissionRequester();
            target.presenter = createHomeMyPlanPresenter();
        }

        @Override
        public final void inject(BirthdayIntakeFragment target) {
            target.userDetails = activityComponent().provideUserDetails();
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
        }

        @Override
        public final void inject(MyCoachBreadCrumbFragment target) {
            target.presenter = createMyCoachBreadCrumbPresenter();
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
        }

        @Override
        public final void inject(GenderIntakeFragment target) {
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            target.userDetails = activityComponent().provideUserDetails();
            target.clubFeatures = activityComponent().createClubFeatures();
        }

        @Override
        public final void inject(HeightIntakeFragment target) {
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            target.userDetails = activityComponent().provideUserDetails();
            target.softKeyboardController = this.applicationComponent.getSoftKeyboardController();
        }

        @Override
        public final void inject(LevelIntakeFragment target) {
            target.userDetails = activityComponent().provideUserDetails();
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
        }

        @Override
        public final void inject(WeightIntakeFragment target) {
            target.bodyMetricWeightInteractor = new BodyMetricWeightInteractor();
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            target.userDetails = activityComponent().provideUserDetails();
            target.softKeyboardController = this.applicationComponent.getSoftKeyboardController();
        }

        @Override
        public final void inject(ScheduleDayFragment target) {
            target.presenter = createScheduleDayPresenter();
        }

        @Override
        public final void inject(ClubFlexibleSchedule target) {
            target.fragmentBackStackHandlerBus = createFragmentBackStackHandlerBus();
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            target.autologinUrlGenerator = createAutologinUrlGenerator();
        }

        @Override
        public final void inject(ClubWebSchedule target) {
            target.fragmentBackStackHandlerBus = createFragmentBackStackHandlerBus();
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            target.userDetails = activityComponent().provideUserDetails();
            target.autologinUrlGenerator = createAutologinUrlGenerator();
        }

        @Override
        public final void inject(WorkoutDetailHeaderDetailFragment target) {

        }

        @Override
        public final void inject(CalendarDayPageFragment target) {
            target.userDetails = activityComponent().provideUserDetails();
            target.presenter = createCalendarDayPagePagePresenter();
            target.dialogFactory = activityComponent().createDialogFactory();
        }

        @Override
        public final void inject(ProgressMetricsFragment target) {

        }

        @Override
        public final void inject(BodyCompositionFragment target) {
            target.presenter = createBodyCompositionPresenter();
            target.userDetails = activityComponent().provideUserDetails();
        }

        @Override
        public final void inject(FitzonePromotionBottomSheetFragment target) {
            target.homePromotionInteractor = createPromotionInteractor();
        }

        @Override
        public final void inject(AiCoachPromotionBottomSheetFragment target) {
            target.userDetails = activityComponent().provideUserDetails();
            target.navigator = createNavigatorActivityUI();
            target.promotionInteractor = createPromotionInteractor();
        }

        @Override
        public final void inject(TrainingDescriptionBottomSheetFragment target) {

        }

        @Override
        public final void inject(CommunityRedesignPromotionFragment target) {
            target.promotionInteractor = createPromotionInteractor();
        }

        @Override
        public final void inject(WorkoutPause fragment) {
            fragment.audioPlayer = activityComponent().createActivityAudioPlayer();
            fragment.imageLoader = activityComponent().provideImageLoader();
        }

        @Override
        public final void injectHabitCompletedBottomSheetFragment(HabitCompletedBottomSheetFragment target) {
            target.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            target.habitStreakInteractor = activityComponent().provideHabitStreakInteractor();
        }

        @Override
        public final void injectHabitCompletedBottomSheetPageFragment(HabitCompletedBottomSheetPageFragment target) {
            target.habitStreakInteractor = activityComponent().provideHabitStreakInteractor();
        }

        @Override
        public final void inject(CalendarPageFragment target) {
            target.presenter = createCalendarPagePresenter();
            target.dateFormatter = createDateFormatter();
        }

        @Override
        public final void inject(ActivityCalendarPageFragment target) {
            target.presenter = createActivityCalendarPagePresenter();
            target.dateFormatter = createDateFormatter();
        }

        @Override
        public final void inject(MonthCalendarBottomSheetFragment target) {
        }

        @Override
        public final void inject(TouchWorkoutDetailHeaderDetailFragment fragment) {
            fragment.qrCodeGenerator = new QrCodeGenerator();
            fragment.dimensionConverter = this.applicationComponent.getDimensionConverter();
        }

        public final ActivityCalendarPagePresenter createActivityCalendarPagePresenter() {
            ActivityCalendarPagePresenter presenter = new ActivityCalendarPagePresenter();
            presenter.lifecycle = this.lifecycleProvider.get();
            presenter.bus = new ActivityCalendarPageBus();
            ActivityCalendarDayItemRepository repository = new ActivityCalendarDayItemRepository();
            repository.userDetails = activityComponent().provideUserDetails();
            presenter.repository = repository;
            presenter.userDetails = activityComponent().provideUserDetails();
            return presenter;
        }

        @Override
        public final void inject(CarouselFragment target) {
            target.dimensionConverter = this.applicationComponent.getDimensionConverter();
        }

        @Override
        public final void inject(BottomSheetFilterOptionFragment target) {
            target.adapter = createBottomSheetFilterOptionAdapter();
        }

        public final ActivityInstructionRepository createActivityInstructionRepository() {
            ActivityInstructionRepository activityInstructionRepository = new ActivityInstructionRepository();
            return activityInstructionRepository;
        }

        public final ActivityDetailInteractor createActivityDetailInteractor() {
            ActivityDetailInteractor activityDetailInteractor = new ActivityDetailInteractor();
            activityDetailInteractor.activityRepository = activityComponent().provideActivityRepository();
            activityDetailInteractor.definitionRepository = activityComponent().createActivityDefinitionRepository();
            activityDetailInteractor.instructionRepository = createActivityInstructionRepository();
            activityDetailInteractor.equipmentMapper = new ActivityEquipmentMapper();
            activityDetailInteractor.activityFactory = activityComponent().createActivityFactory();
            activityDetailInteractor.userDetails = activityComponent().provideUserDetails();
            return activityDetailInteractor;
        }

        public final ActivityHistoryInteractor createActivityHistoryInteractor() {
            ActivityHistoryInteractor activityHistoryInteractor = new ActivityHistoryInteractor();
            activityHistoryInteractor.activityRepository = activityComponent().provideActivityRepository();
            activityHistoryInteractor.userDetails = activityComponent().provideUserDetails();
            return activityHistoryInteractor;
        }

        public final ActivityPlayerPagePresenter createActivityPlayerPagePresenter() {
            ActivityPlayerPagePresenter activityPlayerPagePresenter = new ActivityPlayerPagePresenter();
            activityPlayerPagePresenter.lifecycle = this.lifecycleProvider.get();
            activityPlayerPagePresenter.proNavigator = activityComponent().createNavigator();
            activityPlayerPagePresenter.navigator = activityComponent().createNavigator();
            activityPlayerPagePresenter.clubFeatures = activityComponent().createClubFeatures();
            activityPlayerPagePresenter.activityInteractor = createActivityDetailInteractor();
            activityPlayerPagePresenter.activityHistoryInteractor = createActivityHistoryInteractor();
            activityPlayerPagePresenter.userDetails = activityComponent().provideUserDetails();
            return activityPlayerPagePresenter;
        }

        public final ActivityDetailEquipmentAdapter createActivityDetailEquipmentAdapter() {
            ActivityDetailEquipmentAdapter activityDetailEquipmentAdapter = new ActivityDetailEquipmentAdapter();
            activityDetailEquipmentAdapter.imageLoader = activityComponent().provideImageLoader();
            return activityDetailEquipmentAdapter;
        }

        public final ChallengeUpdatesRetrieveInteractor createChallengeUpdatesRetrieveInteractor() {
            ChallengeUpdatesRetrieveInteractor challengeUpdatesRetrieveInteractor = new ChallengeUpdatesRetrieveInteractor();
            challengeUpdatesRetrieveInteractor.retrofitApiClient = activityComponent().createRetrofitApiClient();
            challengeUpdatesRetrieveInteractor.socialUpdateMapper = new SocialUpdateMapper();
            return challengeUpdatesRetrieveInteractor;
        }

        public final BlockUserInteractor createBlockUserInteractor() {
            BlockUserInteractor blockUserInteractor = new BlockUserInteractor();
            return blockUserInteractor;
        }

        public final ChallengeUpdatesPresenter createChallengeUpdatesPresenter() {
            ChallengeUpdatesPresenter challengeUpdatesPresenter = new ChallengeUpdatesPresenter();
            challengeUpdatesPresenter.lifecycle = this.lifecycleProvider.get();
            challengeUpdatesPresenter.retrieveInteractor = createChallengeUpdatesRetrieveInteractor();
            challengeUpdatesPresenter.networkDetector = activityComponent().createNetworkDetector();
            challengeUpdatesPresenter.blockUserInteractor = createBlockUserInteractor();
            return challengeUpdatesPresenter;
        }

        public final ClubFinderBus createClubFinderBus() {
            ClubFinderBus clubFinderBus = new ClubFinderBus();
            return clubFinderBus;
        }

        public final TabTipPrefsInteractor createTabTipPrefsInteractor() {
            TabTipPrefsInteractor tabTipPrefsInteractor = new TabTipPrefsInteractor();
            return tabTipPrefsInteractor;
        }

        public final SyncBus createSyncBus() {
            SyncBus syncBus = new SyncBus();
            return syncBus;
        }

        public final CoachClientUnsubscribeInteractor createCoachClientUnsubscribeInteractor() {
            CoachClientUnsubscribeInteractor interactor = new CoachClientUnsubscribeInteractor();
            interactor.coachApiClient = activityComponent().createCoachApiClient();
            interactor.coachClientRepository = activityComponent().provideCoachClientRepository();
            interactor.coachClientDataMapper = activityComponent().provideCoachClientDataMapper();
            return interactor;
        }

        public final CoachClientAccountPresenter createCoachClientAccountPresenter() {
            CoachClientAccountPresenter coachClientAccountPresenter = new CoachClientAccountPresenter();
            coachClientAccountPresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            coachClientAccountPresenter.syncWorkerManager = activityComponent().provideSyncWorkerManager();
            coachClientAccountPresenter.networkDetector = activityComponent().createNetworkDetector();
            coachClientAccountPresenter.coachClientUnsubscribeInteractor = createCoachClientUnsubscribeInteractor();
            coachClientAccountPresenter.tabTipPrefsInteractor = createTabTipPrefsInteractor();
            coachClientAccountPresenter.syncBus = createSyncBus();
            coachClientAccountPresenter.resourceRetriever = this.applicationComponent.getResourceRetriever();
            coachClientAccountPresenter.clubFeatures = activityComponent().createClubFeatures();
            coachClientAccountPresenter.memberPermissionsRepository = new MemberPermissionsRepository();
            return coachClientAccountPresenter;
        }

        public final AddClientBasicInfoPresenter createAddClientBasicInfoPresenter() {
            AddClientBasicInfoPresenter addClientBasicInfoPresenter = new AddClientBasicInfoPresenter();
            addClientBasicInfoPresenter.userDetails = activityComponent().provideUserDetails();
            addClientBasicInfoPresenter.clubFeatures = activityComponent().createClubFeatures();
            return addClientBasicInfoPresenter;
        }

        public final MemberNoteRepository createMemberNoteRepository() {
            MemberNoteRepository memberNoteRepository = new MemberNoteRepository();
            memberNoteRepository.mapper = new MemberNoteMapper();
            memberNoteRepository.coachClientRepository = activityComponent().provideCoachClientRepository();
            return memberNoteRepository;
        }

        public final MemberNoteDataMapper createMemberNoteDataMapper() {
            MemberNoteDataMapper memberNoteDataMapper = new MemberNoteDataMapper();
            memberNoteDataMapper.mapper = new MemberNoteMapper();
            return memberNoteDataMapper;
        }

        public final NoteOverviewInteractor createNoteOverviewInteractor() {
            NoteOverviewInteractor noteOverviewInteractor = new NoteOverviewInteractor();
            noteOverviewInteractor.repository = createMemberNoteRepository();
            noteOverviewInteractor.dataMapper = createMemberNoteDataMapper();
            noteOverviewInteractor.mapper = new NoteOverviewNoteItemMapper();
            return noteOverviewInteractor;
        }

        public final NoteOverviewPresenter createNoteOverviewPresenter() {
            NoteOverviewPresenter noteOverviewPresenter = new NoteOverviewPresenter();
            noteOverviewPresenter.lifecycle = this.lifecycleProvider.get();
            noteOverviewPresenter.syncBus = createSyncBus();
            noteOverviewPresenter.navigator = activityComponent().createNavigator();
            noteOverviewPresenter.userDetails = activityComponent().provideUserDetails();
            noteOverviewPresenter.tabTipPrefsInteractor = createTabTipPrefsInteractor();
            noteOverviewPresenter.syncWorkerManager = activityComponent().provideSyncWorkerManager();
            noteOverviewPresenter.model = createNoteOverviewInteractor();
            return noteOverviewPresenter;
        }

        public final CoachClientPerformancePresenter createCoachClientPerformancePresenter() {
            CoachClientPerformancePresenter coachClientPerformancePresenter = new CoachClientPerformancePresenter();
            coachClientPerformancePresenter.lifecycle = this.lifecycleProvider.get();
            coachClientPerformancePresenter.syncBus = createSyncBus();
            coachClientPerformancePresenter.userDetails = activityComponent().provideUserDetails();
            coachClientPerformancePresenter.syncWorkerManager = activityComponent().provideSyncWorkerManager();
            coachClientPerformancePresenter.tabTipPrefsInteractor = createTabTipPrefsInteractor();
            coachClientPerformancePresenter.clubFeatures = activityComponent().createClubFeatures();
            return coachClientPerformancePresenter;
        }

        public final ProfilePickerBus createProfilePickerBus() {
            ProfilePickerBus profilePickerBus = new ProfilePickerBus();
            return profilePickerBus;
        }

        public final BitmapResizer createBitmapResizer() {
            BitmapResizer bitmapResizer = new BitmapResizer();
            return bitmapResizer;
        }

        public final ImagePickerController createImagePickerController() {
            ImagePickerController imagePickerController = new ImagePickerController();
            imagePickerController.context = this.applicationComponent.getDefaultContext();
            imagePickerController.activity = this.appFragmentModule.getFragment().requireActivity();
            imagePickerController.permissionRequester = activityComponent().createPermissionRequester();
            return imagePickerController;
        }

        public final CoachHomeAccountPresenter createCoachHomeAccountPresenter() {
            CoachHomeAccountPresenter coachHomeAccountPresenter = new CoachHomeAccountPresenter();
            coachHomeAccountPresenter.lifecycle = this.lifecycleProvider.get();
            coachHomeAccountPresenter.networkDetector = activityComponent().createNetworkDetector();
            coachHomeAccountPresenter.userProfileImageInteractor = activityComponent().createUserProfileImageInteractor();
            coachHomeAccountPresenter.profilePickerBus = createProfilePickerBus();
            coachHomeAccountPresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            coachHomeAccountPresenter.bitmapResizer = createBitmapResizer();
            coachHomeAccountPresenter.imagePickerController = createImagePickerController();
            coachHomeAccountPresenter.navigator = activityComponent().createNavigator();
            return coachHomeAccountPresenter;
        }

        public final CoachClientListModel createCoachClientListModel() {
            CoachClientListModel coachClientListModel = new CoachClientListModel();
            coachClientListModel.repository = activityComponent().provideCoachClientRepository();
            coachClientListModel.dataMapper = activityComponent().provideCoachClientDataMapper();
            coachClientListModel.userDetails = activityComponent().provideUserDetails();
            coachClientListModel.selectInteractor = new CoachClientSelectInteractor();
            return coachClientListModel;
        }

        public final CoachHomeClientListPresenter createCoachHomeClientListPresenter() {
            CoachHomeClientListPresenter coachHomeClientListPresenter = new CoachHomeClientListPresenter();
            coachHomeClientListPresenter.lifecycle = this.lifecycleProvider.get();
            coachHomeClientListPresenter.model = createCoachClientListModel();
            coachHomeClientListPresenter.memberPermissionsRepository = new MemberPermissionsRepository();
            coachHomeClientListPresenter.navigator = activityComponent().createNavigator();
            coachHomeClientListPresenter.clubFeatures = activityComponent().createClubFeatures();
            coachHomeClientListPresenter.coachMembershipInteractor = new CoachMembershipInteractor();
            coachHomeClientListPresenter.coachClientUnsubscribeInteractor = createCoachClientUnsubscribeInteractor();
            coachHomeClientListPresenter.permissionRequester = activityComponent().createPermissionRequester();
            coachHomeClientListPresenter.contactRetriever = new ContactRetriever(this.applicationComponent.getDefaultContext());
            coachHomeClientListPresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            coachHomeClientListPresenter.syncWorkerManager = activityComponent().provideSyncWorkerManager();
            coachHomeClientListPresenter.clientDataMapper = activityComponent().provideCoachClientDataMapper();
            return coachHomeClientListPresenter;
        }

        public final UpgradeMembershipDialog createUpgradeMembershipDialog() {
            UpgradeMembershipDialog upgradeMembershipDialog = new UpgradeMembershipDialog();
            upgradeMembershipDialog.navigator = activityComponent().createNavigator();
            upgradeMembershipDialog.accentColor = this.applicationComponent.getAccentColor();
            upgradeMembershipDialog.coachMembershipInteractor = new CoachMembershipInteractor();
            return upgradeMembershipDialog;
        }

        public final DateFormatter createDateFormatter() {
            DateFormatter dateFormatter = new DateFormatter();
            return dateFormatter;
        }

        public final PollApiRepository createPollApiRepository() {
            PollApiRepository pollApiRepository = new PollApiRepository();
            pollApiRepository.retrofitApiClient = activityComponent().createRetrofitApiClient();
            pollApiRepository.userDetails = activityComponent().provideUserDetails();
            return pollApiRepository;
        }

        public final CoachHomeLibraryPresenter createCoachHomeLibraryPresenter() {
            CoachHomeLibraryPresenter coachHomeLibraryPresenter = new CoachHomeLibraryPresenter();
            coachHomeLibraryPresenter.lifecycle = this.lifecycleProvider.get();
            coachHomeLibraryPresenter.coachMembershipInteractor = new CoachMembershipInteractor();
            coachHomeLibraryPresenter.tabTipPrefsInteractor = createTabTipPrefsInteractor();
            coachHomeLibraryPresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            coachHomeLibraryPresenter.activityBrowserResultSimpleHelper = activityComponent().createActivityBrowserResultSimpleHelper();
            coachHomeLibraryPresenter.model = createCoachClientListModel();
            coachHomeLibraryPresenter.coachClientDataMapper = activityComponent().provideCoachClientDataMapper();
            coachHomeLibraryPresenter.clubFeatures = activityComponent().createClubFeatures();
            return coachHomeLibraryPresenter;
        }

        public final RegisterNewCoachBus createRegisterNewCoachBus() {
            RegisterNewCoachBus registerNewCoachBus = new RegisterNewCoachBus();
            return registerNewCoachBus;
        }

        public final RegisterCoachBasicInfoPresenter createRegisterCoachBasicInfoPresenter() {
            RegisterCoachBasicInfoPresenter registerCoachBasicInfoPresenter = new RegisterCoachBasicInfoPresenter();
            registerCoachBasicInfoPresenter.lifecycle = this.lifecycleProvider.get();
            registerCoachBasicInfoPresenter.clubFeatures = activityComponent().createClubFeatures();
            registerCoachBasicInfoPresenter.newCoachBus = createRegisterNewCoachBus();
            registerCoachBasicInfoPresenter.userDetails = activityComponent().provideUserDetails();
            return registerCoachBasicInfoPresenter;
        }

        public final RegisterCoachSurveyPresenter createRegisterCoachSurveyPresenter() {
            RegisterCoachSurveyPresenter registerCoachSurveyPresenter = new RegisterCoachSurveyPresenter();
            registerCoachSurveyPresenter.lifecycle = this.lifecycleProvider.get();
            registerCoachSurveyPresenter.registerNewCoachBus = createRegisterNewCoachBus();
            return registerCoachSurveyPresenter;
        }

        public final GroupMapper createGroupMapper() {
            GroupMapper groupMapper = new GroupMapper();
            return groupMapper;
        }

        public final SearchGroupsPresenter createSearchGroupsPresenter() {
            SearchGroupsPresenter searchGroupsPresenter = new SearchGroupsPresenter();
            searchGroupsPresenter.lifecycle = this.lifecycleProvider.get();
            searchGroupsPresenter.groupMapper = createGroupMapper();
            searchGroupsPresenter.searchGroupsBus = new SearchGroupsBus();
            searchGroupsPresenter.apiClient = activityComponent().createRetrofitApiClient();
            searchGroupsPresenter.userDetails = activityComponent().provideUserDetails();
            return searchGroupsPresenter;
        }

        public final ClubBannerItemPresenter createClubBannerItemPresenter() {
            ClubBannerItemPresenter clubBannerItemPresenter = new ClubBannerItemPresenter();
            clubBannerItemPresenter.lifecycle = this.lifecycleProvider.get();
            clubBannerItemPresenter.deeplinkHandler = activityComponent().createDeeplinkHandler();
            clubBannerItemPresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            return clubBannerItemPresenter;
        }

        public final AutologinUrlGenerator createAutologinUrlGenerator() {
            AutologinUrlGenerator autologinUrlGenerator = new AutologinUrlGenerator();
            autologinUrlGenerator.context = this.applicationComponent.getDefaultContext();
            autologinUrlGenerator.userDetails = activityComponent().provideUserDetails();
            return autologinUrlGenerator;
        }

        public final CustomHomeScreenPresenter createCustomHomeScreenPresenter() {
            CustomHomeScreenPresenter customHomeScreenPresenter = new CustomHomeScreenPresenter();
            customHomeScreenPresenter.lifecycle = this.lifecycleProvider.get();
            customHomeScreenPresenter.userDetails = activityComponent().provideUserDetails();
            customHomeScreenPresenter.defaultChsInteractor = new CustomHomeScreenDefaultInteractor();
            customHomeScreenPresenter.clubChsInteractor = new CustomHomeScreenClubInteractor();
            customHomeScreenPresenter.clubFeatures = activityComponent().createClubFeatures();
            customHomeScreenPresenter.userMapper = activityComponent().createUserMapper();
            customHomeScreenPresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            customHomeScreenPresenter.deeplinkHandler = activityComponent().createDeeplinkHandler();
            customHomeScreenPresenter.navigator = activityComponent().createNavigator();
            customHomeScreenPresenter.syncBus = createSyncBus();
            return customHomeScreenPresenter;
        }

        public final EventExploreItemInteractor createEventExploreItemInteractor() {
            EventExploreItemInteractor eventExploreItemInteractor = new EventExploreItemInteractor();
            eventExploreItemInteractor.retrieveInteractor = activityComponent().provideScheduleRetrieveInteractor();
            eventExploreItemInteractor.eventMapper = activityComponent().provideScheduleEventMapper();
            eventExploreItemInteractor.userDetails = activityComponent().provideUserDetails();
            eventExploreItemInteractor.clubFeatures = activityComponent().createClubFeatures();
            return eventExploreItemInteractor;
        }

        public final ExploreSearchInteractor createExploreSearchInteractor() {
            ExploreSearchInteractor exploreSearchInteractor = new ExploreSearchInteractor();
            exploreSearchInteractor.activityRepository = activityComponent().createActivityBrowserItemRepository();
            exploreSearchInteractor.workoutInteractor = activityComponent().createWorkoutPreviewRetrieveInteractor();
            exploreSearchInteractor.challengeRequester = activityComponent().createChallengeRequester();
            exploreSearchInteractor.userDetails = activityComponent().provideUserDetails();
            exploreSearchInteractor.resourceRetriever = this.applicationComponent.getResourceRetriever();
            exploreSearchInteractor.clubFeatures = activityComponent().createClubFeatures();
            exploreSearchInteractor.eventExploreItemInteractor = createEventExploreItemInteractor();
            exploreSearchInteractor.videoInteractor = activityComponent().createVideoWorkoutRetrieveInteractor();
            exploreSearchInteractor.imageLoader = activityComponent().provideImageLoader();
            return exploreSearchInteractor;
        }

        public final HomeExplorePresenter createHomeExplorePresenter() {
            HomeExplorePresenter homeExplorePresenter = new HomeExplorePresenter();
            homeExplorePresenter.lifecycle = this.lifecycleProvider.get();
            homeExplorePresenter.userDetails = activityComponent().provideUserDetails();
            homeExplorePresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            homeExplorePresenter.navigator = activityComponent().createNavigator();
            homeExplorePresenter.exploreSearchInteractor = createExploreSearchInteractor();
            return homeExplorePresenter;
        }

        public final HomeMyPlanPresenter createHomeMyPlanPresenter() {
            HomeMyPlanPresenter homeMyPlanPresenter = new HomeMyPlanPresenter();
            homeMyPlanPresenter.lifecycle = this.lifecycleProvider.get();
            homeMyPlanPresenter.userDetails = activityComponent().provideUserDetails();
            homeMyPlanPresenter.clubFeatures = activityComponent().createClubFeatures();
            homeMyPlanPresenter.navigator = activityComponent().createNavigator();
            homeMyPlanPresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            homeMyPlanPresenter.syncWorkerManager = activityComponent().provideSyncWorkerManager();
            homeMyPlanPresenter.syncBus = createSyncBus();
            homeMyPlanPresenter.networkDetector = activityComponent().createNetworkDetector();
            return homeMyPlanPresenter;
        }

        public final MyCoachBreadCrumbPresenter createMyCoachBreadCrumbPresenter() {
            MyCoachBreadCrumbPresenter myCoachBreadCrumbPresenter = new MyCoachBreadCrumbPresenter();
            myCoachBreadCrumbPresenter.lifecycle = this.lifecycleProvider.get();
            myCoachBreadCrumbPresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            return myCoachBreadCrumbPresenter;
        }

        public final ScheduleDayPresenter createScheduleDayPresenter() {
            ScheduleDayPresenter scheduleDayPresenter = new ScheduleDayPresenter();
            scheduleDayPresenter.lifecycle = this.lifecycleProvider.get();
            scheduleDayPresenter.networkDetector = activityComponent().createNetworkDetector();
            return scheduleDayPresenter;
        }

        public final FragmentBackStackHandlerBus createFragmentBackStackHandlerBus() {
            FragmentBackStackHandlerBus fragmentBackStackHandlerBus = new FragmentBackStackHandlerBus();
            return fragmentBackStackHandlerBus;
        }

        public final PlanInstanceDataMapper createPlanInstanceDataMapper() {
            PlanInstanceDataMapper planInstanceDataMapper = new PlanInstanceDataMapper();
            return planInstanceDataMapper;
        }

        public final PlanInstanceDurationInteractor createPlanInstanceDurationInteractor() {
            PlanInstanceDurationInteractor planInstanceDurationInteractor = new PlanInstanceDurationInteractor();
            planInstanceDurationInteractor.planInstanceRepository = activityComponent().providePlanInstanceRepository();
            planInstanceDurationInteractor.planInstanceDataMapper = createPlanInstanceDataMapper();
            return planInstanceDurationInteractor;
        }

        public final HabitStreakUpdateDataMapper createHabitStreakUpdateDataMapper() {
            HabitStreakUpdateDataMapper habitStreakUpdateDataMapper = new HabitStreakUpdateDataMapper();
            return habitStreakUpdateDataMapper;
        }

        public final DiaryItemClickInteractor createDiaryItemClickInteractor() {
            DiaryItemClickInteractor diaryItemClickInteractor = new DiaryItemClickInteractor();
            diaryItemClickInteractor.navigator = activityComponent().createNavigator();
            diaryItemClickInteractor.activityRepository = activityComponent().provideActivityRepository();
            diaryItemClickInteractor.userDetails = activityComponent().provideUserDetails();
            return diaryItemClickInteractor;
        }

        public final ConfirmationTextFactory createConfirmationTextFactory() {
            ConfirmationTextFactory confirmationTextFactory = new ConfirmationTextFactory();
            confirmationTextFactory.resourceRetriever = this.applicationComponent.getResourceRetriever();
            return confirmationTextFactory;
        }

        public final CalendarDayPagePagePresenter createCalendarDayPagePagePresenter() {
            CalendarDayPagePagePresenter calendarDayPagePagePresenter = new CalendarDayPagePagePresenter();
            calendarDayPagePagePresenter.lifecycle = this.lifecycleProvider.get();
            calendarDayPagePagePresenter.deletePlanInstanceInteractor = activityComponent().createDeletePlanInstanceInteractor();
            calendarDayPagePagePresenter.activityRepository = activityComponent().provideActivityRepository();
            calendarDayPagePagePresenter.activityDataMapper = activityComponent().createActivityDataMapper();
            calendarDayPagePagePresenter.userDetails = activityComponent().provideUserDetails();
            calendarDayPagePagePresenter.analyticsInteractor = activityComponent().provideAnalyticsInteractor();
            calendarDayPagePagePresenter.planInstanceDurationInteractor = createPlanInstanceDurationInteractor();
            calendarDayPagePagePresenter.copyActivitiesInteractor = activityComponent().createCopyActivitiesInteractor();
            calendarDayPagePagePresenter.moveActivitiesInteractor = activityComponent().createMoveActivitiesInteractor();
            calendarDayPagePagePresenter.habitStreakUpdateDataMapper = createHabitStreakUpdateDataMapper();
            calendarDayPagePagePresenter.habitInteractor = activityComponent().provideHabitInteractor();
            calendarDayPagePagePresenter.progressLoggingInteractor = activityComponent().createProgressLoggingInteractor();
            calendarDayPagePagePresenter.bodyMetricRepository = activityComponent().createBodyMetricRepository();
            calendarDayPagePagePresenter.habitsNavigator = activityComponent().createNavigator();
            CalendarDayPageInteractor calendarDayPageInteractor = new CalendarDayPageInteractor();
            calendarDayPageInteractor.diaryItemInteractor = activityComponent().createDiaryItemInteractor();
            calendarDayPagePagePresenter.interactor = calendarDayPageInteractor;
            calendarDayPagePagePresenter.diaryItemClickInteractor = createDiaryItemClickInteractor();
            calendarDayPagePagePresenter.confirmationTextFactory = createConfirmationTextFactory();
            return calendarDayPagePagePresenter;
        }

        public final BodyCompositionPresenter createBodyCompositionPresenter() {
            BodyCompositionPresenter bodyCompositionPresenter = new BodyCompositionPresenter();
            bodyCompositionPresenter.lifecycle = this.lifecycleProvider.get();
            bodyCompositionPresenter.timeFrameSelector = new TimeFrameSelector();
            bodyCompositionPresenter.bodyCompositionInteractor = activityComponent().createBodyCompositionInteractor();
            bodyCompositionPresenter.syncBus = createSyncBus();
            return bodyCompositionPresenter;
        }

        public final PromotionInteractor createPromotionInteractor() {
            PromotionInteractor promotionInteractor = new PromotionInteractor();
            return promotionInteractor;
        }

        public final NavigatorActivityUI createNavigatorActivityUI() {
            NavigatorActivityUI navigatorActivityUI = new NavigatorActivityUI();
            navigatorActivityUI.activity = this.appFragmentModule.getFragment().requireActivity();
            return navigatorActivityUI;
        }

        public final CalendarPageBus createCalendarPageBus() {
            CalendarPageBus calendarPageBus = new CalendarPageBus();
            return calendarPageBus;
        }

        public final CalendarPagePresenter createCalendarPagePresenter() {
            CalendarPagePresenter calendarPagePresenter = new CalendarPagePresenter();
            calendarPagePresenter.lifecycle = this.lifecycleProvider.get();
            calendarPagePresenter.bus = createCalendarPageBus();
            return calendarPagePresenter;
        }

        public final BottomSheetFilterOptionAdapter createBottomSheetFilterOptionAdapter() {
            BottomSheetFilterOptionAdapter bottomSheetFilterOptionAdapter = new BottomSheetFilterOptionAdapter();
            bottomSheetFilterOptionAdapter.imageLoader = activityComponent().provideImageLoader();
            return bottomSheetFilterOptionAdapter;
        }
    }
}
