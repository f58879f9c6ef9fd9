/*
 * Turns a Bitmap into a JPEG multipart upload. Both public methods go through upload and differ
 * only in the type query value. upload runs on the IO dispatcher and wraps the answer, or any
 * thrown Exception, in an ApiResult, so callers branch on Success or Error instead of catching.
 */
package velrato.android.common.domain.api.image

import android.graphics.Bitmap
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.image.response.ImageUploadResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import javax.inject.Inject

/**
 * Uploads images (post, comment, profile and workout pictures, food photos) as JPEG.
 */
class ImageApiRepository @Inject constructor() {

    @Inject
    lateinit var apiClient: RetrofitApiClient

    suspend fun uploadImage(bitmap: Bitmap): ApiResult<ImageUploadResponse> = upload(bitmap, TYPE_IMAGE)

    /**
     * Same upload, sent with type food.
     */
    suspend fun uploadFoodPhoto(bitmap: Bitmap): ApiResult<ImageUploadResponse> = upload(bitmap, TYPE_FOOD)

    /**
     * A failed request, an error status or an answer without a file name all come back as
     * [ApiResult.Error].
     */
    private suspend fun upload(bitmap: Bitmap, type: String): ApiResult<ImageUploadResponse> = withContext(Dispatchers.IO) {
        try {
            // Compresses at quality 90 into memory; use closes the stream once toByteArray has
            // copied the bytes out.
            val bytes = ByteArrayOutputStream().use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it)
                it.toByteArray()
            }
            // Form field image, with the same file name image.jpg for every upload and content
            // type image/jpeg.
            val part = MultipartBody.Part.createFormData("image", "image.jpg", bytes.toRequestBody(MEDIA_TYPE_JPEG))
            val response = apiClient.imageUploadApi.value.upload(part, type)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                ApiResult.Success(body)
            } else {
                // An error status, or a success status with no body, becomes an Error carrying the
                // HTTP code; for example, a 500 answer gives Error with code 500.
                ApiResult.Error(V0ApiRepository.VirtuagymApiException(response.message(), response.code()), response.code())
            }
        } catch (e: Exception) {
            // Compression, network and parsing failures end up here with only the exception.
            ApiResult.Error(e)
        }
    }

    companion object {
        private const val TYPE_IMAGE = "image"
        private const val TYPE_FOOD = "food"
        /**
         * JPEG quality on the 0 to 100 scale of Bitmap.compress.
         */
        private const val JPEG_QUALITY = 90
        private val MEDIA_TYPE_JPEG = "image/jpeg".toMediaType()
    }
}
