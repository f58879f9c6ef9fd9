/*
 * Reads the user's deleted plan definitions and sends one delete request per definition that has a
 * remote id, through executeMultipleRequests. The definitions gathered in the shared removable
 * list are then deleted locally by local id, and the Single emits the result of that local delete.
 * The list starts with the never-sent definitions and grows from the request callbacks.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestDelete
import rx.Single
import rx.SingleSubscriber
import java.util.Collections
import javax.inject.Inject

/**
 * Sends the deletions of the user's plans; a plan whose deletion the server took (or never knew)
 * is then removed here. Emits the number removed.
 */
class SendDeletedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var planDefinitionRequester: PlanDefinitionRequester

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    override fun call(subscriber: SingleSubscriber<in Number>) {
        planDefinitionRepository.findDeletedOfUser()
            .flatMap { planDefinitions ->
                // Plans never sent have no remote id: nothing to tell the server.
                val removable = Collections.synchronizedList(planDefinitions.filter { it.remoteId == null }.toMutableList())
                // A success or a 404 adds the definition to removable and maps to 1; any other
                // status maps to 0 and keeps it, so its deletion is sent again on a later run.
                // Example: three deleted, one without a remote id, two answered 200 and 500, gives
                // two removed locally. The list is synchronized because the callbacks add to it
                // while it is shared.
                planDefinitionRequester.executeMultipleRequests(planDefinitions.filter { it.remoteId != null }.map { planDefinition ->
                    planDefinitionRequester.executeApiRequest(PlanDefinitionApiRequestDelete(planDefinition.remoteId!!))
                        .map { response -> if (response.isSuccessful() || response.statusCode == 404) { removable.add(planDefinition); 1 } else 0 }
                }).flatMap { DeletePlanDefinitionsByLocalId(removable.toList()).toSingle() }
            }
            .subscribe({ subscriber.onSuccess(it) }, { subscriber.onError(it) })
    }
}
