package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

/** Sends the plans the user made here that the server doesn't know yet; emits the number sent. */
class SendUnSyncedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    override fun call(subscriber: SingleSubscriber<in Number>) {
        planDefinitionRepository.findDirtyOfUser(synced = false)
            .flatMap { planDefinitions -> SendAsNewPlanDefinitions().call(planDefinitions) as Single<*> }
            .subscribe({ subscriber.onSuccess((it as? Number) ?: 0) }, { subscriber.onError(it) })
    }
}
