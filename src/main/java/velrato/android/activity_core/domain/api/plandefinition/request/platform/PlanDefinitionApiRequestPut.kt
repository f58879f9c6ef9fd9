package velrato.android.activity_core.domain.api.plandefinition.request.platform

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequest

/** Stores a plan definition of the user on the server; the answer holds its plan and activity ids. */
class PlanDefinitionApiRequestPut(private val body: JSONObject) : ApiRequest() {
    override fun httpMethod(): String = "PUT"
    override fun apiPath(): String = "plan/definition"
    override fun jsonBody(): String = body.toString()
}
