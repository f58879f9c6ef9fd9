/*
 * Turns the raw connection responses into domain values. Each call goes through the lazily built
 * UserConnectionApi of ExternalConnectionApiClient. A status outside 2xx becomes an
 * IllegalStateException with the code in its message. JSON entries are matched to
 * UserConnection.App by technicalName.
 */
package velrato.android.features.connections.domain.api.connections.requester

import velrato.android.features.connections.domain.api.ExternalConnectionApiClient
import velrato.android.features.connections.domain.model.userconnection.UserConnection
import javax.inject.Inject

/**
 * Reads and removes the user's app connections. Entries of an app this version doesn't know are
 * left out. Throws on a failed request.
 */
class UserConnectionApiRequester @Inject constructor() {

    @Inject
    lateinit var externalConnectionApiClient: ExternalConnectionApiClient

    suspend fun getUserConnections(): List<UserConnection> {
        val response = externalConnectionApiClient.userConnectionApi.getUserConnections()
        if (!response.isSuccessful) throw IllegalStateException("user connections: HTTP ${response.code()}")
        // A null body or null result gives an empty list, not an error.
        return response.body()?.result.orEmpty().mapNotNull { json ->
            val app = UserConnection.App.values().firstOrNull { it.technicalName == json.app } ?: return@mapNotNull null
            // A missing active flag counts as inactive, and a missing redirect URI becomes empty.
            UserConnection(app, json.active ?: false, json.activationRedirectUri ?: "")
        }
    }

    suspend fun deleteUserConnection(app: UserConnection.App) {
        // Sends the same technicalName that getUserConnections matches on, so the two calls name
        // an app alike.
        val response = externalConnectionApiClient.userConnectionApi.deleteUserConnection(app.technicalName)
        if (!response.isSuccessful) throw IllegalStateException("delete ${app.technicalName}: HTTP ${response.code()}")
    }
}
