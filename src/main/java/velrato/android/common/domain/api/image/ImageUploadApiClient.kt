package velrato.android.common.domain.api.image

import velrato.android.common.domain.api.image.response.ImageUploadResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Uploads an image; the answer names the stored file, which posts, profiles and foods then refer
 * to.
 */
interface ImageUploadApiClient {

    @Multipart
    @POST("image")
    suspend fun upload(
        @Part image: MultipartBody.Part,
        @Query("type") type: String
    ): Response<ImageUploadResponse>
}
