/*
 * Sends a food barcode to the server for a food definition, through the food barcode API client's
 * put or report call. Both methods switch to the IO dispatcher, wrap the barcode string in a JSON
 * request body and pass it with the definition's URL id. The raw Retrofit response is returned
 * unchecked, so callers must inspect its status.
 */
package velrato.android.common.domain.api.foodbarcode.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.api.foodbarcode.client.FoodBarcodeApiClient
import velrato.android.common.domain.api.foodbarcode.requestbody.FoodBarcodeJsonRequestBody
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.foodbarcode.FoodBarcodeMapper
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class FoodBarcodeRequester @Inject constructor() : ApiRequester() {

    /**
     * Both fields are set by member injection, not the constructor; calling either method before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var foodBarcodeMapper: FoodBarcodeMapper

    @Inject
    lateinit var  retrofitApiClient: RetrofitApiClient

    suspend fun put(
        foodBarcode: FoodBarcode,
        foodDefinition: FoodDefinition,
    ): Response<Void> = withContext(Dispatchers.IO) {
        val body = with(foodBarcodeMapper) { FoodBarcodeJsonRequestBody(foodBarcode.barcode) }
        val client: FoodBarcodeApiClient = retrofitApiClient.foodBarcodeApi.value

        // A null urlId throws NullPointerException here, before any request is sent.
        client.put(
            foodDefinition.urlId!!,
            body,
        )
    }

    suspend fun reportBarcode(
        foodBarcode: FoodBarcode,
        foodDefinition: FoodDefinition,
    ): Response<Void> = withContext(Dispatchers.IO) {
        val body = with(foodBarcodeMapper) { FoodBarcodeJsonRequestBody(foodBarcode.barcode) }
        val client: FoodBarcodeApiClient = retrofitApiClient.foodBarcodeApi.value

        // Same body and id as put; only the client endpoint differs.
        client.report(
            foodDefinition.urlId!!,
            body,
        )
    }
}
