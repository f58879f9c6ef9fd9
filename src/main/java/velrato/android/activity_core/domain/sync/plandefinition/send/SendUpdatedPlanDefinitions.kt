package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/**
 * Sends the user's changed plans that the server knows. The API takes a plan whole, so a changed
 * plan is put again as its current version; emits the number sent.
 */
class SendUpdatedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    override fun call(subscriber: SingleSubscriber<in Number>) {
        planDefinitionRepository.findDirtyOfUser(synced = true)
            .flatMap { planDefinitions -> SendAsNewPlanDefinitions().call(planDefinitions) as Single<*> }
            .subscribe({ subscriber.onSuccess((it as? Number) ?: 0) }, { subscriber.onError(it) })
    }
}
