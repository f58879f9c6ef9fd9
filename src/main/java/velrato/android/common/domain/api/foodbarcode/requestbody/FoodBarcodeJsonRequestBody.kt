package velrato.android.common.domain.api.foodbarcode.requestbody

/**
 * A barcode to link to (or report on) a food definition.
 */
data class FoodBarcodeJsonRequestBody(val barcode: String)
