/*
 * Wires the activity core's database operation classes by building their collaborators on the spot
 * and assigning them straight to public fields. A caller gets a builder from builder(), must
 * supply an ApplicationComponent, then passes each operation object to its matching inject method.
 * Every provide method constructs a new object graph on each call and nothing is cached, so no two
 * injected fields share a mapper, repository or UserDetails. The ApplicationComponent is the one
 * shared source: it supplies the contexts, the resource retriever and the measurement units that
 * these graphs read at injection time.
 */
package velrato.android.activity_core.injection.component;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester;
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper;
import velrato.android.activity_core.domain.db.activity.ActivityRepository;
import velrato.android.activity_core.domain.db.activity.operation.CreatePlannedActivitiesForDay;
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities;
import velrato.android.activity_core.domain.db.activity.operation.InsertActivitiesAction;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository;
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction;
import velrato.android.activity_core.domain.db.activitydefinition.operation.ReplaceAllActivityDefinitions;
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository;
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction;
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activity.ActivityMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper;
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator;
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository;
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper;
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper;
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAsNewPlanDefinitions;
import velrato.android.common.data.api.ActAsOtherAccountProvider;
import velrato.android.common.data.api.ApiClient;
import velrato.android.common.data.api.errorhandling.ApiErrorHandler;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;

@DaggerGenerated
public final class DaggerActivityCoreDatabaseOperationComponent {

    /**
     * Each call returns a separate, empty Builder, so setting the ApplicationComponent on one
     * builder has no effect on another.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the single dependency the component needs; build() may be called more than once,
     * and each call yields a separate component bound to the same ApplicationComponent.
     */
    public static final class Builder {
        public ApplicationComponent applicationComponent;

        /**
         * A null argument makes Preconditions.checkNotNull throw at once, so null never reaches
         * the field; a second call replaces the earlier value and returns the same builder for
         * chaining.
         */
        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        /**
         * The ApplicationComponent must be set before build; Preconditions.checkBuilderRequirement rejects a null field
         * here rather than letting a later injection fail.
         */
        public final ActivityCoreDatabaseOperationComponent build() {
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new ActivityCoreDatabaseOperationComponentImpl(this.applicationComponent);
        }
    }

    /**
     * Holds only the ApplicationComponent; each inject method builds the needed collaborators and
     * writes them into the target's public fields, overwriting whatever those fields held before.
     */
    public static final class ActivityCoreDatabaseOperationComponentImpl implements ActivityCoreDatabaseOperationComponent {
        public final ApplicationComponent applicationComponent;

        public ActivityCoreDatabaseOperationComponentImpl(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public final void injectInsertPlanAction(InsertPlanAction insertPlanAction) {
            // The plan action receives a full PlanDefinitionDataMapper graph, built anew by
            // providePlanDefinitionDataMapper, including its repositories and club features.
            insertPlanAction.planDefinitionDataMapper = this.providePlanDefinitionDataMapper();
        }

        @Override
        public final void injectReplaceAllActivityDefinitions(ReplaceAllActivityDefinitions replaceAllActivityDefinitions) {
            // The ActivityDefinitionMapper is built inline with a UserDetails as its only
            // dependency; injectInsertActivityDefinitionsListTransaction repeats the same steps,
            // so the two targets get separate but identically wired mappers.
            ActivityDefinitionMapper activityDefinitionMapper = new ActivityDefinitionMapper();
            activityDefinitionMapper.userDetails = this.provideUserDetails();
            replaceAllActivityDefinitions.activityDefinitionMapper = activityDefinitionMapper;
        }

        @Override
        public final void injectInsertActivitiesAction(InsertActivitiesAction insertActivitiesAction) {
            // The ActivityDataMapper wraps an ActivityMapper whose units are read from the
            // ApplicationComponent during this call.
            ActivityDataMapper activityDataMapper = new ActivityDataMapper();
            activityDataMapper.activityMapper = this.provideActivityMapper();
            insertActivitiesAction.activityDataMapper = activityDataMapper;
        }

        @Override
        public final void injectSendAsNewPlanDefinitions(SendAsNewPlanDefinitions sendAsNewPlanDefinitions) {
            // Builds the network path for sending plan definitions: an ApiClient with the resource
            // retriever, an ApiErrorHandler and an ActAsOtherAccountProvider, then a
            // PlanDefinitionRequester that uses that client together with its own
            // PlanDefinitionMapper.
            PlanDefinitionRequester planDefinitionRequester = new PlanDefinitionRequester();
            ApiClient apiClient = new ApiClient();
            ApplicationComponent applicationComponent = this.applicationComponent;
            apiClient.resourceRetriever = applicationComponent.getResourceRetriever();
            apiClient.errorHandler = new ApiErrorHandler();
            // The provider gets a new DevSettingsModel object, not one shared with any other class
            // injected here.
            ActAsOtherAccountProvider actAsOtherAccountProvider = new ActAsOtherAccountProvider();
            actAsOtherAccountProvider.resourceRetriever = applicationComponent.getResourceRetriever();
            actAsOtherAccountProvider.devSettingsModel = new DevSettingsModel();
            apiClient.actAsOtherAccountProvider = actAsOtherAccountProvider;
            planDefinitionRequester.apiClient = apiClient;
            planDefinitionRequester.planDefinitionMapper = this.providePlanDefinitionMapper();
            sendAsNewPlanDefinitions.planDefinitionRequester = planDefinitionRequester;
            // The target's PlanDefinitionDataMapper and the requester's PlanDefinitionMapper come
            // from separate provide calls, so each holds its own ActivityMapper and UserDetails.
            sendAsNewPlanDefinitions.planDefinitionDataMapper = this.providePlanDefinitionDataMapper();
            sendAsNewPlanDefinitions.planInstanceDataMapper = new PlanInstanceDataMapper();
        }

        @Override
        public final void injectInsertPlanInstances(InsertPlanInstances insertPlanInstances) {
            // PlanInstanceMapper takes nothing from the component, so a plain constructor call is
            // enough.
            insertPlanInstances.planInstanceMapper = new PlanInstanceMapper();
        }

        @Override
        public final void injectInsertActivityDefinitionsListTransaction(InsertActivityDefinitionsListTransaction insertActivityDefinitionsListTransaction) {
            ActivityDefinitionMapper activityDefinitionMapper = new ActivityDefinitionMapper();
            activityDefinitionMapper.userDetails = this.provideUserDetails();
            insertActivityDefinitionsListTransaction.activityDefinitionMapper = activityDefinitionMapper;
        }

        @Override
        public final void injectInsertPlanDefinitions(InsertPlanDefinitions insertPlanDefinitions) {
            // Both mappers come from fresh provide calls, and the PlanDefinitionMapper builds an
            // ActivityMapper of its own, so the target ends up with two separate ActivityMapper
            // objects carrying the same units.
            insertPlanDefinitions.planDefinitionMapper = this.providePlanDefinitionMapper();
            insertPlanDefinitions.activityMapper = this.provideActivityMapper();
        }

        @Override
        public final void injectCreatePlannedActivitiesForDay(CreatePlannedActivitiesForDay createPlannedActivitiesForDay) {
            // The target gets two ActivityRepository objects: this one directly and another inside
            // the ActivityInfoRepository, each with its own ActivityMapper.
            ActivityRepository activityRepository = new ActivityRepository();
            activityRepository.activityMapper = this.provideActivityMapper();
            createPlannedActivitiesForDay.activityRepository = activityRepository;
            // ActivityInfoRepository combines an activity repository, an activity definition
            // repository and an activity instruction repository; the definition repository's
            // mapper carries its own UserDetails.
            ActivityInfoRepository activityInfoRepository = new ActivityInfoRepository();
            ActivityRepository infoActivityRepository = new ActivityRepository();
            infoActivityRepository.activityMapper = this.provideActivityMapper();
            activityInfoRepository.activityRepository = infoActivityRepository;
            ActivityDefinitionRepository activityDefinitionRepository = new ActivityDefinitionRepository();
            ActivityDefinitionMapper activityDefinitionMapper = new ActivityDefinitionMapper();
            activityDefinitionMapper.userDetails = this.provideUserDetails();
            activityDefinitionRepository.mapper = activityDefinitionMapper;
            activityInfoRepository.activityDefinitionRepository = activityDefinitionRepository;
            activityInfoRepository.activityInstructionRepository = new ActivityInstructionRepository();
            // Built but never assigned.
            ActivityCalorieCalculator infoCalorieCalculator = new ActivityCalorieCalculator();
            infoCalorieCalculator.userDetails = this.provideUserDetails();
            infoCalorieCalculator.activityDurationCalculator = new ActivityDurationCalculator();
            createPlannedActivitiesForDay.activityInfoRepository = activityInfoRepository;
            // The calorie calculator assigned to the target pairs a fresh UserDetails with a new
            // ActivityDurationCalculator; the target's userDetails field, set last, is yet another
            // separate instance.
            ActivityCalorieCalculator activityCalorieCalculator = new ActivityCalorieCalculator();
            activityCalorieCalculator.userDetails = this.provideUserDetails();
            activityCalorieCalculator.activityDurationCalculator = new ActivityDurationCalculator();
            createPlannedActivitiesForDay.activityCalorieCalculator = activityCalorieCalculator;
            createPlannedActivitiesForDay.userDetails = this.provideUserDetails();
        }

        @Override
        public final void injectInsertActivities(InsertActivities insertActivities) {
            // Only an ActivityMapper is needed here; provideActivityMapper fills in its units.
            insertActivities.activityMapper = this.provideActivityMapper();
        }

        /**
         * Creates a new ActivityMapper on every call and copies the speed, distance and weight
         * units from the ApplicationComponent; the units are read only during this call, so a
         * mapper keeps whatever values the component returned when it was built.
         */
        public final ActivityMapper provideActivityMapper() {
            ActivityMapper activityMapper = new ActivityMapper();
            ApplicationComponent applicationComponent = this.applicationComponent;
            activityMapper.speedUnit = applicationComponent.getSpeedUnit();
            activityMapper.distanceUnit = applicationComponent.getDistanceUnit();
            activityMapper.weightUnit = applicationComponent.getWeightUnit();
            return activityMapper;
        }

        /**
         * Builds the largest graph in this component: a PlanDefinitionDataMapper holding a
         * PlanDefinitionMapper, an ActivityDataMapper, an equipment repository, an
         * ActivityRepository, a duration calculator and a PlanDefinitionRepository, which in turn
         * holds its own mapper, activity repository, ClubFeatures and subscribed content
         * repository. For example, one call creates two PlanDefinitionMapper objects, one for the
         * data mapper and one for the repository, and neither is shared.
         */
        public final PlanDefinitionDataMapper providePlanDefinitionDataMapper() {
            PlanDefinitionDataMapper planDefinitionDataMapper = new PlanDefinitionDataMapper();
            planDefinitionDataMapper.planDefinitionMapper = this.providePlanDefinitionMapper();
            this.provideActivityMapper();
            ActivityDataMapper activityDataMapper = new ActivityDataMapper();
            activityDataMapper.activityMapper = this.provideActivityMapper();
            planDefinitionDataMapper.activityDataMapper = activityDataMapper;
            planDefinitionDataMapper.planDefinitionEquipmentRepository = new PlanDefinitionEquipmentRepository();
            ActivityRepository activityRepository = new ActivityRepository();
            activityRepository.activityMapper = this.provideActivityMapper();
            planDefinitionDataMapper.activityRepository = activityRepository;
            planDefinitionDataMapper.activityDurationCalculator = new ActivityDurationCalculator();
            // The PlanDefinitionRepository gets its own mapper and activity repository instead of
            // reusing the ones the data mapper received above.
            PlanDefinitionRepository planDefinitionRepository = new PlanDefinitionRepository();
            planDefinitionRepository.planDefinitionMapper = this.providePlanDefinitionMapper();
            ActivityRepository planActivityRepository = new ActivityRepository();
            planActivityRepository.activityMapper = this.provideActivityMapper();
            planDefinitionRepository.activityRepository = planActivityRepository;
            ClubFeatures clubFeatures = new ClubFeatures();
            // The application context, not the default context, backs ClubFeatures;
            // Preconditions.checkNotNullFromComponent fails on a null context from the component.
            Context applicationContext = this.applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(applicationContext);
            clubFeatures.context = applicationContext;
            clubFeatures.userDetails = this.provideUserDetails();
            planDefinitionRepository.clubFeatures = clubFeatures;
            // The subscribed content repository receives a mapper built with no arguments and its
            // own UserDetails.
            ClubSubscribedContentRepository clubSubscribedContentRepository = new ClubSubscribedContentRepository();
            ClubSubscribedContentMapper clubSubscribedContentMapper = new ClubSubscribedContentMapper();
            this.provideUserDetails();
            clubSubscribedContentRepository.mapper = clubSubscribedContentMapper;
            clubSubscribedContentRepository.userDetails = this.provideUserDetails();
            planDefinitionRepository.subscribedContentRepository = clubSubscribedContentRepository;
            planDefinitionDataMapper.planDefinitionRepository = planDefinitionRepository;
            return planDefinitionDataMapper;
        }

        /**
         * Creates a new PlanDefinitionMapper per call, with its own ActivityMapper and UserDetails
         * plus the resource retriever taken straight from the ApplicationComponent.
         */
        public final PlanDefinitionMapper providePlanDefinitionMapper() {
            PlanDefinitionMapper planDefinitionMapper = new PlanDefinitionMapper();
            planDefinitionMapper.activityMapper = this.provideActivityMapper();
            planDefinitionMapper.resourceRetriever = this.applicationComponent.getResourceRetriever();
            planDefinitionMapper.userDetails = this.provideUserDetails();
            return planDefinitionMapper;
        }

        /**
         * Default context is required; a null value from the ApplicationComponent is rejected by
         * Preconditions.checkNotNullFromComponent instead of being stored.
         */
        public final UserDetails provideUserDetails() {
            // A new UserDetails is built on every call, so each class in these graphs holds its
            // own instance; only the context and resource retriever they refer to come from the
            // component.
            UserDetails userDetails = new UserDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context defaultContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(defaultContext);
            userDetails.context = defaultContext;
            userDetails.resourceRetriever = applicationComponent.getResourceRetriever();
            return userDetails;
        }
    }
}
