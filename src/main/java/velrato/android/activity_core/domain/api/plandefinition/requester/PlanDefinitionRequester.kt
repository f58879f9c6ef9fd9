package velrato.android.activity_core.domain.api.plandefinition.requester

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.api.requester.ApiRequester
import rx.Single
import rx.schedulers.Schedulers
import javax.inject.Inject

/** Sends the user's plan definitions through the API client (executeApiRequest). */
open class PlanDefinitionRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    /**
     * Runs the requests side by side and emits how many succeeded, counting each request's 1 (sent)
     * or 0; with none, emits 0 at once.
     */
    fun executeMultipleRequests(requests: List<Single<*>>): Single<Int> =
        if (requests.isEmpty()) {
            Single.just(0)
        } else {
            Single.zip(requests) { results -> results.sumOf { (it as? Number)?.toInt() ?: 0 } }
                .subscribeOn(Schedulers.io())
        }
}
