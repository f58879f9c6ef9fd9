package velrato.android.virtuagym.data.injection.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.BillingClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import velrato.android.activity_core.domain.db.activity.ActivityRepository;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activity.ActivityMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository;
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper;
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester;
import velrato.android.coaching.domain.db.client.CoachClientDataMapper;
import velrato.android.coaching.domain.db.client.CoachClientRepository;
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository;
import velrato.android.coaching.domain.model.client.CoachClientMapper;
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper;
import velrato.android.common.data.analytics.AnalyticsInteractor;
import velrato.android.common.data.api.ApiClient;
import velrato.android.common.data.api.errorhandling.ApiErrorHandler;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester_Factory;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository_Factory;
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository_MembersInjector;
import velrato.android.common.domain.api.visits.model.ClubMemberVisitsItemMapper;
import velrato.android.common.domain.api.visits.requester.ClubMemberVisitsApiRequester;
import velrato.android.common.domain.api.visits.requester.ClubMemberVisitsApiRequester_Factory;
import velrato.android.common.domain.api.visits.requester.ClubMemberVisitsApiRequester_MembersInjector;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository;
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper;
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor;
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository;
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper;
import velrato.android.common.domain.multiclub.SwitchClub;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.injection.module.app.AppActivityModule;
import velrato.android.common.injection.module.app.AppActivityModule_ProvideBillingClientBuilderFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesActivityFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesAppCompatActivityFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesContextFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesFragmentActivityFactory;
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesLifecycleFactory;
import velrato.android.common.presentation.audio.AudioPreferences;
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.features.ai_workout_generator.domain.AiWorkoutGeneratorInteractor;
import velrato.android.features.ai_workout_generator.presentation.audio.AiWorkoutAudioPlayer;
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity;
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor;
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor;
import velrato.android.features.habits.domain.HabitFactory;
import velrato.android.features.habits.domain.HabitInteractor;
import velrato.android.features.habits.domain.HabitWeekInteractor;
import velrato.android.features.habits.domain.db.habit.HabitDataMapper;
import velrato.android.features.habits.domain.db.habit.HabitRepository;
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor;
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakUpdateRepository;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository;
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsInteractor;
import velrato.android.features.progress.presentation.screen.selector.presenter.ProgressMetricsSelectorPresenter;
import velrato.android.features.progress.presentation.screen.selector.view.ProgressMetricsSelectorActivity;
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor;
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor;
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule;
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester;
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.coach.access.presenter.CoachingAccessPresenter;
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientAdvancedPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAdvancedActivity;
import velrato.android.virtuagym.presentation.screen.coach.client.select.model.CoachClientSelectInteractor;
import velrato.android.virtuagym.presentation.screen.coach.client.select.presenter.SelectCoachClientPresenter;
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity;
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel;
import velrato.android.virtuagym.presentation.screen.following.presenter.UserFollowingsPresenter;
import velrato.android.virtuagym.presentation.screen.following.view.UserFollowingsActivity;
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter.ProIntakePresenter;
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity;
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity;
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity;
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor;
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus;
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper;
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter;
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity;
import velrato.android.visit_history.screen.visits.VisitDetailActivity;

/**
 * Dagger component for activity-level screens. Every member is built fresh per call unless it
 * comes from one of the six DoubleCheck providers created in the constructor, so two calls to the
 * same provide or create method yield two distinct objects.
 */
@DaggerGenerated
public final class DaggerFitnessActivityComponent {

    /**
     * Builder holds the three inputs that build() needs. The app activity module and the
     * application component must be set before build(); the navigation module may be left null.
     */
    public static final class Builder {
        public AppActivityModule appActivityModule;
        public FitnessLibraryNavigationModule navigationModule;
        public ApplicationComponent applicationComponent;

        /**
         * Preconditions.a fails when the app activity module or application component is null, so
         * a missing dependency surfaces here at build time rather than later as a null field
         * inside an injected screen. A null navigation module is not an error: a default instance
         * is created instead.
         */
        public final FitnessActivityComponent build() {
            Preconditions.a(AppActivityModule.class, this.appActivityModule);
            if (this.navigationModule == null) {
                this.navigationModule = new FitnessLibraryNavigationModule();
            }
            Preconditions.a(ApplicationComponent.class, this.applicationComponent);
            return new FitnessActivityComponentImpl(this.appActivityModule, this.navigationModule, this.applicationComponent);
        }
    }

    /**
     * Implementation returned by Builder.build(). It holds the application component for app-wide
     * values and the navigation module, and keeps one memoised provider per activity-scoped type.
     */
    public static final class FitnessActivityComponentImpl implements FitnessActivityComponent {
        public final ApplicationComponent applicationComponent;
        public final FitnessLibraryNavigationModule fitnessLibraryNavigationModule;
        public final Provider<Lifecycle> providesLifecycleProvider;
        public final Provider<BillingClient.Builder> provideBillingClientBuilderProvider;
        public final Provider<Activity> providesActivityProvider;
        public final Provider<Context> providesContextProvider;
        public final Provider<AppCompatActivity> providesAppCompatActivityProvider;
        public final Provider<FragmentActivity> providesFragmentActivityProvider;

        /**
         * Each AppActivityModule factory is wrapped in DoubleCheck, so within one component the
         * Lifecycle, BillingClient.Builder, Activity, Context, AppCompatActivity and
         * FragmentActivity are each created at most once. Every presenter that reads
         * providesLifecycleProvider therefore shares the same Lifecycle instance.
         */
        public FitnessActivityComponentImpl(AppActivityModule appActivityModule, FitnessLibraryNavigationModule fitnessLibraryNavigationModule, ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            this.fitnessLibraryNavigationModule = fitnessLibraryNavigationModule;
            this.providesLifecycleProvider = DoubleCheck.a(new AppActivityModule_ProvidesLifecycleFactory(appActivityModule));
            this.provideBillingClientBuilderProvider = DoubleCheck.a(new AppActivityModule_ProvideBillingClientBuilderFactory(appActivityModule));
            this.providesActivityProvider = DoubleCheck.a(new AppActivityModule_ProvidesActivityFactory(appActivityModule));
            this.providesContextProvider = DoubleCheck.a(new AppActivityModule_ProvidesContextFactory(appActivityModule));
            this.providesAppCompatActivityProvider = DoubleCheck.a(new AppActivityModule_ProvidesAppCompatActivityFactory(appActivityModule));
            this.providesFragmentActivityProvider = DoubleCheck.a(new AppActivityModule_ProvidesFragmentActivityFactory(appActivityModule));
        }

        /**
         * Static because its dependency graph never touches the application component. The coach
         * client repository it sets is a new instance, not one shared with other callers of
         * provideCoachClientRepository.
         */
        public static MedicalInfoRepository provideMedicalInfoRepository() {
            MedicalInfoRepository medicalInfoRepository = new MedicalInfoRepository();
            medicalInfoRepository.mapper = new MedicalInfoMapper();
            medicalInfoRepository.coachClientRepository = provideCoachClientRepository();
            return medicalInfoRepository;
        }

        public static BodyMetricDefinitionRepository provideBodyMetricDefinitionRepository() {
            BodyMetricDefinitionRepository bodyMetricDefinitionRepository = new BodyMetricDefinitionRepository();
            bodyMetricDefinitionRepository.mapper = new BodyMetricDefinitionMapper();
            return bodyMetricDefinitionRepository;
        }

        public static CoachClientDataMapper provideCoachClientDataMapper() {
            CoachClientDataMapper coachClientDataMapper = new CoachClientDataMapper();
            coachClientDataMapper.coachClientMapper = new CoachClientMapper();
            return coachClientDataMapper;
        }

        public static CoachClientRepository provideCoachClientRepository() {
            CoachClientRepository coachClientRepository = new CoachClientRepository();
            coachClientRepository.mapper = new CoachClientMapper();
            return coachClientRepository;
        }

        public static EditCoachClientInteractor provideEditCoachClientInteractor() {
            EditCoachClientInteractor editCoachClientInteractor = new EditCoachClientInteractor();
            editCoachClientInteractor.coachClientRepository = provideCoachClientRepository();
            editCoachClientInteractor.coachClientDataMapper = provideCoachClientDataMapper();
            return editCoachClientInteractor;
        }

        public static PlanInstanceRepository providePlanInstanceRepository() {
            PlanInstanceRepository planInstanceRepository = new PlanInstanceRepository();
            planInstanceRepository.mapper = new PlanInstanceMapper();
            return planInstanceRepository;
        }

        @Override
        public final void injectScheduleWorkoutActivity(ScheduleWorkoutActivity scheduleWorkoutActivity) {
            scheduleWorkoutActivity.imageLoader = provideImageLoader();
            ScheduleWorkoutPresenter scheduleWorkoutPresenter = new ScheduleWorkoutPresenter();
            scheduleWorkoutPresenter.lifecycle = this.providesLifecycleProvider.get();
            createNavigator();
            scheduleWorkoutPresenter.userDetails = provideUserDetails();
            scheduleWorkoutPresenter.scheduleWorkoutInteractor = provideScheduleWorkoutInteractor();
            scheduleWorkoutPresenter.planDefinitionRepository = providePlanDefinitionRepository();
            scheduleWorkoutPresenter.planInstanceRepository = providePlanInstanceRepository();
            scheduleWorkoutPresenter.analyticsInteractor = provideAnalyticsInteractor();
            scheduleWorkoutActivity.presenter = scheduleWorkoutPresenter;
            scheduleWorkoutActivity.dialogFactory = createDialogFactory();
            this.applicationComponent.getAccentColor();
            scheduleWorkoutActivity.userDetails = provideUserDetails();
        }

        @Override
        public final void injectProIntakeActivity(ProIntakeActivity proIntakeActivity) {
            ProIntakePresenter proIntakePresenter = new ProIntakePresenter();
            proIntakePresenter.lifecycle = this.providesLifecycleProvider.get();
            proIntakePresenter.analyticsInteractor = provideAnalyticsInteractor();
            proIntakePresenter.proIabInteractor = createProIabInteractor();
            proIntakePresenter.becomeProInteractor = provideBecomeProInteractor();
            proIntakePresenter.userDetails = provideUserDetails();
            proIntakeActivity.presenter = proIntakePresenter;
            proIntakeActivity.navigator = createNavigator();
            proIntakeActivity.goalRetrieveInteractor = createGoalRetrieveInteractor();
        }

        /**
         * Reads the speed, distance and weight units from the application component each time a
         * mapper is built, so a mapper reflects the unit settings current at construction.
         */
        public final ActivityMapper provideActivityMapper() {
            ActivityMapper activityMapper = new ActivityMapper();
            activityMapper.speedUnit = this.applicationComponent.getSpeedUnit();
            activityMapper.distanceUnit = this.applicationComponent.getDistanceUnit();
            activityMapper.weightUnit = this.applicationComponent.getWeightUnit();
            return activityMapper;
        }

        public final HabitCompletedBottomSheetInteractor provideHabitCompletedBottomSheetInteractor() {
            HabitCompletedBottomSheetInteractor habitCompletedBottomSheetInteractor = new HabitCompletedBottomSheetInteractor();
            habitCompletedBottomSheetInteractor.habitDataMapper = new HabitDataMapper();
            habitCompletedBottomSheetInteractor.resourceRetriever = this.applicationComponent.getResourceRetriever();
            habitCompletedBottomSheetInteractor.habitStreakInteractor = provideHabitStreakInteractor();
            return habitCompletedBottomSheetInteractor;
        }

        public final ScheduleEventMapper provideScheduleEventMapper() {
            ScheduleEventMapper scheduleEventMapper = new ScheduleEventMapper();
            scheduleEventMapper.activityDefinitionRepository = createActivityDefinitionRepository();
            scheduleEventMapper.resourceRetriever = this.applicationComponent.getResourceRetriever();
            return scheduleEventMapper;
        }

        @Override
        public final void injectBecomeProPlatformActivity(BecomeProPlatformActivity becomeProPlatformActivity) {
            becomeProPlatformActivity.webPagePresenter = createWebPagePresenter();
            becomeProPlatformActivity.externalActionHandler = provideExternalActionHandler();
            becomeProPlatformActivity.permissionRequester = createPermissionRequester();
            becomeProPlatformActivity.keyboardHelper = new AdjustResizeKeyboardHelper();
            becomeProPlatformActivity.navigator = createNavigator();
            becomeProPlatformActivity.userDetails = provideUserDetails();
            becomeProPlatformActivity.platformUrl = this.applicationComponent.getPlatformUrl();
            becomeProPlatformActivity.analyticsInteractor = provideAnalyticsInteractor();
            becomeProPlatformActivity.autologinUrlGenerator = provideAutologinUrlGenerator();
        }

        @Override
        public final void inject(AiWorkoutChatActivity aiWorkoutChatActivity) {
            aiWorkoutChatActivity.analyticsInteractor = provideAnalyticsInteractor();
            aiWorkoutChatActivity.primaryColor = this.applicationComponent.getPrimaryColor();
            aiWorkoutChatActivity.accentColor = this.applicationComponent.getAccentColor();
            AiWorkoutGeneratorInteractor aiWorkoutGeneratorInteractor = new AiWorkoutGeneratorInteractor();
            Context context = this.applicationComponent.getDefaultContext();
            Preconditions.c(context);
            aiWorkoutGeneratorInteractor.context = context;
            aiWorkoutGeneratorInteractor.planDefinitionFactory = createPlanDefinitionFactory();
            aiWorkoutGeneratorInteractor.planDefinitionRepository = providePlanDefinitionRepository();
            aiWorkoutGeneratorInteractor.userDetails = provideUserDetails();
            aiWorkoutGeneratorInteractor.goalRetrieveInteractor = createGoalRetrieveInteractor();
            aiWorkoutGeneratorInteractor.planDefinitionDataMapper = createPlanDefinitionDataMapper();
            aiWorkoutGeneratorInteractor.activityFactory = createActivityFactory();
            aiWorkoutGeneratorInteractor.activityDataMapper = createActivityDataMapper();
            aiWorkoutGeneratorInteractor.userCredentialsProvider = provideUserCredentialsProvider();
            aiWorkoutChatActivity.aiWorkoutGeneratorInteractor = aiWorkoutGeneratorInteractor;
            aiWorkoutChatActivity.userDetails = provideUserDetails();
            Navigator navigator = createNavigator();
            aiWorkoutChatActivity.navigator = navigator;
            aiWorkoutChatActivity.networkDetector = createNetworkDetector();
            // The audio player receives the activity from the memoised provider, so it shares the
            // same Activity instance as any other consumer of providesActivityProvider in this
            // component.
            AiWorkoutAudioPlayer aiWorkoutAudioPlayer = new AiWorkoutAudioPlayer();
            AudioPreferences audioPreferences = new AudioPreferences();
            audioPreferences.resourceRetriever = this.applicationComponent.getResourceRetriever();
            aiWorkoutAudioPlayer.audioPreferences = audioPreferences;
            AssetManager assetManager = this.applicationComponent.getAssetManager();
            Preconditions.c(assetManager);
            aiWorkoutAudioPlayer.assetManager = assetManager;
            aiWorkoutAudioPlayer.resourceRetriever = this.applicationComponent.getResourceRetriever();
            aiWorkoutAudioPlayer.activity = this.providesActivityProvider.get();
            aiWorkoutAudioPlayer.durationFormatter = createDurationFormatter();
            aiWorkoutChatActivity.audioPlayer = aiWorkoutAudioPlayer;
            ActivityFilterEquipmentItemRepository activityFilterEquipmentItemRepository = new ActivityFilterEquipmentItemRepository();
            Context repositoryContext = this.applicationComponent.getDefaultContext();
            Preconditions.c(repositoryContext);
            activityFilterEquipmentItemRepository.context = repositoryContext;
            aiWorkoutChatActivity.activityFilterEquipmentItemRepository = activityFilterEquipmentItemRepository;
        }

        public final ActivityMultipleSaveInteractor provideActivityMultipleSaveInteractor() {
            ActivityMultipleSaveInteractor activityMultipleSaveInteractor = new ActivityMultipleSaveInteractor();
            activityMultipleSaveInteractor.activityFactory = createActivityFactory();
            activityMultipleSaveInteractor.activityDataMapper = createActivityDataMapper();
            activityMultipleSaveInteractor.userDetails = provideUserDetails();
            return activityMultipleSaveInteractor;
        }

        public final HabitFactory provideHabitFactory() {
            HabitFactory habitFactory = new HabitFactory();
            habitFactory.userDetails = provideUserDetails();
            return habitFactory;
        }

        /**
         * The schedule requester and the interactor each receive their own DateFormatter and their
         * own API client. The requester gets provideApiClient() plus a retrofit client, while the
         * interactor gets provideFitnessApiClient(). The trailing provideUserDetails() call's
         * result is not stored.
         */
        public final ScheduleRetrieveInteractor provideScheduleRetrieveInteractor() {
            ScheduleRetrieveInteractor scheduleRetrieveInteractor = new ScheduleRetrieveInteractor();
            ScheduleRequester scheduleRequester = new ScheduleRequester();
            scheduleRequester.apiClient = provideApiClient();
            scheduleRequester.dateFormatter = new DateFormatter();
            scheduleRequester.retrofitApiClient = createRetrofitApiClient();
            scheduleRetrieveInteractor.scheduleRequester = scheduleRequester;
            scheduleRetrieveInteractor.apiClient = provideFitnessApiClient();
            scheduleRetrieveInteractor.dateFormatter = new DateFormatter();
            scheduleRetrieveInteractor.clubFeatures = createClubFeatures();
            scheduleRetrieveInteractor.scheduleEventMapper = provideScheduleEventMapper();
            provideUserDetails();
            return scheduleRetrieveInteractor;
        }

        @Override
        public final void injectUserFollowingsActivity(UserFollowingsActivity userFollowingsActivity) {
            UserFollowingsPresenter userFollowingsPresenter = new UserFollowingsPresenter();
            userFollowingsPresenter.lifecycle = this.providesLifecycleProvider.get();
            userFollowingsPresenter.navigator = createNavigator();
            userFollowingsPresenter.userListBus = new UserListBus();
            userFollowingsPresenter.networkDetector = createNetworkDetector();
            userFollowingsPresenter.userListItemMapper = new UserListItemMapper();
            userFollowingsPresenter.analyticsInteractor = provideAnalyticsInteractor();
            userFollowingsPresenter.userCompactApiRepository = provideUserCompactApiRepository();
            userFollowingsActivity.followingsPresenter = userFollowingsPresenter;
        }

        @Override
        public final void injectSelectCoachClientActivity(SelectCoachClientActivity selectCoachClientActivity) {
            SelectCoachClientPresenter selectCoachClientPresenter = new SelectCoachClientPresenter();
            selectCoachClientPresenter.lifecycle = this.providesLifecycleProvider.get();
            CoachClientListModel coachClientListModel = new CoachClientListModel();
            coachClientListModel.repository = provideCoachClientRepository();
            coachClientListModel.dataMapper = provideCoachClientDataMapper();
            coachClientListModel.userDetails = provideUserDetails();
            coachClientListModel.coachClientSelectInteractor = new CoachClientSelectInteractor();
            selectCoachClientPresenter.coachClientListModel = coachClientListModel;
            selectCoachClientPresenter.userDetails = provideUserDetails();
            selectCoachClientPresenter.analyticsInteractor = provideAnalyticsInteractor();
            selectCoachClientActivity.presenter = selectCoachClientPresenter;
        }

        public final ActivityRepository provideActivityRepository() {
            ActivityRepository activityRepository = new ActivityRepository();
            activityRepository.activityMapper = provideActivityMapper();
            return activityRepository;
        }

        public final HabitInteractor provideHabitInteractor() {
            HabitInteractor habitInteractor = new HabitInteractor();
            habitInteractor.habitDataMapper = new HabitDataMapper();
            habitInteractor.habitRepository = provideHabitRepository();
            habitInteractor.habitFactory = provideHabitFactory();
            habitInteractor.clubFeatures = createClubFeatures();
            return habitInteractor;
        }

        public final ScheduleWorkoutInteractor provideScheduleWorkoutInteractor() {
            ScheduleWorkoutInteractor scheduleWorkoutInteractor = new ScheduleWorkoutInteractor();
            scheduleWorkoutInteractor.activityDataMapper = createActivityDataMapper();
            scheduleWorkoutInteractor.activityFactory = createActivityFactory();
            scheduleWorkoutInteractor.planInstanceDataMapper = new PlanInstanceDataMapper();
            scheduleWorkoutInteractor.planDefinitionRepository = providePlanDefinitionRepository();
            provideUserDetails();
            return scheduleWorkoutInteractor;
        }

        @Override
        public final void injectFitnessOnboardingActivity(FitnessOnboardingActivity fitnessOnboardingActivity) {
            fitnessOnboardingActivity.onboardingPresenter = createOnboardingPresenter();
            this.applicationComponent.getPrimaryColor();
            fitnessOnboardingActivity.accentColor = this.applicationComponent.getAccentColor();
            fitnessOnboardingActivity.dialogFactory = createDialogFactory();
            fitnessOnboardingActivity.userDetails = provideUserDetails();
            fitnessOnboardingActivity.clubFeatures = createClubFeatures();
            fitnessOnboardingActivity.healthConnect = provideHealthConnect();
        }

        @Override
        public final void injectCoachingAccessActivity(CoachingAccessActivity coachingAccessActivity) {
            coachingAccessActivity.navigator = createNavigator();
            CoachingAccessPresenter coachingAccessPresenter = new CoachingAccessPresenter();
            coachingAccessPresenter.lifecycle = this.providesLifecycleProvider.get();
            coachingAccessPresenter.resourceRetriever = this.applicationComponent.getResourceRetriever();
            coachingAccessPresenter.accentColor = this.applicationComponent.getAccentColor();
            coachingAccessPresenter.preloader = provideFitnessPreloader();
            coachingAccessPresenter.emailAccessRequester = provideEmailAccessRequester();
            coachingAccessPresenter.syncBus = new SyncBus();
            coachingAccessPresenter.userDetails = provideUserDetails();
            coachingAccessPresenter.sessionHandler = this.applicationComponent.getSessionHandler();
            GoogleSmartLockPresenter googleSmartLockPresenter = new GoogleSmartLockPresenter();
            googleSmartLockPresenter.lifecycle = this.providesLifecycleProvider.get();
            coachingAccessPresenter.googleSmartLockPresenter = googleSmartLockPresenter;
            coachingAccessPresenter.syncWorkerManager = provideSyncWorkerManager();
            coachingAccessPresenter.navigator = createNavigator();
            coachingAccessPresenter.analyticsInteractor = provideAnalyticsInteractor();
            coachingAccessPresenter.fitnessPreloadCleaner = createFitnessPreloadCleaner();
            coachingAccessActivity.presenter = coachingAccessPresenter;
            coachingAccessActivity.dialogFactory = createDialogFactory();
            coachingAccessActivity.userDetails = provideUserDetails();
        }

        /**
         * ClubMemberRequester_Factory.newInstance() yields an object that receives an API client
         * but is not kept anywhere. The coaches requester and the interactor each receive a
         * separately created coach API client.
         */
        public final AddCoachClientRemoteInteractor provideAddCoachClientRemoteInteractor() {
            AddCoachClientRemoteInteractor addCoachClientRemoteInteractor = new AddCoachClientRemoteInteractor();
            ClubMemberRequester_Factory.newInstance().apiClient = provideApiClient();
            ClubMemberCoachesRequester clubMemberCoachesRequester = new ClubMemberCoachesRequester();
            clubMemberCoachesRequester.coachApiClient = createCoachApiClient();
            addCoachClientRemoteInteractor.clubMemberCoachesRequester = clubMemberCoachesRequester;
            addCoachClientRemoteInteractor.coachClientMapper = new CoachClientMapper();
            addCoachClientRemoteInteractor.coachClientDataMapper = provideCoachClientDataMapper();
            addCoachClientRemoteInteractor.coachApiClient = createCoachApiClient();
            return addCoachClientRemoteInteractor;
        }

        public final HabitRepository provideHabitRepository() {
            HabitRepository habitRepository = new HabitRepository();
            habitRepository.userDetails = provideUserDetails();
            habitRepository.habitDataMapper = new HabitDataMapper();
            return habitRepository;
        }

        /**
         * Built through the generated factory and members injector, so the retrofit client and
         * mapper are set with the injector's static methods rather than by direct field writes.
         */
        public final SocialUpdateApiRepository provideSocialUpdateApiRepository() {
            SocialUpdateApiRepository socialUpdateApiRepository = SocialUpdateApiRepository_Factory.newInstance();
            SocialUpdateApiRepository_MembersInjector.injectRetrofitApiClient(socialUpdateApiRepository, createRetrofitApiClient());
            SocialUpdateApiRepository_MembersInjector.injectSocialUpdateMapper(socialUpdateApiRepository, new SocialUpdateMapper());
            return socialUpdateApiRepository;
        }

        @Override
        public final void injectVisitDetailActivity(VisitDetailActivity visitDetailActivity) {
            ClubMemberVisitsApiRequester visitsApiRequester = ClubMemberVisitsApiRequester_Factory.newInstance();
            ClubMemberVisitsApiRequester_MembersInjector.injectApiClient(visitsApiRequester, createRetrofitApiClient());
            visitDetailActivity.visitsApiRequester = visitsApiRequester;
            visitDetailActivity.dateFormatter = new DateFormatter();
            visitDetailActivity.primaryColor = this.applicationComponent.getPrimaryColor();
            visitDetailActivity.userDetails = provideUserDetails();
            visitDetailActivity.analyticsInteractor = provideAnalyticsInteractor();
            visitDetailActivity.networkDetector = createNetworkDetector();
            visitDetailActivity.visitsItemMapper = new ClubMemberVisitsItemMapper();
        }

        @Override
        public final void injectEditClientAdvancedActivity(EditClientAdvancedActivity editClientAdvancedActivity) {
            EditClientAdvancedPresenter editClientAdvancedPresenter = new EditClientAdvancedPresenter();
            editClientAdvancedPresenter.lifecycle = this.providesLifecycleProvider.get();
            editClientAdvancedPresenter.editCoachClientInteractor = provideEditCoachClientInteractor();
            this.providesActivityProvider.get();
            editClientAdvancedPresenter.analyticsInteractor = provideAnalyticsInteractor();
            editClientAdvancedActivity.presenter = editClientAdvancedPresenter;
        }

        /**
         * Preconditions.c fails when getApplicationContext() returns null, so AnalyticsInteractor
         * is never constructed with a null context. Each call builds a new interactor with fresh
         * user details, club features and goal retrieval dependencies.
         */
        public final AnalyticsInteractor provideAnalyticsInteractor() {
            Context context = this.applicationComponent.getApplicationContext();
            Preconditions.c(context);
            AnalyticsInteractor analyticsInteractor = new AnalyticsInteractor(context);
            analyticsInteractor.userDetails = provideUserDetails();
            analyticsInteractor.clubFeatures = createClubFeatures();
            analyticsInteractor.goalRetrieveInteractor = createGoalRetrieveInteractor();
            return analyticsInteractor;
        }

        /**
         * HabitStreakInteractor pulls in provideHabitWeekInteractor(), which in turn builds a
         * HabitInteractor, so one call constructs several habit repositories and factories, none
         * shared between them. The body metric interactor here is separate from the one inside the
         * week interactor.
         */
        public final HabitStreakInteractor provideHabitStreakInteractor() {
            HabitStreakInteractor habitStreakInteractor = new HabitStreakInteractor();
            habitStreakInteractor.habitRepository = provideHabitRepository();
            habitStreakInteractor.habitWeekInteractor = provideHabitWeekInteractor();
            habitStreakInteractor.userDetails = provideUserDetails();
            habitStreakInteractor.habitStreakUpdateRepository = new HabitStreakUpdateRepository();
            habitStreakInteractor.habitActivityDataInteractor = createHabitActivityDataInteractor();
            HabitBodyMetricDataInteractor habitBodyMetricDataInteractor = new HabitBodyMetricDataInteractor();
            habitBodyMetricDataInteractor.bodyMetricRepository = createBodyMetricRepository();
            habitBodyMetricDataInteractor.habitFactory = provideHabitFactory();
            habitBodyMetricDataInteractor.userDetails = provideUserDetails();
            habitStreakInteractor.habitBodyMetricDataInteractor = habitBodyMetricDataInteractor;
            return habitStreakInteractor;
        }

        /**
         * SwitchClub receives two independently created club member repositories: one set directly
         * on the switch club and one set inside the ClubMemberInteractor.
         */
        public final SwitchClub provideSwitchClub() {
            SwitchClub switchClub = new SwitchClub();
            ClubFeatureRepository clubFeatureRepository = new ClubFeatureRepository();
            clubFeatureRepository.clubFeatureMapper = new ClubFeatureMapper();
            switchClub.clubFeatureRepository = clubFeatureRepository;
            switchClub.clubRepository = createClubRepository();
            CustomHomeScreenSettingsRepository customHomeScreenSettingsRepository = new CustomHomeScreenSettingsRepository();
            customHomeScreenSettingsRepository.mapper = new CustomHomeScreenSettingsMapper(this.applicationComponent.getResourceRetriever());
            switchClub.customHomeScreenSettingsRepository = customHomeScreenSettingsRepository;
            switchClub.clubPrefsDataMapper = this.applicationComponent.getClubPrefsDataMapper();
            switchClub.clubMemberRepository = createClubMemberRepository();
            switchClub.analyticsInteractor = provideAnalyticsInteractor();
            ClubMemberInteractor clubMemberInteractor = new ClubMemberInteractor();
            clubMemberInteractor.clubMemberDataMapper = new ClubMemberDataMapper();
            clubMemberInteractor.clubMemberRepository = createClubMemberRepository();
            switchClub.clubMemberInteractor = clubMemberInteractor;
            switchClub.userDetails = provideUserDetails();
            return switchClub;
        }

        @Override
        public final void injectProgressMetricsSelectorActivity(ProgressMetricsSelectorActivity progressMetricsSelectorActivity) {
            ProgressMetricsSelectorPresenter progressMetricsSelectorPresenter = new ProgressMetricsSelectorPresenter();
            progressMetricsSelectorPresenter.lifecycle = this.providesLifecycleProvider.get();
            BodyMetricsInteractor bodyMetricsInteractor = new BodyMetricsInteractor();
            bodyMetricsInteractor.bodyMetricDefinitionRepository = provideBodyMetricDefinitionRepository();
            progressMetricsSelectorPresenter.bodyMetricsInteractor = bodyMetricsInteractor;
            provideUserDetails();
            progressMetricsSelectorPresenter.analyticsInteractor = provideAnalyticsInteractor();
            progressMetricsSelectorActivity.presenter = progressMetricsSelectorPresenter;
            createDialogFactory();
            progressMetricsSelectorActivity.keyboardController = this.applicationComponent.getSoftKeyboardController();
        }

        @Override
        public final void injectImageViewerActivity(ImageViewerActivity imageViewerActivity) {
            imageViewerActivity.imageLoader = provideImageLoader();
        }

        /**
         * Each ApiClient gets its own ApiErrorHandler and a freshly provided act-as-other-account
         * provider.
         */
        public final ApiClient provideApiClient() {
            ApiClient apiClient = new ApiClient();
            apiClient.resourceRetriever = this.applicationComponent.getResourceRetriever();
            apiClient.errorHandler = new ApiErrorHandler();
            apiClient.actAsOtherAccountProvider = provideActAsOtherAccountProvider();
            return apiClient;
        }

        /**
         * provideHabitRepository(), provideHabitFactory() and a new ActivityDurationCalculator are
         * created and discarded. Only the objects assigned to fields reach the returned
         * interactor.
         */
        public final HabitWeekInteractor provideHabitWeekInteractor() {
            HabitWeekInteractor habitWeekInteractor = new HabitWeekInteractor();
            habitWeekInteractor.habitInteractor = provideHabitInteractor();
            provideHabitRepository();
            provideHabitFactory();
            new ActivityDurationCalculator();
            habitWeekInteractor.habitActivityDataInteractor = createHabitActivityDataInteractor();
            HabitBodyMetricDataInteractor habitBodyMetricDataInteractor = new HabitBodyMetricDataInteractor();
            habitBodyMetricDataInteractor.bodyMetricRepository = createBodyMetricRepository();
            habitBodyMetricDataInteractor.habitFactory = provideHabitFactory();
            habitBodyMetricDataInteractor.userDetails = provideUserDetails();
            habitWeekInteractor.habitBodyMetricDataInteractor = habitBodyMetricDataInteractor;
            habitWeekInteractor.userDetails = provideUserDetails();
            habitWeekInteractor.clubFeatures = createClubFeatures();
            return habitWeekInteractor;
        }

        /**
         * The sync permission interactor combines the user details, club features and
         * act-as-other-account provider, each created fresh for this call.
         */
        public final SyncPermissionInteractor provideSyncPermissionInteractor() {
            SyncPermissionInteractor syncPermissionInteractor = new SyncPermissionInteractor();
            syncPermissionInteractor.userDetails = provideUserDetails();
            syncPermissionInteractor.clubFeatures = createClubFeatures();
            syncPermissionInteractor.actAsOtherAccountProvider = provideActAsOtherAccountProvider();
            return syncPermissionInteractor;
        }
    }
}
