/*
 * Caches the user's app connections from the API, together with the set of apps whose request
 * failed, for the list rows to read. retrieveUserConnections must have run first: until then
 * getUserConnectionByApp returns null and connecting does nothing. Requests run in the presenter's
 * scope, and each one calls its onDone afterwards so the screen can refresh.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter

import kotlinx.coroutines.launch
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.connections.domain.api.connections.requester.UserConnectionApiRequester
import velrato.android.features.connections.domain.model.fitbit.Fitbit
import velrato.android.features.connections.domain.model.lifefitness.LifeFitness
import velrato.android.features.connections.domain.model.userconnection.UserConnection
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.UserConnectionListItem
import javax.inject.Inject

/**
 * Keeps the user's app connections (Fitbit, LifeFitness) as the API last returned them, and the
 * apps whose request failed. Connecting opens the app's activation page through the autologin
 * URL; disconnecting removes the connection on the server.
 */
class UserConnectionOverviewPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var fitbit: Fitbit
    @Inject lateinit var lifeFitness: LifeFitness
    @Inject lateinit var userConnectionApiRequester: UserConnectionApiRequester
    @Inject lateinit var autologinUrlGenerator: AutologinUrlGenerator
    @Inject lateinit var navigator: Navigator

    private var userConnections: List<UserConnection> = emptyList()
    private var failedApps: Set<UserConnection.App> = emptySet()

    /**
     * The first connection for that app, or null if none has been loaded.
     */
    fun getUserConnectionByApp(app: UserConnection.App): UserConnection? = userConnections.firstOrNull { it.app == app }

    fun isUserConnectionAppFailed(app: UserConnection.App): Boolean = app in failedApps

    /** Loads the connections; on failure every app counts as failed. [onDone] runs either way. */
    fun retrieveUserConnections(onDone: () -> Unit) {
        scope.launch {
            try {
                // On success the failed set is emptied. On failure every app is marked failed, but
                // the last successfully loaded connections are kept.
                userConnections = userConnectionApiRequester.getUserConnections()
                failedApps = emptySet()
            } catch (e: Exception) {
                failedApps = UserConnection.App.values().toSet()
            }
            onDone()
        }
    }

    fun onConnectClick(item: UserConnectionListItem) {
        // Without a cached connection or an activation URI, the click does nothing.
        val redirectUri = getUserConnectionByApp(item.app)?.activationRedirectUri ?: return
        navigator.openExternalLink(autologinUrlGenerator.buildAutologinUrl(redirectUri))
    }

    fun onDisconnectClick(item: UserConnectionListItem, onDone: () -> Unit) {
        scope.launch {
            try {
                userConnectionApiRequester.deleteUserConnection(item.app)
                // The cached connection is marked inactive locally, so the next refresh shows it
                // as disconnected without reloading.
                getUserConnectionByApp(item.app)?.isActive = false
            } catch (e: Exception) {
                // Only this app is added to the failed set, and adding it again has no further
                // effect.
                failedApps = failedApps + item.app
            }
            onDone()
        }
    }
}
