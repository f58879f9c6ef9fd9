/*
 * Stores one plan definition through an RxJava 1 Func1. The call wraps the plan in a one-item
 * InsertPlanDefinitions transaction and then emits that same plan.
 */
package velrato.android.activity_core.domain.db.plandefinition.actions

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject
import rx.Single
import rx.functions.Func1

class InsertPlanAction : Func1<PlanDefinition, Single<PlanDefinition>> {

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    /**
     * The fields are injected as the object is built, through the application component taken from
     * CommonInjector.
     */
    init {
        DaggerActivityCoreDatabaseOperationComponent.builder()
                .applicationComponent(CommonInjector.applicationComponent())
                .build()
                .inject(this)
    }

    override fun call(planDefinition: PlanDefinition): Single<PlanDefinition> {
        return InsertPlanDefinitions(
                listOf(planDefinition)
        ).executeSingle()
                .map {
                    // The transaction's row count is dropped. The emitted object is the caller's
                    // own plan, and processItem sets its localId when a row is written.
                    planDefinition
                }
    }
}
