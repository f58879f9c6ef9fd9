/*
 * Declares a members-injection method for each database operation or send action, each filling the
 * @Inject fields of the object passed in. Each has a default inject overload that only forwards to
 * it. Java and Kotlin overload resolution picks the overload from the argument's static type, so a
 * caller holding a value typed as a supertype reaches the supertype's method, if any, and not the
 * subclass's.
 */
package velrato.android.activity_core.injection.component;

import velrato.android.activity_core.domain.db.activity.operation.CreatePlannedActivitiesForDay;
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities;
import velrato.android.activity_core.domain.db.activity.operation.InsertActivitiesAction;
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction;
import velrato.android.activity_core.domain.db.activitydefinition.operation.ReplaceAllActivityDefinitions;
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction;
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions;
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances;
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAsNewPlanDefinitions;

/**
 * Injects the database operations of activity core, which are built with new rather than by
 * Dagger. The generated component implements the injectX methods; callers use inject(x).
 */
public interface ActivityCoreDatabaseOperationComponent {

    /**
     * There are nine injection methods here, one per operation class. Adding an operation needs
     * both an injectX method and a matching inject overload below, or inject(this) for it will not
     * compile.
     */
    void injectInsertPlanAction(InsertPlanAction insertPlanAction);

    void injectReplaceAllActivityDefinitions(ReplaceAllActivityDefinitions replaceAllActivityDefinitions);

    void injectInsertActivitiesAction(InsertActivitiesAction insertActivitiesAction);

    void injectSendAsNewPlanDefinitions(SendAsNewPlanDefinitions sendAsNewPlanDefinitions);

    void injectInsertPlanInstances(InsertPlanInstances insertPlanInstances);

    void injectInsertActivityDefinitionsListTransaction(InsertActivityDefinitionsListTransaction transaction);

    void injectInsertPlanDefinitions(InsertPlanDefinitions insertPlanDefinitions);

    void injectCreatePlannedActivitiesForDay(CreatePlannedActivitiesForDay createPlannedActivitiesForDay);

    void injectInsertActivities(InsertActivities insertActivities);

    default void inject(InsertPlanAction target) { injectInsertPlanAction(target); }

    default void inject(ReplaceAllActivityDefinitions target) { injectReplaceAllActivityDefinitions(target); }

    default void inject(InsertActivitiesAction target) { injectInsertActivitiesAction(target); }

    /**
     * SendAsNewPlanDefinitions is built with new in SendUnSyncedPlanDefinitions and
     * SendUpdatedPlanDefinitions, so this overload is how its fields get filled.
     */
    default void inject(SendAsNewPlanDefinitions target) { injectSendAsNewPlanDefinitions(target); }

    default void inject(InsertPlanInstances target) { injectInsertPlanInstances(target); }

    default void inject(InsertActivityDefinitionsListTransaction target) { injectInsertActivityDefinitionsListTransaction(target); }

    /**
     * InsertPlanDefinitions is built with new in the plan definition preloader and in
     * InsertOrDeletePlanDefinitions, each time with its own list.
     */
    default void inject(InsertPlanDefinitions target) { injectInsertPlanDefinitions(target); }

    default void inject(CreatePlannedActivitiesForDay target) { injectCreatePlannedActivitiesForDay(target); }

    default void inject(InsertActivities target) { injectInsertActivities(target); }
}
