package velrato.android.common.domain.api.foodbarcode.client

import velrato.android.common.domain.api.foodbarcode.requestbody.FoodBarcodeJsonRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Barcodes of food definitions: link one to a food, or report a wrong link.
 */
interface FoodBarcodeApiClient {

    @PUT("food/{url_id}/barcode")
    suspend fun put(@Path("url_id") urlId: String, @Body body: FoodBarcodeJsonRequestBody): Response<Void>

    @PUT("food/{url_id}/barcode/report")
    suspend fun report(@Path("url_id") urlId: String, @Body body: FoodBarcodeJsonRequestBody): Response<Void>
}
