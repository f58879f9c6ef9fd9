/*
 * Retrofit declaration of the single GET that returns every body metric definition, wrapped in a
 * raw Response.
 */
package velrato.android.features.progress.domain.api.bodymetricdefinition.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionsResponse

interface BodyMetricDefinitionApiClient {

    @GET("bodymetric/definition")
    suspend fun getDefinitions(): Response<BodyMetricDefinitionsResponse>
}
