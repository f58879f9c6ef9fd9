/*
 * Retrofit declarations of the two connection endpoints. Both return the raw Response, so an HTTP
 * error arrives as a value that the caller must check and does not throw.
 */
package velrato.android.features.connections.domain.api.connections

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import velrato.android.features.connections.domain.api.connections.response.UserConnectionGetResponse

/** The logged-in user's connections to other apps (Fitbit, LifeFitness). */
interface UserConnectionApi {

    @GET("user/current/connection")
    suspend fun getUserConnections(): Response<UserConnectionGetResponse>

    /**
     * The {app} segment takes the app's technical name.
     */
    @DELETE("user/current/connection/{app}")
    suspend fun deleteUserConnection(@Path("app") app: String): Response<Unit>
}
