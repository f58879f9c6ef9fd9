package velrato.android.activity_core.domain.api.plandefinition.request.platform

import velrato.android.common.data.api.request.ApiRequest

/** Deletes a plan definition of the user on the server. */
class PlanDefinitionApiRequestDelete(private val planId: Long) : ApiRequest() {
    override fun httpMethod(): String = "DELETE"
    override fun apiPath(): String = "plan/definition/$planId"
}
