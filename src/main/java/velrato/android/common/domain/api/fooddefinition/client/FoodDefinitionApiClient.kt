/*
 * Retrofit client for food definitions: search, lookup, create, edit, report, image and delete
 * calls, plus two paged syncs, one of club foods and one of the user's used foods. Each definition
 * is addressed in the path by its string url_id. The create, edit, report and image calls all send
 * a FoodDefinitionJsonRequestBody and read a FoodDefinitionPutResponse. Only search pages with
 * prm_page; the two sync calls page with prm_offset.
 */
package velrato.android.common.domain.api.fooddefinition.client

import velrato.android.common.domain.api.fooddefinition.requestbody.FoodDefinitionJsonRequestBody
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionGetResponse
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionPutResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Food definitions (products and meals) of the food database, v0 API.
 */
interface FoodDefinitionApiClient {

    /**
     * Searches by text or by barcode; without either it lists the base foods of a content
     * language.
     */
    @GET("food/search")
    suspend fun search(
        @Query("prm_max") maxResults: Int,
        @Query("user_id") userId: Int? = null,
        @Query("q") query: String? = null,
        @Query("barcode") barcode: String? = null,
        @Query("content_language") contentLanguage: String? = null,
        @Query("prm_page") page: Int? = null
    ): Response<FoodDefinitionGetResponse>

    /**
     * Returns one definition by url id, in the same response type as search.
     */
    @GET("food/{url_id}")
    suspend fun getByUrlId(@Path("url_id") urlId: String): Response<FoodDefinitionGetResponse>

    /**
     * Creates a definition: it has no url id yet, so none goes in the path.
     */
    @PUT("food")
    suspend fun putNew(@Body foodDefinition: FoodDefinitionJsonRequestBody): Response<FoodDefinitionPutResponse>

    /**
     * Retrofit binds parameters by their annotations, so the body may come before the path id. A
     * null id is rejected by Retrofit with an IllegalArgumentException before any request goes
     * out.
     */
    @PUT("food/{url_id}")
    suspend fun put(
        @Body foodDefinition: FoodDefinitionJsonRequestBody,
        @Path("url_id") id: String?
    ): Response<FoodDefinitionPutResponse>

    @PUT("food/{url_id}/report")
    suspend fun putReported(
        @Body foodDefinition: FoodDefinitionJsonRequestBody,
        @Path("url_id") id: String?
    ): Response<FoodDefinitionPutResponse>

    /**
     * Sends the whole definition body to the image path, as put and putReported do.
     */
    @PUT("food/{url_id}/image")
    suspend fun putImage(
        @Body foodDefinition: FoodDefinitionJsonRequestBody,
        @Path("url_id") id: String?
    ): Response<FoodDefinitionPutResponse>

    /**
     * Deletion answers with the raw body, not a parsed model.
     */
    @DELETE("food/{url_id}")
    suspend fun delete(@Path("url_id") urlId: String): Response<ResponseBody>

    /**
     * The club's foods changed since lastSynced (seconds), one page of prm_max from prm_offset.
     */
    @GET("club/food")
    suspend fun getFromClub(
        @Query("sync_from") lastSynced: Long,
        @Query("user_id") userId: Int,
        @Query("prm_max") prm_max: Int,
        @Query("prm_offset") prm_offset: Int
    ): Response<FoodDefinitionGetResponse>

    /**
     * The foods that the user logged, changed since lastSynced (seconds).
     */
    @GET("user/current/food/used")
    suspend fun getUsed(
        @Query("sync_from") lastSynced: Long,
        @Query("prm_max") prm_max: Int,
        @Query("prm_offset") prm_offset: Int
    ): Response<FoodDefinitionGetResponse>
}
