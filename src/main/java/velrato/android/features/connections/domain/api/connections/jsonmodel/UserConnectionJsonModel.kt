package velrato.android.features.connections.domain.api.connections.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/** One of the user's connections to another app, as the API returns it. */
data class UserConnectionJsonModel(
    @Json(name = "app") val app: String?,
    @Json(name = "active") val active: Boolean?,
    @Json(name = "activation_redirect_uri") val activationRedirectUri: String?,
) : JsonModel
